/*
 * Implements LikeSeeHelper for the list of people who liked the user: it supplies a
 * LikeGridAdapter, fetches entries through NetworkManager.getLikeMe, builds the empty-state text
 * and icon, and deletes the whole list. The empty-state model is built once from string resources
 * and then reused. Bulk delete logs a stat event and then posts a form to the shared
 * api/someone/delete endpoint, tagged with type someone_beliked.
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
import language.chat.meet.talk.ui.seeline.LikeGridAdapter
import language.chat.meet.talk.ui.seeline.PersonListAdapter

class LikeMeRepository : LikeSeeHelper {

    /**
     * Null until the first getEmptyState call, then reused, so its strings come from the Context
     * passed that first time.
     */
    private var mEmptyState: EmptyStateModel?= null

    override fun createListView(activity: Activity): PersonListAdapter {
        return LikeGridAdapter(activity)
    }

    override fun fetchPersons(
        timestamp: String,
        subscriber: ApiCallback<LikeMePersonBean>
    ) {
        NetworkManager.getInstance().getLikeMe(timestamp, subscriber)
    }

    override fun getEmptyState(context: Context): EmptyStateModel {
        if (mEmptyState == null) {
            // built completely before it is cached
            val model = EmptyStateModel()
            model.setIconRes(R.drawable.icon_like_me_empty)
            model.setNoVipContent(context.getString(R.string.no_data_no_vip_content1))
            model.setNoVipButton(context.getString(R.string.no_data_no_vip_btn1))
            model.setDataNoVipContent(context.getString(R.string.data_no_vip_content1))
            model.setDataNoVipButton(context.getString(R.string.data_no_vip_btn1))
            model.setNoDataContent(context.getString(R.string.no_data_content1))
            model.setNoDataDesc(context.getString(R.string.no_data_desc1))
            mEmptyState = model
        }
        // Cannot be null here, because the branch above assigns it whenever it was null.
        return mEmptyState!!
    }

    override fun deleteAll(
        context: Context,
        time: Long,
        handler: HttpCallback
    ) {
        StatEx.onEvent("LIKEME_DELETE_ALL_CLICK")
        // The type value selects the liked list on the shared endpoint; the time goes as a decimal
        // string, so 42L is sent as "42".
        val body: FormBody = FormBody.Builder().add("type", "someone_beliked").add(
            "timestamp",
            java.lang.Long.toString(time)
        ).build()
        // The outcome goes only to the caller's handler; nothing is cleared locally here.
        NetworkManager.getInstance().postApi(context, "api/someone/delete", body, handler)
    }
}
