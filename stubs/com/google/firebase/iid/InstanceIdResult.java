// Stand-in for Firebase's InstanceIdResult for this build: the result of a token request
// (getToken() is what the app reads).
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
