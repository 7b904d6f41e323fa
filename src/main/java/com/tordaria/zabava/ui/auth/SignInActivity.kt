/*
 * A one-button screen: each press signs in through SessionInteractor, which stores the session id,
 * and the screen finishes on success or shows the error through Router.
 */
package com.tordaria.zabava.ui.auth

import android.os.Bundle
import android.widget.Button
import com.tordaria.zabava.interactors.auth.SessionInteractor
import com.tordaria.zabava.ui.common.BaseActivity
import com.tordaria.zabava.utils.Router
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import ru.rt.ppda.app.tv.R
import ru.rt.video.app.utils.rx.RxSchedulersAbs
import ru.rt.video.app.utils.rx.ioToMain

/** Stand-in for the sign-in service: one button gets a session id from the server and closes. */
class SignInActivity : BaseActivity() {
    @Inject
    lateinit var sessionInteractor: SessionInteractor

    @Inject
    lateinit var rxSchedulers: RxSchedulersAbs

    @Inject
    lateinit var router: Router

    private val disposables = CompositeDisposable()

    /**
     * Injecting as SignInActivity rather than BaseActivity fills this class's own fields as well
     * as the base ones.
     */
    override fun injectDependencies() = getActivityComponent().inject(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(Button(this).apply {
            setText(R.string.sign_in)
            setOnClickListener { disposables.add(sessionInteractor.signIn().ioToMain(rxSchedulers).subscribe({ finish() }, router::showError)) }
        })
    }

    override fun onDestroy() {
        // Disposing drops a pending sign-in, so its callback cannot call finish or the router
        // after destruction.
        disposables.dispose()
        super.onDestroy()
    }
}
