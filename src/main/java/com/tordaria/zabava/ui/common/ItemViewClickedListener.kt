/*
 * Opens a clicked item's screen through Router and then calls onOpened, which runs only after
 * navigation succeeds; every pending request lives in one CompositeDisposable that clear()
 * cancels.
 */
package com.tordaria.zabava.ui.common

import com.tordaria.zabava.interactors.TvInteractor
import com.tordaria.zabava.utils.PinCodeHelper
import com.tordaria.zabava.utils.Router
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import ru.rt.video.app.networkdata.data.Channel
import ru.rt.video.app.networkdata.data.Epg
import ru.rt.video.app.networkdata.data.MediaItem
import ru.rt.video.app.utils.rx.RxSchedulersAbs
import ru.rt.video.app.utils.rx.ioToMain

class ItemViewClickedListener @Inject constructor(
    private val router: Router,
    private val pinCodeHelper: PinCodeHelper,
    private val tvInteractor: TvInteractor,
    private val rxSchedulers: RxSchedulersAbs
) {
    private val disposables = CompositeDisposable()

    fun openMediaItem(item: MediaItem, onOpened: () -> Unit) {
        // Media items pass the age check first; an error goes to Router.showError and onOpened is
        // skipped.
        disposables.add(pinCodeHelper.checkAgeLevel(item).subscribe({
            router.showMediaItemDetailsScreen(it)
            onOpened()
        }, router::showError))
    }

    fun openEpg(epg: Epg, timePoint: Int, onOpened: () -> Unit) {
        // A program opens in the player of its channel, loaded by channelId, at the given time
        // point.
        disposables.add(tvInteractor.loadChannel(epg.channelId).ioToMain(rxSchedulers).subscribe({
            router.showTvPlayerScreen(epg, it, true, timePoint)
            onOpened()
        }, router::showError))
    }

    fun openChannel(channel: Channel, timePoint: Int, onOpened: () -> Unit) {
        router.showTvPlayerScreen(null, channel, true, timePoint)
        onOpened()
    }

    /**
     * clear, unlike dispose, leaves the listener usable for later clicks.
     */
    fun clear() = disposables.clear()
}
