// Stand-in for Firebase Cloud Messaging's service for this build: no Google Play services run here,
// so FCM never starts it with a message or a token. A subclass still declares the two callbacks;
// each does nothing unless the subclass overrides it.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
