/*
 * Shows a vertical list that is filled once from the server. onCreate builds the RecyclerView and
 * its adapter, then asks NetworkManager for the beautiful list, passing whether the user is VIP,
 * and hands the result to the adapter.
 */
package language.chat.meet.talk.ui.beautiful

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.obdario.common.arouter.PageRouter
import com.obdario.common.helper.UserInfoHelper
import com.obdario.common.http.network.NetworkManager
import com.obdario.common.http.network.callback.ApiCallback
import com.obdario.common.model.GetBeautifulList
import language.chat.meet.R

/** The Beautiful page (the home screen's "Beauties" shortcut): the server's persons with pictures. */
@Route(path = PageRouter.PAGE_BEAUTIFUL)
class BeautifulActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_beautiful)
        val adapter = BeautifulListAdapter(this)
        val list = findViewById<RecyclerView>(R.id.rvBeautifulList)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        // The VIP flag is read once, at page creation. Only onSuccess is overridden here, so on a
        // failed request the adapter gets no data from this page.
        NetworkManager.getInstance().getBeautifulList(UserInfoHelper.isUserVip(this), object : ApiCallback<GetBeautifulList>() {
            override fun onSuccess(data: GetBeautifulList) {
                adapter.setData(data)
            }
        })
    }
}
