package language.chat.meet.talk.ui.my.activity

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import language.chat.meet.R

/**
 * The page that the "Me" tab and the chat list open. Its content comes with a later issue; for now
 * it shows its title.
 */
class ContactMeActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_simple_page)
        findViewById<TextView>(R.id.tvPageTitle).setText(R.string.page_contact_me)
    }
}
