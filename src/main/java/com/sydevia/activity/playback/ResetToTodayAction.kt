/*
 * Ends the current search and searches the selected date again, then turns request-only mode off.
 */
package com.sydevia.activity.playback

import java.util.Calendar

class ResetToTodayAction(private val fragment: PlayBackFragment) : (Int) -> Unit {
    override fun invoke(p1: Int) {
        fragment.getPlayBackApi()?.onSearchDone()
        // When no date is selected, the current time is used, so a search still runs while the
        // view model exists.
        fragment.viewModel?.searchByDate(fragment.viewModel?.selectedDate?.value ?: Calendar.getInstance())
        fragment.setRequestOnly(false)
    }
}
