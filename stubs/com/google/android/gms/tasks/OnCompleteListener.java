// Stand-in for Google Play services' OnCompleteListener for this build: told when a Task ends.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
