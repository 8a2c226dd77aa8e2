/*
 * Shows a gender picker with four options, coded 1, 2, 3 and 0 (the last titled "all"). bindItem
 * wires each option to an icon from mGenderIconMap, a title and a click handler. newInstance
 * stores the starting code under "gender", and createContentView reads it back to highlight the
 * matching option. A tap reports the option's code to the listener from setSelectListener, then
 * dismisses the dialog.
 */
package app.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import app.R
import app.base.BaseDialogFragment
import app.util.AppConfig

class GenderDialog : BaseDialogFragment() {

    private var selectListener: GenderSelectListener? = null

    interface GenderSelectListener {
        fun onGenderSelected(gender: Int)
    }

    fun bindItem(layoutView: View, title: String, curGender: Int, initGender: Int) {
        val genderImgView = layoutView.findViewById<ImageView>(R.id.ivGenderIcon)
        // The !! throws for any code outside 0..3, so callers may pass only a key of
        // mGenderIconMap; the four calls below stay within it.
        val genderIcon = mGenderIconMap[curGender]!!
        genderImgView.setImageResource(genderIcon)

        layoutView.findViewById<TextView>(R.id.tvGenderTitle).text = title

        // the currently chosen gender gets the highlighted background
        genderImgView.setBackgroundResource(if (curGender == initGender) R.drawable.bg_gender_item_selected else R.drawable.bg_gender_item_normal)
        // Each option reports its own fixed code, so tapping itemFemal sends 2. With no listener
        // set, the tap only closes the dialog.
        layoutView.setOnClickListener {
            selectListener?.onGenderSelected(curGender)
            dismissAllowingStateLoss()
        }
    }

    fun setSelectListener(selectListener: GenderSelectListener) {
        this.selectListener = selectListener
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        // Either layout must contain ivClose and all four item ids, because the lookups below are
        // used without null checks.
        val contentView = inflater.inflate(if (AppConfig.Region.isActive()) R.layout.dialog_gender_alt else R.layout.dialog_gender, container, false)
        contentView.findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismissAllowingStateLoss()
        }
        // With no arguments this falls back to 0, which highlights the "all" option. A Bundle
        // without the key also yields 0 from getInt.
        val existedGender = arguments?.run {
            getInt("gender")
        } ?: 0
        bindItem(contentView.findViewById(R.id.itemMale), getString(R.string.hiball_gender_male), 1, existedGender)
        bindItem(contentView.findViewById(R.id.itemFemal), getString(R.string.hiball_gender_female), 2, existedGender)
        bindItem(contentView.findViewById(R.id.itemMiddle), getString(R.string.hiball_gender_neutral), 3, existedGender)
        bindItem(contentView.findViewById(R.id.itemAll), getString(R.string.hiball_gender_all), 0, existedGender)
        return contentView
    }

    override fun configureDialog(dialog: Dialog, window: Window) {
    }

    companion object GenderDialogFactory {

        // gender code -> icon drawable
        val mGenderIconMap = hashMapOf(0 to R.drawable.ic_gender_all, 1 to R.drawable.ic_gender_male, 2 to R.drawable.ic_gender_female, 3 to R.drawable.ic_gender_neutral)

        /**
         * This is the way to pass the starting gender, since createContentView reads it only from
         * the arguments.
         */
        fun newInstance(gender: Int): GenderDialog {
            val genderDialog = GenderDialog()
            val bundle = Bundle()
            bundle.putInt("gender", gender)
            genderDialog.arguments = bundle
            return genderDialog
        }
    }
}
