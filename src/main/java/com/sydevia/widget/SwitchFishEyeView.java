/*
 * Builds the fish-eye control overlay for a video player: it inflates one layout, looks up the
 * 180° panel buttons and the 360° install-mount and display-mode buttons, and turns their presses
 * into shape codes and camera-mount values sent to the player. Entry points such as setFishShow,
 * setFish180Mode, refreshSelection and toggleMenu decide which menu appears, and shouldExpandMenu
 * decides whether it opens expanded or as a small icon. Highlights are reset by clearing a whole
 * button group and then marking the button that matches the player's current window status or view
 * state. The fields installMode and is360Mode are shared between the click handlers and a
 * tag-driven filter that hides mode buttons not offered for the current mount.
 */
package com.sydevia.widget;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.connect.cofeonline.smart.R;
import com.mobile.main.DataCenter;
import com.ui.controls.ButtonCheck;
import com.ui.media.PlayVideoWnd;
import com.xmgl.vrsoft.VRSoftGLView;
import player.BaseVideoPlayer;
import app.util.PreferenceHelper;

import java.util.ArrayList;

/**
 * Acts as its own listener for ButtonCheck presses, plain view clicks and shape-change reports
 * from the VR view, so all three kinds of callback are dispatched by view id in the methods below.
 */
