/*
 * Implements LikeSeeHelper for the list of people who viewed the user. It follows the same flow as
 * the liked list but uses SeeLineAdapter, NetworkManager.getSeeMe, the see-me empty icon, the
 * unsuffixed string resources and the delete type someone_seen. The empty-state model is cached
 * after its first build, and delete-all logs SEEME_DELETE_ALL_CLICK before posting.
 */
package language.chat.meet.talk.widget.someone

import android.app.Activity
import android.content.Context

import com.obdario.common.http.network.NetworkManager
import com.obdario.common.http.network.callback.ApiCallback
import com.obdario.common.http.network.callback.HttpCallback
import com.obdario.common.model.LikeMePersonBean
import com.obdario.common.provider.StatEx

import okhttp3.FormBody

import language.chat.meet.R
import language.chat.meet.talk.ui.seeline.PersonListAdapter
import language.chat.meet.talk.ui.seeline.SeeLineAdapter

class SeeMeRepository : LikeSeeHelper{

    /**
     * Filled on the first getEmptyState call; later calls return the same object and ignore their
     * Context.
     */
    private var mEmptyState:EmptyStateModel?= null
    override fun createListView(activity: Activity): PersonListAdapter{
        return SeeLineAdapter(activity)
    }

    override fun fetchPersons(timestamp: String, subscriber: ApiCallback<LikeMePersonBean>) {
        NetworkManager.getInstance().getSeeMe(timestamp, subscriber)
    }

    override fun getEmptyState(context: Context): EmptyStateModel{
        if(mEmptyState == null){
            // built completely before it is cached
            val model = EmptyStateModel()
            model.setIconRes(R.drawable.icon_see_me_empty)
            model.setNoVipContent(context.getString(R.string.no_data_no_vip_content))
            model.setNoVipButton(context.getString(R.string.no_data_no_vip_btn))
            model.setDataNoVipContent(context.getString(R.string.data_no_vip_content))
            model.setDataNoVipButton(context.getString(R.string.data_no_vip_btn))
            model.setNoDataContent(context.getString(R.string.no_data_Content))
            model.setNoDataDesc(context.getString(R.string.no_data_desc))
            mEmptyState = model
        }
        // Safe to dereference, since it was assigned above or on an earlier call.
        return mEmptyState!!
    }

    override fun deleteAll(
        context: Context,
        time: Long,
        handler: HttpCallback
    ) {
        StatEx.onEvent("SEEME_DELETE_ALL_CLICK")
        // someone_seen tells the shared delete endpoint which list to clear; the timestamp is
        // written as plain decimal text.
        val body: FormBody = FormBody.Builder().add("type", "someone_seen")
            .add("timestamp", java.lang.Long.toString(time)).build()
        NetworkManager.getInstance()
            .postApi(context, "api/someone/delete", body, handler)
    }

}
