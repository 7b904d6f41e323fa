/*
 * Turns a chosen system search suggestion into navigation: the suggestion's extra data names a
 * target kind and an id, the matching item is loaded off the main thread, and the router opens its
 * screen before the host activity closes.
 */
package com.tordaria.zabava.system.search.redirect

import android.app.SearchManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import com.tordaria.zabava.interactors.MediaItemInteractor
import com.tordaria.zabava.interactors.TvInteractor
import com.tordaria.zabava.utils.PinCodeHelper
import com.tordaria.zabava.utils.Router
import com.tordaria.zabava.utils.getAppComponent
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import ru.rt.video.app.utils.rx.RxSchedulersAbs
import ru.rt.video.app.utils.rx.ioToMain

/**
 * Names must match the type part of the extra exactly, since valueOf is case-sensitive and throws
 * on unknown names.
 */
enum class SearchRedirectTargetType { MEDIA_ITEM, EPG, CHANNEL, SERVICE }

/** Reads the chosen suggestion's "<type>/<id>", loads that item and opens its screen, then closes. */
class SearchRedirectFragment : Fragment() {
    @Inject
    lateinit var mediaItemInteractor: MediaItemInteractor

    @Inject
    lateinit var tvInteractor: TvInteractor

    @Inject
    lateinit var pinCodeHelper: PinCodeHelper

    @Inject
    lateinit var router: Router

    @Inject
    lateinit var rxSchedulers: RxSchedulersAbs

    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getAppComponent().inject(this)
        // For "EPG/42" this yields type "EPG" and id "42"; a value without a slash fails the
        // destructuring, and a non-numeric id fails toInt below.
        val (type, id) = requireActivity().intent.getStringExtra(SearchManager.EXTRA_DATA_KEY)!!.split("/")
        // Each branch yields a navigation lambda instead of navigating, so loading runs on io
        // while the router call runs on main.
        val open: Single<() -> Unit> = when (SearchRedirectTargetType.valueOf(type)) {
            SearchRedirectTargetType.MEDIA_ITEM -> mediaItemInteractor.getMediaItem(id.toInt())
                .flatMap { pinCodeHelper.checkAgeLevel(it) }.map { { router.showMediaItemDetailsScreen(it) } }
            // A program also needs its channel, loaded by the program's channelId.
            SearchRedirectTargetType.EPG -> tvInteractor.loadEpg(id.toInt())
                .flatMap { epg -> tvInteractor.loadChannel(epg.channelId).map { { router.showEpgDetailsScreen(it, epg) } } }
            SearchRedirectTargetType.CHANNEL -> tvInteractor.loadChannel(id.toInt()).map { { router.showTvPlayerScreen(null, it, true) } }
            SearchRedirectTargetType.SERVICE -> tvInteractor.loadService(id.toInt()).map { { router.showServiceScreen(it) } }
        }
        // doFinally closes the activity on success, error or disposal alike.
        disposables.add(open.ioToMain(rxSchedulers).doFinally { requireActivity().finish() }.subscribe({ it() }, router::showError))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = ProgressBar(inflater.context)

    override fun onDestroy() {
        disposables.dispose()
        super.onDestroy()
    }
}
