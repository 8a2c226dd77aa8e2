package language.chat.meet.talk.widget

import android.content.Context
import android.widget.ArrayAdapter

/** A list of labels, each shown in the text view [textViewId] of the row layout [layoutRes]. */
class LabelAdapter<T>(context: Context, layoutRes: Int, textViewId: Int) : ArrayAdapter<T>(context, layoutRes, textViewId)
