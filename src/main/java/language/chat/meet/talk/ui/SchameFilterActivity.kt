/*
 * Takes the link this activity was launched with, passes it to the /app/main route as MSG_ROUTER
 * through ARouter, and finishes at once.
 */
package language.chat.meet.talk.ui

import android.app.Activity
import android.os.Bundle

import com.alibaba.android.arouter.launcher.ARouter

class SchameFilterActivity : Activity()  {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val msg = this.getIntent().getData()?.toString()
        val postcard = ARouter.getInstance().build("/app/main")
        // With no data or an empty link, a fixed chat link is passed instead.
        if (!msg.isNullOrEmpty()) {
            postcard.withString("MSG_ROUTER", msg)
        } else {
            postcard.withString("MSG_ROUTER", "chat://m.sample.example/fragment/chat")
        }

        postcard.navigation()
        this.finish()
    }
}
