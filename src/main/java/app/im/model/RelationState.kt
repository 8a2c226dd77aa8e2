package app.im.model

import com.obdario.common.model.PersonBean
import org.greenrobot.eventbus.EventBus

/**
 * Event posted when the relation with a person changes
 */
class RelationState(
    val person: PersonBean, val deleted: Boolean = false,
    val beDeleted: Boolean = false, val friend: Boolean = false,
    val blacked: Boolean = false
) {
    /**
     * Posts this instance itself to the default EventBus, so subscribers receive a RelationState.
     */
    fun postUpdate() {
        EventBus.getDefault().post(this)
    }
}
