/*
 * Bridges leanback's untyped Presenter calls to typed card methods: subclasses create, bind and
 * clear cards of view type V for items of type T.
 */
package com.tordaria.zabava.ui.common

import android.content.Context
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.Presenter

abstract class AbstractCardPresenter<V : View, T>(context: Context, themeResId: Int) : Presenter() {
    /**
     * Cards built from this context take the given theme.
     */
    protected val context: Context = ContextThemeWrapper(context, themeResId)

    abstract fun createCardView(parent: ViewGroup): V

    abstract fun bindCardView(item: T, cardView: V)

    abstract fun clearCardImage(cardView: V)

    override fun onCreateViewHolder(parent: ViewGroup) = ViewHolder(createCardView(parent))

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any) = bindCardView(item as T, viewHolder.view as V)

    @Suppress("UNCHECKED_CAST")
    override fun onUnbindViewHolder(viewHolder: ViewHolder) = clearCardImage(viewHolder.view as V)
}
