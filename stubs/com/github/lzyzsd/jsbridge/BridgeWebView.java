// Small working replacement of the JsBridge library's WebView (not served by Maven Central). The
// page's script calls WebViewJavascriptBridge.callHandler(name, data, callback); the message reaches
// the handler registered under that name (or the default handler when it names none), and the
// handler's answer goes back to the script's callback.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Only the page can start a call here: handleMessages picks each message's handler by name, and
 * when the message carries a callbackId, respond sends the answer back to the page on the main
 * thread. The library's BridgeWebView also lets Java call the page's handlers through callHandler
 * and send; this view has neither method.
 */
public class BridgeWebView extends WebView {
    static final String MESSAGE_URL = "yy://return/_fetchQueue/";

    /** The script side: callHandler sends the message by URL, _handleMessageFromNative takes the answer. */
    private static final String BRIDGE_JS = "(function(){if(window.WebViewJavascriptBridge)return;"
            + "var cbs={},n=0;"
            + "window.WebViewJavascriptBridge={"
            + "callHandler:function(h,d,cb){var id=null;if(cb){id='cb_'+(++n)+'_'+new Date().getTime();cbs[id]=cb;}"
            + "var m=[{handlerName:h,data:(d==null||typeof d==='string')?d:JSON.stringify(d),callbackId:id}];"
            + "var f=document.createElement('iframe');f.style.display='none';"
            + "f.src='" + MESSAGE_URL + "'+encodeURIComponent(JSON.stringify(m));"
            + "document.documentElement.appendChild(f);setTimeout(function(){f.parentNode.removeChild(f);},0);},"
            + "_handleMessageFromNative:function(s){var m=JSON.parse(s);var cb=cbs[m.responseId];"
            + "if(cb){delete cbs[m.responseId];cb(m.responseData);}}};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');"
            + "document.dispatchEvent(e);})();";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private BridgeHandler defaultHandler = new DefaultHandler();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    void injectBridge() {
        loadUrl("javascript:" + BRIDGE_JS);
    }

    /** Runs each message of the page's JSON list through its handler. */
    void handleMessages(String json) {
        JSONArray messages;
        try {
            messages = new JSONArray(json);
        } catch (JSONException e) {
            return;
        }
        for (int i = 0; i < messages.length(); i++) {
            JSONObject message = messages.optJSONObject(i);
            if (message == null) {
                continue;
            }
            String name = message.isNull("handlerName") ? null : message.optString("handlerName");
            BridgeHandler handler = TextUtils.isEmpty(name) ? defaultHandler : handlers.get(name);
            if (handler == null) {
                continue;
            }
            final String callbackId = message.isNull("callbackId") ? null : message.optString("callbackId");
            String data = message.isNull("data") ? null : message.optString("data");
            handler.handler(data, new CallBackFunction() {
                @Override
                public void onCallBack(String answer) {
                    if (callbackId != null) {
                        respond(callbackId, answer);
                    }
                }
            });
        }
    }

    private void respond(String callbackId, String answer) {
        JSONObject response = new JSONObject();
        try {
            response.put("responseId", callbackId);
            response.put("responseData", answer);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        final String script = "javascript:WebViewJavascriptBridge._handleMessageFromNative("
                + JSONObject.quote(response.toString()) + ");";
        if (Looper.myLooper() == Looper.getMainLooper()) {
            loadUrl(script);
        } else {
            mainHandler.post(() -> loadUrl(script));
        }
    }
}
