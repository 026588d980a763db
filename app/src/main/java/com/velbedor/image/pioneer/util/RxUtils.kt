package com.velbedor.image.pioneer.util

import android.view.View
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit

object RxUtils {
    interface OnEvent {
        fun onEventClick()
    }

    /** Passes on the first tap and drops the taps that follow within a second. */
    fun doubleClick(view: View, onEvent: OnEvent) {
        val clicks = PublishSubject.create<Unit>()
        view.setOnClickListener { clicks.onNext(Unit) }
        clicks.throttleFirst(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).subscribe { onEvent.onEventClick() }
    }
}
