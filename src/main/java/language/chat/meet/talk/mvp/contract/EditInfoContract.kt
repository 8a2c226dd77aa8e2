/*
 * Defines the profile edit MVP pair: the presenter uploads a head image given by imageUrl, and the
 * view gets the resulting path in uploadSuccess.
 */
package language.chat.meet.talk.mvp.contract

import android.content.Context

import com.obdario.common.base.IPresenter
import com.obdario.common.base.IView

interface EditInfoContract {

    interface View : IView {

        /**
         * 图片上传成功
         */
        fun uploadSuccess(urlPath: String)

    }

    interface Presenter : IPresenter<View> {

        /**
         * 开始上传图片
         */
        fun uploadUserHead(context: Context, imageUrl: String)
    }

}
