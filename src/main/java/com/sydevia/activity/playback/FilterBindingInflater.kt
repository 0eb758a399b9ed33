/*
 * Stateless function object that inflates the filter dialog binding from an inflater alone,
 * without a parent view or attachment.
 */
package com.sydevia.activity.playback

import android.view.LayoutInflater
import app.binding.DialogPlaybackFilterBinding

object FilterBindingInflater : (LayoutInflater) -> DialogPlaybackFilterBinding {
    override fun invoke(inflater: LayoutInflater): DialogPlaybackFilterBinding {
        return DialogPlaybackFilterBinding.inflate(inflater)
    }
}
