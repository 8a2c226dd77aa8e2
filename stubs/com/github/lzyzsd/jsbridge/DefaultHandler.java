// Small working replacement of the JsBridge library's default handler: answers a script message
// that names no handler with an empty answer, so the script's callback still runs.
package com.github.lzyzsd.jsbridge;

public class DefaultHandler implements BridgeHandler {
    @Override
    public void handler(String data, CallBackFunction function) {
        if (function != null) {
            function.onCallBack("");
        }
    }
}
