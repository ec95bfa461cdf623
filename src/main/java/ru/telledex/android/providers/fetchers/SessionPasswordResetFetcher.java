/*
 * Posts a password reset request with the user's email or phone as the single login form field.
 */
package ru.telledex.android.providers.fetchers;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.RequestBody;

class SessionPasswordResetFetcher extends NetworkPost {
    private final String emailOrPhone;

    SessionPasswordResetFetcher(String emailOrPhone){
        this.emailOrPhone = emailOrPhone;
    }

    @Override
    RequestBody getEntity() throws IOException {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("login", emailOrPhone);
        return builder.build();
    }

    @Override
    public String getUriSuffix() {
        return "/api/oauth/reset_password.json";
    }
}
