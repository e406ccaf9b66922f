/*
 * Stand-in for Firebase Remote Config, which no registry serves: its settings. Developer mode only
 * eases the real service's fetch throttling, which the stand-in client has none of, so nothing is kept.
 */
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {

    public static class Builder {
        public Builder setDeveloperModeEnabled(boolean enabled) {
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
