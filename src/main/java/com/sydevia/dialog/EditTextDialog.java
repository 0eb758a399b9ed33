/*
 * A dialog fragment with one text field, a title, an optional tip and confirm/cancel buttons. Each
 * setter stores its value in a field and, through refreshViews or directly, pushes it into the
 * views when they already exist, so the dialog can be configured before or after show.
 * onViewCreated binds the views, wires the buttons and a forwarding TextWatcher, then applies
 * maxLength, content and refreshViews in that order. Confirm copies the text into content, hands
 * it to confirmListener and dismisses. onResume focuses the field and raises the soft keyboard
 * after a short delay.
 */
package com.sydevia.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.util.AppUtils;
import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.mobile.base.BaseDialogFragment;

public class EditTextDialog extends BaseDialogFragment {

    public EditText editText;
    public String title = "";
    public String hint = "";
    public String tip = "";
    public String content = "";
    public TextView okView;
    public TextView cancelView;
    public TextView titleView;
    public TextView tipView;
    public Handler handler;
    public boolean ready;
    public TextWatcher textWatcher;
    public boolean leftAligned = false;
    public int maxLength;
    public int tipColor = Color.BLACK;
    public OnConfirmListener confirmListener;
    public boolean suppressTextCallback = false;
    public boolean showClearIcon =false;
    public ImageView cancelIcon;
    /**
     * Reads the live field, so it needs onViewCreated to have run; before that editText is null
     * and this throws.
     */
    public String getInputText() {
        return editText.getText().toString();
    }

    public interface OnConfirmListener {
        void onConfirm(String value);
    }

