/*
 * Shows the app's version and two rows that open the terms and the fraud prevention guide in the
 * in-app web page; the toolbar's back button closes the screen.
 */
package language.chat.meet.talk.ui.my.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.base.BaseActivity
import app.router.ActivityRouter
import app.util.AppConfig
import app.util.AppConstants
import app.util.ToolbarBuilder
import language.chat.meet.R

/**
 * Contact us (the me tab's about row, inland builds): the app's version, and the terms and the
 * fraud prevention guide, opened in the web page.
 */
class ContactMeActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact_me)
        ToolbarBuilder(findViewById<Toolbar>(R.id.toolbar))
            .setTitle(getString(R.string.page_contact_me))
            .hideRight()
            .setListener(object : ToolbarBuilder.ToolbarListener2 {
                override fun onLeftClick() = finish()
            })
        // The version name is filled into the contact_version string.
        findViewById<TextView>(R.id.tvContactVersion).text = getString(R.string.contact_version, AppConfig.Region.getVersionName())
        findViewById<View>(R.id.barContactTerms).setOnClickListener { openWeb(AppConstants.STANDARD_TERMS_URL) }
        findViewById<View>(R.id.barContactFraud).setOnClickListener { openWeb(AppConstants.FRAUD_PREVENTION_GUIDELINES_URL) }
    }

    private fun openWeb(url: String) {
        // Passes the address under the key web_url to the /app/h5 route, so both rows share one
        // way into the web page.
        ActivityRouter.navigate(this, "/app/h5", Bundle().apply { putString("web_url", url) })
    }
}
