/*
 * Shows every available label as horizontally swiped pages of sixteen, lets the user pick one to
 * seven across all pages, and saves the choice. initView builds the pager, dot indicator and Done
 * button, then initData fetches the labels. When they arrive, notifyLabel sizes the pages and dots
 * and installs LabelAdapter. Each page's TagFlowLayout stores its selection under the page index
 * in mPageSelectLabel, which both the tap guard and the Done button read. A successful save caches
 * the labels, marks them changed in preferences, closes the dialog and opens the meet page.
 */
package com.obdario.common.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.obdario.common.R
import com.obdario.common.arouter.PageRouter
import com.obdario.common.base.BaseFragmentDialog
import com.obdario.common.base.ViewHolder
import com.obdario.common.helper.UserInfoHelper
import com.obdario.common.http.ObdarioRestClient
import com.obdario.common.http.network.NetworkManager
import com.obdario.common.http.network.handler.HttpResultSubscriber
import com.obdario.common.http.network.handler.JSONResponseHandler
import com.obdario.common.model.Label
import com.obdario.common.model.LabelModel
import com.obdario.common.utils.Preferences
import com.obdario.common.weiget.flowlayout.FlowLayout
import com.obdario.common.weiget.flowlayout.TagAdapter
import com.obdario.common.weiget.flowlayout.TagFlowLayout
import app.util.DisplayUtils

import java.util.ArrayList

import org.json.JSONObject

class FirstLabelSelectDialog : BaseFragmentDialog() {

    private lateinit var mBannerView: RecyclerView
    private lateinit var mPointLayout: LinearLayout
    /**
     * Null until the fetch succeeds; notifyLabel does nothing while it is null.
     */
    private var labelList: ArrayList<Label>? = null
    /**
     * Page count, used as the adapter's item count and the number of indicator dots.
     */
    private var mPageCount = 0
    private val page_item_num = 16
    /**
     * Cap on labels selected across all pages, checked when a new tag is tapped and again on Done.
     */
    internal val LABEL_MAX = 7

