/*
 * Non-cancelable dialog that tells the user their account is restricted, using one of two layouts
 * picked by a type that initData sets before the view is built. The close icon just dismisses the
 * dialog. The appeal button fires a request, shows a toast and dismisses at once, without waiting
 * for the reply, whose result is only logged. Type 1 fills an expiry section from the stored
 * model, and type 2 shows the forbidden section instead.
 */
package com.obdario.common.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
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
import com.obdario.common.http.network.NetworkManager
import com.obdario.common.http.network.handler.JSONResponseHandler
import com.obdario.common.model.ForbiddenModel
import com.obdario.common.utils.Lg

import org.json.JSONObject

class ForbiddenDialog: BaseFragmentDialog() {
    private var mFoddenModel: ForbiddenModel? = null
    /**
     * Read by initView to choose the layout: 1 is expiry and 2 is forbidden. 0 dismisses the
     * dialog, and any other value leaves the layout as inflated.
     */
    private var type: Int = 0
    override fun initDialog(d: Dialog, window: Window) {
        // Back presses and outside taps cannot close it, so the close icon and the appeal button
        // are left to do so.
        setCancelable(false)
    }

    @SuppressLint("StringFormatInvalid")
    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_forbidden, container, false)
        val ivClose = view.findViewById<ImageView>(R.id.ivDialogClose)
        ivClose.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                dismissAllowingStateLoss()
            }
        })

        val btnAppeal = view.findViewById<TextView>(R.id.btnAppeal)
        btnAppeal.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                // The appeal request is sent with an empty parameter map.
                val params = HashMap<String, String>()
                NetworkManager.getInstance().getApiWithParams(context, "api/add/appeal",
                        params, object: JSONResponseHandler(){
                    override fun onFailure(statusCode: Int, error: Throwable?) {
                        Lg.d("appeal failure: $statusCode, ${error?.message}.")
                    }

                    override fun onSuccess(response: JSONObject?) {
                        Lg.d("appeal success.")
                    }

                })
                if (context != null) {
                    Toast.makeText(context, getString(R.string.txt_appeal_tips), Toast.LENGTH_SHORT).show();
                }
                dismissAllowingStateLoss()
            }
        })

        when(type) {
            0 -> {
                // With the default 0, when initData was never called, the dialog dismisses itself
                // while its view is still being built.
                dismissAllowingStateLoss()
            }
            1 -> {
                val llExpire = view.findViewById<LinearLayout>(R.id.llTypExpire)
                llExpire.visibility = View.VISIBLE
                val llForbidden = view.findViewById<LinearLayout>(R.id.llTypForbidden)
                llForbidden.visibility = View.GONE
                val tvDate = view.findViewById<TextView>(R.id.tvExpireTime)
                tvDate.text = mFoddenModel?.tips
                val tvExpire = view.findViewById<TextView>(R.id.tvExpireDesc)
                // The tips text fills the date line, and the expire value is formatted into the
                // description string.
                tvExpire.text = String.format(resources.getString(R.string.txt_expire_desc), mFoddenModel?.expire)
            }
            2 -> {
                val llForbidden = view.findViewById<LinearLayout>(R.id.llTypForbidden)
                llForbidden.visibility = View.VISIBLE
                val llExpire = view.findViewById<LinearLayout>(R.id.llTypExpire)
                llExpire.visibility = View.GONE
            }
        }

        return view
    }

    /**
     * Stores the model and type read by initView, then returns this dialog so the call can be
     * chained before showing it.
     */
    fun initData(model: ForbiddenModel, type: Int): ForbiddenDialog{
        this.mFoddenModel = model
        this.type = type

        return this
    }
}
