package language.chat.meet.talk.ui.chat.activity

import android.app.Activity
import com.alibaba.android.arouter.launcher.ARouter
import com.obdario.common.model.PersonBean

/**
 * Entry points of the chat page: each opens its route (/app/chat_message) for one person, with the
 * person (when known), its IM identify and the page it was opened from. The chat screen itself
 * comes with a later issue.
 */
class ChatMessageActivity {

    companion object {
        const val PAGE_CHAT_MESSAGE = "/app/chat_message"
        const val ARG_PERSON = "chat_person"
        const val ARG_IDENTIFY = "chat_identify"
        const val ARG_FROM = "from"

        /** A requestCode of -1 or less opens the page without asking for a result. */
        fun openChatPage(activity: Activity, person: PersonBean, from: String, requestCode: Int = -1) {
            ARouter.getInstance().build(PAGE_CHAT_MESSAGE)
                .withParcelable(ARG_PERSON, person)
                .withString(ARG_IDENTIFY, person.identify)
                .withString(ARG_FROM, from)
                .navigation(activity, requestCode)
        }

        fun start(activity: Activity, person: PersonBean, from: String) {
            openChatPage(activity, person, from)
        }

        fun start(activity: Activity, identify: String, from: String) {
            ARouter.getInstance().build(PAGE_CHAT_MESSAGE)
                .withString(ARG_IDENTIFY, identify)
                .withString(ARG_FROM, from)
                .navigation(activity)
        }

        fun launch(activity: Activity, person: PersonBean, from: String) {
            openChatPage(activity, person, from)
        }
    }
}
