/*
 * Function object that receives the filter dialog binding and leaves it unchanged.
 */
package com.sydevia.activity.playback

import app.binding.DialogPlaybackFilterBinding

object BindFilterAction : (DialogPlaybackFilterBinding) -> Unit {
    override fun invoke(p1: DialogPlaybackFilterBinding) {
    }
}
