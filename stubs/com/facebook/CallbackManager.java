// Stand-in for the Facebook Android SDK for this build: carries sign-in results from the
// activity's onActivityResult to the registered callbacks (the stand-in's sign-in sends none).
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
