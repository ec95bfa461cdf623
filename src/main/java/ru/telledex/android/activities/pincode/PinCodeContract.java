package ru.telledex.android.activities.pincode;

/**
 * Contract of the PIN screen: what the presenter needs from its view and its repository.
 */
public interface PinCodeContract {

    /**
     * Implemented by the activity; render draws the whole screen from a single model.
     */
    interface PinCodeView {
        void render(PinCodeUiModel uiModel);

        /**
         * Logs the user out in the background and then calls PinCodePresenter.onLogoutComplete.
         */
        void runAsyncLogout(boolean pinIsLost);
    }

    interface Repository {
        boolean isAuthDone();

        boolean isPinRequired();
    }
}
