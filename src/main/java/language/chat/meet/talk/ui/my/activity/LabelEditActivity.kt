/*
 * Fetches every label through the presenter and shows them in a tag flow layout, with the user's
 * current labels preselected and picks limited to LABEL_MAX. Save sends the picked ids as a comma
 * list. On success the same picks are stored as the user's labels, a changed flag is set in
 * preferences and the screen closes. Errors show a toast, and the loading view follows the
 * presenter.
 */
package language.chat.meet.talk.ui.my.activity

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import com.alibaba.android.arouter.facade.annotation.Route
import com.obdario.common.base.BaseActivity
import com.obdario.common.helper.UserInfoHelper
import com.obdario.common.model.Label
import com.obdario.common.model.LabelModel
import com.obdario.common.utils.Preferences
import com.obdario.common.weiget.flowlayout.FlowLayout
import com.obdario.common.weiget.flowlayout.TagAdapter
import com.obdario.common.weiget.flowlayout.TagFlowLayout
import app.util.ToolbarBuilder
import language.chat.meet.R
import language.chat.meet.talk.mvp.contract.LabelContract
import language.chat.meet.talk.mvp.presenter.LabelPresenter

/**
 * 兴趣标签: every label (LabelPresenter.getLabels), the user's own ones picked; the toolbar's save
 * sends the picked ids (LabelPresenter.saveLabels) and keeps them as the user's labels.
 */
@Route(path = "/app/label_edit")
class LabelEditActivity : BaseActivity<LabelPresenter, LabelContract.View>(), LabelContract.View {

    /** At most this many labels, as in the first label choice (FirstLabelSelectDialog). */
    private val LABEL_MAX = 7

    /**
     * Kept so that the flow layout's selected positions can be turned back into labels, which
     * means it must match the adapter's list.
     */
    private var labels: List<Label> = emptyList()
    private val flowLayout: TagFlowLayout get() = findViewById(R.id.flowLabelEdit)

    override val layoutId = R.layout.activity_label_edit

    override fun createPresenter() = LabelPresenter()

    override fun initView() {
        flowLayout.setMaxSelectCount(LABEL_MAX)
    }

    override fun initTitleBar() {
        ToolbarBuilder(findViewById<Toolbar>(R.id.toolbar))
            .setTitle(getString(R.string.page_label_edit))
            .setRightText(getString(R.string.txt_btn_save))
            .setListener(object : ToolbarBuilder.ToolbarListener2 {
                override fun onRightClick() = save()
                override fun onLeftClick() = finish()
            })
    }

    override fun initData() {
        mPresenter?.getLabels(this)
    }

    override fun getLabelSuccess(labelResult: LabelModel) {
        labels = labelResult.allList ?: arrayListOf()
        // The user's labels are matched to these labels by comparing their tagId with each label's
        // id.
        val own = UserInfoHelper.getLabels().map { it.tagId }
        flowLayout.adapter = object : TagAdapter<Label>(labels) {
            override fun getView(parent: FlowLayout?, position: Int, t: Label?): View {
                val tv = LayoutInflater.from(this@LabelEditActivity).inflate(R.layout.item_first_label_abc, flowLayout, false) as TextView
                tv.text = t?.tag ?: ""
                return tv
            }

            // Preselects a label when its id is among the user's tag ids.
            override fun setSelected(position: Int, t: Label?) = t != null && t.id in own
        }
    }

    private fun save() {
        // Selected positions index into labels: positions {0, 3} give labels[0] and labels[3],
        // which are sent as "<id0>,<id3>".
        val picked = flowLayout.selectedList.map { labels[it] }
        if (picked.isEmpty()) {
            Toast.makeText(this, R.string.select_one_tag, Toast.LENGTH_SHORT).show()
            return
        }
        mPresenter?.saveLabels(this, picked.joinToString(",") { it.id.toString() })
    }

    override fun saveLabelSuccess() {
        // Reads the selection again at success time and stores it as the user's labels.
        val picked = flowLayout.selectedList.map { labels[it] }
        UserInfoHelper.setLabels(ArrayList(picked.map { it.toUserLabel() }))
        Preferences.setParam(this, "user_label_changed", true)
        finish()
    }

    override fun netError(statusCode: Int, error: String?) {
        Toast.makeText(this, error ?: "", Toast.LENGTH_SHORT).show()
    }

    override fun showLoading() {
        findViewById<View>(R.id.labelLoadingView).visibility = View.VISIBLE
    }

    override fun dismissLoading() {
        findViewById<View>(R.id.labelLoadingView).visibility = View.GONE
    }
}
