package language.chat.meet.talk.widget.messages

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.obdario.common.model.Label
import com.obdario.common.model.PersonBean
import com.obdario.common.weiget.flowlayout.FlowLayout
import com.obdario.common.weiget.flowlayout.TagAdapter
import com.obdario.common.weiget.flowlayout.TagFlowLayout
import language.chat.meet.R

/**
 * The peer's labels on the chat's user card: one tag a label, its text in the label's colour
 * (a colour that does not parse keeps the layout's).
 */
class ChatUserLabelAdapter(
    private val adapter: MessageListAdapter,
    private val flowLayout: TagFlowLayout,
    private val person: PersonBean,
    labels: ArrayList<Label>?
) : TagAdapter<Label>(labels ?: ArrayList()) {

    override fun getView(parent: FlowLayout?, position: Int, t: Label?): View {
        val tv = LayoutInflater.from(flowLayout.context).inflate(R.layout.myself_label_item_layout, flowLayout, false) as TextView
        tv.text = t?.tag ?: ""
        try {
            if (!t?.color.isNullOrEmpty()) tv.setTextColor(Color.parseColor(t!!.color))
        } catch (e: IllegalArgumentException) {
        }
        return tv
    }
}
