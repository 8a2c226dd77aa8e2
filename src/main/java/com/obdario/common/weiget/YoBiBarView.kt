package com.obdario.common.weiget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import language.chat.meet.R

/**
 * The coin bar of the pay dialog: a title, what the rule costs against the user's balance, and one
 * button: exchange when the balance covers the cost, top up when it does not.
 */
class YoBiBarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    interface ButtonListener {
        fun onTopUp()
        fun onExchange()
    }

    private var listener: ButtonListener? = null
    private var canExchange = false

    init {
        LayoutInflater.from(context).inflate(R.layout.view_yo_bi_bar, this, true)
        findViewById<TextView>(R.id.btnYoBiAction).setOnClickListener {
            if (canExchange) listener?.onExchange() else listener?.onTopUp()
        }
    }

    fun setTitle(title: String) {
        findViewById<TextView>(R.id.tvYoBiTitle).text = title
    }

    fun setCoinInfo(coins: Int, balance: Int, desc: String) {
        canExchange = balance >= coins
        findViewById<TextView>(R.id.tvYoBiInfo).text = context.getString(R.string.yo_bi_coin_info, desc, coins, balance)
        findViewById<TextView>(R.id.btnYoBiAction).setText(if (canExchange) R.string.yo_bi_exchange else R.string.yo_bi_top_up)
    }

    fun setBtnListener(listener: ButtonListener) {
        this.listener = listener
    }
}
