/*
 * Shows a waiting screen while a meet match is requested: a hint text cycles, and a Lottie
 * animation plays with image slots filled from the user's own picture, bundled assets and the
 * picture files passed in by the caller. The server request runs while the animation plays, and
 * its success callback stores a result in mMeetResultModel. The animation's end listener reads
 * that field and either opens MeetResultActivity or shows an error toast. initData must run before
 * initView, because initView reads mMeetStartData and the image map that initData fills. finish
 * stops the hint loop and onDestroy closes the image streams.
 */
package language.chat.meet.talk.ui.meet

import android.animation.Animator
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.ImageAssetDelegate
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieImageAsset
import com.airbnb.lottie.OnCompositionLoadedListener
import ui.immersion.ImmersionBar
import com.obdario.common.base.BaseFragmentActivity
import com.obdario.common.helper.UserInfoHelper
import com.obdario.common.http.ObdarioRestClient
import com.obdario.common.http.network.handler.JSONResponseHandler
import com.obdario.common.provider.StatEx
import com.obdario.common.utils.ToolBarHelper
import java.io.FileInputStream
import java.io.InputStream
import language.chat.meet.talk.R
import language.chat.meet.talk.model.MeetGender
import language.chat.meet.talk.model.MeetResultModel
import language.chat.meet.talk.model.MeetStartModel
import language.chat.meet.talk.util.MeetAnimationBitmapUtils
import org.json.JSONObject

/**
 * Handles its own cancel clicks through onClick, for both the image and the text cancel views.
 */
class MeetLoadingActivity : BaseFragmentActivity(), View.OnClickListener {

    // Lottie image asset file name -> stream the bitmap is decoded from
    val mAnimationImages = HashMap<String, InputStream>()

    // Target sizes for the matched-user images inside the animation
    private lateinit var mBitmapSizes: HashMap<String, Int>
    private var titleHelper: ToolBarHelper? = null
    private lateinit var toolbar: Toolbar
    /**
     * Grows by one on each hint tick; taken modulo 3, it picks one of three hint strings.
     */
    private var mMatchTitleIndex = 0
    /**
     * Set in startMatchAnim during initData; finish removes it, so it must already be assigned
     * when finish runs.
     */
    private lateinit var matchTextAnim: Runnable
    private lateinit var mAnimationUtils: MeetAnimationBitmapUtils

    /**
     * Used as the default when the intent has no gender extra; getIntExtra needs it to be an Int.
     */
    private var mSelectGender = MeetGender.OTHER
    /**
     * Stays null until a success response that has a data object; it is read only when the
     * animation ends.
     */
    var mMeetResultModel: MeetResultModel? = null
    private lateinit var mMeetStartData: MeetStartModel
    /**
     * The lazy views are looked up on first use, which comes after setContentView in onCreate.
     */
    private val tvMatchHint by lazy { findViewById<TextView>(R.id.tvMatchHint) }
    private val tvCancelImage by lazy { findViewById<View>(R.id.tvCancelImage) }
    private val tvCancelText by lazy { findViewById<View>(R.id.tvCancelText) }
    private val tvMatchDesc by lazy { findViewById<TextView>(R.id.tvMatchDesc) }
    private val lottieAnimationView by lazy { findViewById<LottieAnimationView>(R.id.lottieAnimationView) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init()

        setContentView(R.layout.layout_meet_loading)

        initData()
        initView()
    }

    private fun startMatchAnim() {
        matchTextAnim = object : Runnable {
            override fun run() {

                // For example, indexes 0, 1, 2, 3 pick meet_matching0, meet_matching1,
                // meet_matching2 and then meet_matching0 again.
                val i = mMatchTitleIndex % 3
                val ss = resources.getIdentifier("meet_matching$i", "string", packageName)
                // getIdentifier returns 0 for a missing string, and then the runnable does not
                // post itself again, which ends the loop.
                if (ss != 0) {
                    tvMatchHint.text = getString(ss)
                    tvMatchHint.postDelayed(this, 500)
                }
                mMatchTitleIndex++
            }
        }

        tvMatchHint.postDelayed(matchTextAnim, 500)
    }

    override fun onResume() {
        super.onResume()
        StatEx.onEvent("page_meet_loading")
    }

