/*
 * Scopes the history screen's graph: a subcomponent made from TvComponent injects the history
 * activity and its actions fragment, and builds their presenter from the parent's interactor and
 * schedulers.
 */
package com.tordaria.zabava.dagger.mediapositions

import com.tordaria.zabava.interactors.MediaPositionInteractor
import com.tordaria.zabava.ui.mediapositions.presenter.MediaPositionActionsPresenter
import com.tordaria.zabava.ui.mediapositions.view.MediaPositionActionsFragment
import com.tordaria.zabava.ui.mediapositions.view.MediaPositionsActivity
import dagger.Module
import dagger.Provides
import dagger.Subcomponent
import ru.rt.video.app.utils.rx.RxSchedulersAbs

@Module
class MediaPositionsListModule {
    /**
     * Unscoped, so each injected field gets a new presenter.
     */
    @Provides
    fun provideActionsPresenter(interactor: MediaPositionInteractor, rxSchedulersAbs: RxSchedulersAbs) =
        MediaPositionActionsPresenter(interactor, rxSchedulersAbs)
}

@Subcomponent(modules = [MediaPositionsListModule::class])
interface MediaPositionsListComponent {
    fun inject(fragment: MediaPositionActionsFragment)
    fun inject(activity: MediaPositionsActivity)
}
