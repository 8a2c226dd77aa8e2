/*
 * Contract for building a standalone View from a Context and a multi-item entity.
 */
package language.chat.meet.talk.ui.adapter

import android.content.Context
import android.view.View

import com.obdario.common.model.IMultiItemEntity

interface ItemViewCreator {
    fun createView(context: Context, data: IMultiItemEntity): View
}
