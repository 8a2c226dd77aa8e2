/*
 * Lists the people that DbPersonHelper.querySayHiFriends returns from the local store, in a
 * vertical RecyclerView through MyFriendListAdapter. When there are none it shows an empty state
 * with its own text. The list is read once, on create, and is not refreshed.
 */
package language.chat.meet.talk.ui.my.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.obdario.common.helper.DbPersonHelper
import app.base.BaseActivity
import app.util.ToolbarBuilder
import language.chat.meet.R
import language.chat.meet.talk.ui.my.adapter.MyFriendListAdapter

/**
 * The people the user said hi to who have not answered yet (relation FLAG_SAYHI_TO_YOU without
 * FLAG_FRIEND), from the local store; the chat list's say-hi row opens it.
 */
@Route(path = "/app/sayhi_friend")
class FriendSayHiActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_black_list)
        ToolbarBuilder(findViewById<Toolbar>(R.id.toolbar))
            .setTitle(getString(R.string.page_say_hi_friend))
            .hideRight()
            .setListener(object : ToolbarBuilder.ToolbarListener2 {
                override fun onLeftClick() = finish()
            })
        // A null result is treated as an empty list, so the adapter and the empty check always
        // have a list.
        val persons = DbPersonHelper.querySayHiFriends() ?: arrayListOf()
        val list = findViewById<RecyclerView>(R.id.rvFriendList)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = MyFriendListAdapter(this, false, persons)
        // The empty view shows only for an empty list, but its text is set to the say-hi wording
        // either way.
        findViewById<View>(R.id.lyEmpty).visibility = if (persons.isEmpty()) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tvEmptyDesc).setText(R.string.no_say_hi_friend)
    }
}
