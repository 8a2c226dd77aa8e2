/*
 * Wraps ChatListFragment's root in a mutable property reference; get and set both cast the stored
 * receiver back to ChatListFragment and use its root directly.
 */
package language.chat.meet.talk.ui.chatlist

import android.view.View
import kotlin.jvm.internal.MutablePropertyReference0Impl

// Bound reference to the fragment's root view property.
internal class RootViewPropertyCopy(
    fragment: ChatListFragment
) : MutablePropertyReference0Impl(
    fragment, ChatListFragment::class.java, "root", "getRoot()Landroid/view/View;", 0) {
    override fun get(): Any? = (receiver as ChatListFragment).root

    /**
     * The cast to View throws on null or any other type, so only a real view is ever assigned.
     */
    override fun set(value: Any?) {
        (receiver as ChatListFragment).root = value as View
    }

}
