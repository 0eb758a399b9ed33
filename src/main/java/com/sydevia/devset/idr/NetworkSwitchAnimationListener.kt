/*
 * Once the switch animation ends, flips the activity's switch state, marks the animation as ended
 * and redraws the switch and network views.
 */
package com.sydevia.devset.idr

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

import com.sydevia.utils.DebugLog

class NetworkSwitchAnimationListener(private val activity: IDRNetworkSwitchActivity) :
    AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator, isReverse: Boolean) {
        super.onAnimationEnd(animation)
        DebugLog.logErrorMessage("abc---", "onAnimationEnd")
        // The state flips only after the animation ends, so both views redraw from the new value.
        activity.setSwitchOn(!activity.isSwitchOn())
        activity.setAnimationEnded(true)
        activity.updateSwitchView()
        activity.updateNetworkView()
    }
}
