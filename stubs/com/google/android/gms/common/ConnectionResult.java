// Stand-in for Google Play services' ConnectionResult codes for this build.
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int SUCCESS = 0;
    /** Google Play services are not installed. */
    public static final int SERVICE_MISSING = 1;

    private ConnectionResult() {
    }
}
