// Stand-in for the Facebook Android SDK for this build: the signed-in Facebook profile. Nobody is
// ever signed in to Facebook here, so there is no current profile.
package com.facebook;

import android.net.Uri;

public final class Profile {
    private final String id;
    private final String name;

    private Profile(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public static Profile getCurrentProfile() {
        return null;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Uri getProfilePictureUri(int width, int height) {
        return Uri.parse("https://graph.facebook.com/" + id + "/picture?width=" + width + "&height=" + height);
    }
}
