// Stand-in for the Facebook Android SDK for this build (no registry serves it, and there is no
// Facebook account here): its sign-in answers every attempt with this error.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
