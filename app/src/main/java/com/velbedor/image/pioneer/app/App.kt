/*
 * Starts the app's process-wide services in onCreate: the utility library's application reference,
 * the activity tracker, and Koin with one module of four repository singletons and four view
 * models. Screens obtain their view models from Koin, which fills each constructor argument from
 * the singles. The file also defines the click extension the dialogs use.
 */
package com.velbedor.image.pioneer.app

import android.app.Application
import android.view.View
import com.blankj.utilcode.util.Utils
import com.velbedor.image.pioneer.model.FeedbackViewModel
import com.velbedor.image.pioneer.model.HsAiViewModel
import com.velbedor.image.pioneer.model.MainViewModel
import com.velbedor.image.pioneer.model.SplashViewModel
import com.velbedor.image.pioneer.model.repository.FeedbackRepository
import com.velbedor.image.pioneer.model.repository.HsRepository
import com.velbedor.image.pioneer.model.repository.MaRepository
import com.velbedor.image.pioneer.model.repository.SplRepository
import com.velbedor.image.pioneer.util.XIActivityUtil
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module

/**
 * Sets the view's single click listener, so a later click call replaces an earlier one.
 */
fun View.click(action: (View) -> Unit) = setOnClickListener { action(it) }

class App : Application() {
    private val appModule = module {
        single { MaRepository() }
        single { SplRepository() }
        single { HsRepository() }
        single { FeedbackRepository() }
        // get() resolves the constructor parameter by its type from the singles above.
        viewModel { MainViewModel(get()) }
        viewModel { SplashViewModel(get()) }
        viewModel { HsAiViewModel(get()) }
        viewModel { FeedbackViewModel(get()) }
    }

    override fun onCreate() {
        super.onCreate()
        // Runs first so that code reaching the app through Utils, such as the Retrofit client's
        // base URL lookup, finds it.
        Utils.init(this)
        registerActivityLifecycleCallbacks(XIActivityUtil.INSTANCE)
        // Koin is global to the process: a new Application in the same process starts it anew.
        stopKoin()
        startKoin {
            androidContext(this@App)
            modules(appModule)
        }
    }
}
