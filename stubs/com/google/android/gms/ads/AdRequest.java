// Stand-in for the ad service's request. It holds nothing and goes to no network.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        /** Names a test device. */
        public Builder addTestDevice(String deviceId) {
            // The ID is dropped here, whereas the library's builder keeps it.
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
