/*
 * Extension helpers for Android views and numbers. They cover conversions from dp or sp to whole
 * pixels, a file-name cleaner, Glide loading with rounded corners, visibility and password
 * toggles, and a one-span colored text setter. The functions are independent, except that
 * loadImage converts its corner radius through dipToPx.
 */
@file:JvmName("ViewUtilsKt")

package com.sydevia.utils

import android.app.Activity
import android.content.res.Resources
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.PasswordTransformationMethod
import android.text.style.ForegroundColorSpan
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.Glide
import java.io.File
import java.net.URLEncoder

/**
 * Uses the system display metrics, not a given context's, and truncates: 10 at density 2.625 gives
 * 26.25, returned as 26.
 */
fun Int.dipToPx(): Int {
    val dm: DisplayMetrics = Resources.getSystem().displayMetrics
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.toFloat(), dm).toInt()
}


/**
 * Works like dipToPx but in sp, so the system font scale also applies, and the fraction is
 * dropped.
 */
fun Int.spToPx(): Int {
    val dm: DisplayMetrics = Resources.getSystem().displayMetrics
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, this.toFloat(), dm).toInt()
}

/**
 * Adding 0.5 before truncating rounds to the nearest pixel: 1.3 dp at density 1.5 gives 1.95 + 0.5
 * = 2.45, so 2.
 */
fun Resources.dpToPx(dp: Float): Int {
    val scale = displayMetrics.density
    return (dp * scale + 0.5f).toInt()
}

/**
 * Works on the name only, not the path: "a b-c:d.txt" becomes "a_b_c_d.txt".
 */
fun File.sanitizeFileName(): String {
    return name.replace(" ", "_").replace("-", "_").replace(":", "_")
}

fun ImageView.loadImage(
    imageUrl: String?,
    roundDp: Int = 4,
    isSignature: Boolean = false,
    placeHolder: Int? = null
) {
    // A null or empty URL leaves the view as it is, with no placeholder set.
    if (TextUtils.isEmpty(imageUrl)) {
        return
    } else {
        context?.let {
            // Skips loading when the context is a destroyed Activity, while any other context
            // loads.
            if ((it !is Activity) || !it.isDestroyed) {
                val roundOptions = RequestOptions.bitmapTransform(RoundedCorners(roundDp.dipToPx()))
                placeHolder?.let { roundOptions.placeholder(placeHolder) }

                var url = imageUrl
                // For signature URLs only the part after "Signature=" is percent-encoded as UTF-8.
                // If any step throws, the trace is printed and the URL is loaded as given.
                if (isSignature) {
                    try {
                        // URL-encode the value after "Signature="
                        val startIndex = imageUrl!!.indexOf("Signature=")
                        val resource = imageUrl.substring(startIndex + 10)
                        val base = imageUrl.substring(0, startIndex)
                        val encodeUrl =
                            URLEncoder.encode(resource, "utf-8")
                        url = "${base}Signature=${encodeUrl}"

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }


                if (it is Activity) {
                    Glide.with(context)
                        .load(url)
                        .apply(roundOptions)
                        .into(this)
                } else {
                    Glide.with(context)
                        .load(url)
                        .apply(roundOptions)
                        .into(this)
                }
            }
        }
    }
}

fun View.setVisibleOrGone(b: Boolean) {
    visibility = if (b) {
        View.VISIBLE
    } else {
        View.GONE
    }
}

fun View.setVisibleOrInvisible(b: Boolean) {
    visibility = if (b) {
        View.VISIBLE
    } else {
        View.INVISIBLE
    }
}

fun EditText.setPasswordVisible(b: Boolean) {
    if (!b) {
        //隐藏密码
        transformationMethod = PasswordTransformationMethod();
        // Puts the cursor after the last character once the transformation changes.
        setSelection(text.toString().length)
    } else if (b) {
        //显示密码
        transformationMethod = null;
        setSelection(text.toString().length)
    }
}

/**
 * start and end index into text and need 0 ≤ start ≤ end ≤ text.length, or setSpan throws. The
 * view's previous text is replaced entirely.
 */
fun TextView.setForegroundSpan(text: String, color: Int, start: Int, end: Int) {
    val spannableString = SpannableString(text)
    spannableString.setSpan(
        ForegroundColorSpan(color),
        start,
        end,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    this.text = spannableString
}
