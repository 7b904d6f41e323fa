/*
 * Lists watch positions as buttons, one per entry, and each button opens a guided-step actions
 * fragment for its entry. The list loads once from the server and then follows the deletions
 * reported through the interactor's shared subject.
 */
package com.tordaria.zabava.ui.mediapositions.view

import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import androidx.leanback.app.GuidedStepSupportFragment
import com.tordaria.zabava.dagger.mediapositions.MediaPositionsListModule
import com.tordaria.zabava.interactors.MediaPositionInteractor
import com.tordaria.zabava.ui.common.BaseActivity
import com.tordaria.zabava.utils.Router
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import ru.rt.video.app.networkdata.data.MediaPosition
import ru.rt.video.app.utils.rx.RxSchedulersAbs
import ru.rt.video.app.utils.rx.ioToMain

/**
 * Callbacks for the actions fragment's presenter: a failed call or a completed delete.
 */
interface MediaPositionActionsView {
    fun showError(throwable: Throwable)

    fun onDeleteSuccess()
}

/** The history: what the user watched, from the server; an entry opens its actions. */
class MediaPositionsActivity : BaseActivity() {
    @Inject
    lateinit var interactor: MediaPositionInteractor

    @Inject
    lateinit var rxSchedulers: RxSchedulersAbs

    @Inject
    lateinit var router: Router

    private val disposables = CompositeDisposable()
    /**
     * The last list shown; deletions filter this list rather than a fresh server copy.
     */
    private var positions = listOf<MediaPosition>()
    private lateinit var list: LinearLayout

    /**
     * Injected through a new MediaPositionsListComponent, which shares the singleton interactor
     * with the actions fragment.
     */
    override fun injectDependencies() = getActivityComponent().newMediaPositionsListComponent(MediaPositionsListModule()).inject(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        list = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        setContentView(list)
        disposables.add(interactor.getMediaPositions().ioToMain(rxSchedulers).subscribe(::show, router::showError))
        // Drops every entry that matches the deleted one in both id and type: deleting id 5 keeps
        // an entry with id 5 but another type.
        disposables.add(interactor.mediaPositionDeletedSubject.subscribe { deleted -> show(positions.filter { it.id != deleted.id || it.type != deleted.type }) })
    }

    private fun show(mediaPositions: List<MediaPosition>) {
        positions = mediaPositions
        // Rebuilds every button, so a shorter list leaves no stale rows.
        list.removeAllViews()
        mediaPositions.forEach { position ->
            list.addView(Button(this).apply {
                text = position.name
                setOnClickListener { GuidedStepSupportFragment.add(supportFragmentManager, MediaPositionActionsFragment.newInstance(position)) }
            })
        }
    }

    override fun onDestroy() {
        disposables.dispose()
        super.onDestroy()
    }
}
