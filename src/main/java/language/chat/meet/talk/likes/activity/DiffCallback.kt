/*
 * Compares two PersonBean lists for DiffUtil: entries match by pid, and a matched pair counts as
 * unchanged when equals returns true.
 */
package language.chat.meet.talk.likes.activity

import androidx.recyclerview.widget.DiffUtil

import com.obdario.common.model.PersonBean

class DiffCallback(
    private val old: List<PersonBean>,
    private val new: List<PersonBean>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int {
        return old.size
    }

    override fun getNewListSize(): Int {
        return new.size
    }

    override fun areItemsTheSame(oldPosition: Int, newPosition: Int): Boolean {
        return old[oldPosition].pid == new[newPosition].pid
    }

    /**
     * Called for pairs already matched by pid; false means the card needs rebinding.
     */
    override fun areContentsTheSame(oldPosition: Int, newPosition: Int): Boolean {
        return old[oldPosition] == new[newPosition]
    }

}
