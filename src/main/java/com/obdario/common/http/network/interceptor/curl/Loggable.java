/*
 * Output sink that takes one text string per log call.
 */
package com.obdario.common.http.network.interceptor.curl;

public interface Loggable {
    void log(String text);
}
