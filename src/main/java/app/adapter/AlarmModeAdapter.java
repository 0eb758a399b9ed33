/*
 * Binds alarm-mode menu rows (icon, editable title, value) and slides the attached ListView up out
 * of sight or back into place. Only the third row (position 2) has an editable title. Clicking
 * that title turns on edit mode, which redraws the list so getView focuses the field. Pressing
 * done turns edit mode off and passes the text to the MenuActionListener. hideList and showList
 * need setListView to have been called first, and each one ignores calls while either animation
 * runs.
 */
package app.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.connect.cofeonline.smart.R;
import com.lib.sdk.bean.AlarmModeMenuBean;

import java.util.List;

/**
 * 设置报警模式：
 *   列表动画效果, hideList、showList 函数
 *   listview显示标志, hidden, true: 隐藏状态; false: 显示状态
 *   编辑模式标志, editMode
 */
public class AlarmModeAdapter extends BaseAdapter
{
    /**
     * Callbacks to the host: onItemClicked for a tap on any row, onTextEntered when the editable
     * title is confirmed from the keyboard.
     */
    public interface MenuActionListener{
        public void onItemClicked(View view, int position);
        public void onTextEntered(String text, int position);
    }

    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Holder of the row most recently bound in getView. setEditFocus acts on it, so it depends on
     * which row was bound last.
     */
    private MenuHolder currentHolder;
    // listView 显示的状态
    public boolean hidden = true;
    // 编辑模式标志
    boolean editMode = false;
    /**
     * 通过 hideList()、showList() 隐藏或显示的列表
     */
    private ListView listView;
    /**
     * Both are kept so each slide can check whether the other one is still running.
     */
    ObjectAnimator hideAnimator, showAnimator;

    private MenuActionListener menuListener;
    public class MenuHolder{
        public ImageView icon;
        public EditText input;
        public TextView valueText;
    }

    public AlarmModeAdapter(Context c, List<AlarmModeMenuBean> list) {
        super();
        this.mContext = c;
        this.menuItems = list;
        this.inflater = LayoutInflater.from(c);
    }

    private List<AlarmModeMenuBean> menuItems;
    @Override
    public int getCount() {
        return menuItems.size();
    }

    @Override
    public Object getItem(int i) {
        return menuItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * To give focus, the field is made focusable in touch mode, shows its cursor, requests focus
     * and moves the cursor to the end of the text; the end index is read from currentHolder, which
     * matches leftEt because getView passes currentHolder.input. Removing focus clears it and
     * makes the field unfocusable until a later redraw in edit mode.
     */
    private void setEditFocus(boolean isFocus, EditText leftEt) {
        if(isFocus) {
            leftEt.setFocusable(true);
            leftEt.setFocusableInTouchMode(true);
            leftEt.setCursorVisible(true);
            leftEt.requestFocus();
            leftEt.setSelection(currentHolder.input.getText().length());
        } else {
            leftEt.clearFocus();
            leftEt.setFocusable(false);
            leftEt.setCursorVisible(false);
        }
    }

    /**
     * Showing targets the view passed in, while hiding uses the token of that view.
     */
    private void updateKeyboard(View view, boolean isShow) {
        InputMethodManager controller = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(isShow){
            controller.showSoftInput(view, 0);
        }else{
            controller.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        }
    }

    /**
     * 隐藏 list
     */
    public void hideList() {
        // Both guards stop a new slide from starting while either animation is running, so the
        // list never gets two competing translation animations.
        if( showAnimator!=null && showAnimator.isRunning() ) return;
        if( hideAnimator!=null && hideAnimator.isRunning() ) return;
        // The list moves up by its own current height at constant speed over 200 ms; a
        // 600-pixel-high list ends at translationY -600.
        hideAnimator = ObjectAnimator.ofFloat(listView,
                "translationY", -listView.getHeight());
        hideAnimator.setInterpolator(new LinearInterpolator());
        hideAnimator.setDuration(200);
        hideAnimator.addListener(new AnimatorListenerAdapter(){
            @Override
            public void onAnimationEnd(Animator arg0) {
                super.onAnimationEnd(arg0);
                // The list is made invisible and marked hidden only after the slide ends; hiding
                // also leaves edit mode, which redraws the rows without focus.
                listView.setVisibility(View.INVISIBLE);
                hidden = true;
                setEditMode(false);
            }
        });

        hideAnimator.start();
    }

    /**
     * 展示 list
     */
    public void showList() {
        if( showAnimator!=null && showAnimator.isRunning() ) return;
        if( hideAnimator!=null && hideAnimator.isRunning() ) return;
        // Sliding back to translationY 0 returns the list to its laid-out place; it is made
        // visible and marked shown as the animation starts, so it can be seen while it moves in.
        showAnimator = ObjectAnimator.ofFloat(listView,
                "translationY", 0);
        showAnimator.setInterpolator(new LinearInterpolator());
        showAnimator.setDuration(200);
        showAnimator.addListener(new AnimatorListenerAdapter(){
            @Override
            public void onAnimationStart(Animator arg0) {
                super.onAnimationStart(arg0);
                listView.setVisibility(View.VISIBLE);
                hidden = false;
            }
        });

        showAnimator.start();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView = inflater.inflate(R.layout.item_alarm_mode_menu, parent, false);
            currentHolder = new MenuHolder();
            currentHolder.icon = convertView.findViewById(R.id.left_iv);
            currentHolder.input = convertView.findViewById(R.id.left_ed);
            currentHolder.valueText = convertView.findViewById(R.id.right_tv);
            convertView.setTag(currentHolder);
        }else{
            currentHolder = (MenuHolder) convertView.getTag();
        }
        currentHolder.icon.setImageResource(menuItems.get(position).icon);
        currentHolder.input.setText(""+menuItems.get(position).title);
        currentHolder.valueText.setText(""+menuItems.get(position).content);
        // Each bind checks edit mode again, so after setEditMode triggers a redraw the third row
        // gains focus and every other row, recycled ones included, loses it.
        if( editMode && position==2 )
            setEditFocus(true, currentHolder.input);
        else setEditFocus(false, currentHolder.input);
        // Listeners are set again on every bind because a recycled view would otherwise report the
        // position of the row it showed before.
        currentHolder.input.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if(position == 2) {
                    setEditMode(true);
                    updateKeyboard(view, true);
                }
            }
        });
        currentHolder.input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView arg0, int actionId, KeyEvent arg2) {
                // Either actionId value closes the keyboard, leaves edit mode and reports the text
                // with its row; returning false leaves the event to the default handling as well.
                if(actionId == EditorInfo.IME_ACTION_DONE || actionId == KeyEvent.KEYCODE_ENTER) {
                    updateKeyboard(arg0, false);
                    setEditMode(false);
                    if( menuListener!=null )
                        menuListener.onTextEntered(arg0.getText().toString(), position);
                }
                return false;
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if( menuListener!=null )
                    menuListener.onItemClicked(view, position);
            }
        });
        return convertView;
    }

    /**
     * 设置编辑模式；
     * @param editable true: 第3项获得输入焦点；false: 取消输入焦点
     */
    public void setEditMode(boolean editable) {
        // Setting the current value again does nothing and avoids an extra redraw; a change
        // redraws all rows through notifyDataSetChanged.
        if( editMode==editable ) return;
        editMode = editable;
        notifyDataSetChanged();
    }

    /**
     * Must be set before hideList or showList is called, because both animate this view.
     */
    public void setListView(ListView lv) {
        listView = lv;
    }

    public void setListener(MenuActionListener menuActionListener) {
        menuListener = menuActionListener;
    }

}
