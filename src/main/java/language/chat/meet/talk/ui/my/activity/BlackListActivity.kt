/*
 * Shows the user's block list fetched from the network and lets them select entries and remove
 * them from it. onCreate calls loadBlackList, which stores the response in blackList and calls
 * refreshList; that rebuilds the adapter and calls updateViewState and updateTitleAndOptions.
 * Adapter selection indices map straight onto blackList positions, so the two must stay in step.
 * The toolbar's right button runs rightClickListener, which updateTitleAndOptions swaps whenever
 * the edit or selection state changes. While the screen is resumed, a RelationChangeEvent also
 * removes the matching entry.
 */
package language.chat.meet.talk.ui.my.activity

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.obdario.common.http.network.NetworkManager
import com.obdario.common.http.network.callback.ApiCallback
import com.obdario.common.http.network.callback.HttpCallback
import com.obdario.common.model.PersonBean
import com.obdario.common.model.PersonListBean
import com.obdario.common.provider.StatEx

import app.base.BaseActivity
import app.http.download.ImManager
import app.im.conversation.ConversationManager
import app.im.conversation.ImMessageManager
import app.core.kit.im.event.RelationChangeEvent
import app.util.ActivityUtils
import app.util.ToolbarBuilder
import ui.immersion.ImmersionBar

import language.chat.meet.R
import language.chat.meet.talk.R as TalkR
import language.chat.meet.talk.ui.my.adapter.BlackListAdapter
import language.chat.meet.talk.widget.dialog.TwoButtonDialog

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

@Route(path = "/app/blacklist", name = "黑名单")
class BlackListActivity : BaseActivity() {
  /**
   * View states passed to updateViewState; each one decides which of the spinner, empty view, list
   * and bottom bar are shown.
   */
  val STATE_NO_DATA = 0
  val STATE_SELECT = 1
  val STATE_NORMAL = 2
  val STATE_INIT_LOADING = 3

  /**
   * Null until a load succeeds, and also when the response has no list. Deletion finds entries by
   * adapter index, so positions here must match the adapter's rows.
   */
  private var blackList: ArrayList<PersonBean>? = null
  private lateinit var toolbar: Toolbar
  private lateinit var titleHelper: ToolbarBuilder
  private var adapter: BlackListAdapter? = null
  /**
   * Null until the list is first shown; the right button stays hidden until then, so the toolbar
   * never calls it while null.
   */
  private var rightClickListener: View.OnClickListener? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    ImmersionBar.with(this)
        .statusBarDarkFont(true, 0.2f)
        .init()
    setContentView(R.layout.act_black_list)
    toolbar = findViewById(R.id.toolbar)
    // Right clicks go through rightClickListener rather than a fixed action, because the action
    // (edit, select all, clear) changes with the mode.
    titleHelper = ToolbarBuilder(toolbar)
        .setTitle(getString(R.string.page_black_list_title))
        .setLeftIcon(R.mipmap.ic_delete)
        .hideRight()
        .setListener(object : ToolbarBuilder.ToolbarListener2 {
          override fun onRightClick() {
            rightClickListener?.onClick(null)
          }

          override fun onLeftClick() {
            this@BlackListActivity.finish()
          }
        })
    titleHelper.setup()

