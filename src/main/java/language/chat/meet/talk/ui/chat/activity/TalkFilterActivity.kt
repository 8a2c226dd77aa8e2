/*
 * Shows a screen for editing a chat filter made of languages, an age range, sex codes and labels.
 * initData first draws any rule cached as JSON in Preferences. It then asks the presenter for
 * every label, and only after that for the server's rule, which initFilterUI draws again. Tag taps
 * flip flags on shared list items, while sex taps and range drags change mRuleBean directly. The
 * confirm button joins these into comma-separated strings for saveFilterRule, and saveSuccess
 * returns FILTER_RESULT_CODE and closes the screen.
 */
package language.chat.meet.talk.ui.chat.activity

import androidx.appcompat.widget.Toolbar
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.alibaba.android.arouter.facade.annotation.Route
import com.obdario.common.arouter.PageRouter
import com.obdario.common.base.BaseActivity
import com.obdario.common.helper.UserInfoHelper
import com.obdario.common.model.Label
import com.obdario.common.provider.StatEx
import com.obdario.common.utils.Preferences
import com.obdario.common.utils.ToolBarHelper
import com.obdario.common.weiget.flowlayout.TagFlowLayout

import language.chat.meet.talk.R
import language.chat.meet.talk.mvp.contract.ChatFilterContract
import language.chat.meet.talk.mvp.model.bean.FilterResultBean
import language.chat.meet.talk.mvp.model.bean.FilterRuleBean
import language.chat.meet.talk.mvp.model.bean.LanguageRule
import language.chat.meet.talk.mvp.presenter.ChatFilterPresenter
import language.chat.meet.talk.ui.talk.adapter.FilterLabelAdapter
import language.chat.meet.talk.ui.talk.adapter.FilterLanguageAdapter
import language.chat.meet.talk.widget.RangeSeekBar

import org.json.JSONObject

/**
 * Talk页面[过滤器]
 */
