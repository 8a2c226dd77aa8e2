/*
 * onCreate wires up the list and starts loadLanguages. The network callback fills the languages
 * list in place and tells the adapter. A row tap reads its LanguageBean back from the tapped
 * view's tag. The back button closes the page without setting a result, so the caller sees
 * RESULT_CANCELED.
 */
package com.obdario.verinland.page

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.obdario.common.base.BaseRecyclerViewAdapter
import com.obdario.common.http.network.NetworkManager
import com.obdario.common.http.network.callback.ApiCallback
import com.obdario.common.model.GetLanguageBean
import com.obdario.common.model.LanguageBean
import com.obdario.verinland.R

/**
 * Picks the language to learn (route /ver/language_select): the server's target languages in a
 * list; a tap answers the caller with the language under [LANGUAGE_KEY] and closes the page.
 */
@Route(path = "/ver/language_select")
class LanguageSelectActivity : AppCompatActivity() {

    private val languages = ArrayList<LanguageBean>()
    private lateinit var adapter: LanguageSelectAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_language_select)
        findViewById<View>(R.id.tvLanguageSelectBack).setOnClickListener { finish() }
        adapter = LanguageSelectAdapter(this, languages)
        adapter.onItemclicklistener = object : BaseRecyclerViewAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                // A tap whose view is null, or whose tag is not a LanguageBean, is ignored and the
                // page stays open.
                val language = view?.tag as? LanguageBean ?: return
                setResult(Activity.RESULT_OK, Intent().putExtra(LANGUAGE_KEY, language))
                finish()
            }
        }
        val list = findViewById<RecyclerView>(R.id.rvLanguageSelect)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        loadLanguages()
    }

    private fun loadLanguages() {
        val loading = findViewById<ProgressBar>(R.id.languageSelectLoading)
        loading.visibility = View.VISIBLE
        // The spinner shows from here until either callback hides it.
        NetworkManager.getInstance().getTargetLanguages(object : ApiCallback<GetLanguageBean>() {
            override fun onSuccess(bean: GetLanguageBean?) {
                loading.visibility = View.GONE
                // Clearing and then refilling replaces the list; a null bean or null languages
                // leaves it empty.
                languages.clear()
                bean?.languages?.let { languages.addAll(it) }
                adapter.notifyDataSetChanged()
            }

            override fun onError(e: Throwable?) {
                super.onError(e)
                loading.visibility = View.GONE
                // On failure the list keeps what it showed before, which is empty on the first
                // load, and nothing retries.
                Toast.makeText(this@LanguageSelectActivity, R.string.language_load_failed, Toast.LENGTH_SHORT).show()
            }
        })
    }

    companion object {
        const val LANGUAGE_KEY = "language_key"
    }
}
