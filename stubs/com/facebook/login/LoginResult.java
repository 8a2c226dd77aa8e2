// Stand-in for the Facebook Android SDK for this build: a successful sign-in (never produced here).
package com.facebook.login;

public class LoginResult {
}
