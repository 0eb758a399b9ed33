/*
 * Six-box PIN entry field built on an EditText whose own text is transparent. onDraw paints six
 * underlines, the entered characters centred over them, and a blinking cursor in the next empty
 * box. A java.util.Timer toggles cursorShown every 800 ms on its own thread and calls
 * postInvalidate; it is started on attach and cancelled on detach. A text watcher copies each
 * change into textStr, which onDraw reads, and tells PasswordListener of every update and
 * separately when exactly six characters are present.
 */
package com.sydevia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.connect.cofeonline.smart.R;
import com.sydevia.utils.ViewUtilsKt;

import java.util.Timer;
import java.util.TimerTask;

public final class MyInputView extends AppCompatEditText {

    public static final Companion Companion = new Companion();

    /**
     * Copy of the current text, set by the text watcher; onDraw draws its first six characters.
     */
    private String textStr;
    private final Paint textPaint = new Paint();
    private final Paint hintPaint = new Paint();
    private final Paint linePaint = new Paint();
    private Timer blinkTimer;
    private TimerTask blinkTask;
    /**
     * Flipped by the timer thread and read in onDraw, which draws the cursor only while it is
     * true.
     */
    private boolean cursorShown;
    private int gapWidth;
    private double letterSpacingBase;
    private float digitWidth;
    private PasswordListener passwordListener = null;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // java.util.Timer rejects new tasks after cancel(), and a TimerTask can be scheduled only
        // once. A fresh Timer and task are therefore created after each detach.
        Timer timer = this.blinkTimer;
        // The constructor already made a timer and task, so the first attach uses those and later
        // attaches build a new pair.
        if (timer == null) {
            timer = new Timer();
            this.blinkTimer = timer;
            this.blinkTask = newBlinkTask();
        }
        timer.scheduleAtFixedRate(this.blinkTask, 0L, 800L);

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Timer timer = this.blinkTimer;
        if (timer != null) {
            // Cancelling also drops the scheduled task, and nulling the field makes the next
            // attach build a fresh timer and task.
            timer.cancel();
            this.blinkTimer = null;
        }

    }

    private TimerTask newBlinkTask() {
        return new TimerTask() {
            @Override
            public void run() {
                cursorShown = !cursorShown;
                // postInvalidate is used because this runs on the timer thread, not the UI thread.
                postInvalidate();
            }
        };
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int i = getWidth();
        // Example: width 600 and gap 30 give (600 - 150) / 6 = 75 per box, so box j starts at 105
        // * j.
        float widthForNum2 = (float) (i - 5 * gapWidth) / 6;
        float cursorWidth = -1.0F;
        int dotNumber = textStr!=null?textStr.length():0;
        for (int j = 0; j <  6; ++j) {
            float startX = (gapWidth + widthForNum2) * j;

            // The box whose index equals the text length, the next one to fill, is highlighted;
            // with six characters the last box stays highlighted.
            linePaint.setColor(dotNumber == j ||
                    (dotNumber==6&&j==5) ? getContext().getResources().getColor(R.color.theme_color) : getContext().getResources().getColor(R.color.gray_line));
            float lineStartX = startX;
            float lineStopX = startX + widthForNum2;
            canvas.drawLine(lineStartX, this.getHeight() - 3f, lineStopX, this.getHeight() - 3f, this.linePaint); //画一条直线
            if (dotNumber == j) {
                // Centre of the box, startX + width / 2; it stays -1 when the text fills or
                // exceeds the six boxes, so no cursor is drawn.
                cursorWidth = (startX * 2 +  widthForNum2) / 2;
            }

            if (!TextUtils.isEmpty(textStr) && textStr.length() > j) {
                String textNum = String.valueOf(textStr.charAt(j));
                float startXNum = startX + widthForNum2 / 2;
                canvas.drawText(textNum, startXNum, (float) this.getHeight() - ViewUtilsKt.dipToPx(10), this.textPaint);
            }
        }

        // The length is re-read from getText, so a full field returns before drawing a cursor even
        // if textStr lags behind.
        Editable text = this.getText();
        dotNumber = 0;
        if (text != null) {
            String textValue = text.toString();
            if (textValue != null) {
                dotNumber = textValue.length();
            }
        }
        if (6 == dotNumber) {
            return;
        }

        if (cursorShown && this.hasFocus() && cursorWidth > 0) {
            canvas.drawLine(cursorWidth, (float) ViewUtilsKt.dipToPx(10), cursorWidth, (float) getHeight() - ViewUtilsKt.dipToPx(10), this.textPaint); //画光标
        }

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Letter spacing is in ems, so a gap of half the width over seven is divided by the width
        // of a digit: width 700 and digit width 25 give 50 / 25 = 2.
        letterSpacingBase = (double)this.getMeasuredWidth() * (double)0.5F / (double)7;
        digitWidth = this.textPaint.measureText("9");
        this.setLetterSpacing((float) (letterSpacingBase / (double) digitWidth));
    }

    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // A collapsed caret is forced to the end, so typing and deletion always act on the last
        // character.
        if (selStart == selEnd) {
            Editable text = this.getText();
            this.setSelection(text != null ? text.length() : 0);
        }
    }

    public MyInputView(Context context) {
        this(context, null);
    }

    public MyInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.gapWidth = ViewUtilsKt.dipToPx(15);


        this.hintPaint.setTextSize(this.getPaint().getTextSize());
        this.textPaint.setTextSize(this.getPaint().getTextSize());
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        this.textPaint.setAntiAlias(true);
        this.textPaint.setColor(context.getResources().getColor(R.color.color_707070));
        this.textPaint.setStrokeWidth((float) ViewUtilsKt.dipToPx(1));
        this.linePaint.setTextSize(this.getPaint().getTextSize());
        this.linePaint.setTextAlign(Paint.Align.CENTER);
        this.linePaint.setAntiAlias(true);
        this.linePaint.setColor(context.getResources().getColor(R.color.color_707070));
        this.linePaint.setStrokeWidth((float) ViewUtilsKt.dipToPx(1));
        this.setBackground(null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            this.setTextCursorDrawable(context.getResources().getDrawable(R.drawable.shape_tran));
        }

        this.setCursorVisible(false);
        // The timer and task made here serve the first attach; scheduling happens in
        // onAttachedToWindow.
        this.blinkTask = newBlinkTask();
        this.blinkTimer = new Timer();
        this.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(String text) {

                boolean passwordComplete = false;

                MyInputView.this.setTextStr(text);
                // A null text counts as length 0, so the listener is told the password is
                // incomplete.
                int length = text!=null?text.length():0;
                switch (length) {
                    case 6:
                        passwordComplete = true;
                        break;
                    default:
                        passwordComplete = false;
                        break;
                }
                if (passwordListener != null) {
                    passwordListener.onPasswordUpdated(text,passwordComplete);
                }
                if (passwordComplete) {
                    // Entered Password Complete
                    if (passwordListener != null) {
                        passwordListener.onTextChanged(text);
                    }
                }
                MyInputView.this.postInvalidate();
            }
        });
        // Transparent text hides the EditText's own text, so the digits drawn in onDraw are what
        // shows.
        this.setTextColor(Color.TRANSPARENT);
    }

    public int getGapWidth() {
        return this.gapWidth;
    }

    public void setGapWidth(int gapWidth) {
        this.gapWidth = gapWidth;
    }
    /**
     * Null when the editable is null, otherwise the full text, which may be shorter than six
     * characters.
     */
    public String getPassword() {
        String text = null;
        if(getText()!=null){
            text = getText().toString();
        }
        return text;
    }
    public PasswordListener getPasswordListener() {
        return passwordListener;
    }

    public void setPasswordListener(PasswordListener passwordListener) {
        this.passwordListener = passwordListener;
    }

    public String getTextStr() {
        return textStr;
    }

    public void setTextStr(String textStr) {
        this.textStr = textStr;
    }

    public static final class Companion {
        private Companion() {
        }
    }

    /**
     * onPasswordUpdated receives every change, with passwordFull true at length 6; onTextChanged
     * receives only six-character text.
     */
    public interface PasswordListener {
        void onPasswordUpdated(String password, boolean passwordFull);
        void onTextChanged(String password);
    }
}
