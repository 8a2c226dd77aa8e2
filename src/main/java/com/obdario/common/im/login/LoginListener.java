/*
 * Receives IM login or logout results: an error code with a message, or success.
 */
package com.obdario.common.im.login;

public interface LoginListener {

    void onError(int i, String s);

    void onSuccess();
}
