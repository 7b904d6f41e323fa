/*
 * Holds the actions view once attached, plus the shared interactor and schedulers for its work;
 * the view stays null until attachView.
 */
package com.tordaria.zabava.ui.mediapositions.presenter

import com.tordaria.zabava.interactors.MediaPositionInteractor
import com.tordaria.zabava.ui.mediapositions.view.MediaPositionActionsView
import io.reactivex.disposables.CompositeDisposable
import ru.rt.video.app.utils.rx.RxSchedulersAbs

class MediaPositionActionsPresenter(val mediaPositionInteractor: MediaPositionInteractor, val rxSchedulersAbs: RxSchedulersAbs) {
    val disposables = CompositeDisposable()
    var view: MediaPositionActionsView? = null

    fun attachView(view: MediaPositionActionsView) {
        this.view = view
    }
}
