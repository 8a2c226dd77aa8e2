// Small working replacement of the JsBridge library's callback: hands a handler's answer back to
// the script call that it answers.
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
