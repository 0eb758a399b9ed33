package com.sydevia.devset.idr.valberen

import android.view.LayoutInflater

import databinding.RoadLampTimeSetLayoutBinding

/**
 * Function object delegating to the binding's inflate, handed to BaseVbActivity to build the
 * layout.
 */
object BindingInflater : (LayoutInflater) -> RoadLampTimeSetLayoutBinding by RoadLampTimeSetLayoutBinding::inflate
