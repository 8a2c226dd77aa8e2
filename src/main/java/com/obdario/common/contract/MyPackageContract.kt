/*
 * Pairs a view that receives a list of PackageBean with a presenter asked for that list with a
 * Context.
 */
package com.obdario.common.contract

import android.content.Context

import com.obdario.common.base.IPresenter
import com.obdario.common.base.IView
import language.chat.meet.talk.mvp.model.bean.PackageBean

import java.util.ArrayList

class MyPackageContract {

    interface View : IView {
        fun getPackageSuccess(packages: ArrayList<PackageBean>)
    }

    interface Presenter : IPresenter<View> {
        fun getPackageList(context: Context)
    }
}