@Route(path = "/app/talk_filter")
class TalkFilterActivity : BaseActivity<ChatFilterPresenter, ChatFilterContract.View>(), ChatFilterContract.View,
        View.OnClickListener, RangeSeekBar.OnRangeChangedListener {
    override fun createPresenter(): ChatFilterPresenter? = ChatFilterPresenter()

    /**
     * Reads the lateinit toolbar, so initView must have assigned it before this runs, or Kotlin
     * throws UninitializedPropertyAccessException.
     */
    override fun initTitleBar() {
        ToolBarHelper(toolbar)
                .setTittle(getString(R.string.chat_filter_title))
                .setToolbarListener(this)
                .Build()
        setSupportActionBar(toolbar)
    }

    private lateinit var toolbar: Toolbar

    override val layoutId: Int
        get() = R.layout.activity_talk_filter

    /**
     * addAll copies references, so these are the same LanguageRule objects held in
     * mRuleBean.languages. Toggling choosed here is what updateFilterRule later reads from the
     * rule.
     */
    private val allLanguageList = arrayListOf<LanguageRule>()
    /**
     * Holds every server label plus any rule label missing from that list, and the label adapter
     * reads it directly. The isChoosed flags set here decide which ids are saved.
     */
    private val allLabelList = arrayListOf<Label>()
    /**
     * Rebuilt on every initFilterUI call, so a click handler only refreshes the adapter made by
     * the same call.
     */
    var languageAdapter: FilterLanguageAdapter? = null

    override fun initView() {
        toolbar = findViewById(R.id.toolbar)
        // Shows fixed bounds until a rule arrives; initFilterUI and onRangeChanged overwrite this
        // text.
        findViewById<TextView>(R.id.tvFilterAge).text = String.format(getString(R.string.filter_age), 14, 56)
        findViewById<RangeSeekBar>(R.id.rsbTalkFilter).setOnRangeChangedListener(this)
        findViewById<ImageView>(R.id.ivFilterVip).setOnClickListener(this)
        findViewById<TextView>(R.id.tvFilterSure).setOnClickListener(this)
        findViewById<View>(R.id.vVipFilter).setOnClickListener(this)
        findViewById<TextView>(R.id.tvFiltermale).setOnClickListener(this)
        findViewById<TextView>(R.id.tvFilterFemale).setOnClickListener(this)
        findViewById<TextView>(R.id.tvFilterOther).setOnClickListener(this)
    }

    /**
     * Stays null until the cache parses or the server answers. onClick returns early for sex taps
     * while it is null.
     */
    private var mRuleBean: FilterRuleBean? = null        //规则

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back from the pay page opened in onClick shows or hides
        // the VIP overlay for the current status.
        recoverVipIfNeeded()
    }

    private fun recoverVipIfNeeded() {
        if (UserInfoHelper.userIsVip(this)) {
            findViewById<ImageView>(R.id.ivFilterVip).visibility = View.GONE
            findViewById<View>(R.id.vVipFilter).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.ivFilterVip).visibility = View.VISIBLE
            findViewById<View>(R.id.vVipFilter).visibility = View.VISIBLE
        }
    }

    override fun initData() {
        // An empty default means nothing is cached, and the block below is skipped.
        val filterJson = Preferences.getParam(this, "FILTER_RULES", "") as String
        if (!TextUtils.isEmpty(filterJson)) {
            try {
                val itemJson = JSONObject(filterJson)
                mRuleBean = FilterRuleBean(itemJson)
                initFilterUI()
            } catch (e: Exception) {

            }
        }

        //先获取所有的label
        mPresenter?.getAllLabel(this)
    }

    override fun getAllLabelSuccess(labels: ArrayList<Label>) {
        // drops the cached rule's labels that initData put in; the server rule marks them again
        allLabelList.clear()
        allLabelList.addAll(labels)

        //获取过滤规则
        mPresenter?.getFilterRule(this)
    }

    /**
     * The server rule replaces the cached one, and the whole screen is redrawn from it.
     */
    override fun getFilterRuleSuccess(ruleBean: FilterRuleBean) {
        mRuleBean = ruleBean
        initFilterUI()
    }

    companion object {
        /**
         * Passed to setResult in saveSuccess.
         */
        const val FILTER_RESULT_CODE = 1
    }

    override fun saveSuccess() {
        setResult(FILTER_RESULT_CODE)
        finish()
    }

    /**
     * Assumes mRuleBean is non-null; every mRuleBean!! below throws otherwise. It can run twice
     * (cache, then server), so each section resets its views or lists first.
     */
    private fun initFilterUI() {
        recoverVipIfNeeded()

        //1.保存language
        allLanguageList.clear()
        allLanguageList.addAll(mRuleBean!!.languages)
        languageAdapter = FilterLanguageAdapter(this, allLanguageList)

        // Flips choosed on the tapped language and redraws the tags. The size check ignores
        // positions outside the list, and returning true consumes the tap.
        findViewById<TagFlowLayout>(R.id.rvFilterLanguage).setOnTagClickListener { view, position, parent ->
            if (allLanguageList.size > position) {
                allLanguageList[position].apply {
                    this.choosed = !this.choosed
                }
            }
            languageAdapter?.notifyDataChanged()
            true
        }

        findViewById<TagFlowLayout>(R.id.rvFilterLanguage).adapter = languageAdapter

        //设置年龄
        val max = mRuleBean!!.maxAge.toFloat()
        val min = mRuleBean!!.minAge.toFloat()
        findViewById<RangeSeekBar>(R.id.rsbTalkFilter).setValue(min, max)   //设置年龄过滤
        findViewById<TextView>(R.id.tvFilterAge).text = String.format(getString(R.string.filter_age), min.toInt(), max.toInt())

        //设置性别
        val sex = mRuleBean!!.sexs
        // Sex codes are strings: "1" male, "2" female, "3" other. All three views are cleared
        // first, then the matching ones are set selected.
        findViewById<TextView>(R.id.tvFiltermale).isSelected = false
        findViewById<TextView>(R.id.tvFilterFemale).isSelected = false
        findViewById<TextView>(R.id.tvFilterOther).isSelected = false
        for (item in sex) {
            when (item.toInt()) {
                1 -> {
                    findViewById<TextView>(R.id.tvFiltermale).isSelected = true
                }
                2 -> {
                    findViewById<TextView>(R.id.tvFilterFemale).isSelected = true
                }
                3 -> {
                    findViewById<TextView>(R.id.tvFilterOther).isSelected = true
                }
            }
        }

        //设置Label
        //将用户原来的标签添加到all里面
        val labels = mRuleBean!!.labels
        // Must run after allLabelList holds the server labels, which getAllLabelSuccess ensures
        // before asking for the rule.
        addSelectedLabel(labels)
        val adapter = FilterLabelAdapter(this, allLabelList)
        findViewById<TagFlowLayout>(R.id.rvFilterlabel).setOnTagClickListener { view, position, parent ->
            if (allLabelList.size > position) {
                allLabelList[position].apply {
                    this.isChoosed = !this.isChoosed
                }
            }
            adapter.notifyDataChanged()
            true
        }

        findViewById<TagFlowLayout>(R.id.rvFilterlabel).adapter = adapter

    }


    override fun onClick(v: View?) {
        // Sex buttons change mRuleBean.sexs, so they do nothing until a rule exists. Other ids go
        // on to the when.
        if (mRuleBean == null && (v?.id == R.id.tvFiltermale || v?.id == R.id.tvFilterFemale || v?.id == R.id.tvFilterOther)) return
        when (v?.id) {
            // Both the VIP icon and the overlay view open the pay page.
            R.id.ivFilterVip, R.id.vVipFilter -> {
                StatEx.onEvent("talks_filter_vip_click_num")

                PageRouter.openPayPage(this, "take_filter")

            }
            R.id.tvFilterSure -> {
                StatEx.onEvent("talks_filter_sure_click_num")

                updateFilterRule()

            }
            R.id.tvFiltermale -> {
                // Each sex button toggles its code in the list and its selected state together.
                // For example, with sexs ["1","2"], tapping male leaves ["2"] and clears the male
                // view.
                if (mRuleBean!!.sexs.contains(1.toString())) {
                    //移除掉
                    mRuleBean!!.sexs.remove(1.toString())
                    findViewById<TextView>(R.id.tvFiltermale).isSelected = false
                } else {
                    mRuleBean!!.sexs.add(1.toString())
                    findViewById<TextView>(R.id.tvFiltermale).isSelected = true
                }
            }
            R.id.tvFilterFemale -> {
                if (mRuleBean!!.sexs.contains(2.toString())) {
                    //移除掉
                    mRuleBean!!.sexs.remove(2.toString())
                    findViewById<TextView>(R.id.tvFilterFemale).isSelected = false
                } else {
                    mRuleBean!!.sexs.add(2.toString())
                    findViewById<TextView>(R.id.tvFilterFemale).isSelected = true
                }
            }
            R.id.tvFilterOther -> {
                if (mRuleBean!!.sexs.contains(3.toString())) {
                    //移除掉
                    mRuleBean!!.sexs.remove(3.toString())
                    findViewById<TextView>(R.id.tvFilterOther).isSelected = false
                } else {
                    mRuleBean!!.sexs.add(3.toString())
                    findViewById<TextView>(R.id.tvFilterOther).isSelected = true
                }
            }
        }
    }

    /**
     * Turns the current selections into the string form expected by saveFilterRule. It stops
     * before saving if no language is chosen.
     */
    private fun updateFilterRule() {
        val ruleBean = FilterResultBean()

        //获取语言
        var languageFilter = ""
        // Joins the ids of chosen languages in list order, with a comma added only after the
        // first. For example, chosen ids 3 and 7 give "3,7".
        for (i in 0 until mRuleBean!!.languages.size) {
            val item = mRuleBean!!.languages[i]
            if (item.choosed) {
                if (!TextUtils.isEmpty(languageFilter)) {
                    languageFilter += ","
                }
                languageFilter += item.language_id
            }
        }

        // At least one language is required; the toast is shown and nothing is saved.
        if (TextUtils.isEmpty(languageFilter)) {
            Toast.makeText(this, getString(R.string.txt_select_one_lan), Toast.LENGTH_LONG).show()
            return
        }

        // Labels may all be unchosen, in which case labelsFilter is sent as an empty string.
        var labelFilter = ""
        for (i in 0 until allLabelList.size) {
            val item = allLabelList[i]
            if (item.isChoosed) {
                if (!TextUtils.isEmpty(labelFilter)) {
                    labelFilter += ","
                }
                labelFilter += item.id
            }
        }


        //获取性别
        var sexFilter = ""
        // Joins the codes in the order they were added. For example, tapping female then male
        // gives "2,1", and an empty list gives "".
        val sexs = mRuleBean!!.sexs
        for (i in 0 until sexs.size) {
            val item = sexs[i]
            if (!TextUtils.isEmpty(sexFilter)) {
                sexFilter += ","
            }
            sexFilter += item
        }

        ruleBean.languageFilter = languageFilter
        // onRangeChanged keeps these ages in step with the seek bar, so the last drag is what gets
        // saved.
        ruleBean.minAgeFilter = mRuleBean!!.minAge.toString()
        ruleBean.maxAgeFilter = mRuleBean!!.maxAge.toString()
        ruleBean.labelsFilter = labelFilter
        ruleBean.sexFilter = sexFilter

        mPresenter?.saveFilterRule(this, ruleBean)

    }

    /**
     * The float bounds are truncated to Int, so a drag ending at 17.8 shows and stores 17.
     */
    override fun onRangeChanged(view: RangeSeekBar?, min: Float, max: Float) {
        findViewById<TextView>(R.id.tvFilterAge).text = String.format(getString(R.string.filter_age), min.toInt(), max.toInt())
        //拖拽里面立刻保存起来
        mRuleBean?.minAge = min.toInt()
        mRuleBean?.maxAge = max.toInt()
    }

    /**
     * 添加已选择的lable
     */
    private fun addSelectedLabel(selectedLabels: ArrayList<Label>) {
        // Marks known labels as chosen and inserts unknown ones at index 0. Because each insert
        // goes to the front, rule labels A then B that are both missing end up ordered B, A at the
        // top.
        for (i in 0 until selectedLabels.size) {
            val item = selectedLabels[i]
            val sameBean = getSameBean(item)
            if (sameBean == null) {
                allLabelList.add(0, item)
            } else {
                sameBean.isChoosed = true
            }
        }
    }

    /**
     * Linear scan of allLabelList that returns the first label whose id matches under ===, or null
     * when there is none.
     */
    private fun getSameBean(selectedLabel: Label): Label? {
        for (i in 0 until allLabelList.size) {
            val item = allLabelList[i]
            if (item.id === selectedLabel.id) {
                return item
            }
        }
        return null
    }
}
