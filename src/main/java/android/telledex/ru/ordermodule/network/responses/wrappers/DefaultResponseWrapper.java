package android.telledex.ru.ordermodule.network.responses.wrappers;

/**
 * Default response wrapper: holds the data together with the success flag and error code.
 */
public abstract class DefaultResponseWrapper<T> implements LoadError {
    /**
     * Until setErrorCode is called, mErrorCode is 0, which equals SOME_ERROR.
     */
    protected boolean mIsSuccess;
    protected int mErrorCode;
    protected T mData;

    public boolean isSuccess() {
        return mIsSuccess;
    }

    public void setSuccess(boolean success) {
        mIsSuccess = success;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }

    /**
     * Subclasses decide what a successful response with no data returns.
     */
    public abstract T getData();

    public void setData(T data) {
        this.mData = data;
    }
}
