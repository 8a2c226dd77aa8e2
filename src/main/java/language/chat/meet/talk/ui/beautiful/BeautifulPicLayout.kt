/*
 * Wires up three picture slots in a given layout, labels each one, and shows in each either the
 * stored picture or an add prompt. Slot views are found once in the constructor by resource name,
 * and their list order is the slot index used throughout. refreshPics updates the slots from
 * UserPrefs.beautifulPics and must be called for pictures to appear; clicks are turned into a slot
 * index for the listener.
 */
package language.chat.meet.talk.ui.beautiful

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.call.action.UserPrefs
import com.bumptech.glide.Glide
import language.chat.meet.R
import language.chat.meet.talk.R.id.ivBeautifulPic
import language.chat.meet.talk.R.id.llAddBeautifulPic
import language.chat.meet.talk.R.id.tvPicDesc

/**
 * 美图布局，管理三个图片位
 */
class BeautifulPicLayout(baseView: View, l: OnPicClickListener?) :
    View.OnClickListener {
    var mBeautifulLayout: View = baseView
    var listener: OnPicClickListener? = l

    /**
     * Position i here matches entry i of UserPrefs.beautifulPics and the index passed to the
     * listener.
     */
    var mPicViews: ArrayList<View> = arrayListOf()
    val mPicIds: ArrayList<Int>

    init {
        val context = baseView.context
        val ivUploadLayout0 = context.resources.getIdentifier("ivUploadLayout0", "id", context.packageName)
        val ivUploadLayout1 = context.resources.getIdentifier("ivUploadLayout1", "id", context.packageName)
        val ivUploadLayout2 = context.resources.getIdentifier("ivUploadLayout2", "id", context.packageName)

        mPicIds = arrayListOf(ivUploadLayout0, ivUploadLayout1, ivUploadLayout2)

        for (picId in mPicIds) {
            val view = mBeautifulLayout.findViewById<View>(picId)
            mPicViews.add(view)
        }

        for (i in 0 until mPicViews.size) {
            mPicViews[i].setOnClickListener(this)
            val txt_desc = mPicViews[i].findViewById<TextView>(tvPicDesc)
            // Descriptions are assigned by position, so only indices 0 to 2 get text.
            when (i) {
                0 -> {
                    txt_desc.text = context.getString(R.string.beautiful_pic_txt_desc1)

                }
                1 -> {
                    txt_desc.text = context.getString(R.string.beautiful_pic_txt_desc2)

                }
                2 -> {
                    txt_desc.text = context.getString(R.string.beautiful_pic_txt_desc3)

                }
            }
        }


    }

    fun refreshPics(){
        val beautifulPics = UserPrefs.beautifulPics
        val context = mBeautifulLayout.context

        for (i in mPicViews.indices) {
            val view = mPicViews[i]
            // A slot is empty when there is no entry at that index or its pic is null or empty;
            // with two stored pictures, getOrNull(2) gives null and slot 2 shows the add layout.
            if (TextUtils.isEmpty(beautifulPics.getOrNull(i)?.pic)) {
                view.findViewById<ImageView>(ivBeautifulPic).visibility = View.GONE
                view.findViewById<LinearLayout>(llAddBeautifulPic).visibility = View.VISIBLE
                continue
            }

            view.findViewById<ImageView>(ivBeautifulPic).visibility = View.VISIBLE
            view.findViewById<LinearLayout>(llAddBeautifulPic).visibility = View.GONE
            Glide.with(context)
                .load(beautifulPics[i].pic)
                .placeholder(R.drawable.icon_beautiful_default)
                .centerCrop()
                .into(view.findViewById<ImageView>(ivBeautifulPic))
        }
    }




    override fun onClick(view: View?) {
        // This is the clicked view's position in mPicViews, or -1 if it is not one of the slot
        // views.
        val indexOf = mPicViews.indexOf(view)
        listener?.onPicClick(indexOf)
    }


    interface OnPicClickListener {
        fun onPicClick(index: Int)
    }


}
