/*
 * Ignores its argument, reinitialises search for the current device and channel, then turns
 * request-only mode on.
 */
package com.sydevia.activity.playback

class ReloadPlaybackAction(private val fragment: PlayBackFragment) : (Int) -> Unit {
    override fun invoke(p1: Int) {
        fragment.initSearchModel(fragment.viewModel?.deviceId, fragment.viewModel?.channel)
        fragment.setRequestOnly(true)
    }
}
