/*
 * Declares the app-wide Dagger graph: one singleton component, built from the application context,
 * that fills injected fields of the listed Android classes, hands out SessionInteractor and
 * creates the media-positions subcomponent. AppModule supplies the shared Gson, preferences,
 * schedulers and the Retrofit API that every interactor calls, with the session-id interceptor on
 * each request. Retrofit requires the base URL, whether it comes from the property or from
 * resources, to end with a slash.
 */
package com.tordaria.zabava.dagger

import android.content.Context
import com.google.gson.Gson
import com.tordaria.zabava.dagger.mediapositions.MediaPositionsListComponent
import com.tordaria.zabava.dagger.mediapositions.MediaPositionsListModule
import com.tordaria.zabava.interactors.auth.SessionInteractor
import com.tordaria.zabava.push.service.MessagingService
import com.tordaria.zabava.system.search.ExternalSearchProvider
import com.tordaria.zabava.system.search.redirect.SearchRedirectFragment
import com.tordaria.zabava.ui.MainActivity
import com.tordaria.zabava.ui.common.BaseActivity
import com.tordaria.zabava.ui.menu.view.MenuFragment
import com.tordaria.zabava.ui.tvcard.TvPlayerFragment
import com.tordaria.zabava.ui.tvcard.channelselect.ChannelSelectFragment
import com.tordaria.zabava.ui.auth.SignInActivity
import com.tordaria.zabava.utils.CorePreferences
import dagger.BindsInstance
import dagger.Component
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import ru.rt.ppda.app.tv.R
import ru.rt.video.app.api.IRemoteApi
import ru.rt.video.app.api.interceptor.SessionIdInterceptor
import ru.rt.video.app.utils.rx.RxSchedulers
import ru.rt.video.app.utils.rx.RxSchedulersAbs

@Singleton
@Component(modules = [AppModule::class])
interface TvComponent {
    /**
     * Members injection fills only the fields of the exact class named here, so each Android class
     * that declares its own injected fields needs its own overload.
     */
    fun inject(service: MessagingService)
    fun inject(provider: ExternalSearchProvider)
    fun inject(activity: BaseActivity)
    fun inject(activity: MainActivity)
    fun inject(fragment: MenuFragment)
    fun inject(fragment: SearchRedirectFragment)
    fun inject(fragment: TvPlayerFragment)
    fun inject(fragment: ChannelSelectFragment)
    fun inject(activity: SignInActivity)
    fun sessionInteractor(): SessionInteractor
    /**
     * The subcomponent inherits this graph's bindings, so singletons such as
     * MediaPositionInteractor stay shared with it.
     */
    fun newMediaPositionsListComponent(module: MediaPositionsListModule): MediaPositionsListComponent

    @Component.Factory
    interface Factory {
        /**
         * The bound Context is what TvApplication passes, the application itself, so providers
         * that take Context never hold an activity.
         */
        fun create(@BindsInstance context: Context): TvComponent
    }
}

@Module
class AppModule {
    /**
     * One Gson serves both the Retrofit converter and every other injection point.
     */
    @Provides
    @Singleton
    fun provideGson() = Gson()

    @Provides
    @Singleton
    fun provideCorePreferences(context: Context) = CorePreferences.get(context)

    /**
     * Unscoped, so each injection point gets a new RxSchedulers.
     */
    @Provides
    fun provideRxSchedulers(): RxSchedulersAbs = RxSchedulers()

    /** The API address is a setting: the system property api.url, else the one in resources. */
    @Provides
    @Singleton
    fun provideRemoteApi(context: Context, gson: Gson, sessionIdInterceptor: SessionIdInterceptor): IRemoteApi = Retrofit.Builder()
        .baseUrl(System.getProperty("api.url") ?: context.getString(R.string.api_url))
        .client(OkHttpClient.Builder().addInterceptor(sessionIdInterceptor).build())
        .addConverterFactory(GsonConverterFactory.create(gson))
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()
        .create(IRemoteApi::class.java)
}