    private fun initData() {

        startMatchAnim()

        val color = resources.getColor(R.color.white)
        mAnimationUtils = MeetAnimationBitmapUtils(this, 1, color)

        // These keys are the slots that are filled from picFileList; checkBitmapResize passes
        // every other image through unchanged.
        mBitmapSizes = hashMapOf(
                "img_2.png" to 100,
                "img_3.png" to 125,
                "img_4.png" to 140,
                "img_5.png" to 120,
                "img_6.png" to 100,
                "img_7.png" to 125,
                "img_8.png" to 140,
                "img_9.png" to 120
        )


        mSelectGender = intent.getIntExtra("arg_meet_gender", mSelectGender)


        // Callers must put a MeetStartModel under arg_images; without it the cast fails and
        // onCreate throws.
        mMeetStartData = intent.getSerializableExtra("arg_images") as MeetStartModel

        // A gender of 1 selects the male picture; any other value selects the female one.
        var selfPerson = if (UserInfoHelper.getUserGender() == 1) {
            "img_male_0.png"

        } else {
            "img_female_0.png"
        }

        mAnimationImages["img_0.png"] = assets.open(selfPerson)

        mAnimationImages["img_1.png"] = assets.open("img_1.png")

        // Picture files are reused in a cycle. With three files, i = 0..7 reads indexes
        // 0,1,2,0,1,2,0,1 into img_2 to img_9. The list needs at least one entry, because modulo
        // by zero throws.
        for (i in 0..7) {
            val index = i % mMeetStartData.picFileList.size
            mAnimationImages["img_${i + 2}.png"] = FileInputStream(mMeetStartData.picFileList[index])
        }

        mAnimationImages["img_10.png"] = assets.open("img_10.png")


        // The reply is not awaited here; the animation's end listener reads whatever result has
        // been stored by then.
        ObdarioRestClient.requestMeetStart(this, mSelectGender, object : JSONResponseHandler() {
            override fun onSuccess(jsonObject: JSONObject?) {
                // The server's "nobody to meet" answer carries no data: no result, the no-match path.
                val data = jsonObject?.optJSONObject("data") ?: return
                mMeetResultModel = MeetResultModel(data)
            }

            override fun onFailure(statusCode: Int, error: Throwable?) {
                // A failure without a Throwable ends here with no toast.
                if (error == null) return


                Toast.makeText(this@MeetLoadingActivity, error.message, Toast.LENGTH_SHORT).show()
            }
        })
    }

    private fun initView() {
        toolbar = findViewById(R.id.toolbar)
        titleHelper = ToolBarHelper(toolbar)
                .setTittle("")
                .hideRightContent()
                .setToolbarListener(object : ToolBarHelper.ToolBarListener {
                    override fun onBackClick() {
                        finish()
                    }

                    override fun onCommitClick() {

                    }
                })


        tvCancelImage.setOnClickListener(this)
        tvCancelText.setOnClickListener(this)

        tvMatchDesc.text = mMeetStartData.acrossMsg

        // Uses the same gender test as the self picture, so the animation matches the self image.
        val name = if (UserInfoHelper.getUserGender() == 1) "meet_male.json" else "meet_female.json"
        LottieComposition.Factory.fromInputStream(resources.assets.open(name), object : OnCompositionLoadedListener {
            override fun onCompositionLoaded(composition: LottieComposition?) {
                // Lottie 2.8 hands a load that ends before its listener is added over twice; a
                // second end listener would open the result twice.
                if (lottieAnimationView.composition != null) return

                lottieAnimationView.setComposition(composition!!)

                // Each image slot is decoded from the stream stored under its asset file name in
                // mAnimationImages, then resized by checkBitmapResize.
                lottieAnimationView.setImageAssetDelegate(object : ImageAssetDelegate {
                    override fun fetchBitmap(asset: LottieImageAsset?): Bitmap? {
                        val bitmap = BitmapFactory.decodeStream(mAnimationImages[asset!!.fileName])

                        if (bitmap != null) {
                            return checkBitmapResize(asset.fileName, bitmap)
                        }
                        return null
                    }

                })

                // A repeat count of 0 plays the animation once, so the end listener runs after
                // that single pass.
                lottieAnimationView.repeatCount = 0
                lottieAnimationView.addAnimatorListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator?) {

                    }

                    override fun onAnimationEnd(animation: Animator?) {
                        // A null result is shown as the no-match case: a toast appears and the
                        // activity stays open.
                        if (mMeetResultModel != null) {
                            var intent = Intent(this@MeetLoadingActivity, MeetResultActivity::class.java)
                            intent.putExtra("arg_meet", mMeetResultModel)
                            startActivity(intent)
                            finish()
                        } else {
                            Toast.makeText(this@MeetLoadingActivity, R.string.match_meet_error, Toast.LENGTH_SHORT).show()
                        }
                    }

                    override fun onAnimationCancel(animation: Animator?) {

                    }

                    override fun onAnimationStart(animation: Animator?) {

                    }
                })

                if (!isFinishing) lottieAnimationView.playAnimation() // none once cancelled
            }
        })
    }

    override fun finish() {

        // Stops the hint runnable from posting itself again after the screen closes.
        tvMatchHint.removeCallbacks(matchTextAnim)

        super.finish()
    }

    override fun onDestroy() {
        // Releases the streams the animation images are decoded from.
        mAnimationImages.values.forEach { runCatching { it.close() } }
        // Clears the map so no closed stream stays in it.
        mAnimationImages.clear()
        super.onDestroy()
    }

    override fun onClick(v: View?) {

        when (v!!.id) {
            R.id.tvCancelImage, R.id.tvCancelText -> {
                // Stops the animation before finishing when it is still running.
                if (lottieAnimationView.isAnimating) {
                    lottieAnimationView.cancelAnimation()
                }
                StatEx.onEvent("meet_cancel_meeting")
                finish()
            }
        }

    }

    /**
     * Bitmaps named in mBitmapSizes go to mAnimationUtils.transform with their listed size, for
     * example img_4.png with 140. Others, such as img_0.png, img_1.png and img_10.png, are
     * returned as they are.
     */
    fun checkBitmapResize(fileName: String, bitmap: Bitmap): Bitmap {
        val sizeW = mBitmapSizes[fileName] ?: return bitmap
        return mAnimationUtils.transform(bitmap, sizeW)
    }
}
