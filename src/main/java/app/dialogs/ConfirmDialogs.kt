/*
 * Shows a one-button notice as a DialogFragment. Launcher.show creates the dialog, gives it a
 * Config and a listener, and shows it under the tag "confirm_dialogs". onCreateView then fills the
 * layout from that Config.
 */
package app.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.R

/**
 * A notice with an icon, a title, a text and one button; the button runs the caller's listener and
 * closes the notice.
 */
class ConfirmDialogs : DialogFragment() {

    /**
     * With every default, Config() gives a notice with no icon, blank texts and a blank button,
     * which back or an outside tap can close.
     */
    class Config(
        val iconRes: Int = 0,
        val title: String = "",
        val describe: String = "",
        val btnName: String = "",
        val cancelable: Boolean = true
    )

    private var config: Config = Config()
    private var listener: View.OnClickListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The config and listener live only in memory, so a notice recreated by the system has neither.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.dialog_confirms, container, false)
        val icon = root.findViewById<ImageView>(R.id.ivConfirmIcon)
        // An iconRes of 0 hides the icon view instead of leaving an empty image.
        if (config.iconRes != 0) icon.setImageResource(config.iconRes) else icon.visibility = View.GONE
        root.findViewById<TextView>(R.id.tvConfirmTitle).text = config.title
        root.findViewById<TextView>(R.id.tvConfirmDesc).text = config.describe
        root.findViewById<TextView>(R.id.btnConfirmOk).apply {
            text = config.btnName
            setOnClickListener {
                // This dismiss skips the state check, so a tap after the host has saved its state
                // closes the notice instead of throwing. The listener runs afterwards and gets the
                // tapped button.
                dismissAllowingStateLoss()
                listener?.onClick(it)
            }
        }
        return root
    }

    object Launcher {
        fun show(fm: FragmentManager, listener: View.OnClickListener?, config: Config): ConfirmDialogs {
            val dialog = ConfirmDialogs()
            dialog.config = config
            dialog.listener = listener
            // This is set before show, so config.cancelable is in force when the dialog appears.
            dialog.isCancelable = config.cancelable
            dialog.show(fm, "confirm_dialogs")
            return dialog
        }
    }
}
