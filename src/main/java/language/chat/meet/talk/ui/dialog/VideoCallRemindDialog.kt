/*
 * Presents a dialog-style activity, routed at "/app/videocallremind", that invites the user to
 * video-call a given person. launch puts the PersonBean under "person". onCreate reads it back
 * together with a JSON string from the app preference "VIDEO_CALL_DIALOG_REMIND", and finishes at
 * once unless the person exists and the title, describe and btn_des fields are all non-empty. The
 * call button opens ChatMessageActivity with the video-call action and closes this screen, while
 * close only finishes. Each path logs its own stat event.
 */
package language.chat.meet.talk.ui.dialog

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.obdario.common.model.PersonBean
import com.obdario.common.provider.StatEx

import app.base.BaseActivity
import app.util.BlackListManager
import app.util.PrefUtils
import app.util.RequestOptionsHelper

import language.chat.meet.R
import language.chat.meet.talk.TalkConstants
import language.chat.meet.talk.ui.chat.activity.ChatMessageActivity

import jp.wasabeef.glide.transformations.BlurTransformation
import jp.wasabeef.glide.transformations.ColorFilterTransformation
import org.json.JSONObject

@Route(path = "/app/videocallremind")
class VideoCallRemindDialog : BaseActivity(), View.OnClickListener {
    /**
     * Set once in onCreate from the intent. onClick checks it for null again before using it.
     */
    var mPersonBean: PersonBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_video_call_remind)
        findViewById<ImageView>(TalkConstants.ResIds.close).setOnClickListener(this);
        findViewById<TextView>(TalkConstants.ResIds.callView).setOnClickListener(this);

        val bundle = getIntent().getExtras()
        mPersonBean = bundle?.getParcelable<PersonBean>("person")

        val videoCallDialogRemind = PrefUtils.getAppPref("VIDEO_CALL_DIALOG_REMIND", "") as String;
        if (mPersonBean != null && !TextUtils.isEmpty(videoCallDialogRemind)) {
            // optString returns an empty string for a missing key, so an absent field counts as
            // empty and takes the finish branch below.
            val json = JSONObject(videoCallDialogRemind);
            val title = json.optString("title");
            val describe = json.optString("describe");
            val btnDes = json.optString("btn_des");

            if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(describe) && !TextUtils.isEmpty(btnDes)) {
                findViewById<TextView>(TalkConstants.ResIds.titleView).setText(Html.fromHtml(title));
                // describe is used as a format string, with showName substituted for its %s before
                // the result is parsed as HTML.
                findViewById<TextView>(TalkConstants.ResIds.msgView).setText(Html.fromHtml(String.format(describe, mPersonBean!!.showName)));
                findViewById<TextView>(TalkConstants.ResIds.callView).setText(btnDes);
            } else {
                // finish does not stop onCreate, so the return is needed to skip the image load
                // and the show event.
                finish();
                return
            }
            // The picture is shown blurred unless the state is -1 or 100
            val state = BlackListManager.getState(mPersonBean!!)
            // The blurred path applies blur (radius 20, sampling 6), a black20 colour filter, a
            // center crop and a circle crop, in that order. Both paths cache every variant on
            // disk.
            if (state != -1 && state != 100) {
                Glide.with(this)
                    .load(mPersonBean!!.pic)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .apply(
                        RequestOptions.bitmapTransform(
                            MultiTransformation(
                                BlurTransformation(20, 6),
                                ColorFilterTransformation(getResources().getColor(R.color.black20)),
                                CenterCrop(),
                                CircleCrop()
                            )
                        )
                    )
                    .into(findViewById<ImageView>(TalkConstants.ResIds.personImage) as ImageView);
            } else {
                Glide.with(this)
                    .load(mPersonBean!!.pic)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .apply(RequestOptionsHelper.createErrorOptions())
                    .into(findViewById<ImageView>(TalkConstants.ResIds.personImage) as ImageView);
            }

            // Logged only when the dialog content was actually filled in.
            StatEx.onEvent("VIDEO_CALL_REMIND_DIALOG_SHOW");
        } else {
            finish();
        }
    }

    override fun onClick(v: View?) {
        if (v != null) {
            when (v.getId()) {
                R.id.callView -> {
                    StatEx.onEvent("VIDEO_CALL_REMIND_DIALOG_BTN_CLICK");
                    if (mPersonBean != null) {
                        ChatMessageActivity.startWithAction(
                            this,
                            mPersonBean!!,
                            "ACTION_SEND_VIDEO_CALL",
                            "VideoCallRemindDialog"
                        );
                        // The screen finishes only after the chat starts. With no person, a tap on
                        // the call button logs the event and leaves the dialog open.
                        finish();
                    }
                }
                R.id.close -> {
                    StatEx.onEvent("VIDEO_CALL_REMIND_DIALOG_CLOSE");
                    finish();
                }
            }
        }
    }

    companion object {
        /**
         * This builds an explicit intent. The "person" key must match the key read in onCreate.
         */
        fun launch(ctx: Context, p: PersonBean) {
            val intent = Intent();
            intent.putExtra("person", p);
            intent.setClass(ctx, VideoCallRemindDialog::class.java);
            ctx.startActivity(intent);
        }
    }
}
