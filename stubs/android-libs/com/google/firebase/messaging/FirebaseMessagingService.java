// Stand-in for Firebase Cloud Messaging: a Service whose onMessageReceived the app overrides; no push service here.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Called with each message; a caller (or test) hands messages in directly. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }
}
