/*
 * Shows up to six people from BatchSayHiManager in fixed slots, lets the user toggle each one, and
 * greets the selected ones. onCreate reads the jump flag, initTitleBar sets up the toolbar and
 * collects the six slot views, and bindPersonList fills the slots and wires the send button.
 * Sending first posts a signed request listing the chosen ids; only if that succeeds is an IM text
 * message sent to each person, and the first message completion records the day, fires an app
 * event and closes the page. itemHolders and isChecks are parallel lists kept aligned by slot
 * index.
 */
package language.chat.meet.talk.ui.home.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import app.base.BaseActivity
import app.call.action.UserPrefs
import app.im.callback.MessageCallback
import app.im.conversation.ImMessageManager
import app.im.conversation.ReadReceiptManager
import app.http.download.ImManager
import app.util.ActivityUtils
import app.util.BatchSayHiManager
import app.util.BlackListManager
import app.util.DateUtils
import app.util.PrefUtils
import app.util.RequestOptionsHelper
import app.util.ToolbarBuilder
import ui.immersion.ImmersionBar
import com.obdario.common.http.network.callback.HttpCallback
import com.obdario.common.imv2.model.CustomTextMessage
import com.obdario.common.imv2.model.IMMessage
import com.obdario.common.model.PersonBean
import com.obdario.common.provider.StatEx
import com.obdario.common.weiget.LoadingDialog
import com.bumptech.glide.Glide
import language.chat.meet.R
import language.chat.meet.talk.ui.common.event.AppEvents
import org.json.JSONObject

class BatchSayHiActivity : BaseActivity() {

    private lateinit var toolbar: Toolbar
    private lateinit var titleHelper: ToolbarBuilder
    private var isShowJump = false
    private var loadingDialog: LoadingDialog? = null
    /**
     * Slot views in on-screen order; filled by initTitleBar, so that call must run before
     * bindPersonList or the binding loop sees an empty list.
     */
    private var itemHolders = ArrayList<View>(6)
    /**
     * Selection flag per slot, indexed like itemHolders; its size of six also caps how many people
     * from the batch can be sent.
     */
    private var isChecks = arrayListOf(false, false, false, false, false, false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ImmersionBar
            .with(this)
            .statusBarDarkFont(true, 0.2f)
            .init()
        setContentView(R.layout.activity_batch)
        // Decides whether the toolbar's right-hand skip text stays visible.
        isShowJump = intent.getBooleanExtra(ARG_SHOW_JUMP, false)
        initTitleBar()
        bindPersonList()

    }

    override fun onResume() {
        super.onResume()
        StatEx.recordEvent("PAGE_BATCH_SAYHI")
    }

