/*
 * Lists friends from the presenter and lets several of them be deleted at once. initData asks the
 * presenter for the list, and the view callback updateFriendList refills friends, redraws the rows
 * and placeholder, and re-derives the toolbar and bottom bar. In edit mode a row tap flips that
 * PersonBean's isToDelete flag, and the delete button sends every flagged person to the presenter;
 * deleteSuccess then leaves edit mode and reloads. Every change of mode or selection ends in
 * updateOptions, which keeps the labels and the delete count in step.
 */
package language.chat.meet.talk.ui.my.activity

import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.obdario.common.base.BaseActivity
import com.obdario.common.base.BaseRecyclerViewAdapter
import com.obdario.common.model.PersonBean
import app.util.ToolbarBuilder
import language.chat.meet.R
import language.chat.meet.talk.mvp.contract.MyFriendContract
import language.chat.meet.talk.mvp.presenter.MyFriendPresenter
import language.chat.meet.talk.ui.my.adapter.MyFriendListAdapter

/**
 * 我的好友: the friends (MyFriendPresenter, from the server's relations and the local store). The
 * toolbar's right text turns on the edit mode, where rows are picked (or all at once) and deleted
 * together.
 */
@Route(path = "/app/my_friend")
class MyFriendActivity : BaseActivity<MyFriendPresenter, MyFriendContract.View>(), MyFriendContract.View {

    /**
     * Refilled in place by updateFriendList and never reassigned, since this is the list handed to
     * the adapter and read by the click and delete handlers.
     */
    private val friends = ArrayList<PersonBean>()
    private lateinit var adapter: MyFriendListAdapter
    private lateinit var titleHelper: ToolbarBuilder

    override val layoutId = R.layout.act_black_list

    override fun createPresenter() = MyFriendPresenter()

    override fun initView() {
        adapter = MyFriendListAdapter(this, false, friends)
        adapter.onItemclicklistener = object : BaseRecyclerViewAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                // Taps count only in edit mode, and a position outside the current list is
                // ignored.
                if (adapter.isOperate && position in friends.indices) {
                    friends[position].isToDelete = !friends[position].isToDelete
                    adapter.notifyItemChanged(position)
                    updateOptions()
                }
            }
        }
        val list = findViewById<RecyclerView>(R.id.rvFriendList)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        findViewById<TextView>(R.id.tvFriendCancel).setOnClickListener { setOperate(false) }
        findViewById<TextView>(R.id.tvFriendDelete).setOnClickListener {
            // Copies the flagged people into a new ArrayList, the type deleteFriend takes; with
            // none flagged only a toast is shown and nothing is sent.
            val selected = ArrayList(friends.filter { it.isToDelete })
            if (selected.isEmpty()) {
                Toast.makeText(this, R.string.friend_no_select, Toast.LENGTH_SHORT).show()
            } else {
                mPresenter?.deleteFriend(this, selected)
            }
        }
    }

    override fun initTitleBar() {
        // The right toolbar text drives onEditClick and the left side closes the page.
        titleHelper = ToolbarBuilder(findViewById<Toolbar>(R.id.toolbar))
            .setTitle(getString(R.string.page_my_friend))
            .setListener(object : ToolbarBuilder.ToolbarListener2 {
                override fun onRightClick() = onEditClick()
                override fun onLeftClick() = finish()
            })
    }

    override fun initData() {
        mPresenter?.getFriendList(this)
    }

    override fun updateFriendList(friendList: ArrayList<PersonBean>) {
        friends.clear()
        friends.addAll(friendList)
        adapter.notifyDataSetChanged()
        // The empty placeholder shows only for an empty list, and its text is set again on every
        // refresh.
        findViewById<View>(R.id.lyEmpty).visibility = if (friends.isEmpty()) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tvEmptyDesc).setText(R.string.no_friend)
        // An empty list forces edit mode off, so the right text hides and the bottom bar goes;
        // otherwise the labels and delete count are redone for the new rows.
        if (friends.isEmpty()) setOperate(false) else updateOptions()
    }

    /**
     * On failure the page stays in edit mode with the selection kept, so the delete can be tried
     * again.
     */
    override fun deleteSuccess(success: Boolean) {
        if (success) {
            setOperate(false)
            mPresenter?.getFriendList(this)
        } else {
            Toast.makeText(this, R.string.delete_friend_failure, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Entering or leaving edit mode always starts from no selection, then redraws the options.
     */
    private fun setOperate(operate: Boolean) {
        adapter.isOperate = operate
        adapter.clearSelectStatus()
        updateOptions()
    }

    /** The toolbar's right text and the bottom bar follow the edit mode and the selection. */
    private fun updateOptions() {
        val bottom = findViewById<View>(R.id.llBottomOptions)
        // Example with 3 friends in edit mode: 3 selected gives the clear-selection label, while 2
        // give the select-all label and a delete button reading the delete text followed by (2).
        when {
            friends.isEmpty() -> {
                titleHelper.hideRight()
                bottom.visibility = View.GONE
            }
            !adapter.isOperate -> {
                titleHelper.setRightText(getString(R.string.friend_edit))
                bottom.visibility = View.GONE
            }
            else -> {
                val count = adapter.getSelectCounts()
                titleHelper.setRightText(getString(if (count == friends.size) R.string.friend_clear_select else R.string.friend_select_all))
                bottom.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvFriendDelete).text = "${getString(R.string.txt_btn_delete)}($count)"
            }
        }
    }

    /**
     * The first tap enters edit mode with nothing selected; later taps clear the selection when
     * every row is picked and select all rows otherwise.
     */
    private fun onEditClick() {
        when {
            !adapter.isOperate -> setOperate(true)
            adapter.getSelectCounts() == friends.size -> adapter.clearSelectStatus()
            else -> adapter.selectAll()
        }
        updateOptions()
    }

    /**
     * The loading calls of the contract only show and hide this overlay view.
     */
    override fun showLoading() {
        findViewById<View>(R.id.deleteFriendLoadingView).visibility = View.VISIBLE
    }

    override fun dismissLoading() {
        findViewById<View>(R.id.deleteFriendLoadingView).visibility = View.GONE
    }
}
