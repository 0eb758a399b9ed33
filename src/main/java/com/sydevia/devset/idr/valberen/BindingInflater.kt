/*
 * Wraps the generated binding's inflate function as a reusable LayoutInflater-to-binding function
 * object.
 */
package com.sydevia.devset.idr.valberen

import android.view.LayoutInflater

import app.binding.ValbeRenTimeSetBinding

object BindingInflater : (LayoutInflater) -> ValbeRenTimeSetBinding by ValbeRenTimeSetBinding::inflate
