// Stand-in for Firebase's FirebaseInstanceId for this build: an FCM token needs Google Play
// services, which this machine does not have, so every token request ends as a failed task.
package com.google.firebase.iid;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.io.IOException;

public final class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** A task that has already failed: no Play services, no token. */
    public Task<InstanceIdResult> getInstanceId() {
        final Exception error = new IOException("SERVICE_NOT_AVAILABLE: no Google Play services");
        return new Task<InstanceIdResult>() {
            @Override
            public Task<InstanceIdResult> addOnCompleteListener(OnCompleteListener<InstanceIdResult> listener) {
                listener.onComplete(this);
                return this;
            }

            @Override
            public boolean isSuccessful() {
                return false;
            }

            @Override
            public InstanceIdResult getResult() {
                throw new IllegalStateException(error);
            }

            @Override
            public Exception getException() {
                return error;
            }
        };
    }
}
