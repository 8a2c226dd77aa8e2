package com.obdario.common.model

/**
 * A person card in the swipe list; hintMsg is a server hint shown on the card, if one was placed.
 */
class SwipePersonBean : PersonBean() {
    var hintMsg: String = ""
}
