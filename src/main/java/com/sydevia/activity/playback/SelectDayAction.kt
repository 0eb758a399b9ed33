/*
 * Ignores its argument, searches the calendar fixed at construction, then turns request-only mode
 * off.
 */
package com.sydevia.activity.playback

import java.util.Calendar

class SelectDayAction(private val fragment: PlayBackFragment, private val calendar: Calendar) : (Int) -> Unit {
    override fun invoke(p1: Int) {
        fragment.viewModel?.searchByDate(calendar)
        fragment.setRequestOnly(false)
    }
}
