/*
 * Stand-in for the AdMob SDK class of this name (not to be had here): plain, no network.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