    private fun bindPersonList() {
        val batchData = BatchSayHiManager.getBatch(this)
        // Loops over the slot views rather than the data, so people past the sixth are never
        // shown.
        for (index in itemHolders.indices) {
            val personBean = batchData.getOrNull(index)
            if (personBean == null) {
                // Empty slots stay INVISIBLE rather than GONE, so the remaining slots keep their
                // positions, and they are never selected.
                itemHolders[index].visibility = View.INVISIBLE
                isChecks[index] = false
            } else {
                bindPersonItem(itemHolders[index], personBean)
                // Every shown person starts out selected.
                isChecks[index] = true
            }
        }
        val sayHiButton = findViewById<TextView>(R.id.tvBtnBatchSayHi)
        sayHiButton.setOnClickListener {
            val hasChecked = isChecks.any { it }
            if (!hasChecked) {
                Toast.makeText(this, R.string.batch_no_select_hint, Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // The dialog stays up until the request fails or a message completes.
            loadingDialog = LoadingDialog()
            loadingDialog?.show(fragmentManager, "loading_dialog")
            // Disabled to block a second send while one is running; only the failure path enables
            // it again.
            sayHiButton.isEnabled = false

            val personList = mutableListOf<PersonBean>()
            // Picks people by their index in the batch, so with five people and slot 2 unchecked,
            // the list holds batch items 0, 1, 3 and 4; the size guard skips items past the sixth.
            batchData.forEachIndexed { index, personBean ->
                if (isChecks.size > index && isChecks[index]) {
                    personList.add(personBean)
                }
            }

            // Every selected slot holds a person, so this list is non-empty once the check above
            // passes.
            if (personList.isNotEmpty()) {
                sendBatchSayHi(personList)
                StatEx.recordEventWithValue("BATCH_SAYHI_NUM", personList.size.toString())
            }
        }
    }

    private fun bindPersonItem(itemView: View, personBean: PersonBean) {
        Glide
            .with(this)
            .load(personBean.pic)
            .apply(RequestOptionsHelper.createErrorOptions())
            .into(itemView.findViewById<ImageView>(R.id.iv_photo))
        if (personBean.isVip) {
            itemView.findViewById<ImageView>(R.id.ivVipPic)
                .setImageResource(R.drawable.icon_vip_item_in)
            itemView.findViewById<ImageView>(R.id.ivVipPic).visibility = View.VISIBLE
        } else {
            itemView.findViewById<ImageView>(R.id.ivVipPic).visibility = View.GONE
        }
        itemView.findViewById<TextView>(R.id.tvPersonName).text = personBean.showName
        // Image level 1 marks a selected item, level 2 an unselected one
        itemView.findViewById<ImageView>(R.id.iv_sel_state).setImageLevel(1)
        // Only filled slots get this listener, so an empty slot can never become selected.
        itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The slot is found by matching the clicked view to its entry in itemHolders,
                // which gives the index into isChecks.
                val index = itemHolders.indexOf(v)
                if (index >= 0 && index <= 6) {
                    isChecks[index] = !isChecks[index]
                    itemHolders[index].findViewById<ImageView>(R.id.iv_sel_state).setImageLevel(if (isChecks[index]) 1 else 2)
                }
            }
        })
    }

    private fun initTitleBar() {
        toolbar = findViewById(R.id.toolbar)
        titleHelper = ToolbarBuilder(toolbar)
            .setTitle("")
            .hideRight()
            .setRightText(getString(R.string.batch_page_right_btn))
            .setRightTextColor(Color.parseColor("#999999"))
            .setListener(object : ToolbarBuilder.ToolbarListener2 {
                // The skip action records its own event before closing; the back arrow just
                // closes.
                override fun onRightClick() {
                    StatEx.recordEvent("BATCH_PAGE_BTN_JUMP")
                    finish()
                }

                override fun onLeftClick() {
                    finish()
                }
            })
        if (!isShowJump) {
            titleHelper.hideRight()
        }
        itemHolders.add(findViewById(R.id.root_holder_1))
        itemHolders.add(findViewById(R.id.root_holder_2))
        itemHolders.add(findViewById(R.id.root_holder_3))
        itemHolders.add(findViewById(R.id.root_holder_4))
        itemHolders.add(findViewById(R.id.root_holder_5))
        itemHolders.add(findViewById(R.id.root_holder_6))
    }

    private fun sendBatchSayHi(personList: List<PersonBean>) {
        // Ids are joined with commas, e.g. pids 12 and 34 give "12,34", and signed together with
        // the current IM switch value.
        val idArray = personList.map { it.pid.toString() }
        val userIds = idArray.joinToString(",")
        val mutil = BlackListManager.helper.sign(userIds, UserPrefs.ImSwitches.getSwitchValue(this).toString())
        val imHttpHelper = ImManager.httpHelper
        imHttpHelper.post(this, mutil, "mutil_say_hi", object : HttpCallback {
            override fun onFailure(code: Int, cause: Throwable?) {
                // The callback can arrive after the page has gone, so UI work is skipped then.
                if (ActivityUtils.isActivityDead(this@BatchSayHiActivity)) return

                if (loadingDialog != null && loadingDialog!!.isVisible) {
                    loadingDialog?.dismissAllowingStateLoss()
                }
                // Lets the user retry after a failed request.
                findViewById<TextView>(R.id.tvBtnBatchSayHi).isEnabled = true
                Toast.makeText(
                    this@BatchSayHiActivity,
                    R.string.batch_say_hi_net_error,
                    Toast.LENGTH_LONG
                ).show()
            }

            override fun onSuccess(data: JSONObject?) {
                // Runs only after the server accepted the batch; each person is cached for read
                // receipts, then messaged.
                personList.forEach { personBean ->
                    ReadReceiptManager.cachePeer(personBean.identify, personBean.isAutoChat)
                    val customTextMessage: IMMessage = CustomTextMessage("Hi，nice to meet you")
                    // Whether this message uses offline push depends on each person's own setting.
                    customTextMessage.setOfflinePush(personBean.isOpenPushSayHi())
                    // The page is closed once any message finishes, whether it was sent or failed
                    ImMessageManager.sendMessageNotifyOnComplete(personBean.identify, customTextMessage, object : MessageCallback {
                        override fun onSuccess(msg: IMMessage) {
                            finishWithSuccess()
                        }

                        // An error also closes the page with the success toast, so a failed
                        // message does not leave the user on a stuck loading screen.
                        override fun onError(errCode: Int, errorMessage: String) {
                            val error = "Send Say Hi, error $errorMessage"
                            finishWithSuccess()
                        }
                    })
                }
            }
        })
    }

    /**
     * Can be called once per message sent; the isActivityDead check at the top stops later calls
     * from repeating the UI work.
     */
    private fun finishWithSuccess() {
        if (ActivityUtils.isActivityDead(this@BatchSayHiActivity)) return

        if (loadingDialog != null && loadingDialog!!.isVisible) {
            loadingDialog?.dismissAllowingStateLoss()
        }
        // Saves the start of today's date under this key.
        PrefUtils.putPref(this@BatchSayHiActivity, "LAST_BATCH_SAYHI_TIME2", DateUtils.getToday().time)
        // Tells other parts of the app that the batch greeting is done.
        AppEvents.instance.onSayHiFinished()
        Toast.makeText(this@BatchSayHiActivity, R.string.batch_page_say_hi_success, Toast.LENGTH_LONG).show()
        finish()
    }

    /**
     * Lets other screens get the intent extra key without the private constant being visible.
     */
    companion object ArgKeys {
        private const val ARG_SHOW_JUMP = "ARG_SHOW_JUMP"
        fun getShowJumpKey(): String {
            return ARG_SHOW_JUMP
        }
    }
}
