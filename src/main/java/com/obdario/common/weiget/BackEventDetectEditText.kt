package com.obdario.common.weiget

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText

/** The text field of the sign-up's name step (an EditText). */
class BackEventDetectEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : EditText(context, attrs, defStyleAttr)
