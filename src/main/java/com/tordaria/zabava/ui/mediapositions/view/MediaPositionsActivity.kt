package com.tordaria.zabava.ui.mediapositions.view

import android.os.Bundle
import androidx.leanback.app.GuidedStepSupportFragment
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.tordaria.zabava.dagger.mediapositions.MediaPositionsListModule
import com.tordaria.zabava.interactors.MediaPositionInteractor
import com.tordaria.zabava.ui.common.BaseActivity
import com.tordaria.zabava.utils.Router
import com.tordaria.zabava.utils.getAppComponent
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import ru.rt.video.app.networkdata.data.MediaPosition
import ru.rt.video.app.utils.rx.RxSchedulersAbs
import ru.rt.video.app.utils.rx.ioToMain

interface MediaPositionActionsView {
    fun showError(throwable: Throwable)

    fun onDeleteSuccess()
}

class MediaPositionsActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().add(android.R.id.content, MediaPositionsFragment()).commit()
    }
}

class MediaPositionsFragment : Fragment() {
    @Inject
    lateinit var interactor: MediaPositionInteractor

    @Inject
    lateinit var rxSchedulers: RxSchedulersAbs

    @Inject
    lateinit var router: Router

    private val disposables = CompositeDisposable()
    private var positions = listOf<MediaPosition>()
    private lateinit var list: LinearLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): LinearLayout {
        getAppComponent().newMediaPositionsListComponent(MediaPositionsListModule()).inject(this)
        list = LinearLayout(inflater.context).apply { orientation = LinearLayout.VERTICAL }
        disposables.add(interactor.getMediaPositions().ioToMain(rxSchedulers).subscribe(::show, router::showError))
        disposables.add(interactor.mediaPositionDeletedSubject.subscribe { deleted -> show(positions.filter { it.id != deleted.id || it.type != deleted.type }) })
        return list
    }

    private fun show(mediaPositions: List<MediaPosition>) {
        positions = mediaPositions
        list.removeAllViews()
        mediaPositions.forEach { position ->
            list.addView(Button(context).apply {
                text = position.name
                setOnClickListener { GuidedStepSupportFragment.add(requireFragmentManager(), MediaPositionActionsFragment.newInstance(position)) }
            })
        }
    }

    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }
}
