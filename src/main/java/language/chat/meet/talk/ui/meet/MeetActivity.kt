/*
 * Shows the meet start screen: it loads the user's avatar, sets up a toolbar with a gender filter
 * dialog, and asks the server for the meet page data. When that data arrives, each picture URL is
 * downloaded through Glide on IO threads and the local file paths are added to the model. The meet
 * button gets its click listener only once the download stream completes, or when the page request
 * fails. A click then requires at least one downloaded file and starts MeetLoadingActivity with
 * the chosen gender and the whole model.
 */
package language.chat.meet.talk.ui.meet

import android.content.Intent
import android.os.Bundle
import androidx.core.content.res.ResourcesCompat
import androidx.appcompat.widget.Toolbar
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.bumptech.glide.request.FutureTarget
import com.bumptech.glide.request.RequestOptions
import ui.immersion.ImmersionBar
import com.obdario.common.base.BaseFragmentActivity
import com.obdario.common.helper.UserInfoHelper
import com.obdario.common.http.ObdarioRestClient
import com.obdario.common.http.network.handler.JSONResponseHandler
import com.obdario.common.provider.StatEx
import com.obdario.common.utils.ToolBarHelper

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.Serializable

import language.chat.meet.talk.R
import language.chat.meet.talk.model.MeetGender
import language.chat.meet.talk.model.MeetStartModel
import language.chat.meet.talk.widget.CropCircleBorderTransfromation

import org.json.JSONObject

@Route(path = "/app/meet")
class MeetActivity : BaseFragmentActivity(), View.OnClickListener {

    /**
     * Stays null until the page request succeeds; refreshMeetStatus and onClick treat null as not
     * loaded yet.
     */
    private var mMeetStartData: MeetStartModel? = null
    /**
     * Held so onDestroy can cancel downloads that are still running.
     */
    private var mPicDisposable: Disposable? = null
    /**
     * Changed only by the gender dialog callback; onClick sends OTHER in place of NO_SELECT.
     */
    var mSelectGander =  MeetGender.NO_SELECT
    private lateinit var titleHelper: ToolBarHelper
    private lateinit var toolbar: Toolbar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init()

