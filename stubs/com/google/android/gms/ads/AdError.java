// Stand-in for Google Mobile Ads' AdError (not served by any registry): the error's message.
package com.google.android.gms.ads;

public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
