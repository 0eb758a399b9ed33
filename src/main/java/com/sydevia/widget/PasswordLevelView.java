/*
 * Shows password strength as three bars in an inflated layout, filled from the first bar in the
 * theme color and otherwise grey. updatePasswordLevel maps a blank password to level -1 and
 * anything else to PasswordValidator's level, then setStrengthColors paints the three bars from
 * that level. The constructor taking a mask and a DefaultConstructorMarker follows the Kotlin
 * default-argument convention, so the one-argument constructor reaches the two-argument one with
 * null attrs.
 */
package com.sydevia.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.binding.PasswordLevelBinding;

import com.connect.cofeonline.smart.R;
import com.sydevia.utils.PasswordValidator;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlin.text.StringsKt;

public final class PasswordLevelView extends ConstraintLayout {
    /**
     * Set during construction. setStrengthColors skips painting a bar while this binding or that
     * bar view is null.
     */
    public PasswordLevelBinding binding;

    public final PasswordLevelBinding getBinding() {
        return this.binding;
    }

    public final void setBinding(PasswordLevelBinding binding) {
        this.binding = binding;
    }

    public final void updatePasswordLevel(String password) {
        // 去掉首尾空白后为空时按无密码处理
        if (TextUtils.isEmpty(password != null ? StringsKt.trim(password).toString() : null)) {
            setStrengthColors(-1);
        } else {
            // Only levels -1, 0, 1 and 2 change the bars; any other value leaves the previous
            // colors in place.
            int level = PasswordValidator.getPasswordStrength(password);
            this.setStrengthColors(level);
        }

    }

    /**
     * Level n colors the first n + 1 bars with theme_color and the rest with color_CBCBCB, and -1
     * greys all three. Level 1 gives bars 1 and 2 in the theme color and bar 3 grey; null and
     * unlisted levels change nothing.
     */
    public final void setStrengthColors(Integer strengthLevel) {
        if (strengthLevel != null) {
            PasswordLevelBinding currentBinding;
            View levelView;
            switch (strengthLevel) {
                case -1:
                    // Each bar is looked up through binding again, so a missing binding or bar
                    // skips only that bar.
                    currentBinding = this.binding;
                    if (currentBinding != null) {
                        levelView = currentBinding.viewLevel1;
                        if (levelView != null) {
                            levelView.setBackgroundColor(this.getContext().getResources().getColor(R.color.color_CBCBCB));
                        }
                    }

                    currentBinding = this.binding;
                    if (currentBinding != null) {
                        levelView = currentBinding.viewLevel2;
                        if (levelView != null) {
                            levelView.setBackgroundColor(this.getContext().getResources().getColor(R.color.color_CBCBCB));
                        }
                    }

                    currentBinding = this.binding;
                    if (currentBinding != null) {
                        levelView = currentBinding.viewLevel3;
                        if (levelView != null) {
                            levelView.setBackgroundColor(this.getContext().getResources().getColor(R.color.color_CBCBCB));
                        }
                    }
                    break;
                case 0:
                    currentBinding = this.binding;
                    if (currentBinding != null) {
                        levelView = currentBinding.viewLevel1;
                        if (levelView != null) {
                            levelView.setBackgroundColor(this.getContext().getResources().getColor(R.color.theme_color));
                        }
                    }

                    currentBinding = this.binding;
                    if (currentBinding != null) {
                        levelView = currentBinding.viewLevel2;
                        if (levelView != null) {
                            levelView.setBackgroundColor(this.getContext().getResources().getColor(R.color.color_CBCBCB));
                        }
                    }

                    currentBinding = this.binding;
                    if (currentBinding != null) {
                        levelView = currentBinding.viewLevel3;
                        if (levelView != null) {
                            levelView.setBackgroundColor(this.getContext().getResources().getColor(R.color.color_CBCBCB));
                        }
                    }
                    break;
                case 1:
                    currentBinding = this.binding;
                    if (currentBinding != null) {
                        levelView = currentBinding.viewLevel1;
                        if (levelView != null) {
                            levelView.setBackgroundColor(this.getContext().getResources().getColor(R.color.theme_color));
                        }
                    }

                    currentBinding = this.binding;
                    if (currentBinding != null) {
                        levelView = currentBinding.viewLevel2;
                        if (levelView != null) {
                            levelView.setBackgroundColor(this.getContext().getResources().getColor(R.color.theme_color));
                        }
                    }

                    currentBinding = this.binding;
                    if (currentBinding != null) {
                        levelView = currentBinding.viewLevel3;
                        if (levelView != null) {
                            levelView.setBackgroundColor(this.getContext().getResources().getColor(R.color.color_CBCBCB));
                        }
                    }
                    break;
                // Level 2 is the last case and leaves the switch with every bar in the theme
                // color.
                case 2:
                    currentBinding = this.binding;
                    if (currentBinding != null) {
                        levelView = currentBinding.viewLevel1;
                        if (levelView != null) {
                            levelView.setBackgroundColor(this.getContext().getResources().getColor(R.color.theme_color));
                        }
                    }

                    currentBinding = this.binding;
                    if (currentBinding != null) {
                        levelView = currentBinding.viewLevel2;
                        if (levelView != null) {
                            levelView.setBackgroundColor(this.getContext().getResources().getColor(R.color.theme_color));
                        }
                    }

                    currentBinding = this.binding;
                    if (currentBinding != null) {
                        levelView = currentBinding.viewLevel3;
                        if (levelView != null) {
                            levelView.setBackgroundColor(this.getContext().getResources().getColor(R.color.theme_color));
                        }
                    }
            }
        }

    }

    public PasswordLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Creates the binding with this view as its parent and keeps it, so the bars exist before
        // the first strength update.
        this.binding = PasswordLevelBinding.inflateAttached(LayoutInflater.from(context), this, true);
    }

    // 掩码第2位置位时 attrs 取默认值 null
    public PasswordLevelView(Context context, AttributeSet attrs, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs);
    }

    public PasswordLevelView(Context context) {
        // Mask 2 marks attrs as defaulted, so the two-argument constructor gets null attrs.
        this(context, null, 2, null);
    }
}
