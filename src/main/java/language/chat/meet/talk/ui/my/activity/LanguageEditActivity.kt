package language.chat.meet.talk.ui.my.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.facade.annotation.Route
import language.chat.meet.R

/**
 * The page that the "Me" tab and the chat list open. Its content comes with a later issue; for now
 * it shows its title.
 */
@Route(path = "/app/language_edit")
class LanguageEditActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_simple_page)
        findViewById<TextView>(R.id.tvPageTitle).setText(R.string.page_language_edit)
    }

    companion object {
        /** 0 edits the native languages, 1 the target languages. */
        const val ARG_TYPE = "type"

        fun start(activity: Activity?, type: Int) {
            activity ?: return
            activity.startActivity(Intent(activity, LanguageEditActivity::class.java).putExtra(ARG_TYPE, type))
        }

        fun startActivity(activity: Activity?, type: Int) {
            start(activity, type)
        }
    }
}