        setContentView(R.layout.activity_meet)
        initView()
        // Runs after initView because the failure path looks up the btnMeet view.
        requestData()
    }

    override fun onResume() {
        super.onResume()
        StatEx.onEvent("page_meet_start")
        // onResume also runs before the request returns, so the button is shown but its text stays
        // unchanged until data exists.
        refreshMeetStatus()
    }

    override fun onDestroy() {
        // Disposing first stops the observer callbacks from touching views once the activity is
        // being destroyed.
        mPicDisposable?.dispose()
        super.onDestroy()
    }

    private fun requestData() {
        ObdarioRestClient.meetPageInit(this, object : JSONResponseHandler() {
            override fun onSuccess(jo: JSONObject?) {
                val data = jo!!.optJSONObject("data")
                mMeetStartData = MeetStartModel(data)
                // mMeetStartData must already be assigned here, because downloadPic reads it with
                // a non-null assertion.
                downloadPic()
                refreshMeetStatus()
            }

            override fun onFailure(statusCode: Int, error: Throwable?) {
                // The button becomes clickable even on failure, but onClick then finds no model
                // and shows the upload error toast.
                findViewById<FrameLayout>(R.id.btnMeet).setOnClickListener(this@MeetActivity)
            }
        })
    }

    private fun refreshMeetStatus() {
        val meetBtnLayout = findViewById<FrameLayout>(R.id.btnMeet)
        meetBtnLayout.visibility = View.VISIBLE

        if (mMeetStartData == null) return

        val text = findViewById<TextView>(R.id.tvMeetBtn)

        text.setText(R.string.start_match)
    }

    // Caches every picture locally; the meet button becomes clickable once all downloads have finished.
    private fun downloadPic() {
        // Emits each URL in picList and then completes; with an empty list it completes at once,
        // so the button becomes clickable with no files.
        val urlObserable = Observable.create(ObservableOnSubscribe<String> { emitter ->
            val model = mMeetStartData!!
            for (url in model.picList) {
                emitter.onNext(url)
            }
            emitter.onComplete()
        })

        // Each URL gets its own IO thread, so paths arrive in the order downloads finish, not in
        // picList order.
        urlObserable.flatMap {
            Observable.create(ObservableOnSubscribe<String> { em ->
                val target: FutureTarget<File> = Glide.with(this).downloadOnly().load(it).submit()
                try {
                    // get() blocks this IO thread until Glide has the file in its cache.
                    val oldFile = target.get()
                    em.onNext(oldFile.absolutePath)
                    em.onComplete()
                } catch (e : Exception) {
                    // A failed download completes without emitting, so the stream keeps going and
                    // that picture is simply missing from picFileList.
                    em.onComplete()
                }
            }).subscribeOn(Schedulers.io())
        }.observeOn(AndroidSchedulers.mainThread())
           .subscribe(object : Observer<String> {
               // Runs on the main thread only after every inner download has completed.
               override fun onComplete() {
                   val meetBton = findViewById<FrameLayout>(R.id.btnMeet)
                   meetBton.setOnClickListener(this@MeetActivity)
               }

               override fun onSubscribe(d: Disposable) {
                   mPicDisposable = d
               }

               override fun onNext(t: String) {
                   // Runs on the main thread, so adds from parallel downloads never overlap.
                   mMeetStartData!!.picFileList.add(t)
               }

               override fun onError(e: Throwable) {
               }
           })
    }

    private fun initView() {
        toolbar =  findViewById(language.chat.meet.R.id.toolbar)
        titleHelper = ToolBarHelper(toolbar).setTittle("")
                .hideRightContent()
                .setRightDrawable(R.drawable.icon_male_and_female)
                .setToolbarListener(object : ToolBarHelper.ToolBarListener {
                    override fun onBackClick() {
                        finish()
                    }

                    // The right toolbar icon opens the dialog preset with the current selection.
                    override fun onCommitClick() {
                        val dialog = GenderSelectDialog.newInstance(mSelectGander)
                        dialog.setListener(object : GenderSelectDialog.GenderSelectListener{
                            override fun onSelectGender(gender: Int) {
                                mSelectGander = gender
                                // Any value is stored, but only MALE, FEMALE and OTHER change the
                                // icon and log an event.
                                if (gender == MeetGender.MALE) {
                                    StatEx.onEvent("meet_gender_select", "male")
                                    titleHelper.setRightDrawable(R.drawable.icon_meet_male)
                                } else if(gender == MeetGender.FEMALE) {
                                    StatEx.onEvent("meet_gender_select", "famale")
                                    titleHelper.setRightDrawable(R.drawable.icon_meet_female)
                                }else if(gender == MeetGender.OTHER) {
                                    StatEx.onEvent("meet_gender_select", "other")
                                    titleHelper.setRightDrawable(R.drawable.icon_meet_other)
                                }
                            }
                        })
                        dialog.show(supportFragmentManager, "gender_dialog")
                        StatEx.onEvent("meet_filter_dialog_show")
                    }
                })

        val userPic = UserInfoHelper.getUserPic()
        val request = Glide.with(this).load(userPic)

        val color = ResourcesCompat.getColor(resources, R.color.white, null)

        // Crops the avatar to a circle with a border of width 4 in white.
        request.apply(RequestOptions.bitmapTransform(CropCircleBorderTransfromation(this, 4, color)))
                .into(findViewById<ImageView>(R.id.ivMeetUserIcon))
    }

    override fun onClick(v: View?) {
        val id = v!!.id
        if (id == language.chat.meet.R.id.btnMeet) {
            val model = mMeetStartData
            val fileList = model?.picFileList
            // Becomes 0 both when the model is null and when no picture downloaded, so either case
            // ends in the toast.
            var length = fileList?.size ?: 0
            if (length == 0) {
                Toast.makeText(this, R.string.txt_beau_upload_errro, Toast.LENGTH_SHORT).show()
                return
            }

            val intent = Intent(this, MeetLoadingActivity::class.java)


            // For example, if no gender was ever picked, NO_SELECT is sent as OTHER.
            intent.putExtra(MeetActivity.ARG_MEET_GENDER, if (mSelectGander == MeetGender.NO_SELECT) MeetGender.OTHER else mSelectGander)
            // The model is non-null here because length was above 0; the cast needs MeetStartModel
            // to be Serializable and passes picFileList along.
            intent.putExtra(MeetActivity.ARG_IMAGES, mMeetStartData as Serializable)
            startActivity(intent)
            StatEx.onEvent("meet_btn_meet")
        }
    }

    companion object {
        const val ARG_MEET = "arg_meet"
        const val ARG_MEET_GENDER = "arg_meet_gender"
        const val ARG_IMAGES = "arg_images"
    }
}