public class SwitchFishEyeView extends LinearLayout
        implements ButtonCheck.OnButtonClickListener, View.OnClickListener, VRSoftGLView.OnFishViewChangeListener {

    // 时刻保存180视图界面的所有选项
    public LinearLayout fish180OtherMode; // 180的其他视图
    /**
     * Row holding the 180° controls; its visibility also gates the fling handler and the shape
     * restore in hideFishControls.
     */
    public LinearLayout fish180Controls;
    public LinearLayout fish180Panel;
    public ImageView fish180OpenIcon;
    public ImageView fish180CloseIcon;
    public ButtonCheck fish180Ball;       //圆
    public ButtonCheck fish180Rectangle;  //矩形
    public ButtonCheck fish180Cylinder;   //柱形
    public ButtonCheck fish180FourR;      //4R
    public ButtonCheck fish180ThreeR;     // 3R

    // 时刻保存鱼眼360界面的所有选项
    public RelativeLayout fishSwitchLayout;   //fish_switch
    public ImageView fishInstallIcon;        // 安装方向
    public ImageView fishInstallCloseIcon;   // 关闭安装方向
    public ButtonCheck fishInstallLeft;      //左
    public ButtonCheck fishInstallTop;       //上
    public ButtonCheck fishModeBall;         // 圆 模式
    public ButtonCheck fishModeRectangle;         //矩形
    public ButtonCheck fishModeHat;               //帽子
    public ButtonCheck fishModeBowl;             //博古
    public ButtonCheck fishModeBowlRight;        //右边博古
    public ButtonCheck fishModeCylinder;         //柱形
    public ButtonCheck fishMode4R;               //4R
    public ButtonCheck fishMode2R;               //2R
    public ButtonCheck fishModeO5R;               // O5R
    public ButtonCheck fishModeL2R;                //L2R
    public LinearLayout fishModeLayout;  // 模式选项父控件
    public LinearLayout leftControls; // 左视图，左键安装，顶装等等那个父控件

    /**
     * Inflated without a parent and then added as the only child of this layout, so every lookup
     * by id in this class searches it.
     */
    public View rootView; // 保存最外层的视图
    /**
     * Both animations scale only horizontally over 120 ms and are replayed whenever
     * fishSwitchLayout is opened or closed.
     */
    public ScaleAnimation showAnimation;
    public ScaleAnimation hideAnimation;

    /**
     * Only reset on the first open in shouldExpandMenu, so the one-second expand window is
     * measured from that moment.
     */
    public long lastOpenTime = SystemClock.uptimeMillis(); //上一次菜单打开时间
    public boolean menuVisible = false; // 当前menu是否显示
    public boolean firstOpen = true; // 是否是第一次打开
    /**
     * True while a 180° picture is shown; set by setFish180Mode and read by hideFishControls
     * before it restores shape code 5.
     */
    public boolean fish180Active = false;

    public Context context;
    public BaseVideoPlayer player;
    /**
     * Starts at -1 so the first mount reported by setFishInstallSel or an install button counts as
     * a change and runs the tag filter; setVisible hides every tagged child while it is neither 0
     * nor 1.
     */
    public int installMode = -1; // 当前install的模式，用于特定模式选择和mode控件显示
    /**
     * Set by setFishShow from the device type; it forces camera mount 1 when the install panel
     * opens and switches the left-mount filter and button hiding to their 360 variants.
     */
    public boolean is360Mode = false;

    /**
     * Handed to the player in show180Menu; every callback returns false, so it only reacts to
     * flings and claims no gesture.
     */
    public GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            // Flings made with more than one finger are ignored.
            if (e2.getPointerCount() != 1) {
                return false;
            }
            // With the 180° controls up and window status 5, a one-finger fling switches the
            // player to shape 0, the same code the ball button sends.
            if (fish180Controls.getVisibility() == View.VISIBLE &&
                    player.getWndStatus() == 5) {
                player.setShape(0);
            }
            return false;
        }

        @Override
        public void onLongPress(MotionEvent arg0) {

        }

        @Override
        public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
                                float arg3) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent arg0) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent arg0) {
            return false;
        }
    };

    /**
     * Leaves every view field null; only the two-argument constructor builds the menu, and the
     * other methods rely on its fields.
     */
    public SwitchFishEyeView(Context context) {
        super(context);
    }

    public SwitchFishEyeView(Context context, final BaseVideoPlayer player) {
        super(context);
        this.player = player;
        this.context = context;
        // Inflating with a null parent drops the layout attributes of the XML root; addView below
        // attaches the result with default parameters.
        rootView = ((LayoutInflater) context.getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.switchfisheye, null);

        // 初始化180保存的变量赋值
        fish180OtherMode = rootView.findViewById(R.id.fish180_other_mode);
        fish180Controls = (LinearLayout) rootView
                .findViewById(R.id.fish_controls180);
        fish180Panel = (LinearLayout) rootView
                .findViewById(R.id.fish180_ll);
        fish180OpenIcon = (ImageView) rootView
                .findViewById(R.id.fish180_open);
        fish180CloseIcon = (ImageView) rootView
                .findViewById(R.id.fish180_close);
        fish180Ball = (ButtonCheck) rootView
                .findViewById(R.id.fish180_ball);
        fish180Rectangle = (ButtonCheck) rootView
                .findViewById(R.id.fish180_rectangle);
        fish180Cylinder = (ButtonCheck) rootView
                .findViewById(R.id.fish180_cylinder);
        fish180FourR = rootView.findViewById(R.id.fish180_4r);
        fish180ThreeR = rootView.findViewById(R.id.fish180_3r);

        fish180OpenIcon.setOnClickListener(this);
        fish180CloseIcon.setOnClickListener(this);
        fish180Ball.setOnButtonClick(this);
        fish180Rectangle.setOnButtonClick(this);
        fish180Cylinder.setOnButtonClick(this);
        fish180FourR.setOnButtonClick(this);
        fish180ThreeR.setOnButtonClick(this);

        // 初始化安装方向保存的变量值
        leftControls = (LinearLayout) rootView
                .findViewById(R.id.fish_controls_left);
        // The install and mode buttons are looked up under leftControls, so their ids must sit
        // inside fish_controls_left.
        fishSwitchLayout = (RelativeLayout) leftControls
                .findViewById(R.id.fish_switch);
        fishInstallIcon = (ImageView) leftControls
                .findViewById(R.id.fish_install);
        fishInstallCloseIcon = (ImageView) leftControls
                .findViewById(R.id.fish_install_close);
        fishInstallLeft = (ButtonCheck) leftControls
                .findViewById(R.id.fish_install_left);
        fishInstallTop = (ButtonCheck) leftControls
                .findViewById(R.id.fish_install_top);
        fishModeBall = (ButtonCheck) leftControls
                .findViewById(R.id.fish_mode_ball);
        fishModeRectangle = (ButtonCheck) leftControls
                .findViewById(R.id.fish_mode_rectangle);
        fishModeHat = (ButtonCheck) leftControls
                .findViewById(R.id.fish_mode_hat);
        fishModeBowl = (ButtonCheck) leftControls
                .findViewById(R.id.fish_mode_bowl);
        fishModeCylinder = (ButtonCheck) leftControls
                .findViewById(R.id.fish_mode_cylinder);
        fishMode4R = (ButtonCheck) leftControls
                .findViewById(R.id.fish_mode_4r);
        fishMode2R = (ButtonCheck) leftControls
                .findViewById(R.id.fish_mode_2r);
        fishModeO5R = (ButtonCheck) leftControls
                .findViewById(R.id.fish_mode_O5R);
        fishModeL2R = (ButtonCheck) leftControls
                .findViewById(R.id.fish_mode_l2R);
        fishModeLayout = (LinearLayout) leftControls
                .findViewById(R.id.fish_mode_ll);
        fishModeBowlRight = (ButtonCheck) leftControls
                .findViewById(R.id.fish_mode_bowl_right);

        // Icons use plain click listeners handled in onClick, while ButtonCheck widgets report
        // through onButtonClick.
        fishInstallIcon.setOnClickListener(this);
        fishInstallCloseIcon.setOnClickListener(this);
        fishInstallLeft.setOnButtonClick(this);
        fishInstallTop.setOnButtonClick(this);
        fishModeBall.setOnButtonClick(this);
        fishModeRectangle.setOnButtonClick(this);
        fishModeHat.setOnButtonClick(this);
        fishModeBowl.setOnButtonClick(this);
        fishModeCylinder.setOnButtonClick(this);
        fishMode4R.setOnButtonClick(this);
        fishMode2R.setOnButtonClick(this);
        fishModeO5R.setOnButtonClick(this);
        fishModeL2R.setOnButtonClick(this);
        fishModeBowlRight.setOnButtonClick(this);

        addView(rootView);

        //start show animation
        showAnimation = new ScaleAnimation(0, 1, 1, 1);
        hideAnimation = new ScaleAnimation(1, 0, 1, 1);
        showAnimation.setDuration(120);
        hideAnimation.setDuration(120);
    }

    public BaseVideoPlayer getPlayer() {
        return player;
    }

    /**
     * @return 菜单是否已显示
     */
    public boolean isMenuVisible() {
        return menuVisible;
    }

    /**
     * Restores shape code 5 only when the 180° controls were showing for a 180° picture; it has to
     * run before they are hidden because it reads their visibility.
     */
    public void hideFishControls() {
        if (fish180Controls.getVisibility() == View.VISIBLE && fish180Active) {
            player.setShape(5);
        }
        // 隐藏图形/位置控制面板
        fish180Panel.setVisibility(View.GONE);
        fish180Controls.setVisibility(View.GONE);
        fish180OpenIcon.setVisibility(View.GONE);
    }

    /**
     * Collapses the whole 360° column, including the wall-close view, which is looked up by id on
     * each call.
     */
    public void hideFishInstall() {
        leftControls.setVisibility(View.GONE);
        fishInstallIcon.setVisibility(GONE);
        fishInstallCloseIcon.setVisibility(GONE);
        rootView.findViewById(R.id.fish_mode_wall_close).setVisibility(GONE);
        fishSwitchLayout.setVisibility(View.GONE);
        fishSwitchLayout.startAnimation(hideAnimation);
    }

    /**
     * 切换是否为180鱼眼
     */
    public void setFish180Mode(boolean isFish180Mode) {
        // Clears every 180° highlight; for a 180° picture it then sets shape 5, highlights the
        // rectangle button and hides fish180OtherMode, otherwise that row is shown. The menu opens
        // in both cases.
        this.fish180Active = isFish180Mode;
        setFish180Selection(0); // set all mode to unselected
        if (isFish180Mode) {
            // The shape is only pushed when a player is attached.
            if (player != null)
                player.setShape(5);
            setFish180ModeSel(5); // set rectangle mode
            fish180OtherMode.setVisibility(View.GONE);
        } else {
            fish180OtherMode.setVisibility(View.VISIBLE);
        }
        show180Menu();
    }

    /**
     * 将所有鱼形变的按键状态还原
     */
    public void refreshSelection() {
        // reset mode
        setFishModeAllSelection(0);
        // Reads the window status and view state from the player, so a player must be attached;
        // clearing first leaves only the buttons matching those values highlighted.
        setFishModeSel(player.getWndStatus());
        // reset install select
        setInstallSelection(0);
        // May change installMode and re-run the tag filter, as described at setFishInstallSel.
        setFishInstallSel(player.getViewState());
        show360Menu();
    }

    /**
     * @return true:代表展开所有菜单以及按键 返回false:未打开选项
     */
    public boolean shouldExpandMenu() {
        // Reads the manifest meta-data flag EXPAND_FISHEYE_MENU_WHENOPEN; when it is false the
        // menu opens collapsed and firstOpen is left untouched. If the package lookup throws, the
        // flag check is skipped and timing alone decides.
        try {
            ApplicationInfo info = context.getApplicationContext()
                    .getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            // 开关，是否点击出现抑或横竖屏的时候设置成展示成详细菜单，true= 默认展示详细，false=默认不展示详细菜单（仅展示小箭头，而不是详细菜单）
            if (!info.metaData.getBoolean("EXPAND_FISHEYE_MENU_WHENOPEN")) {
                return false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The first open past the flag check expands and starts the timer. Example: a first call
        // at 5000 ms returns true, a call at 5600 ms passes 6000 > 5600 and returns true, a call
        // at 7000 ms returns false.
        if (firstOpen) {
            firstOpen = false;
            lastOpenTime = SystemClock.uptimeMillis();
            return true;
        }
        if ((lastOpenTime + 1000) > SystemClock.uptimeMillis()) {
            // 和上次操作间隔小于1秒算作连续操作，菜单保持展开显示
            return true;
        }
        return false;
    }

    /**
     * Registers the shape-change callback and the fling listener on the player on every call, so
     * the player can report changes to onFishViewChanged while the 180° menu is in use.
     */
    public void show180Menu() {
        setFish180Visible();
        menuVisible = true;
        if (player != null) {
            player.setVRShapeChangeListener(this::onFishViewChanged);
            player.setGestureListener(gestureListener);
        }
    }

    /**
     * Unlike show180Menu, this registers no listeners on the player.
     */
    public void show360Menu() {
        setFishVisible();
        menuVisible = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fish_install:
                fishInstallIcon.setVisibility(GONE);
                fishInstallCloseIcon.setVisibility(VISIBLE);
                fishSwitchLayout.setVisibility(VISIBLE);

                // reset all mode
                setFishModeAllSelection(0);
                // A 360 device forces camera mount 1 before the highlights are rebuilt, so the
                // mode highlight reads the window status after that change.
                if (is360Mode) {
                    player.setCameraMount(1);
                }
                setFishModeSel(player.getWndStatus());

                // reset install mode
                setInstallSelection(0);
                // Syncing the install highlight can also change installMode and re-filter the mode
                // buttons.
                setFishInstallSel(player.getViewState());

                // show with animation
                fishSwitchLayout.startAnimation(showAnimation);
                break;
            case R.id.fish_install_close:
                fishInstallIcon.setVisibility(VISIBLE);
                fishInstallCloseIcon.setVisibility(GONE);
                // INVISIBLE rather than GONE keeps the layout's space, so the column does not
                // shift while the icons swap.
                fishSwitchLayout.setVisibility(INVISIBLE);
                fishSwitchLayout.startAnimation(hideAnimation);
                break;
            case R.id.fish180_open:
                fish180Panel.setVisibility(View.VISIBLE);
                fish180OpenIcon.setVisibility(View.GONE);

                setFish180Selection(0);
                // Rebuilds the highlight from the player's current window status each time the
                // panel opens.
                setFish180ModeSel(player.getWndStatus());
                break;
            case R.id.fish180_close:
                fish180Panel.setVisibility(View.GONE);
                fish180OpenIcon.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    public void setPlayerListener(final PlayVideoWnd.ShowState owner, OnClickListener clickListener) {
        player.setOnPlayClick(owner, clickListener);
    }

    /**
     * A tap on the video: hides the fish-eye menu while it shows (the shape stays), else shows
     * the menu of the picture's lens (180° or 360°).
     */
    public void toggleMenu() {
        if (menuVisible) {
            fish180Panel.setVisibility(View.GONE);
            fish180Controls.setVisibility(View.GONE);
            fish180OpenIcon.setVisibility(View.GONE);
            hideFishInstall();
            menuVisible = false;
        } else if (player != null && player.isSplit360()) {
            show360Menu();
        } else if (player != null && player.isSplit180()) {
            show180Menu();
        }
    }

    /**
     * 隐藏左边安装方向以及其他模式的界面,点击+才显示
     */
    public void hideFishSwitch() {
        // Acts only while the layout is showing, so the hide animation is not replayed on a switch
        // layout that is already hidden.
        if (fishSwitchLayout.getVisibility() == View.VISIBLE) {
            fishSwitchLayout.setVisibility(View.INVISIBLE);
            fishInstallCloseIcon.setVisibility(View.GONE);
            fishInstallIcon.setVisibility(View.VISIBLE);
            fishSwitchLayout.startAnimation(hideAnimation);
        }
    }

    @Override
    public boolean onButtonClick(ButtonCheck source, boolean isChecked) {
        // Each case clears its own button group before sending the new value; returning true marks
        // the press as handled, and ids not listed return false.
        switch (source.getId()) {
            case R.id.fish180_ball:
                setFish180Selection(0);
                player.setShape(0);
                return true;
            case R.id.fish180_rectangle:
                setFish180Selection(0);
                player.setShape(5);
                return true;
            case R.id.fish180_cylinder:
                setFish180Selection(0);
                player.setShape(3);
                return true;
            case R.id.fish180_4r:
                setFish180Selection(0);
                player.setShape(7);
                return true;
            case R.id.fish180_3r:
                setFish180Selection(0);
                player.setShape(10);
                return true;
            // Left mount sends camera mount 1, resets to shape 0 with the ball highlighted, and on
            // a mount change re-filters the mode buttons by tag and hides the plain bowl button,
            // leaving bowl-right for shape 2.
            case R.id.fish_install_left:
                setInstallSelection(0);
                setFishModeAllSelection(0);
                player.setCameraMount(1);
                player.setShape(0);
                fishModeBall.setBtnValue(1);

                if (installMode != 1) {
                    installMode = 1;
                    applyTagVisibility(fishModeLayout);
                    // hide and show bowl mode
                    fishModeBowl.setVisibility(View.GONE);
                }
                return true;
            // Top mount mirrors the left case with camera mount 0, but hides bowl-right instead,
            // leaving the plain bowl button for shape 2.
            case R.id.fish_install_top:
                setInstallSelection(0);
                setFishModeAllSelection(0);
                player.setCameraMount(0);
                player.setShape(0);
                fishModeBall.setBtnValue(1);

                if (installMode != 0) {
                    installMode = 0;
                    applyTagVisibility(fishModeLayout);
                    // hide and show bowl mode
                    fishModeBowlRight.setVisibility(View.GONE);
                }
                return true;
            case R.id.fish_mode_ball:
                setFishModeAllSelection(0);
                player.setShape(0);
                return true;
            case R.id.fish_mode_rectangle:
                setFishModeAllSelection(0);
                player.setShape(5);
                return true;
            case R.id.fish_mode_cylinder:
                setFishModeAllSelection(0);
                player.setShape(3);
                return true;
            case R.id.fish_mode_2r:
                setFishModeAllSelection(0);
                player.setShape(6);
                return true;
            case R.id.fish_mode_hat:
                setFishModeAllSelection(0);
                player.setShape(1);
                return true;
            case R.id.fish_mode_4r:
                setFishModeAllSelection(0);
                player.setShape(7);
                return true;
            case R.id.fish_mode_bowl:
                setFishModeAllSelection(0);
                player.setShape(2);
                return true;
            // Both bowl buttons send shape 2; the install mount decides which of them is visible.
            case R.id.fish_mode_bowl_right:
                setFishModeAllSelection(0);
                player.setShape(2);
                return true;
            case R.id.fish_mode_l2R:
                setFishModeAllSelection(0);
                player.setShape(9);
                return true;
            case R.id.fish_mode_O5R:
                setFishModeAllSelection(0);
                player.setShape(8);
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onFishViewChanged(int shape, int shapeStatus) {
        fish180Panel.setVisibility(View.GONE);
        fish180OpenIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Writes the same value to all five 180° buttons; callers pass 0 to clear the group before
     * highlighting one.
     */
    public void setFish180Selection(int selection) {
        fish180Ball.setBtnValue(selection);
        fish180Rectangle.setBtnValue(selection);
        fish180Cylinder.setBtnValue(selection);
        fish180FourR.setBtnValue(selection);
        fish180ThreeR.setBtnValue(selection);
    }

    public void setInstallSelection(int selection) {
        fishInstallLeft.setBtnValue(selection);
        fishInstallTop.setBtnValue(selection);
    }

    public void setFishModeAllSelection(int selection) {
        fishModeBall.setBtnValue(selection);
        fishModeRectangle.setBtnValue(selection);
        fishModeHat.setBtnValue(selection);
        fishModeBowl.setBtnValue(selection);
        fishModeCylinder.setBtnValue(selection);
        fishMode4R.setBtnValue(selection);
        fishMode2R.setBtnValue(selection);
        fishModeL2R.setBtnValue(selection);
        fishModeO5R.setBtnValue(selection);
        fishModeBowlRight.setBtnValue(selection);
    }

    /**
     * 顶装的有效控件
     **/
    public static final ArrayList<Integer> topInstallTags = new ArrayList<Integer>(7);

    static {
        // Tag values of the mode buttons kept visible for top mount (installMode 0), matched in
        // setVisible against each child's tag.
        topInstallTags.add(0);
        topInstallTags.add(8);
        topInstallTags.add(9);
        topInstallTags.add(2);
        topInstallTags.add(3);
        topInstallTags.add(7);
        topInstallTags.add(6);
    }

    /**
     * 左装的有效控件
     **/
    public static final ArrayList<Integer> leftInstallTags = new ArrayList<Integer>(2);

    static {
        // Used for left mount when is360Mode is false; the values equal those of left360Tags, so
        // both left branches show the same buttons.
        leftInstallTags.add(0);
        leftInstallTags.add(5);
        leftInstallTags.add(8);
        leftInstallTags.add(2);
        leftInstallTags.add(6);
    }

    /**
     * 壁挂的有效控件
     **/
    public static final ArrayList<Integer> left360Tags = new ArrayList<Integer>(5);

    static {
        // Used for left mount when is360Mode is true.
        left360Tags.add(0);
        left360Tags.add(5);
        left360Tags.add(8);
        left360Tags.add(2);
        left360Tags.add(6);
    }

    /**
     * Every child reaching here must carry a String tag holding an integer, or the cast or parse
     * throws. Example: with installMode 0, tag "9" is in topInstallTags and becomes VISIBLE while
     * tag "5" becomes GONE; with installMode 1 the same "5" is VISIBLE.
     */
    private void setVisible(View child) {
        boolean isArray = false;
        switch (installMode) {
            case 0: // 上
                for (Integer id : topInstallTags)
                    if (Integer.parseInt((String) child.getTag()) == id) {
                        isArray = true;
                        break;
                    }
                break;
            case 1: // 左
                if (is360Mode) {
                    for (Integer id : left360Tags)
                        if (Integer.parseInt((String) child.getTag()) == id) {
                            isArray = true;
                            break;
                        }
                } else {
                    for (Integer id : leftInstallTags)
                        if (Integer.parseInt((String) child.getTag()) == id) {
                            isArray = true;
                            break;
                        }
                }
                break;
        }

        if (isArray) {
            child.setVisibility(View.VISIBLE);
        } else {
            child.setVisibility(View.GONE);
        }
    }

    /**
     * 递归父控件,查找所有有tag的child
     */
    public final void applyTagVisibility(ViewGroup p) {
        // Untagged groups are searched recursively, a tagged group is shown or hidden as one unit
        // without visiting its children, and untagged leaf views are left as they are.
        if (p == null)
            return;
        int childCount = p.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = p.getChildAt(i);
            if (childAt instanceof ViewGroup) {
                if (childAt.getTag() == null) {
                    applyTagVisibility((ViewGroup) childAt);
                    continue;
                }
                setVisible(childAt);
            } else {
                if (childAt.getTag() == null)
                    continue;
                setVisible(childAt);
            }
        }
    }

    /**
     * Sets one highlight and never clears; callers reset the group first. Codes with no 180°
     * button, such as 1 or 2, highlight nothing.
     */
    public void setFish180ModeSel(int mode) {
        switch (mode) {
            case 0:
                fish180Ball.setBtnValue(1);
                break;
            case 5:
                fish180Rectangle.setBtnValue(1);
                break;
            case 3:
                fish180Cylinder.setBtnValue(1);
                break;
            case 7:
                fish180FourR.setBtnValue(1);
                break;
            case 10:
                fish180ThreeR.setBtnValue(1);
                break;
        }
    }

    public void setFish180Visible() {
        // Expanded shows the full panel; collapsed keeps the controls row but shows only the open
        // icon. Both leave fish180Controls visible, which the fling handler checks.
        boolean isExpandMenu = shouldExpandMenu();
        if (isExpandMenu) {
            fish180Panel.setVisibility(View.VISIBLE);
            fish180Controls.setVisibility(View.VISIBLE);
            fish180OpenIcon.setVisibility(View.GONE);
        } else {
            fish180Panel.setVisibility(View.GONE);
            fish180Controls.setVisibility(View.VISIBLE);
            fish180OpenIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * View state 0 is top mount and 1 is left mount; other values highlight nothing and leave
     * installMode unchanged. The tag filter and button hiding run only when the mount changes, so
     * repeated calls with the same state skip them.
     */
    public void setFishInstallSel(int installSel) {
        switch (installSel) {
            case 0: // 上装
                fishInstallTop.setBtnValue(1);
                rootView.findViewById(R.id.fish_mode_wall_close).setVisibility(VISIBLE);
                if (installMode != 0) {
                    installMode = 0;
                    applyTagVisibility(fishModeLayout);
                    fishModeBowlRight.setVisibility(View.GONE);
                }
                break;
            case 1: // 左装
                fishInstallLeft.setBtnValue(1);
                rootView.findViewById(R.id.fish_mode_wall_close).setVisibility(VISIBLE);
                if (installMode != 1) {
                    installMode = 1;
                    applyTagVisibility(fishModeLayout);
                    // On a 360 device both install buttons are hidden, fixing the left mount,
                    // together with the plain bowl; otherwise both install choices stay available.
                    if (is360Mode) {
                        fishInstallTop.setVisibility(View.GONE);
                        fishModeBowl.setVisibility(View.GONE);
                        fishInstallLeft.setVisibility(View.GONE);
                    } else {
                        fishInstallTop.setVisibility(View.VISIBLE);
                        fishModeBowl.setVisibility(View.GONE);
                        fishInstallLeft.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
    }

    /**
     * Highlights the mode button for a window status; status 2 lights both bowl buttons because
     * only one is visible per mount. Unknown codes highlight nothing.
     */
    public void setFishModeSel(int modeSel) {
        switch (modeSel) {
            case 0:
                fishModeBall.setBtnValue(1);
                break;
            case 5:
                fishModeRectangle.setBtnValue(1);
                break;
            case 3:
                fishModeCylinder.setBtnValue(1);
                break;
            case 1:
                fishModeHat.setBtnValue(1);
                break;
            case 7:
                fishMode4R.setBtnValue(1);
                break;
            case 2:
                fishModeBowl.setBtnValue(1);
                fishModeBowlRight.setBtnValue(1);
                break;
            case 6:
                fishMode2R.setBtnValue(1);
                break;
            case 9:
                fishModeL2R.setBtnValue(1);
                break;
            case 8:
                fishModeO5R.setBtnValue(1);
                break;
            default:
                break;
        }
    }

    /**
     * 播放图像鱼眼判定控制
     */
    public void setFishShow(String devId, int channel) {
        // Keys join the device id and channel, so device "cam" on channel 1 reads
        // "is_fish_sw_360cam1". The 360 flag wins over the 180 flag, and with neither set no menu
        // is shown.
        if (PreferenceHelper.getInstance(context).getBoolean("is_fish_sw_360" + devId + channel, false)) {
            // Device type 21 turns on the player's setDoorBellWallMode and the 360 variants used
            // elsewhere in this view; any other type turns both off.
            if (DataCenter.getInstance().getDeviceNType(devId) == 21) {
                is360Mode = true;
                player.setDoorBellWallMode(true);
            } else {
                is360Mode = false;
                player.setDoorBellWallMode(false);
            }
            show360Menu();
        } else if (PreferenceHelper.getInstance(context).getBoolean("is_fish_sw_180" + devId + channel, false)) {
            show180Menu();
        }
    }

    public void setFishVisible() {
        // Both branches keep leftControls and the wall-close view visible; they differ in whether
        // fishSwitchLayout shows with the close icon or stays INVISIBLE behind the install icon.
        boolean isExpandMenu = shouldExpandMenu();
        if (isExpandMenu) {
            // menu控制详细菜单展开动作，此事展开菜单
            rootView.findViewById(R.id.fish_mode_wall_close).setVisibility(VISIBLE);
            fishInstallIcon.setVisibility(GONE);
            fishInstallCloseIcon.setVisibility(VISIBLE);
            fishSwitchLayout.setVisibility(VISIBLE);
            leftControls.setVisibility(View.VISIBLE);
        } else {
            leftControls.setVisibility(View.VISIBLE);
            fishInstallIcon.setVisibility(View.VISIBLE);
            fishInstallCloseIcon.setVisibility(View.GONE);
            rootView.findViewById(R.id.fish_mode_wall_close).setVisibility(VISIBLE);
            fishSwitchLayout.setVisibility(View.INVISIBLE);
        }
    }
}
