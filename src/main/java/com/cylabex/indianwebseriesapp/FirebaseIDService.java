/*
 * Firebase Instance ID service that reads the new token each time it is refreshed and passes it to
 * CleverTap, so that CleverTap can send push messages to this device.
 */
package com.cylabex.indianwebseriesapp;

import android.util.Log;

import com.clevertap.android.sdk.CleverTapAPI;
import com.clevertap.android.sdk.exceptions.CleverTapMetaDataNotFoundException;
import com.clevertap.android.sdk.exceptions.CleverTapPermissionsNotSatisfied;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class FirebaseIDService extends FirebaseInstanceIdService {
    private static final String TAG = "FirebaseIDService";

    /**
     * Called when the InstanceID token is updated.
     */

    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Refreshed token");

        // Register the token with CleverTap for push notifications.
        sendRegistrationToServer(refreshedToken);
    }

    /**
     * Failures from missing CleverTap manifest metadata or unmet permissions are caught and
     * dropped. A failed registration leaves no log, and the token is not sent again from here.
     */
    private void sendRegistrationToServer(String token) {
        try {
            CleverTapAPI cleverTapAPI = CleverTapAPI.getInstance(this);
            cleverTapAPI.data.pushFcmRegistrationId(token, true);
        } catch (CleverTapMetaDataNotFoundException e) {
        } catch (CleverTapPermissionsNotSatisfied e) {
        }
    }
}
