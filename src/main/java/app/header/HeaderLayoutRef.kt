/*
 * Exposes a holder's mHeaderLayout to Kotlin reflection. get and set cast the bound receiver to
 * HeaderHolder, while owner, name and signature identify the property.
 */
package app.header

import android.widget.LinearLayout
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/**
 * Bound property reference to [HeaderHolder.mHeaderLayout] of the given holder.
 */
internal class HeaderLayoutRef(holder: HeaderHolder) : MutablePropertyReference0(holder) {
    override fun get(): Any? {
        return (receiver as HeaderHolder).mHeaderLayout
    }

    /**
     * A non-null value that is not a LinearLayout throws ClassCastException before anything is
     * assigned.
     */
    override fun set(value: Any?) {
        (receiver as HeaderHolder).mHeaderLayout = value as LinearLayout?
    }

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(HeaderHolder::class.java)
    }

    override val name: String
        get() = "mHeaderLayout"

    /**
     * JVM descriptor of the getter: no parameters, returns LinearLayout.
     */
    override fun getSignature(): String {
        return "getMHeaderLayout()Landroid/widget/LinearLayout;"
    }
}
