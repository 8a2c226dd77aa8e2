/*
 * Shows a dialog with three gender options (female, male and other) and reports the chosen value
 * to a registered listener when the confirm button is pressed. newInstance stores the preselected
 * gender in the arguments. onCreateView reads it back and simulates a click on the matching
 * option, so the shared click listener highlights it and sets mSelectGender. The three lists
 * filled by initView hold the layout, image and gender value for one option at the same index, and
 * the click listener relies on that alignment. Either button dismisses the dialog, but only the
 * confirm button calls the listener.
 */
package language.chat.meet.talk.ui.meet

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import language.chat.meet.talk.R
import language.chat.meet.talk.model.MeetGender

class GenderSelectDialog : DialogFragment(), View.OnClickListener {
    /**
     * Parallel lists where index 0 is female, 1 is male and 2 is other, filled in that order by
     * initView.
     */
    private val mGenderLayouts = ArrayList<View>()
    private val mGenderImages = ArrayList<View>()
    private val mGenders = ArrayList<Int>()
    // 默认选中
    private var mSelectGender: Int  = MeetGender.OTHER

    companion object {

        val ARG_GENDER = "arg_gender"
        fun newInstance(selectGender: Int): GenderSelectDialog {
            val dialog = GenderSelectDialog()
            val args = Bundle()
            args.putInt(ARG_GENDER, selectGender)
            dialog.arguments = args
            return dialog
        }
    }

    interface GenderSelectListener {
        fun onSelectGender(gender: Int)
    }

    /**
     * Set through setListener; if none is set, confirming only dismisses the dialog.
     */
    private var mSelectGenderListener: GenderSelectListener? = null

    override fun onStart() {
        super.onStart()
        isCancelable = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.dialog_meet_select_gander, container, true)
        view.findViewById<ImageView>(R.id.btnClose).setOnClickListener(this)
        view.findViewById<TextView>(R.id.genderSelectBtn).setOnClickListener(this)
        initView(view)

        // initView must run before this point, because the performClick calls below index the
        // lists it fills. A value other than the three constants highlights no option and leaves
        // mSelectGender at OTHER.
        val genderType = arguments!!.getInt(ARG_GENDER)

        when (genderType) {
            MeetGender.FEMALE -> {
                mGenderLayouts[0].performClick()
            }
            MeetGender.MALE -> {
                mGenderLayouts[1].performClick()
            }
            MeetGender.OTHER -> {
                mGenderLayouts[2].performClick()
            }
        }

        return view
    }

    private fun initView(v: View) {
        mGenderLayouts.add(v.findViewById(R.id.genderFemaleLayout))
        mGenderLayouts.add(v.findViewById(R.id.genderMaleLayout))
        mGenderLayouts.add(v.findViewById(R.id.genderOtherLayout))

        mGenderImages.add(v.findViewById(R.id.genderFemaleImage))
        mGenderImages.add(v.findViewById(R.id.genderMaleImage))
        mGenderImages.add(v.findViewById(R.id.genderOtherImage))

        mGenders.add(MeetGender.FEMALE)
        mGenders.add(MeetGender.MALE)
        mGenders.add(MeetGender.OTHER)

        val listener = object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Clicking the male layout gives index 1, so the male image gets the selected
                // background and the other two get the normal one.
                val index = mGenderLayouts.indexOf(v)
                mGenderImages.indices.forEach {
                    if (index == it) {
                        mSelectGender = mGenders[index]
                        mGenderImages[it].setBackgroundResource(R.drawable.gender_select_bg)
                    } else {
                        mGenderImages[it].setBackgroundResource(R.drawable.gender_normal_bg)
                    }
                }
            }
        }

        mGenderLayouts.forEach {
            it.setOnClickListener(listener)
        }
    }

    fun setListener(listener: GenderSelectListener) {
        mSelectGenderListener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val mDialog = super.onCreateDialog(savedInstanceState)
        val window = mDialog.window
        // 下面这句代码必须放在setContentView之前
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        if (window != null) {
            // A drawable with colour 0 makes the window background transparent, so only the
            // inflated layout is visible.
            window.setBackgroundDrawable(ColorDrawable(0))
        }
        return mDialog
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            language.chat.meet.R.id.btnClose -> {
            }
            language.chat.meet.R.id.genderSelectBtn -> {
                mSelectGenderListener?.onSelectGender(mSelectGender)
            }
        }
        // Runs for either button, and dismisses even if the fragment's state has already been
        // saved.
        dismissAllowingStateLoss()
    }
}