    /**
     * Copies title, hint, tip, alignment and clear-icon settings into whichever views exist; every
     * view is null-checked, so before onViewCreated it changes nothing and the fields are applied
     * when onViewCreated calls it.
     */
    public EditTextDialog refreshViews() {
        if (editText != null) {
            editText.setHint(hint);
        }
        if (titleView != null) {
            titleView.setText(title);
        }
        if (okView != null) {
            okView.setText(FunSDK.TS("confirm"));
        }
        // An empty tip leaves the tip view's visibility as the layout set it, so clearing the tip
        // does not hide an already shown tip.
        if (tipView != null && !TextUtils.isEmpty(tip)) {
            tipView.setText(tip);
            tipView.setTextColor(tipColor);
            tipView.setVisibility(View.VISIBLE);
        }
        if (editText!=null) {
            editText.setGravity(leftAligned ? Gravity.LEFT | Gravity.CENTER : Gravity.CENTER);
            if (leftAligned) {
                // Horizontal padding only; vertical padding is set to 0.
                editText.setPadding(AppUtils.dpToPx(getContext(), 10), 0,
                        AppUtils.dpToPx(getContext(), 10), 0);
            }
        }


        // showClearIcon is only read here, so a change made through setShowClearIcon shows up at
        // the next refreshViews call.
        if (editText != null && showClearIcon) {
            Drawable rightDrawable = getContext().getDrawable(R.drawable.clear_text);
            editText.setCompoundDrawablesWithIntrinsicBounds(null, null, rightDrawable, null);
            editText.setCompoundDrawablePadding(AppUtils.dpToPx(getContext(), 10)); // 设置文本和图标之间的间距
            editText.setPadding(AppUtils.dpToPx(getContext(), 10), 0,
                    AppUtils.dpToPx(getContext(), 10), 0);
            // 设置点击事件监听器
            editText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // 判断点击的是否是右侧的图标
                        final Drawable[] drawableRight = editText.getCompoundDrawables();
                        // Index 2 of getCompoundDrawables is the right-hand drawable.
                        if (drawableRight[2] != null ) {
                            int drawableWidth = drawableRight[2].getIntrinsicWidth();
                            // The hit area is everything right of width minus icon width, drawable
                            // padding and the 10dp end padding; e.g. width 600px, icon 48px and
                            // 30px for each 10dp gives a threshold of 600 - 48 - 30 - 30 = 492px.
                            if (event.getX() >= (editText.getWidth() - drawableWidth - editText.getCompoundDrawablePadding() - AppUtils.dpToPx(getContext(), 10))) {
                                // 用户点击了右侧图标
                                editText.setText("");
                                return true; // 消耗掉这个事件
                            }
                        }
                    }
                    // Touches outside the icon are not consumed, so normal cursor placement and
                    // selection still work.
                    return false;
                }
            });
        }

        return EditTextDialog.this;
    }

    public EditTextDialog setLeftAligned(boolean leftAligned) {
        this.leftAligned = leftAligned;
        return refreshViews();
    }

    public EditTextDialog setConfirmListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
        return EditTextDialog.this;
    }

    /**
     * Sets the field immediately when it exists; otherwise onViewCreated applies the stored value.
     */
    public EditTextDialog setContent(String content) {
        this.content = content;
        if (editText != null) {
            editText.setText(content);
        }
        return EditTextDialog.this;
    }

    /**
     * Nothing is stored, so this only has an effect once okView exists; calls made before
     * onViewCreated are lost.
     */
    public EditTextDialog setConfirmEnabled(boolean enabled, int color) {
        if (okView != null) {
            okView.setEnabled(enabled);
            okView.setTextColor(color);
        }
        return EditTextDialog.this;
    }

    public EditTextDialog setHint(String hint) {
        this.hint = hint;
        return refreshViews();
    }

    /**
     * Zero or negative values are ignored and keep the previous limit; the stored value is
     * reapplied in onViewCreated.
     */
    public EditTextDialog setMaxLength(int maxLength) {
        if (maxLength > 0) {
            this.maxLength = maxLength;
            try {
                if (editText != null) {
                    InputFilter[] fil = new InputFilter[]{new InputFilter.LengthFilter(maxLength) {
                    }};
                    // setFilters replaces the field's whole filter array with this single length
                    // filter.
                    editText.setFilters(fil);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return EditTextDialog.this;
    }

    public void setShowClearIcon(boolean showClearIcon) {
        this.showClearIcon = showClearIcon;
    }

    public EditTextDialog setSelection(int index) {
        if (editText != null) {
            // The index must lie within the current text length, as EditText requires.
            editText.setSelection(index);
        }
        return EditTextDialog.this;
    }

    /**
     * The internal watcher looks this field up on each event, so a watcher set at any time is used
     * from then on.
     */
    public EditTextDialog setTextWatcher(TextWatcher textWatcher) {
        this.textWatcher = textWatcher;
        return EditTextDialog.this;
    }

    public EditTextDialog setTip(String tip) {
        this.tip = tip;
        return refreshViews();
    }

    public EditTextDialog setTipColor(int color) {
        this.tipColor = color;
        return refreshViews();
    }

    public EditTextDialog setTitle(String title) {
        this.title = title;
        return refreshViews();
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogFragment_style);
        // Back presses and outside touches do not close the dialog; only the buttons do.
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent and kept in the inherited rootView field; the
        // returned view comes from the base class.
        rootView = inflater.inflate(R.layout.edit_text_dialog, null);
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new Handler is made on each resume and dropped in onDestroyView.
        handler = new Handler(Looper.getMainLooper());
        // The 200ms delay lets the dialog window appear before focus and the keyboard are
        // requested; exceptions, such as a null context after detaching, are caught and printed.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    editText.requestFocus();
                    InputMethodManager inputManager =
                            (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 200);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        editText = view.findViewById(R.id.edit_text);
        okView = view.findViewById(R.id.modify_ok);
        cancelView = view.findViewById(R.id.modify_cancel);
        titleView = view.findViewById(R.id.dialog_title);
        tipView = view.findViewById(R.id.tip);
        cancelIcon = view.findViewById(R.id.cancel);
        // The cancel icon is hidden, so cancelView is the visible way to cancel; both clear the
        // text and dismiss.
        cancelIcon.setVisibility(View.GONE);
        cancelView.setVisibility(View.VISIBLE);
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged, so an attached textWatcher sees the
                // empty text before the dialog closes.
                editText.setText("");
                dismiss();
            }
        });
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storing the confirmed text in content means a later view creation shows this
                // value again.
                content = editText.getText().toString();
                if (confirmListener != null) {
                    confirmListener.onConfirm(content);
                }
                dismiss();
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
                dismiss();
            }
        });
        AppUtils.initEditText(editText);
        // Added before setText(content) below, so the initial text also passes through this
        // watcher.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (textWatcher != null) {
                    textWatcher.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (textWatcher != null) {
                    textWatcher.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // When show has set suppressTextCallback, one afterTextChanged is swallowed and
                // the flag is cleared, so only that single callback after show is skipped.
                if (textWatcher != null && !suppressTextCallback) {
                    textWatcher.afterTextChanged(s);
                }
                suppressTextCallback = false;
            }
        });

        // Set before setText(content) because TextView runs its filters on setText too; e.g.
        // maxLength 4 and content "abcdef" shows "abcd".
        if (maxLength > 0) {
            InputFilter[] fil = new InputFilter[]{new InputFilter.LengthFilter(maxLength) {
            }};
            editText.setFilters(fil);

        }
        editText.setText(content);
        refreshViews();
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        super.show(manager, tag);
        // The flag is set after super.show hands the dialog to the FragmentManager; the next
        // afterTextChanged is not forwarded.
        suppressTextCallback = true;
    }
}