    /**
     * Maps a page index to that page's selected labels; each selection change replaces the page's
     * whole entry, so the total is the flattened values.
     */
    var mPageSelectLabel = HashMap<Int, List<Label>>()


    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_select_label, container, false)
        view.findViewById<ImageView>(R.id.ivDialogClose).setOnClickListener {
            dismissAllowingStateLoss()
        }
        mBannerView = view.findViewById(R.id.rvLabelPage)
        mBannerView.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        // keep the page indicator in sync with the snapped page
        object : PagerSnapHelper() {
            // Selects the dot of the page the snap settles on and clears the others. mPointLayout
            // is assigned after attach, but this runs on a fling, after initView has set it.
            override fun findTargetSnapPosition(layoutManager: RecyclerView.LayoutManager?, velocityX: Int, velocityY: Int): Int {
                val position = super.findTargetSnapPosition(layoutManager, velocityX, velocityY)
                val childCount = mPointLayout.childCount
                for (i in 0 until childCount) {
                    val childAt = mPointLayout!!.getChildAt(i)
                    childAt?.let { it.isSelected = (position == i) }
                }
                return position
            }
        }.attachToRecyclerView(mBannerView)
        mPointLayout = view.findViewById(R.id.llPointLayout)
        view.findViewById<TextView>(R.id.btnLabelDone).setOnClickListener {
            // Gathers selections from all pages; the checks below require 1 to 7 in total.
            val list = mPageSelectLabel.flatMap { it.value }
            if (list.isEmpty()) {
                Toast.makeText(activity, R.string.select_one_tag, Toast.LENGTH_SHORT).show()
            } else if (list.size > LABEL_MAX) {
               Toast.makeText(activity, R.string.select_max_tag1, Toast.LENGTH_SHORT).show()
            } else {
                // Ids go as one comma-separated string, e.g. labels 3, 8 and 12 give "3,8,12".
                var ids = list.joinToString(separator = ",") { it.id.toString() }
               ObdarioRestClient.saveLabels(activity!!,ids,object : JSONResponseHandler(){
                   override fun onSuccess(response: JSONObject?) {
                       // The reply may come after the dialog is detached, so both callbacks stop
                       // when activity is null.
                       if (activity == null)return
                       Preferences.setParam(activity!!, "user_label_changed",true)
                       var label = list.map { it.toUserLabel() }
                       UserInfoHelper.setLabels(ArrayList(label))
                       dismissAllowingStateLoss()
                       PageRouter.openPage(activity!!,"/app/meet")

                   }

                   override fun onFailure(statusCode: Int, error: Throwable?) {
                       if (activity == null) return
                       Toast.makeText(activity, R.string.toast_error_tryagain, Toast.LENGTH_SHORT).show()
                   }

               })
            }
        }
        // The fetch starts only after the views exist, since its result fills mPointLayout and
        // mBannerView.
        initData()
        return view
    }

    private fun initData() {
        NetworkManager.getInstance().getAllLabels(object : HttpResultSubscriber<LabelModel>() {
            override fun onNext(t: LabelModel?) {
                Log.i("devuser",t.toString())
                 // Drops results that arrive once the dialog has no activity; a null allList
                 // leaves labelList null.
                 if (activity == null)return
                labelList = t?.allList
                notifyLabel()
            }

            override fun onError(e: Throwable?) {
                super.onError(e)
            }
        })
    }

    private fun notifyLabel() {
        labelList ?: return
        // Ceiling of size over page_item_num: 35 labels give 35/16 = 2, raised to 3 since 35 > 32;
        // 32 labels stay at 2; an empty list gives 0 pages and no dots.
        mPageCount = labelList?.size!! / page_item_num
        val size2 = labelList?.size
        if (size2!! > mPageCount * page_item_num) {
            mPageCount++
        }

        // Clears old dots so a repeat call does not stack them; the first dot starts selected to
        // match page 0.
        mPointLayout!!.removeAllViews()
        for (i in 0 until mPageCount) {
            val point = View(activity)
            point.setBackgroundResource(R.drawable.indicator_point)
            if (i == 0) {
                point.isSelected = true
            }
            val size = DisplayUtils.dpToPx(activity, 6.0f)
            val margin = DisplayUtils.dpToPx(activity, 4.0f)
            val lp = LinearLayout.LayoutParams(size, size)
            lp.leftMargin = margin
            lp.rightMargin = margin
            point.layoutParams = lp
            mPointLayout!!.addView(point)
        }
        // The adapter is set only now, because getItemCount returns mPageCount.
        mBannerView.adapter = LabelAdapter()

    }


    override fun initDialog(d: Dialog, window: Window) {


    }

    /**
     * One item per page, each holding a TagFlowLayout of that page's labels.
     */
    inner class LabelAdapter : RecyclerView.Adapter<ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder.createViewHolder(activity, parent, R.layout.all_label_item)
        }

        override fun getItemCount(): Int {
            return mPageCount
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // The slice below runs from 16*position to the page end, clamped to the last label:
            // with 35 labels page 0 covers 0..15 and page 2 covers 32..34.
            val flowLayout = holder.getView(R.id.flowLabelSelected) as TagFlowLayout

            // labels of this page, inclusive index range
            val subList = labelList!!.slice(page_item_num * position..
                    if (page_item_num * (position + 1) > labelList!!.size) labelList?.size!! - 1 else page_item_num * (position + 1) - 1);
            val mSelectAdapter = object : TagAdapter<Label>(subList) {

                // Here position is the tag index within the page, shadowing the page position the
                // listeners below use.
                override fun getView(parent: FlowLayout?, position: Int, t: Label?): View {
                    val tv = LayoutInflater.from(activity).inflate(R.layout.item_first_label_abc, mBannerView,false)as TextView
                    tv.setText(t?.tag ?: "")
                    return tv;
                }
            }
            // Turns the selected indices within this page into labels and stores them under the
            // page position, replacing that page's earlier entry.
            flowLayout.setOnSelectListener {
                var list = subList.slice(it!!)
                 mPageSelectLabel.put(position,list)
            }
            // Tapping a tag already selected on this page is always let through; tapping a new one
            // while seven are selected across all pages shows a toast and returns false.
            flowLayout.setOnTagClickListener { view, index, parent ->
                var value = mPageSelectLabel.get(position)
                var isContain = false
                value?.forEach {
                    if (it.id == subList[index].id) {
                        isContain = true
                        return@forEach
                    }
                }
                if (!isContain) {
                        if (mPageSelectLabel.values.flatMap { it }.size >= LABEL_MAX) {
                            Toast.makeText(activity,R.string.select_max_tag, Toast.LENGTH_SHORT).show()
                            return@setOnTagClickListener false
                        }
                }
                return@setOnTagClickListener true
            }
            flowLayout.adapter = mSelectAdapter

        }


    }
}
