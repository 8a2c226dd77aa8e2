/*
 * Exposes ChatListFragment's root as a mutable property reference, so reads and writes go through
 * the fragment held as receiver instead of a captured field.
 */
package language.chat.meet.talk.ui.chatlist

import android.view.View
import kotlin.jvm.internal.MutablePropertyReference0Impl

// Bound reference to the fragment's root view property.
internal class RootViewProperty(
    fragment: ChatListFragment
) : MutablePropertyReference0Impl(
    fragment, ChatListFragment::class.java, "root", "getRoot()Landroid/view/View;", 0) {
    override fun get(): Any? = (receiver as ChatListFragment).root

    /**
     * The value is cast to View, so a null or non-View argument throws instead of being stored.
     */
    override fun set(value: Any?) {
        (receiver as ChatListFragment).root = value as View
    }

}
