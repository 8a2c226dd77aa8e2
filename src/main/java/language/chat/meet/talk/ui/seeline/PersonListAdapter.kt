/*
 * Base adapter for person lists: subclasses must accept a new list through updateList. They also
 * get a helper that turns a past timestamp into a localized elapsed-time text.
 */
package language.chat.meet.talk.ui.seeline

import android.content.Context

import androidx.recyclerview.widget.RecyclerView

import app.base.ViewHolderHelper

import com.obdario.common.model.PersonBean

import language.chat.meet.R

abstract class PersonListAdapter : RecyclerView.Adapter<ViewHolderHelper>() {

  // Formats the time elapsed since the given epoch seconds.
  fun formatTime(ctx: Context, long: Long): String {

    // Seconds elapsed; a timestamp in the future gives a negative n.
    val n = System.currentTimeMillis() / 1000 - long

    var txt = ""

    // The ranges share their ends: 60 seconds falls in the first branch, and 3600 gives "60" from
    // the minute branch.
    if (1 <= n && 60 >= n) {
      txt = ctx.getString(R.string.time_txt_0)
    } else if (60 <= n && 3600 >= n) {
      txt = ctx.getString(R.string.time_txt_1, n / 60)
    } else if (3600 <= n && 86400 >= n) {
      txt = ctx.getString(R.string.time_txt_2, n / 3600)
    } else {
      // For example, 90000 seconds gives day 1. A zero or negative n gives day 0, so the empty
      // string is returned.
      var day = n / 86400
      if (day > 0)
        txt = ctx.getString(R.string.time_txt_3, day)
    }

    return txt
  }

  /**
   * Subclasses replace their whole data set here.
   */
  abstract fun updateList(array: ArrayList<PersonBean>)
}
