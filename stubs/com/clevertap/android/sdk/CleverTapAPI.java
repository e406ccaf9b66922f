/*
 * Stand-in for CleverTap, which no registry serves: it sends nothing anywhere and logs, under the
 * tag "CleverTap", each event with its properties, each notification and each token that it gets.
 */
package com.clevertap.android.sdk;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.clevertap.android.sdk.exceptions.CleverTapMetaDataNotFoundException;
import com.clevertap.android.sdk.exceptions.CleverTapPermissionsNotSatisfied;

import java.util.Map;
import java.util.TreeMap;

public class CleverTapAPI {
    private static final String TAG = "CleverTap";
    private static final CleverTapAPI INSTANCE = new CleverTapAPI();

    public final EventHandler event = new EventHandler();
    public final DataHandler data = new DataHandler();

    public static CleverTapAPI getInstance(Context context)
            throws CleverTapMetaDataNotFoundException, CleverTapPermissionsNotSatisfied {
        return INSTANCE;
    }

    public static class EventHandler {
        public void push(String eventName, Map<String, Object> properties) {
            Log.i(TAG, "event " + eventName + " " + new TreeMap<>(properties));
        }

        public void pushNotificationEvent(Bundle extras) {
            Log.i(TAG, "notification " + extras);
        }
    }

    public static class DataHandler {
        public void pushFcmRegistrationId(String token, boolean register) {
            Log.i(TAG, "token " + token + " register=" + register);
        }
    }
}
