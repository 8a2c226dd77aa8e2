// Stand-in for Google Play services' Task for this build: the outcome of an asynchronous call,
// with the members the app uses (addOnCompleteListener, isSuccessful, getResult, getException).
package com.google.android.gms.tasks;

public abstract class Task<TResult> {

    public abstract Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);

    public abstract boolean isSuccessful();

    public abstract TResult getResult();

    public abstract Exception getException();
}
