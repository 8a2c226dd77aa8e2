package language.chat.meet.talk.widget.someone

import android.app.Activity
import android.content.Context

import com.obdario.common.http.network.callback.ApiCallback
import com.obdario.common.http.network.callback.HttpCallback
import com.obdario.common.model.LikeMePersonBean

import language.chat.meet.talk.ui.seeline.PersonListAdapter

/**
 * What the likes screen's page needs from its list: the like-me list (LikeMeRepository) or the
 * see-me list (SeeMeRepository).
 */
interface LikeSeeHelper {
    fun createListView(activity: Activity): PersonListAdapter

    fun fetchPersons(timestamp: String, subscriber: ApiCallback<LikeMePersonBean>)

    fun getEmptyState(context: Context): EmptyStateModel

    fun deleteAll(context: Context, time: Long, handler: HttpCallback)
}
