// A small replacement of the LitePal library for this build, not the library itself.
// Written from the app's calls: saveAsync().listen { ... }.
package org.litepal.crud.async;

import org.litepal.crud.callback.SaveCallback;

/**
 * Returned by LitePalSupport.saveAsync(). The save has already run, on the caller's thread, when
 * this object exists; listen hands its result to the callback at once, on the thread calling listen.
 */
public class SaveExecutor {

    private final boolean success;

    public SaveExecutor(boolean success) {
        this.success = success;
    }

    public void listen(SaveCallback callback) {
        if (callback != null) {
            callback.onFinish(success);
        }
    }
}
