/*
 * A Leanback guided-step screen that offers two actions on one saved media position: delete it on
 * the server, or open its item and resume from the stored time point. The position travels
 * serialized in the fragment arguments, set by newInstance, and is read lazily the first time it
 * is needed. Dependencies are injected in onViewCreated, so the action handlers and onDestroyView
 * rely on that having run. Deletion runs through the presenter's interactor and reports back
 * through onDeleteSuccess or showError, while onDestroyView disposes pending subscriptions and
 * clears the click listener.
 */
package com.tordaria.zabava.ui.mediapositions.view

import android.os.Bundle
import androidx.leanback.app.GuidedStepSupportFragment
import androidx.leanback.widget.GuidanceStylist
import androidx.leanback.widget.GuidedAction
import android.view.View
import android.widget.ImageView
import com.tordaria.zabava.dagger.mediapositions.MediaPositionsListModule
import com.tordaria.zabava.ui.common.ItemViewClickedListener
import com.tordaria.zabava.ui.mediapositions.presenter.MediaPositionActionsPresenter
import com.tordaria.zabava.utils.Router
import com.tordaria.zabava.utils.getAppComponent
import com.tordaria.zabava.utils.ext.loadImage
import es.dmoral.toasty.Toasty
import io.reactivex.Single
import ru.rt.ppda.app.tv.R
import ru.rt.video.app.networkdata.data.Channel
import ru.rt.video.app.networkdata.data.ContentType
import ru.rt.video.app.networkdata.data.Epg
import ru.rt.video.app.networkdata.data.MediaItem
import ru.rt.video.app.networkdata.data.MediaItemType
import ru.rt.video.app.networkdata.data.MediaPosition
import ru.rt.video.app.networkdata.data.ServerResponse
import ru.rt.video.app.utils.rx.ioToMain
import ru.rt.video.app.utils.timesync.formatDate
import javax.inject.Inject

private const val MEDIA_POSITION_ARG = "MEDIA_POSITION_ARG"

class MediaPositionActionsFragment : GuidedStepSupportFragment(), MediaPositionActionsView {

    /**
     * Throws if the fragment was built without newInstance, because arguments is then null, or if
     * the argument is not a MediaPosition.
     */
    private val mediaPositionLazy: Lazy<MediaPosition> = lazy {
        arguments!!.getSerializable(MEDIA_POSITION_ARG) as MediaPosition
    }
    private val mediaPosition by mediaPositionLazy
    private lateinit var icon: ImageView

    override fun onGuidedActionClicked(action: GuidedAction) {
        when (action.id) {
            DELETE_ACTION_ID -> {
                val presenter = actionsPresenter
                val position = mediaPosition
                val interactor = presenter.mediaPositionInteractor
                // The interactor's subject is told about the deletion only when the server call
                // succeeds, and before onDeleteSuccess runs; on error only showError is called.
                // Adding the subscription to the presenter's disposables lets onDestroyView cancel
                // a request that is still pending.
                val single: Single<ServerResponse> = interactor.api.deleteMediaPosition(position.type, position.id)
                    .doOnSuccess { interactor.mediaPositionDeletedSubject.onNext(position) }
                presenter.disposables.add(single.ioToMain(presenter.rxSchedulersAbs)
                    .subscribe({ onDeleteSuccess() }, { showError(it) }))
            }
            SEE_ACTION_ID -> {
                val item = mediaPosition.item
                // Narrowed to Int for the open calls; only the Epg and Channel branches use it.
                val timePoint = mediaPosition.data.timepointInMillisec.toInt()
                // Closes this screen once the item has been opened
                val doIfPinValidated: () -> Unit = {
                    finishGuidedStepSupportFragments()
                }
                // An item of any other type matches no branch, so nothing opens and this screen
                // stays up.
                if (item is MediaItem) {
                    itemViewClickedListener.openMediaItem(item, doIfPinValidated)
                } else if (item is Epg) {
                    itemViewClickedListener.openEpg(item, timePoint, doIfPinValidated)
                } else if (item is Channel) {
                    itemViewClickedListener.openChannel(item, timePoint, doIfPinValidated)
                }
            }
        }
    }

    override fun showError(throwable: Throwable) {
        Toasty.error(requireContext(), throwable.localizedMessage)
    }

    override fun onProvideTheme(): Int {
        return R.style.Theme_Tv_DefaultGuided
    }

