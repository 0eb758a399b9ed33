/*
 * Reacts to a filter choice by moving to the cloud tab and switching to the chosen channel. After
 * the permission check it searches again and clears request-only mode.
 */
package com.sydevia.activity.playback

import app.dialog.OnValueSelectedListener

class FilterSelectListener(private val fragment: PlayBackFragment) : OnValueSelectedListener {
    override fun onSelected(position: Int) {
        fragment.onCloudTabSelected()
        fragment.changeDevAndChannel(fragment.viewModel?.deviceId, position)
        fragment.checkCloudPermission {
            // The date the user is picking is searched if there is one, and otherwise today's list
            // is reloaded.
            if (fragment.isUserSelectingDate) {
                fragment.viewModel?.searchByDate(fragment.viewModel?.selectedDate?.value)
            } else {
                fragment.viewModel?.reloadToday()
            }
            fragment.setRequestOnly(false)
        }
    }
}
