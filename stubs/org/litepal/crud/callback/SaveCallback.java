// A small replacement of the LitePal library for this build, not the library itself.
// Written from the app's calls: saveAsync().listen { ... }.
package org.litepal.crud.callback;

/** Told the result of a save started by LitePalSupport.saveAsync(). */
public interface SaveCallback {

    void onFinish(boolean success);
}
