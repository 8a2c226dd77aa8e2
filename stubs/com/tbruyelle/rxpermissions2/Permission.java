// Stand-in for the RxPermissions library (com.tbruyelle.rxpermissions2) for this build, written
// from the app's calls; not the library itself.
package com.tbruyelle.rxpermissions2;

/**
 * The outcome of asking for one permission: its name, whether it is granted, and whether the
 * system would show a rationale (false after a refusal with "don't ask again").
 */
public class Permission {
    public final String name;
    public final boolean granted;
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }

    @Override
    public String toString() {
        return "Permission{name='" + name + "', granted=" + granted
                + ", shouldShowRequestPermissionRationale=" + shouldShowRequestPermissionRationale + '}';
    }
}
