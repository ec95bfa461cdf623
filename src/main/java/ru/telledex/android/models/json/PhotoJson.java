package ru.telledex.android.models.json;

/**
 * The server's answer for a photo link: where the image itself can be downloaded.
 */
public class PhotoJson {

    /**
     * Null when the answer holds no url.
     */
    private String url;

    public String getUrl() {
        return url;
    }
}
