/*
 * Holds ActivityLampTimeSettingBinding's inflate function as a plain function value, ready to pass
 * to a base activity constructor.
 */
package com.sydevia.devset.idr.valberen

import android.view.LayoutInflater
import app.binding.ActivityLampTimeSettingBinding

val ActivityBindingInflater: (LayoutInflater) -> ActivityLampTimeSettingBinding = ActivityLampTimeSettingBinding::inflate
