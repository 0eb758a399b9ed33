/*
 * Stateless function object that inflates the playback screen binding, so inflation can be passed
 * around as a three-argument function value.
 */
package com.sydevia.activity.playback

import android.view.LayoutInflater
import android.view.ViewGroup
import app.binding.PlayBackBinding

object BindingInflater : (
    LayoutInflater,
    ViewGroup?,
    Boolean,
) -> PlayBackBinding {
    override fun invoke(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        attachToParent: Boolean,
    ): PlayBackBinding {
        // Arguments pass straight through, and attachToParent decides whether the inflated root is
        // added to parent.
        return PlayBackBinding.inflate(inflater, parent, attachToParent)
    }
}
