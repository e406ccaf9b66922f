/*
 * Stand-in for Firebase App, which no registry serves at the version the app calls: it holds the
 * application that initialised it, and the Remote Config client of that application.
 */
package com.google.firebase;

import android.content.Context;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class FirebaseApp {
    private static FirebaseApp defaultApp;

    private final Context applicationContext;
    public final FirebaseRemoteConfig remoteConfig = new FirebaseRemoteConfig();

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        Context application = context.getApplicationContext();
        if (defaultApp == null || defaultApp.applicationContext != application) {
            defaultApp = new FirebaseApp(application);
        }
        return defaultApp;
    }

    public static synchronized FirebaseApp getInstance() {
        if (defaultApp == null) {
            throw new IllegalStateException("FirebaseApp is not initialized");
        }
        return defaultApp;
    }
}
