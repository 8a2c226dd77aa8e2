/*
 * Maps each PersonBean's layoutType to one of four holder classes. Taps on entries and
 * conversations go through click to the base class's itemClickListener, with the tapped view and
 * the holder's current position. The notification line handles its own taps: it opens the app's
 * system settings or leaves closing to NotificationUtils. Conversation rows read the unread count
 * from the person's IM conversation each time they bind.
 */
package language.chat.meet.talk.ui.chatlist.adapter

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.base.ListRecyclerAdapter
import app.util.NotificationUtils
import com.bumptech.glide.Glide
import com.obdario.common.model.PersonBean
import jp.wasabeef.glide.transformations.CropCircleTransformation
import language.chat.meet.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Rows of the chat list and of the friend-request list, by [PersonBean.layoutType]:
 * 4 the line asking to turn notifications on, 2 the friend-request entry (ll_chat_apply),
 * 3 the say-hi entry (ll_chat_sayhi), 1 the title above the conversations, and any other type a
 * conversation (rl_chat_layout, tagged with its person): head, name, last message, its time and
 * the unread count. A tap on an entry or a conversation goes to the item click listener with that
 * view; [page] names the list the adapter serves (for the stats).
 */
class ApplyListAdapter(activity: Activity, list: List<PersonBean>, val page: String) :
    ListRecyclerAdapter<PersonBean>(activity, list) {

    override fun getItemViewType(position: Int): Int {
        return when (getItem(position).layoutType) {
            // Known types pass through unchanged; any other value, such as 0 or 7, is drawn as a
            // conversation.
            TYPE_NOTIFY, TYPE_APPLY, TYPE_SAY_HI, TYPE_TITLE -> getItem(position).layoutType
            else -> TYPE_CONVERSATION
        }
    }

    override fun getItemCount(): Int = countItems()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder2<*> {
        return when (viewType) {
            TYPE_NOTIFY -> NotifyHolder(parent)
            TYPE_APPLY -> EntryHolder(parent, R.layout.item_chat_apply_entry, R.id.ll_chat_apply)
            TYPE_SAY_HI -> EntryHolder(parent, R.layout.item_chat_sayhi_entry, R.id.ll_chat_sayhi)
            // The title gets clickId 0, so no listener is set on it.
            TYPE_TITLE -> EntryHolder(parent, R.layout.item_chat_list_title, 0)
            else -> ConversationHolder(parent)
        }
    }

    private fun click(view: View, position: Int) {
        // With no listener set, taps do nothing.
        itemClickListener?.onItemClick(view, position)
    }

    inner class EntryHolder(parent: ViewGroup, layoutId: Int, private val clickId: Int) :
        BaseViewHolder2<PersonBean>(parent, layoutId) {
        override fun bindData(data: PersonBean?, position: Int) {
            if (clickId != 0) {
                // Uses adapterPosition rather than the bind position, so a row that moved since
                // binding reports where it is now.
                itemView.findViewById<View>(clickId).setOnClickListener { click(it, adapterPosition) }
            }
        }
    }

    inner class NotifyHolder(parent: ViewGroup) : BaseViewHolder2<PersonBean>(parent, R.layout.item_chat_notify_line) {
        override fun bindData(data: PersonBean?, position: Int) {
            itemView.findViewById<View>(R.id.tvNotifyOpen).setOnClickListener {
                // Opens this app's details page in the system settings; FLAG_ACTIVITY_NEW_TASK
                // lets startActivity run from a context that is not an Activity.
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
            itemView.findViewById<View>(R.id.ivNotifyClose).setOnClickListener {
                // The row itself is not removed here; hiding the line is left to
                // NotificationUtils.
                NotificationUtils.closeNotifyLine(context)
            }
        }
    }

    inner class ConversationHolder(parent: ViewGroup) : BaseViewHolder2<PersonBean>(parent, R.layout.item_chat_conversation) {
        override fun bindData(data: PersonBean?, position: Int) {
            val person = data ?: return
            val root = itemView.findViewById<View>(R.id.rl_chat_layout)
            // The tag lets the click listener read the person from the tapped view.
            root.tag = person
            root.setOnClickListener { click(it, adapterPosition) }
            itemView.findViewById<TextView>(R.id.tvChatName).text =
                if (person.nickName.isNotEmpty()) person.nickName else person.name
            itemView.findViewById<TextView>(R.id.tvChatMsg).text = person.lastMsg
            itemView.findViewById<TextView>(R.id.tvChatTime).text =
                if (person.lastMsgTime > 0) formatTime(person.lastMsgTime) else ""
            // A person without an identify gets 0 unread, and no conversation is looked up.
            val unread = if (person.identify.isEmpty()) 0 else person.toConversation().unreadCount
            val tvUnread = itemView.findViewById<TextView>(R.id.tvChatUnread)
            if (unread > 0) {
                tvUnread.visibility = View.VISIBLE
                // Counts above 99 are capped, so 150 shows "99+" and 99 shows "99".
                tvUnread.text = if (unread > 99) "99+" else unread.toString()
            } else {
                tvUnread.visibility = View.GONE
            }
            // Loads through the application context; the default head is used both while loading
            // and on error, and the picture is cropped to a circle.
            Glide.with(context.applicationContext).load(person.pic)
                .placeholder(R.mipmap.user_head_holder)
                .error(R.mipmap.user_head_holder)
                .transform(CropCircleTransformation())
                .into(itemView.findViewById<ImageView>(R.id.ivChatHead))
        }
    }

    companion object {
        const val TYPE_CONVERSATION = 0
        const val TYPE_TITLE = 1
        const val TYPE_APPLY = 2
        const val TYPE_SAY_HI = 3
        const val TYPE_NOTIFY = 4

        /** A message time (seconds): the hour for today, else the date. */
        fun formatTime(seconds: Long): String {
            // Seconds are scaled to milliseconds, e.g. 60 becomes 60000.
            val date = Date(seconds * 1000)
            val today = Calendar.getInstance()
            val then = Calendar.getInstance().apply { time = date }
            // Today means the same year and the same day of year, so the same date last year
            // counts as another day.
            val sameDay = today.get(Calendar.YEAR) == then.get(Calendar.YEAR) &&
                today.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)
            // A time from today prints like "14:05", any other like "03-17", in the default
            // locale.
            return SimpleDateFormat(if (sameDay) "HH:mm" else "MM-dd", Locale.getDefault()).format(date)
        }
    }
}
