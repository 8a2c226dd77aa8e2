/*
 * Shows a list of pictures full screen in a swipeable pager, starting at a 1-based index and
 * keeping a "current/total" label in step with the selected page. Callers start it through launch,
 * which puts the list and index into the intent, and onCreate reads both back before building the
 * pager. Each page is a zoomable PhotoView filled by Glide, and tapping on or beside a picture
 * closes the activity. Views are looked up through a small id-to-view cache.
 */
package language.chat.meet.talk.ui.beautiful

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.base.BaseActivity
import ui.immersion.ImmersionBar
import com.bumptech.glide.Glide
import uk.co.senab.photoview.PhotoView
import uk.co.senab.photoview.PhotoViewAttacher
import language.chat.meet.R
import language.chat.meet.talk.R.id.bigPicNum
import language.chat.meet.talk.R.id.bigPicPager

class BigPicActivity : BaseActivity() {

    private var mInitIndex: Int = 0
    private var mPicList: ArrayList<String>? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init()
        setContentView(R.layout.act_bigpic_layout)
        // ARG_INDEX is 1-based, so the pager position is one less: launched with index 2 over
        // three pictures, the pager opens at position 1 and the label reads 2/3.
        this.mInitIndex = intent.getIntExtra(ARG_INDEX, 0)
        // The list extra is required, since the adapter and the label dereference it with !!.
        this.mPicList = intent.getStringArrayListExtra(ARG_LIST)


        (findCachedView(bigPicPager) as ViewPager).adapter = PicPagerAdapter()
        (findCachedView(bigPicPager) as ViewPager).setCurrentItem(mInitIndex - 1, false)

        (findCachedView(bigPicNum) as TextView).text = "$mInitIndex/${mPicList!!.size}"

        (findCachedView(bigPicPager) as ViewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Pager positions are 0-based, so one is added to keep the label 1-based.
            override fun onPageSelected(position: Int) {
                (findCachedView(bigPicNum) as TextView).text = "${position + 1}/${mPicList!!.size}"

            }

        })

    }

    inner class PicPagerAdapter : PagerAdapter() {

        override fun getCount(): Int {
            return mPicList!!.size
        }

        /**
         * The returned PhotoView is itself the page key, which is why isViewFromObject compares by
         * identity and destroyItem removes the key as a View.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): View {
            val holderView = PhotoView(container.context)
            Glide.with(this@BigPicActivity)
                    .load(mPicList!![position])
                    .into(holderView)
            container.addView(holderView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            holderView.setOnPhotoTapListener(object : PhotoViewAttacher.OnPhotoTapListener {
                override fun onPhotoTap(view: View?, x: Float, y: Float) {
                    finish()
                }

                override fun onOutsidePhotoTap() {
                    finish()
                }
            })
            return holderView
        }

        override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
            container.removeView(any as View)
        }

        override fun isViewFromObject(view: View, any: Any): Boolean {
            return view === any
        }
    }

    companion object {
        const val ARG_LIST = "ARG_LIST"
        const val ARG_INDEX = "ARG_INDEX"

        /**
         * @param index 从1开始
         */
        fun launch(activity: Activity, list: ArrayList<String>, index: Int) {
            val intent = Intent(activity, BigPicActivity::class.java)
            intent.putExtra(ARG_INDEX, index)
            intent.putExtra(ARG_LIST, list)
            activity.startActivity(intent)

        }

    }


    private var viewCache: HashMap<Int, View>? = null

    private fun clearViewCache() {
        viewCache?.clear()
    }

    private fun findCachedView(id: Int): View? {
        // The map is created on first use; a view that is not found is returned as null and not
        // stored, so a later call searches again.
        if (viewCache == null) viewCache = HashMap()
        var cachedId = viewCache!![id]
        if (cachedId == null) {
            cachedId = findViewById(id) ?: return null
            viewCache!![id] = cachedId
        }
        return cachedId

    }

}