    // The list is loaded only here, so coming back from the background does not refetch it.
    loadBlackList()
  }

  override fun onResume() {
    super.onResume()
    StatEx.onEvent("PAGE_BLACK_LIST")
    // Because onAppendMessage is sticky, an event posted while paused is still delivered at the
    // next registration here.
    EventBus.getDefault().register(this)
  }

  override fun onPause() {
    super.onPause()
    EventBus.getDefault().unregister(this)
  }

  private fun loadBlackList() {
    updateViewState(STATE_INIT_LOADING)
    NetworkManager.getInstance().getBlackList(object : ApiCallback<PersonListBean>() {
      override fun onFailure(throwable: Throwable?) {
        super.onFailure(throwable)
        updateViewState(STATE_NO_DATA)
      }

      override fun onSuccess(bean: PersonListBean?) {
        // A null response or list leaves blackList null, and refreshList then shows the empty
        // state.
        blackList = bean?.personList

        refreshList()
      }
    })
  }

  private fun refreshList() {
    // Elvis binds tighter than ==, so a null list counts as size 0 and shows the empty state.
    if (blackList?.size ?: 0 == 0) {
      updateViewState(STATE_NO_DATA)
    } else {
      // A fresh adapter is built on every refresh, so after a deletion or event the screen leaves
      // edit mode and loses its selection. For example, removing 2 of 5 rebuilds with 3 rows, none
      // selected.
      val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
      val recyclerView: RecyclerView = findViewById(TalkR.id.rvFriendList)
      recyclerView.layoutManager = layoutManager

      adapter = BlackListAdapter(this)
      val originAdapter = findViewById<RecyclerView>(TalkR.id.rvFriendList)
      originAdapter.adapter = adapter
      // Not null here, because the size check above passed.
      adapter?.setData(blackList!!)
      adapter?.setEditMode(false)
      adapter?.setSelectionListener(
          object : BlackListAdapter.SelectionListener {
            // Each selection change relabels select all or clear and updates the count on the
            // delete button.
            override fun onSelectionChanged(selected: Boolean, selectedCount: Int) {
              updateTitleAndOptions()
            }
          })
      // NORMAL hides the bottom bar; the call below would show it again only in edit mode, which
      // is off here.
      updateViewState(STATE_NORMAL)
      updateTitleAndOptions()
    }
  }

  /**
   * 更新顶部和底部的按钮状态显示
   */
  private fun updateTitleAndOptions() {
    // With no entries, no edit or select action is offered.
    if (blackList?.size ?: 0 == 0) {
      titleHelper.hideRight()
    } else {
      val isEditMode = adapter?.isEditMode() ?: false
      val isAllSelected = adapter?.isAllSelected() ?: false

      // 顶部右侧编辑全选按钮的显示
      if (isEditMode) {
        // When every row is selected the right button clears; otherwise it selects all.
        if (isAllSelected) {
          titleHelper.setRightText(getString(R.string.friend_clear_select))
          rightClickListener = object : View.OnClickListener {
            override fun onClick(view: View?) {
              StatEx.onEvent("BL_RIGHT_BTN_CLEAR")
              adapter?.clearSelection()
              updateTitleAndOptions()
            }
          }
        } else {
          titleHelper.setRightText(getString(R.string.friend_select_all))
          rightClickListener = object : View.OnClickListener {
            override fun onClick(view: View?) {
              StatEx.onEvent("BL_RIGHT_BTN_ALL")
              adapter?.selectAll()
              updateTitleAndOptions()
            }
          }
        }

        // 底部选项的显示
        findViewById<LinearLayout>(TalkR.id.llBottomOptions).visibility = View.VISIBLE

        val selectedCount = adapter?.getSelectedCount() ?: 0
        // With 3 selected the label ends in "(3)".
        findViewById<TextView>(TalkR.id.tvFriendDelete).text =
            "${getString(R.string.txt_btn_delete_black_list)}" + "($selectedCount)"

        // The listeners are set again on each call and replace the previous ones, so only one
        // handler of each is ever active.
        findViewById<TextView>(TalkR.id.tvFriendDelete).setOnClickListener(object : View.OnClickListener {
          override fun onClick(v: View) {
            showDeleteDialog()
          }
        })
        findViewById<TextView>(TalkR.id.tvFriendCancel).setOnClickListener(object : View.OnClickListener {
          override fun onClick(v: View) {
            StatEx.onEvent("BL_BOTTOM_BTN_CANCEL")
            adapter?.setEditMode(false)
            updateTitleAndOptions()
          }
        })
      } else {
        // Outside edit mode the right button only turns edit mode on and redraws this toolbar.
        titleHelper.setRightIcon(R.drawable.icon_ab_edit)
        rightClickListener = object : View.OnClickListener {
          override fun onClick(view: View?) {
            adapter?.setEditMode(true)
            StatEx.onEvent("BL_RIGHT_BTN_EDIT")
            updateTitleAndOptions()
          }
        }

        // 底部选项的显示
        findViewById<LinearLayout>(TalkR.id.llBottomOptions).visibility = View.GONE
      }
    }
  }

  private fun updateViewState(state: Int) {
    // 默认都隐藏
    findViewById<View>(TalkR.id.lyEmpty).visibility = View.GONE
    // Hiding all four first makes the states exclusive; only SELECT then shows two views.
    findViewById<ProgressBar>(TalkR.id.deleteFriendLoadingView).visibility = View.GONE
    findViewById<RecyclerView>(TalkR.id.rvFriendList).visibility = View.GONE
    findViewById<LinearLayout>(TalkR.id.llBottomOptions).visibility = View.GONE

    if (state == STATE_INIT_LOADING) {
      // 加载中
      findViewById<ProgressBar>(TalkR.id.deleteFriendLoadingView).visibility = View.VISIBLE
    } else if (state == STATE_NO_DATA) {
      // 显示没有数据
      findViewById<View>(TalkR.id.lyEmpty).visibility = View.VISIBLE
      findViewById<View>(TalkR.id.lyEmpty).findViewById<TextView>(TalkR.id.tvEmptyDesc).text = getString(R.string.no_black_list_person)
    } else if (state == STATE_NORMAL) {
      // 正常显示列表
      findViewById<RecyclerView>(TalkR.id.rvFriendList).visibility = View.VISIBLE
    } else if (state == STATE_SELECT) {
      // 编辑模式，显示底部选项
      findViewById<RecyclerView>(TalkR.id.rvFriendList).visibility = View.VISIBLE
      findViewById<LinearLayout>(TalkR.id.llBottomOptions).visibility = View.VISIBLE
    }
  }

  private fun showDeleteDialog() {
    // With nothing selected a toast is shown and no dialog opens.
    val count = adapter?.getSelectedCount() ?: 0
    if (count == 0) {
      Toast.makeText(this, R.string.black_list_no_select, Toast.LENGTH_SHORT).show()
      return
    }
    StatEx.onEvent("BL_BOTTOM_BTN_DELETE")

    TwoButtonDialog.newInstanceWithDesc(
        getString(R.string.black_list_dialog_title),
        getString(R.string.black_list_dialog_desc),
        getString(R.string.edit_cancel),
        getString(R.string.black_list_dialog_btn))
        .setCancelableFlag(false)
        .setListener(object : TwoButtonDialog.TwoButtonDialogListener {
          override fun onLeftClick() {
          }

          override fun onRightClick() {
            // 移出黑名单
            val selected = blackList!!.filterIndexed { index, _ -> adapter?.isSelected(index) ?: false }
            // The server call takes the pid values, while the local IM steps below use identify.
            val selectedIdentify = selected.map { it.pid } as ArrayList<Int>

            ImManager.removeFromBlackList(
                this@BlackListActivity,
                selectedIdentify,
                object : HttpCallback {
                  override fun onSuccess(jsonObject: JSONObject?) {
                    // A missing status object gives -1 and counts as failure. Note that optInt
                    // returns 0 when "code" is absent, which counts as success.
                    val status = jsonObject?.optJSONObject("status")
                    val code = status?.optInt("code") ?: -1
                    if (code == 0) {
                      // For each removed person the code drops them locally, sends a hint message
                      // to them and clears the conversation's blocked flag; then one refreshList
                      // rebuilds the list.
                      for (bean in selected) {
                        blackList?.remove(bean)
                        val content = getString(R.string.hint_out_black_list)
                        ImMessageManager.sendHintMessage(bean.identify, content)
                        ConversationManager.setBlack(bean, false)
                      }
                      refreshList()
                    } else {
                      Toast.makeText(this@BlackListActivity, R.string.delete_black_list_failure, Toast.LENGTH_SHORT).show()
                    }
                  }

                  override fun onFailure(errorCode: Int, throwable: Throwable?) {
                    // Skips the toast when the activity is already gone.
                    if (ActivityUtils.isActivityDead(this@BlackListActivity)) {
                      return
                    }
                    Toast.makeText(this@BlackListActivity, R.string.black_list_unselect_error, Toast.LENGTH_SHORT).show()
                  }
                })
          }
        })
        .show(fragmentManager, "delete_black_list")
  }

  /**
   * 收到IM事件以后，从列表中移除对应的条目并更新列表
   */
  @Subscribe(sticky = true)
  fun onAppendMessage(event: RelationChangeEvent) {
    // 移除已处理的粘性事件
    EventBus.getDefault().removeStickyEvent(event)
    // No adapter means the list was never shown, so the event is dropped. The sticky copy has
    // already been removed, so it is not delivered again.
    if (adapter == null) {
      return
    }

    // Matches on identify and removes only the first match; if none matches, nothing is redrawn.
    val index = blackList?.indexOfFirst { it.identify == event.identify } ?: -1
    if (index != -1) {
      blackList?.removeAt(index)
      refreshList()
    }
  }
}
