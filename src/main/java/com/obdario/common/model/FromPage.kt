package com.obdario.common.model

/**
 * The pay scene of the page that opens the pay dialog (PageRouter.openPayPage): the banner type
 * (BannerModel.TYPE_*) the dialog turns to. A page with no banner of its own gets TYPE_UNKNOW,
 * which is also what the dialog reads when no scene is given.
 */
object FromPage {

    fun getPayScene(fromPage: String): Int {
        return when (fromPage) {
            "first_translation_dialog" -> BannerModel.TYPE_TRANSLATE
            "main_tab" -> BannerModel.TYPE_SKIP_WAIT
            else -> BannerModel.TYPE_UNKNOW
        }
    }
}
