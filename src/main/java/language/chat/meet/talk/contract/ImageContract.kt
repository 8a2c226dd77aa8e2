/*
 * Pairs a view interface that shows an image from a URL path with a presenter interface typed to
 * that view.
 */
package language.chat.meet.talk.contract

import android.content.Context
import app.base.BaseView
import app.base.MvpPresenter

interface ImageContract {
    interface ImageView2 : BaseView
    {
        //显示图片
        fun showImage(urlPath: String)
    }
    interface ImagePresenter : MvpPresenter<ImageView2>
    {
        // 加载图片
        fun loadImage(context: Context, imageUrl: String)
    }
}
