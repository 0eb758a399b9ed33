/*
 * Callback that accepts an optional integer and does nothing with it.
 */
package com.sydevia.activity.playback

object NoOpIntAction : (Int?) -> Unit {
    override fun invoke(p1: Int?) {
    }
}
