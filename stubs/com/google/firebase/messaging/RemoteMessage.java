// Stand-in for Firebase Cloud Messaging's RemoteMessage for this build: a push message held as a
// Bundle of extras ("from", and "title"/"body" for its notification part). Written from the app's
// calls: getFrom(), getNotification().getTitle()/getBody() and toIntent().
package com.google.firebase.messaging;

import android.content.Intent;
import android.os.Bundle;

public final class RemoteMessage {

    private final Bundle extras;

    public RemoteMessage(Bundle extras) {
        this.extras = extras == null ? new Bundle() : extras;
    }

    public String getFrom() {
        return extras.getString("from");
    }

    /** The notification part, or null for a data-only message (no title and no body). */
    public Notification getNotification() {
        if (extras.getString("title") == null && extras.getString("body") == null) {
            return null;
        }
        return new Notification(extras.getString("title"), extras.getString("body"));
    }

    /** An Intent carrying the message's extras. */
    public Intent toIntent() {
        Intent intent = new Intent();
        intent.putExtras(extras);
        return intent;
    }

    public static final class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
