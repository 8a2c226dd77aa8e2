/*
 * Builds the search parameters once from the intent's string-array extras, then loads page 1.
 * Further pages load as the list nears its end, and each request sends a copy of the shared params
 * with the current page number. Page 1 replaces the adapter's persons and later pages are
 * appended. hasNext, set from each response's nextPage, decides whether scrolling asks for more. A
 * tap opens the profile of the PersonBean held in the row's tag.
 */
package language.chat.meet.talk.ui.chat.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseActivity
import app.util.ToolbarBuilder
import com.alibaba.android.arouter.facade.annotation.Route
import com.obdario.common.http.ObdarioRestClient
import com.obdario.common.http.network.handler.JSONResponseHandler
import com.obdario.common.model.PersonBean
import language.chat.meet.R
import language.chat.meet.talk.mvp.model.IMTestModel
import language.chat.meet.talk.ui.my.activity.UserInfoActivity
import language.chat.meet.talk.widget.EndlessScrollListener
import language.chat.meet.talk.widget.PersonGridAdapter
import org.json.JSONObject

/**
 * 更换结果: the people that the "Change to…" choices (PreLikeSelectActivity's extras gender, ages,
 * country, lang) find through the advanced search, a page at a time.
 */
@Route(path = "/app/change_filterlist")
class LikeFilterActivity : BaseActivity() {
    private lateinit var adapter: PersonGridAdapter
    /**
     * Shared by every request; after onCreate only the "page" entry changes.
     */
    private val params = HashMap<String, String>()
    /**
     * False until a response carries a non-empty nextPage, so scrolling before page 1 arrives
     * loads nothing.
     */
    private var hasNext = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_like_filter)
        ToolbarBuilder(findViewById<Toolbar>(R.id.toolbar))
            .setTitle(getString(R.string.like_filter_result_title))
            .hideRight()
            .setListener(object : ToolbarBuilder.ToolbarListener2 {
                override fun onBackClick() {
                    finish()
                }
            })
        params["manual"] = ""
        // Each array is sent joined with commas, so ["a","b"] becomes "a,b"; a missing extra
        // leaves that key out.
        intent.getStringArrayExtra("gender")?.let { params["gender"] = it.joinToString(",") }
        intent.getStringArrayExtra("lang")?.let { params["lang"] = it.joinToString(",") }
        intent.getStringArrayExtra("country")?.let { params["country"] = it.joinToString(",") }
        // ages must hold the minimum at index 0 and the maximum at index 1; an array shorter than
        // two throws here.
        intent.getStringArrayExtra("ages")?.let {
            params["min_age"] = it[0]
            params["max_age"] = it[1]
        }
        adapter = PersonGridAdapter(this)
        adapter.itemClicklistener = View.OnClickListener { v ->
            UserInfoActivity.Launcher.launchFromPersonBean(this, v.tag as PersonBean)
        }
        val layoutManager = LinearLayoutManager(this)
        val list = findViewById<RecyclerView>(R.id.rvLikeFilter)
        list.layoutManager = layoutManager
        list.adapter = adapter
        list.addOnScrollListener(object : EndlessScrollListener(layoutManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                // Requests one past the listener's page, and only while the last response reported
                // a next page.
                if (hasNext) load(page + 1)
            }
        })
        load(1)
    }

    private fun load(page: Int) {
        params["page"] = page.toString()
        findViewById<ProgressBar>(R.id.pbLikeFilter).visibility = View.VISIBLE
        // A copy of params is sent, so a later write of "page" cannot change a request that is
        // still running.
        ObdarioRestClient.filter(this, HashMap(params), object : JSONResponseHandler() {
            override fun onSuccess(jsonObject: JSONObject?) {
                // Responses that arrive after the page is gone are ignored.
                if (!isAlive()) return
                findViewById<ProgressBar>(R.id.pbLikeFilter).visibility = View.GONE
                val data = jsonObject?.optJSONObject("data")
                // A missing or empty nextPage ends paging.
                hasNext = !TextUtils.isEmpty(data?.optString("nextPage"))
                val persons = IMTestModel().parseStrangerArray(data?.optJSONArray("info"))
                if (page == 1) adapter.replaceList(persons) else adapter.appendPersons(persons)
                // The empty note shows only when the adapter holds no rows after this page.
                findViewById<TextView>(R.id.tvLikeFilterEmpty).visibility =
                    if (adapter.itemCount == 0) View.VISIBLE else View.GONE
            }

            override fun onFailure(statusCode: Int, error: Throwable?) {
                if (!isAlive()) return
                // On failure the rows already loaded stay, and hasNext keeps its last value.
                findViewById<ProgressBar>(R.id.pbLikeFilter).visibility = View.GONE
                findViewById<TextView>(R.id.tvLikeFilterEmpty).visibility =
                    if (adapter.itemCount == 0) View.VISIBLE else View.GONE
            }
        })
    }
}
