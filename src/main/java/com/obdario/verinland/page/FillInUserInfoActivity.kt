package com.obdario.verinland.page

import android.annotation.SuppressLint
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.ScrollView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.obdario.common.utils.Constants
import com.obdario.verinland.R

/**
 * The sign-up's profile steps (route /ver/user_info): name and head picture
 * ([UserNameFragment]), then gender, age and target language ([GenderAgeFragment]), which sends
 * the fields the steps collected to the server and opens the main page.
 */
@Route(path = "/ver/user_info")
class FillInUserInfoActivity : AppCompatActivity() {

    private val fields = LinkedHashMap<String, String>()
    private lateinit var pager: ViewPager

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fill_in_user_info)
        pager = findViewById(R.id.fillInPager)
        pager.adapter = object : FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_SET_USER_VISIBLE_HINT) {
            override fun getCount() = STEP_COUNT

            override fun getItem(position: Int): Fragment = when (position) {
                Constants.FRAGMENT_ID_HEADER_NAME -> UserNameFragment.newInstance()
                else -> GenderAgeFragment.create()
            }
        }
        // The steps change by their buttons only, not by swiping.
        pager.setOnTouchListener { _, _ -> true }
    }

    /** Keeps a field for the final submit (e.g. "sex" -> "1"); a later value replaces an earlier one. */
    fun putField(key: String, value: String) {
        fields[key] = value
    }

    /** The name step's fields ("name", "photo"), kept with the others. */
    fun putUserInfo(key: String, value: String) {
        putField(key, value)
    }

    fun getFields(): Map<String, String> = fields

    /** Shows the step at [index] (0 name, 1 gender and age); other indexes are ignored. */
    fun showPage(index: Int) {
        if (index in 0 until STEP_COUNT) {
            pager.currentItem = index
        }
    }

    fun goToStep(step: Int) {
        showPage(step)
    }

    /** While the soft keyboard covers part of the window, [scrollView] is kept scrolled to the end of [content]. */
    fun bindScrollView(scrollView: ScrollView, content: View) {
        scrollView.viewTreeObserver.addOnGlobalLayoutListener {
            val visible = Rect()
            scrollView.getWindowVisibleDisplayFrame(visible)
            val rootHeight = scrollView.rootView.height
            if (rootHeight - visible.bottom > rootHeight / 4) {
                scrollView.post { scrollView.smoothScrollTo(0, content.bottom) }
            }
        }
    }

    override fun onBackPressed() {
        if (pager.currentItem > 0) {
            showPage(pager.currentItem - 1)
        } else {
            super.onBackPressed()
        }
    }

    companion object {
        private const val STEP_COUNT = 2
    }
}
