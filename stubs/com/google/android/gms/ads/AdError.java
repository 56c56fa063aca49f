/*
 * Stand-in for the AdMob SDK class of this name (not to be had here): plain, no network.
 */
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