    override fun onCreateGuidance(savedInstanceState: Bundle?): GuidanceStylist.Guidance {
        val actionTitle = mediaPosition.name
        // Positions of any other content type get an empty phrase in the description text.
        val mediaContentType = when (mediaPosition.type) {
            ContentType.EPG -> getString(R.string.media_position_you_watch_epg)
            ContentType.CHANNEL -> getString(R.string.media_position_you_watch_channel)
            ContentType.MEDIA_ITEM -> {
                // Assumes a MEDIA_ITEM position always carries a MediaItem, otherwise the cast
                // throws. The inner when has no else, so its four branches must cover every
                // MediaItemType for it to compile.
                when ((mediaPosition.item as MediaItem).type) {
                    MediaItemType.FILM -> getString(R.string.media_position_you_watch_film)
                    MediaItemType.SERIES -> getString(R.string.media_position_you_watch_series)
                    MediaItemType.EPISODE -> getString(R.string.media_position_you_watch_episode)
                    MediaItemType.SEASON -> getString(R.string.media_position_you_watch_season)
                }
            }
            else -> ""
        }
        // Empty when the position has no timestamp or formatting returns null.
        val formattedDate = mediaPosition.data.timestamp?.let {
            // For example, a timestamp on the 5th of March at 14:30 would give "05 march 14:30",
            // lowercased with the default locale.
            it.formatDate(requireContext(), format = "dd MMMM HH:mm")?.toLowerCase()
        } ?: ""

        val actionsText = getString(R.string.delete_media_position_content, mediaContentType, formattedDate)
        // The breadcrumb is empty and no icon is passed here; the icon is loaded into the custom
        // layout in onViewCreated.
        return GuidanceStylist.Guidance(actionTitle, actionsText, "", null)
    }

    /**
     * The order in which actions are added is the order they are listed, so Delete comes before
     * Select.
     */
    override fun onCreateActions(actions: MutableList<GuidedAction>, savedInstanceState: Bundle?) {
        val deleteAction = GuidedAction.Builder(activity)
                .id(DELETE_ACTION_ID)
                .title(R.string.media_position_delete)
                .build()
        actions.add(deleteAction)

        val seeAction = GuidedAction.Builder(activity)
                .id(SEE_ACTION_ID)
                .title(R.string.media_position_select)
                .build()
        actions.add(seeAction)
    }

    /**
     * onViewCreated looks up guidance_icon in this layout, so the layout must contain a view with
     * that id.
     */
    override fun onCreateGuidanceStylist(): GuidanceStylist {
        return object : GuidanceStylist() {
            override fun onProvideLayoutId(): Int {
                return R.layout.media_position_actions_fragment
            }
        }
    }

    override fun onDeleteSuccess() {
        Toasty.success(
            requireContext(),
            getString(R.string.media_position_delete_success)
        )
        // Closes every guided step in the stack, not only the current one.
        finishGuidedStepSupportFragments()
    }

    override fun onDestroyView() {
        // A disposed CompositeDisposable also disposes any subscription added to it later.
        actionsPresenter.disposables.dispose()
        itemViewClickedListener.clear()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Injection happens here, so the injected fields are unset until the view exists, and
        // reading them earlier throws.
        getAppComponent().newMediaPositionsListComponent(MediaPositionsListModule())
            .inject(this)
        actionsPresenter.attachView(this)

        icon = view.findViewById(R.id.guidance_icon)

        // The image is requested at the size of a content card's main area.
        icon.loadImage(mediaPosition.image,
            resources.getDimensionPixelSize(R.dimen.content_card_main_area_width),
            resources.getDimensionPixelSize(R.dimen.content_card_main_area_height))
        icon.visibility = View.VISIBLE
    }

    companion object {

        /**
         * These ids tie the actions built in onCreateActions to the branches of
         * onGuidedActionClicked.
         */
        private const val DELETE_ACTION_ID = 1L
        private const val SEE_ACTION_ID = 2L

        @JvmStatic
        fun newInstance(mediaPosition: MediaPosition) =
            MediaPositionActionsFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(MEDIA_POSITION_ARG, mediaPosition)
                }
            }
    }

    /**
     * Field injection, filled by the inject call in onViewCreated.
     */
    @Inject
    lateinit var actionsPresenter: MediaPositionActionsPresenter

    @Inject
    lateinit var router: Router

    @Inject
    lateinit var itemViewClickedListener: ItemViewClickedListener
}
