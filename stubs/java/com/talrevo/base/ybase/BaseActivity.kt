// Plain stand-in for the unavailable base SDK com.talrevo.base: the screen base class.
package com.talrevo.base.ybase

import android.app.Activity
import android.os.Bundle

abstract class BaseActivity : Activity() {
    abstract fun setLayoutId(): Int
    abstract fun initView(savedInstanceState: Bundle?)
    abstract fun initData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(setLayoutId())
        initView(savedInstanceState)
        initData()
    }
}
