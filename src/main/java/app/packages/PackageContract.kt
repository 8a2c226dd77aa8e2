/*
 * Groups a view that receives a list of PackageBean and a presenter entered through start(context)
 * as nested interfaces.
 */
package app.packages

import android.content.Context
import app.base.BaseView
import app.base.MvpPresenter
import language.chat.meet.talk.mvp.model.bean.PackageBean

class PackageContract {

    interface PackageView : BaseView {
        fun onPackagesLoaded(packages: ArrayList<PackageBean>)
    }

    interface PackagePresenter : MvpPresenter<PackageView> {
        fun start(context: Context)
    }
}
