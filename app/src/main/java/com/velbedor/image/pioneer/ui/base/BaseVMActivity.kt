/*
 * Adds a view model to BaseActivity.
 */
package com.velbedor.image.pioneer.ui.base

import android.os.Bundle
import com.velbedor.image.pioneer.model.base.BaseViewModel

abstract class BaseVMActivity<VM : BaseViewModel> : BaseActivity() {
    lateinit var mViewModel: VM

    abstract fun initVM(): VM

    abstract fun startObserve()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate, whose initV and initD may use it; startObserve runs after the
        // views exist.
        mViewModel = initVM()
        super.onCreate(savedInstanceState)
        startObserve()
    }
}
