// Small working replacement of the JsBridge library's handler contract (not served by Maven Central):
// a named handler the page's script calls through the bridge, answering through the callback.
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
