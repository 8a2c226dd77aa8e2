/*
 * Drives three picture-upload slots inside a profile layout. On construction it finds the slots,
 * registers itself as each slot's click handler and sets each slot's caption. refreshUI shows each
 * slot as either a loaded picture or an "add" prompt. A tap on a slot is reported to the listener
 * as that slot's index.
 */
package language.chat.meet.talk.ui.beautiful

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.obdario.common.helper.UserInfoHelper

import language.chat.meet.talk.R

class BeautifulLayoutHelper(baseView: View, l: OnActionListener?) : View.OnClickListener {
    var mBeautifulLayout: View = baseView
    var listener: OnActionListener? = l

    var mPicViews = arrayListOf<View>()
    /**
     * Assigned once in init and holds the three slot ids in slot order.
     */
    val mPicIds: ArrayList<Int>

    fun refreshUI(){
        val beautifulPic = UserInfoHelper.getBeautifulPic()
        val context = mBeautifulLayout.context
        mPicViews.forEachIndexed { index, view ->
            val beautiful = beautifulPic.getOrNull(index)
            if (!TextUtils.isEmpty(beautiful?.getPic())) {
                view.findViewById<ImageView>(R.id.ivBeautifulPic).visibility = View.VISIBLE
                view.findViewById<LinearLayout>(R.id.llAddBeautifulPic).visibility = View.GONE
                // The isEmpty check above only passes when beautiful is non-null, which is what
                // the !! relies on.
                Glide.with(context).load(beautiful!!.getPic()).placeholder(R.drawable.icon_beautiful_default).centerCrop().into(view.findViewById<ImageView>(R.id.ivBeautifulPic))
            } else {
                view.findViewById<ImageView>(R.id.ivBeautifulPic).visibility = View.GONE
                view.findViewById<LinearLayout>(R.id.llAddBeautifulPic).visibility = View.VISIBLE
            }
        }
    }

    init {
        val context = mBeautifulLayout.context
        // Slot layouts are looked up by resource name
        val mPicId0 = context.resources.getIdentifier("ivUploadLayout0", "id", context.packageName)
        val mPicId1 = context.resources.getIdentifier("ivUploadLayout1", "id", context.packageName)
        val mPicId2 = context.resources.getIdentifier("ivUploadLayout2", "id", context.packageName)
        mPicIds = arrayListOf<Int>(mPicId0, mPicId1, mPicId2)

        // Views are added in id order, so a view's position in mPicViews is its slot number, 0 to
        // 2.
        mPicIds.forEach { id ->
            val view = mBeautifulLayout.findViewById<View>(id)
            mPicViews.add(view)
        }

        mPicViews.forEachIndexed { index, view ->
            view.setOnClickListener(this)
            val findViewById = view.findViewById<TextView>(R.id.tvUploadItemDesc)
            // Only indexes 0, 1 and 2 get a caption, which matches the three ids above.
            when (index) {
                0 -> findViewById.text = context.getString(R.string.beautiful_pic_txt_desc1)
                1 -> findViewById.text = context.getString(R.string.beautiful_pic_txt_desc2)
                2 -> findViewById.text = context.getString(R.string.beautiful_pic_txt_desc3)
            }
        }
    }

    override fun onClick(v: View?) {
        // The handler is registered only on slot views, so the reported index is that slot's
        // position.
        val indexOf = mPicViews.indexOf(v)
        listener?.onAction(indexOf)
    }

    interface OnActionListener {
        fun onAction(index: Int)
    }
}
