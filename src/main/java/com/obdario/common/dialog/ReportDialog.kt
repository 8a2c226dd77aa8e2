/*
 * Non-cancelable dialog that lets the user tick one or more report reasons from a list handed in
 * through initData and submit them against a reported user id. The adapter keeps the selection on
 * the report objects themselves, toggling a flag and rebinding the row. On submit,
 * getSelectedItems joins the flagged ids into a comma-separated string for the request. Dismissal,
 * by the close icon or after submitting, clears every flag so the same list starts unselected next
 * time.
 */
package com.obdario.common.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.obdario.common.R
import com.obdario.common.base.BaseFragmentDialog
import com.obdario.common.base.ViewHolder
import com.obdario.common.http.network.NetworkManager
import com.obdario.common.http.network.handler.JSONResponseHandler
import com.obdario.common.model.ReportsModel

import org.json.JSONObject

class ReportDialog: BaseFragmentDialog() {
    /**
     * This is the same list instance the caller passed in, so selection changes made here show on
     * the caller's objects.
     */
    private var reports: java.util.ArrayList<ReportsModel.Report>? = null
    private var reportedId: Int = 0
    override fun initDialog(d: Dialog, window: Window) {
        setCancelable(false)
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_report, container, false)
        val rvReportss = view.findViewById<RecyclerView>(R.id.rvReports)
        val animator = rvReportss.itemAnimator
        // A zero change duration makes the rebind after a tap swap the tick state at once instead
        // of cross-fading the row.
        animator!!.changeDuration = 0
        rvReportss.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        val adapter = ReportAdapter()
        rvReportss.adapter = adapter

        val ivClose = view.findViewById<ImageView>(R.id.ivDialogClose)
        ivClose.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                dismissAllowingStateLoss()
            }
        })

        val btnReport = view.findViewById<TextView>(R.id.btnReport)
        btnReport.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                val reportIds = getSelectedItems()
                // An empty string means nothing is ticked, so the request is sent only when at
                // least one reason is selected.
                if (!TextUtils.isEmpty(reportIds)) {
                    val params = HashMap<String, String>()
                    params.put("report_uid", "$reportedId")
                    params.put("report_ids", reportIds)
                    NetworkManager.getInstance().getApiWithParams(context, "api/add/report",
                            params, object: JSONResponseHandler(){
                        override fun onFailure(statusCode: Int, error: Throwable?) {
                        }

                        override fun onSuccess(response: JSONObject?) {
                        }

                    })
                    // The thank-you toast and the dismiss run right after the request is issued,
                    // and both response handlers are empty.
                    if (context != null) {
                        Toast.makeText(context, getString(R.string.txt_thanks_for_report),
                                Toast.LENGTH_SHORT).show();
                    }
                    dismissAllowingStateLoss()
                } else {
                    // With no selection the dialog stays open and reuses the title string as the
                    // toast prompt.
                    Toast.makeText(context, resources.getString(R.string.txt_report_dialog_title),
                            Toast.LENGTH_SHORT).show();
                }
            }
        })

        return view
    }

    /**
     * Must be called before the view is created, otherwise the list is shown empty.
     */
    fun initData(list: ArrayList<ReportsModel.Report>, reportedId: Int): ReportDialog{
        this.reports = list
        this.reportedId = reportedId

        return this
    }

    inner class ReportAdapter: RecyclerView.Adapter<ViewHolder>(){
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder.createViewHolder(activity, parent, R.layout.dialog_report_item)
        }

        override fun getItemCount(): Int {
            return reports?.size ?: 0
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val rootView = holder.getView<LinearLayout>(R.id.llRoot)
            val tvName = holder.getView<TextView>(R.id.tvName)
            val ivSelected = holder.getView<ImageView>(R.id.imgSelect)
            val report: ReportsModel.Report? = reports?.get(position)
            // The listener captures this row's report and position. A tap flips the model flag,
            // and notifyItemChanged rebinds the row so the tick icon follows it.
            rootView.setOnClickListener(object: View.OnClickListener {
                override fun onClick(v: View?) {
                    report?.isSelected = !report!!.isSelected!!
                    notifyItemChanged(position)
                }
            })
            ivSelected.isSelected = report!!.isSelected!!
            tvName.text = report!!.name
        }

    }

    /**
     * Collects ticked reports in list order and joins their ids with commas, with no trailing
     * comma. For example, ticking ids 3 and 7 gives "3,7", a single tick gives that id alone, and
     * no ticks or a null list give an empty string.
     */
    private fun getSelectedItems(): String {
        reports?.let {
            val ss = ArrayList<ReportsModel.Report>()
            for (r in it) {
                if (r.isSelected == true){
                    ss.add(r);
                }
            }
            if (ss.isEmpty()){
                return "";
            } else if (ss.size == 1) {
                return ss[0].reportId
            } else {
                val sBuffer = StringBuilder()
                for (i in 0 until ss.size){
                    val report = ss[i]
                    if (i < ss.size - 1) {
                        sBuffer.append("${report.reportId}").append(",")
                    } else {
                        sBuffer.append("${report.reportId}")
                    }
                }
                return sBuffer.toString()
            }
        }

        return ""
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The reset runs on every dismiss path, both the close icon and a successful report.
        clearSelectedStatus();
        super.onDismiss(dialog)
    }

    private fun clearSelectedStatus(){
        reports?.let {
            val l = it.size
            for (i in 0 until l) {
                val r = it[i]
                r.isSelected = false
            }
        }
    }
}
