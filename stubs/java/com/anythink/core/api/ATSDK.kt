// Plain stand-in for the unavailable com.anythink mediation SDK (only what com.talrevo.luck calls).
// Nothing goes on the network: a non-empty placement fills at once, an empty one has no fill.
package com.anythink.core.api

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import android.widget.TextView

class ATAdInfo(val topOnPlacementId: String)
class AdError(val code: String, val desc: String)
class ATNetworkConfirmInfo

object ATSDK {
    private val ready = HashSet<String>() // placements holding a loaded ad until it is shown

    fun init(context: Context, appId: String, appKey: String) {}
    fun integrationChecking(context: Context) {}
    fun setChannel(channel: String) {}
    fun setNetworkLogDebug(debug: Boolean) {}

    internal fun isReady(id: String) = id in ready

    internal fun load(id: String, loaded: () -> Unit, noFill: (AdError) -> Unit) =
        if (id.isEmpty()) noFill(AdError("4001", "no fill")) else { ready += id; loaded() }

    // Shows the loaded ad (into container if given): shown, rewarded, closed. Nothing loaded or a
    // finishing activity is a play failure.
    internal fun show(context: Context?, id: String, container: ViewGroup?, failed: (AdError) -> Unit,
                      shown: (ATAdInfo) -> Unit, closed: (ATAdInfo) -> Unit, rewarded: (ATAdInfo) -> Unit = {}) {
        if (context == null || (context as? Activity)?.isFinishing == true || !ready.remove(id))
            return failed(AdError("4002", "no ad to show"))
        val info = ATAdInfo(id)
        container?.addView(TextView(context).apply { text = "Ad $id" })
        shown(info); rewarded(info); closed(info)
    }
}
