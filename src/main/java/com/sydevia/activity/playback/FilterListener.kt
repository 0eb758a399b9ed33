/*
 * Reacts to a filter choice by switching the fragment to the chosen channel on the current device.
 * Then, after the cloud permission check, it ends the current search and searches the selected
 * date again.
 */
package com.sydevia.activity.playback

import app.dialog.OnValueSelectedListener

class FilterListener(private val fragment: PlayBackFragment) : OnValueSelectedListener {
    override fun onSelected(position: Int) {
        fragment.changeDevAndChannel(fragment.viewModel?.deviceId, position)
        fragment.checkCloudPermission {
            fragment.getPlayBackApi()?.onSearchDone()
            fragment.viewModel?.searchByDate(fragment.viewModel?.selectedDate?.value)
            fragment.setRequestOnly(false)
        }

    }
}
