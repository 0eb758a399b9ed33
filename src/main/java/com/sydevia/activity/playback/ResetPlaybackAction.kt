/*
 * Ignores its argument, ends the current search, searches the selected date again, then turns
 * request-only mode off.
 */
package com.sydevia.activity.playback

class ResetPlaybackAction(private val fragment: PlayBackFragment) : (Int) -> Unit {
    override fun invoke(p1: Int) {
        fragment.getPlayBackApi()?.onSearchDone()
        fragment.viewModel?.searchByDate(fragment.viewModel?.selectedDate?.value)
        fragment.setRequestOnly(false)
    }
}
