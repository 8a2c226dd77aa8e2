// Stand-in for the Umeng share SDK's WeChat callback screen (com.umeng.socialize, not served; a share
// service that is not rebuilt here). The app's wxapi.WXEntryActivity extends it: it hands the intent
// WeChat sends back to the WeChat SDK (the served one) and passes the answer on to the share handler
// that the app's share provider set, then closes.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXCallbackActivity extends Activity implements IWXAPIEventHandler {
    private static IWXAPIEventHandler shareHandler;

    /** The share provider's handler of WeChat's answers. */
    public static void setShareHandler(IWXAPIEventHandler handler) {
        shareHandler = handler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        WXAPIFactory.createWXAPI(this, null).handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (shareHandler != null) {
            shareHandler.onResp(resp);
        }
    }
}
