/*
 * Gates a feature on the stored user age. Inland users under 18 get a non-cancelable dialog whose
 * button opens a birth-date picker. The picked date goes through calculateAge, and an age of 18 or
 * more is sent to the server through updateUserInfoAll, with PersonInfoCallback saving the result.
 * The object forwards to the top-level functions.
 */
package app.util

import android.view.View
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import app.R
import app.call.action.UserPrefs
import app.dialogs.ConfirmDialogs
import com.bruce.pickerview.popwindow.DatePickerPopWin
import com.obdario.common.http.network.NetworkManager
import org.json.JSONObject
import java.util.Calendar

fun showUnsupportedDialogIfNeeded(activity: FragmentActivity): Boolean {
    val age = UserPrefs.ImSwitches.getAge()
    // Returning true lets the caller proceed, and non-inland users pass whatever their age.
    // Returning false means the dialog was shown instead.
    if (age >= 18 || !AppConfig.Region.isInland()) {
        return true
    }
    ConfirmDialogs.Launcher.show(
        activity.supportFragmentManager,
        View.OnClickListener { showAgePicker(activity) },
        ConfirmDialogs.Config(
            iconRes = R.drawable.ic_minor_dialog,
            title = activity.getString(R.string.monor_dialog_title),
            describe = activity.getString(R.string.monor_dialog_desc),
            btnName = activity.getString(R.string.monor_dialog_btn),
            cancelable = false
        )
    )
    return false
}

fun calculateAge(year: Int, month: Int, day: Int): Int {
    val birth = Calendar.getInstance()
    // Calendar months are 0-based, so month arrives 1-based. The time-of-day fields keep the
    // current clock values.
    birth.set(year, month - 1, day)
    val now = Calendar.getInstance()
    // A future birth date gives -1, which the picker callback treats like any age under 18.
    if (birth.timeInMillis > now.timeInMillis) {
        return -1
    }

    // For example, someone born in month 6, day 15, checked in month 3 of a year 30 later, gets 30
    // here and 29 after the adjustment below.
    var age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR)
    // Not yet had this year's birthday
    if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH) ||
        (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH) &&
            now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))
    ) {
        age -= 1
    }
    return age
}

private fun showAgePicker(activity: FragmentActivity) {
    val currentYear = Calendar.getInstance().get(Calendar.YEAR)
    val launcher = DatePickerPopWin.Builder(activity, object : DatePickerPopWin.OnDatePickedListener {
        override fun onDatePickCompleted(year: Int, month: Int, day: Int, birthday: String?) {
            DebugLog.logDebug("$year : $month : $day")
            val age = calculateAge(year, month, day)
            // Both under-age results and the -1 result stop here, so nothing is sent to the
            // server.
            if (age < 18) {
                Toast.makeText(activity, R.string.age_under_limit_tip, Toast.LENGTH_SHORT).show()
                return
            }

            // The age stored before the update is handed to the callback.
            val currentAge = UserPrefs.ImSwitches.getAge()
            val params = JSONObject()
            params.put("age", age)
            NetworkManager.getInstance().updateUserInfoAll(params.toString(), PersonInfoCallback(currentAge))
        }
    })
    launcher.textConfirm(activity.getString(R.string.confirm))
        .textCancel(activity.getString(R.string.cancel))
        .btnTextSize(16)
        .viewTextSize(16)
        .minYear(currentYear - 60)
        .maxYear(currentYear - 17)
        .dateChose("2000-1-1")
        .build()
        .showPopWin(activity)
}

/** Lets callers reach the top-level helpers as AgeDialogHelper.xxx(...). */
object AgeDialogHelper {
    fun showUnsupportedDialogIfNeeded(activity: FragmentActivity): Boolean = app.util.showUnsupportedDialogIfNeeded(activity)

    fun calculateAge(year: Int, month: Int, day: Int): Int = app.util.calculateAge(year, month, day)
}
