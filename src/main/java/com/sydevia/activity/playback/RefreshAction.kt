/*
 * Callback with no arguments that hides the fragment's panels each time it runs.
 */
package com.sydevia.activity.playback

class RefreshAction(private val fragment: PlayBackFragment) : () -> Unit {
    override fun invoke() {
        fragment.hidePanels()
    }
}
