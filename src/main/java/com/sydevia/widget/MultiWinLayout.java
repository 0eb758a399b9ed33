/*
 * Lays out video windows in a square grid and turns touches on those windows into selection,
 * single/multi-window switching, fling paging and PTZ steering. setViewCount builds a grid of
 * RelativeLayout cells whose view ids are their flat indexes, and bindWnds attaches one player per
 * cell in that index order. Gesture callbacks from the players arrive with the tapped cell as the
 * view, so its id indexes both wnds and wndViews. The flags singleWnd, selectedIndex, flingReady
 * and inTouch are shared across these callbacks and decide which gesture wins. setViewCount must
 * run before bindWnds, because binding reads wndViews.
 */
package com.sydevia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.ui.media.VideoWndCtrl;
import com.video.opengl.GLSurfaceView20;
import com.xmgl.vrsoft.VRSoftGLView;
import com.sydevia.utils.DeviceSupportUtils;
import com.sydevia.utils.DeviceUtils;

import app.monitor.play.RealPlayPresenter;
import player.BaseVideoPlayer;
import push.PtzControlHelper;
import touch.TouchCallback;
import app.util.PreferenceHelper;

//分屏逻辑处理文件
public class MultiWinLayout extends LinearLayout implements TouchCallback, VideoWndCtrl.OnViewSimpleGestureListener, VRSoftGLView.OnVRSoftTouchListener {
	// 画面行数
	public int rowCount;
	// 画面列数
	public int columnCount;
	// 是否单窗口模式
	public boolean singleWnd = false;
	// 控件个数
	public int viewCount;
	// 窗口边框背景资源（未选中/选中）
	public int[] borderRes = new int[2];
	// 被选中画面
	public int selectedIndex = -1;
	// 初始化时显示四分屏
	public boolean initFourWnd;
	// 自定义子视图
	public int layoutResId;
	// 支持云台控制
	public boolean supportPTZ = true;
	// 支持双击切换单/多窗
	public boolean supportDoubleClick = true;
	// 允许执行fling事件
	public boolean flingReady = true;

	/**
	 * Cells indexed [row][col]. The cell at row r and column c carries view id r*rowCount+c, so id
	 * / rowCount gives the row and id % columnCount gives the column; for example, id 5 in a 3x3
	 * grid is row 1, column 2.
	 */
	public RelativeLayout[][] wndViews;

	/**
	 * Players in the same flat order as the cell ids; onDoubleTap, selectWnd and the fling
	 * handlers index it directly with a view id.
	 */
	public BaseVideoPlayer[] wnds;

	/**
	 * Fed every event that reaches this layout by onInterceptTouchEvent and onTouchEvent; only its
	 * fling callback in gestureListener acts.
	 */
	public GestureDetector gestureDetector;

	public OnDragViewListener onDragViewListener;
	public OnClickPosListener onClickPosListener;

	public void setOnDragViewListener(OnDragViewListener onDragViewListener) {
		this.onDragViewListener = onDragViewListener;
	}

	public void setOnClickPosListener(OnClickPosListener onClickPosListener){
		this.onClickPosListener = onClickPosListener;
	}

	@Override
	public boolean onFling(View view, MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY) {
		// Paging within one window: a horizontal drag of more than 40px to the right asks for
		// direction 0, to the left for direction 1, with a window count of 1. Example: x going
		// from 100 to 30 gives xMove -70, which is horizontal if |yMove| < 70, so direction 1.
		// While the mode is on and no pinch is in progress, the fling is consumed even when it is
		// too short to page.
		if (supportSingleWndFling && flingReady) {
			float xMove = e2.getX() - e1.getX();
			float yMove = e2.getY() - e1.getY();
			boolean isHorizontal = Math.abs(yMove) < Math.abs(xMove) ? true
					: false;
			if (xMove > 40.0F && isHorizontal) {
				if (onLoadNextGroupListener != null)
					onLoadNextGroupListener.onLoadNextGroup(wnds[view.getId()],
							0, 1);
			} else if (xMove < -40.0F && isHorizontal) {
				if (onLoadNextGroupListener != null)
					onLoadNextGroupListener.onLoadNextGroup(wnds[view.getId()],
							1, 1);
			}
			return true;
		}
		return false;
	}

	@Override
	public void onVRSoftScale(float scale, View view, MotionEvent arg3) {
        Log.e("lmy", "onVRSoftScale scale:" + scale);
        // The scale is passed as both spans, so a scale of exactly 1.0 counts as "no pinch" in
        // onTouchAt, and any other value blocks flings.
        onTouchAt(scale, scale, view, arg3);
	}

	/**
	 * Posted from onTouchAt one second after a pinch ends, so a pinch is not read as a fling.
	 */
	private void enableFling() {
		flingReady = true;
	}

	@Override
	public void onTouchAt(float curSpan, float newSpan, View view,
			MotionEvent motionEvent) {
		// Set by onDoubleTap and cleared on the next ACTION_UP, so the second tap of a double tap
		// is not read as a PTZ drag.
		if (inTouch) {
			return;
		}

		final float x = motionEvent.getX();
		final float y = motionEvent.getY();
		// With no selection (-1), window 0 is the target.
		int mainChnIdByGroupPage = Math.max(selectedIndex, 0);

		boolean needPtzCtl = true;

		// The listener gets the first chance at a pinch-move. Its return value decides whether PTZ
		// may still run for this event.
		if (onMultiWndListener != null && motionEvent.getAction() == MotionEvent.ACTION_MOVE && curSpan >= 0) {
			needPtzCtl = onMultiWndListener.onWndScale(mainChnIdByGroupPage, curSpan, newSpan);
		}

		// 一次组合手势操作认为完成后，再次缩放延迟1s后执行fling事件
		if (newSpan == 1.0) {
			if (!flingReady) {
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						enableFling();
					}
				}, 1000);
			}
		} else {
			flingReady = false;
		}

		if (newSpan == 1.0) {
			// PTZ needs all of these: no pinch in progress, the listener allowing it, PTZ support
			// on, and single-window fling off. It also needs single-window mode, a
			// RealPlayPresenter at the default zoom, and a channel that matches the PTZ channel.
			if (flingReady && needPtzCtl && supportPTZ && !supportSingleWndFling) {
				if (singleWnd) {
					final BaseVideoPlayer player = wnds[mainChnIdByGroupPage];
					if (player instanceof RealPlayPresenter) {
						RealPlayPresenter realPlayPresenter = (RealPlayPresenter) player;
						// 当不处于默认比例时，不执行云台操作
						double[] scaleMargin = new double[4];
						realPlayPresenter.getScaleMargin(scaleMargin);
						Log.e("lmy", "zoom:" + scaleMargin[3]);
						// scaleMargin[3] holds the zoom. A value of 0 or less, or exactly 1.0, is
						// treated as the default scale; any zoomed-in picture skips PTZ so a drag
						// can pan the image instead.
						if (scaleMargin[3] <= 0.0 || scaleMargin[3] == 1.0) {
							if (getSupportPtzChnId() == realPlayPresenter.getChannel()) {
		                            	switch (motionEvent.getAction()) {
		                            		case MotionEvent.ACTION_DOWN:
		                            			realPlayPresenter.getPtzControl().onTouchDown(true,
														x, y);
		                            			break;
		                            		case MotionEvent.ACTION_MOVE:
		    									// A move steers only when the device supports PTZ in
		    									// the current screen mode, or otherwise has a
		    									// positive SupportElectronicPTZ ability. The two
		    									// cases differ in the fourth argument passed to
		    									// onTouchMove (true and false respectively).
		    									if (DeviceSupportUtils.supportsPtz(
		    											DataCenter.getInstance().getCurrentDeviceSn(),
		    											DataCenter.getInstance()
		    													.getScreenMode())) {
		    										//MARK PTZ控制逻辑
		    										realPlayPresenter.getPtzControl().onTouchMove(true,
		    												x, y, true,
		    												canPtzControlLeft(realPlayPresenter
		    														.getDevId()),
		    												canPtzControlUp(realPlayPresenter
		    														.getDevId()));
		    									} else {
		    										if (FunSDK.GetDevAbility(
		    												DataCenter.getInstance()
		    														.getCurrentDeviceSn(),
		    												"OtherFunction/SupportElectronicPTZ") > 0) {
		    	    								realPlayPresenter.getPtzControl().onTouchMove(true,
		    	    										x, y, false,
		    	    										canPtzControlLeft(realPlayPresenter
		    	    												.getDevId()),
		    	    										canPtzControlUp(realPlayPresenter
		    	    												.getDevId()));
		    									}
		    								}
		                            			break;
		                            		case MotionEvent.ACTION_UP:
		                            			realPlayPresenter.getPtzControl().onTouchUp(true,
														x, y);
		                            			break;
									}
								}
							}
						}
					}
				}
		} else {
			flingReady = false;
		}
	}

	@Override
	public void onScrollBy(float gdx, float gdy) {
		
	}
	
	@Override
	public boolean onDoubleTap(View view, MotionEvent e) {

		if (!supportDoubleClick)
			return false;

		// Blocks onTouchAt until the finger lifts, so the second tap does not start PTZ.
		inTouch = true;

		// With one window there is nothing to switch, but the listener is still notified below.
		if (viewCount > 1) {
			// Back to multi-window: allowed only when the window is neither locked nor busy. The
			// cell keeps the selected border and its siblings are shown again.
			if (singleWnd && !wnds[view.getId()].isLocked() && !wnds[view.getId()].isBusy()) {
				if (showBackground)
					wndViews[view.getId() / rowCount][view.getId() % columnCount]
							.setBackgroundResource(R.drawable.wnd_margin_selected);
				setSiblingsVisibility(view, VISIBLE);
				singleWnd = false;
				if (onMultiWndListener != null)
					onMultiWndListener.onWndSwitched(view.getId(), singleWnd);
			} else if(wnds[view.getId()].getTouchPosition() == 0){
				if (showBackground)
					wndViews[view.getId() / rowCount][view.getId() % columnCount]
							.setBackgroundResource(0);
				setSiblingsVisibility(view, GONE);
				singleWnd = true;
				if (onMultiWndListener != null)
					onMultiWndListener.onWndSwitched(view.getId(), singleWnd);
				//MARK 分屏转单屏切换验证
				if (wnds[view.getId()].getVideoWnd().getSurfaceView(view.getId()) instanceof GLSurfaceView20 || 
						wnds[view.getId()].getVideoWnd().getSurfaceView(view.getId()) instanceof VRSoftGLView) {
					wnds[view.getId()].setZoomListener(0, this);
				}
				// A nine-window grid records its count as 1 once switched to a single window.
				if (viewCount == 9) {
					viewCount = 1;
				}
			}
		}
		if (onMultiWndListener != null) {
			// Reports the mode after the switch; the last argument is true when multi-window.
			onMultiWndListener.onWndTouchMove(view, e, !singleWnd);
		}
		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(View view, MotionEvent e) {
		int id = view.getId();
		BaseVideoPlayer[] players = this.wnds;
		// The id is checked against the player array so a cell without a player is ignored.
		if (players != null && id < players.length) {
			// 窗口不可触摸时只通知回调
			if (players[id].getTouchState() == 1) {
				if (onMultiWndListener != null) {
					onMultiWndListener.onWndDisabledTouch(id);
				}
				return false;
			}
			selectWnd(view);
		}
		return false;
	}

	@Override
	public void onTouchUp(View view, MotionEvent e) {
		if (onClickPosListener != null){
			onClickPosListener.onClickPos(e.getX(), e.getY());
		}
		if (onMultiWndListener != null)
			onMultiWndListener.onWndTouchUp(getSelectedId(), view);

		// Ends the double-tap guard that onDoubleTap started.
		inTouch = false;
	}

	@Override
	public void onLongPress(View view, MotionEvent e) {
	}

	@Override
	public boolean onScroll(View view, MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {
		return false;
	}

	public boolean inTouch;

	@Override
	public boolean onViewTouched(View view, MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_UP)
			inTouch = false;

		return false;
	}

	public boolean isSingleWndMode() {
		return singleWnd;
	}

	/**
	 * A drag on the picture steers PTZ (see onTouchAt): PTZ support on, a single window and no
	 * single-window fling.
	 */
	public boolean isDragMode() {
		return supportPTZ && singleWnd && !supportSingleWndFling;
	}

	/**
	 * Chooses the channel allowed to use PTZ. When the per-device "MultiChnSplitWindows"
	 * preference is set, the stored "support_ptz_channel_id" is used, defaulting to 0. Otherwise
	 * the current screen mode value is used. onTouchAt compares the result with the presenter's
	 * channel.
	 */
	private int getSupportPtzChnId() {
		boolean virtualSplit = PreferenceHelper
				.getInstance(getContext()).getBoolean("MultiChnSplitWindows"
					+ DataCenter.getInstance().getCurrentDeviceSn(),
					false);
		if (virtualSplit) {
			int supportPtzCid = PreferenceHelper
					.getInstance(getContext())
					.getInt("support_ptz_channel_id"
							+ DataCenter.getInstance().getCurrentDeviceSn(), 0);
			return supportPtzCid;
		} else {
			return DataCenter.getInstance().getScreenMode();
		}
	}

	/**
	 * 判断设备是否可以向左控制
	 *
	 * @param devSn
	 *            设备号
	 */
	public boolean canPtzControlLeft(String devSn) {
		// The result is the XOR of the device's horizontal reverse flag and the stored per-device
		// preference. Reverse on and preference off gives true; both on gives false, so the
		// preference flips the direction a second time.
		boolean isConnectHeightPtz = PtzControlHelper.getInstance().isReverseHorizontal(devSn,
				DataCenter.getInstance().getScreenMode(),
				DeviceUtils.hasMultipleChannels(getContext(), devSn));
		boolean isControlLeft = PreferenceHelper.getInstance(getContext())
				.getBoolean("ptz_is_control_left" + devSn, false);
		if (isConnectHeightPtz && isControlLeft) {
			return false;
		} else if (isConnectHeightPtz || isControlLeft) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 判断设备是否可以向上控制
	 *
	 * @param devSn
	 *            设备号
	 */
	public boolean canPtzControlUp(String devSn) {
		// Same XOR rule as canPtzControlLeft, using the vertical reverse flag and the
		// "ptz_is_control_up" preference.
		boolean isConnectHeightPtz = PtzControlHelper.getInstance().isReverseVertical(devSn,
				DataCenter.getInstance().getScreenMode());
		boolean isControlUp = PreferenceHelper.getInstance(getContext())
				.getBoolean("ptz_is_control_up" + devSn, false);
		if (isConnectHeightPtz && isControlUp) {
			return false;
		} else if (isConnectHeightPtz || isControlUp) {
			return true;
		} else {
			return false;
		}
	}

	public int getSelectedId() {
		// -1 (nothing selected) is reported as 0, so callers treat window 0 as the default;
		// selectWnd therefore returns early for cell 0 when nothing is selected yet.
		return Math.max(selectedIndex, 0);
	}

	public interface OnDragViewListener {
		public void onDragView();
	}

	public interface OnClickPosListener {
		public void onClickPos(float x, float y);
	}

	public interface OnLoadNextGroupListener {
		public void onLoadNextGroup(BaseVideoPlayer wnd, int direction,
				int windowCount);
	}

	public interface OnMultiWndListener {

		boolean onWndScale(int winIndex, float curSpan, float newSpan);

		boolean onWndTouchMove(View view, MotionEvent e, boolean isMultWnd);

		boolean onWndTouchUp(int id, View view);

		void onWndTouchDown(View view, MotionEvent motionEvent);

		void onWndSwitched(int id, boolean isSingleWnd);

		void onWndDisabledTouch(int id);

		/**
		 * Asked with true before a window is selected, where false vetoes the selection; then
		 * called with false for the window losing the selection.
		 */
		boolean canSelectWnd(int id, boolean inTouch);
	}

	@Override
	public void onToggle(boolean on, boolean isFold) {
		if (onDragViewListener != null) {
			onDragViewListener.onDragView();

		}
	}

	@Override
	public boolean onTouchDown(View view, MotionEvent motionEvent) {
		if (onMultiWndListener != null) {
			onMultiWndListener.onWndTouchDown(view, motionEvent);
		}
		return false;
	}

	public MultiWinLayout(Context context) {
		this(context, null);
	}

	public MultiWinLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// This constructor and the three-argument one build gestureDetector. The touch and
		// intercept handlers dereference it.
		TypedArray a = context.obtainStyledAttributes(attrs, com.xm.csee.R.styleable.MultiWinLayout);

		// Attribute indexes 2 and 3 give the unselected and selected border drawables, 0 the cell
		// layout, and 1 whether to build four windows on inflation.
		borderRes[0] = a.getResourceId(2,
				R.drawable.wnd_margin_normal);
		borderRes[1] = a.getResourceId(3,
				R.drawable.wnd_margin_selected);
		layoutResId = a.getResourceId(0, 0);
		initFourWnd = a.getBoolean(1, false);
		a.recycle();
		gestureDetector = new GestureDetector(getContext(), gestureListener);
	}

	public MultiWinLayout(Context context, AttributeSet attrs, int defaultStyle) {
		super(context, attrs, defaultStyle);
		gestureDetector = new GestureDetector(getContext(), gestureListener);
	}

	/**
	 * Empties each row layout before removing the rows, so no cell or inflated child remains
	 * attached to its old row parent.
	 */
	public final void clearViews() {
		
		for (int i = 0; i < getChildCount(); i++) {
			ViewGroup view = (ViewGroup) getChildAt(i);
			if (view != null)
				view.removeAllViews();
		}

		removeAllViews();
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();

		// Builds a 2x2 grid once inflation finishes, so the grid exists before bindWnds is called.
		if (initFourWnd)
			setViewCount(4);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	public boolean showBackground = true; // 是否显示窗口背景色
	public OnMultiWndListener onMultiWndListener;
	public OnLoadNextGroupListener onLoadNextGroupListener;

	/** 设置窗口背景显隐 */
	public void setShowBackground(boolean showBackground) {
		this.showBackground = showBackground;

		// Turning backgrounds off repaints every existing cell with the white margin. Turning them
		// on only stores the flag, which the border updates in onDoubleTap, setViewCount and the
		// selection methods check.
		if (!showBackground) {
			if (wndViews != null && wndViews.length > 0) {
				for (int i = 0; i < wndViews.length; i++) {
					for (int j = 0; j < wndViews[i].length; j++) {
						if (wndViews[i][j] != null) {
							wndViews[i][j]
									.setBackgroundResource(R.drawable.wnd_margin_white);
						}
					}
				}
			}
		}
	}

	public void setIsSupportSingleWndFling(boolean supportSingleWndFling) {
		this.supportSingleWndFling = supportSingleWndFling;
	}

	public boolean supportSingleWndFling;

	public void setOnLoadNextGroupListener(
			OnLoadNextGroupListener onLoadNextGroupListener) {
		this.onLoadNextGroupListener = onLoadNextGroupListener;
	}

	/** 设置回调接口 */
	public void setOnMultiWndListener(OnMultiWndListener onMultiWndListener) {
		this.onMultiWndListener = onMultiWndListener;
	}

	/** 获取子窗口View */
	public View getWndView(int index) {
		// Returns child 0 of the cell, which is the view inflated from layoutResId when one is
		// set. It returns null when there is no grid or the index is at or past viewCount.
		if (wndViews != null && index < viewCount)
			return wndViews[index / rowCount][index % columnCount]
					.getChildAt(0);
		return null;
	}

	/** 获取布局窗口View */
	public RelativeLayout getWndLayout(int index) {
		if (wndViews != null && index < viewCount)
			return wndViews[index / rowCount][index % columnCount];
		return null;
	}

	/** 设置是否支持双击切换单/多窗 */
	public void setSupportDoubleClick(boolean supportDoubleClick) {
		this.supportDoubleClick = supportDoubleClick;
	}

	/** 设置是否可以支持云台控制 */
	public void setSupportPTZ(boolean supportPTZ) {
		this.supportPTZ = supportPTZ;
	}

	/**
	 * 绑定窗口
	 */
	public boolean bindWnds(BaseVideoPlayer... players) {
		// A null array leaves the previously bound players in place.
		if (players != null) {
			wnds = players;
		} else {
			return false;
		}
		// Binding stops at whichever is shorter, the grid or the array. Null entries leave their
		// cells empty, and each bound player reports gestures back to this layout.
		for (int i = 0; i < viewCount && i < players.length; i++) {
			int row = i / rowCount;
			int col = i % columnCount;
			if (players[i] != null) {
				players[i].attachWindow(wndViews[row][col]);
				players[i].setSimpleGestureListener(this);
			}
		}
		
		// Window 0 gets the zoom listener at bind time; other windows get it when selected or
		// switched to single view.
		if (wnds[0] != null && (wnds[0].getVideoWnd().getSurfaceView(0) instanceof GLSurfaceView20
				|| wnds[0].getVideoWnd().getSurfaceView(0) instanceof VRSoftGLView)) {
				wnds[0].setZoomListener(0, this);
		}
		return true;
	}

	public boolean isMultiWnd() {
		return viewCount > 1;
	}

	/**
	 * 设置各子窗口显示数目
	 */
	public void setViewCount(int count) {
		// Any previous grid, with its players' cells, is discarded, and the selection is cleared.
		clearViews();

		this.selectedIndex = -1;
		this.viewCount = count;
		this.singleWnd = count == 1;
		// The side length is the integer square root. For example, 4 gives 2x2 with ids 0..3 and 9
		// gives 3x3 with ids 0..8.
		int rows = (int) Math.sqrt(count);
		rowCount = columnCount = rows;
		wndViews = new RelativeLayout[rows][rows];
		setOrientation(LinearLayout.VERTICAL);
		// Equal weights with a weight sum of rowCount make every row, and every cell within a row,
		// take an equal share of the space.
		setWeightSum(rowCount);

		for (int r = 0; r < rowCount; ++r) {
			LinearLayout.LayoutParams rowParams = new LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);

			LinearLayout rowLayout = new LinearLayout(getContext());

			rowLayout.setOrientation(LinearLayout.HORIZONTAL);
			rowLayout.setWeightSum(columnCount);

			rowParams.weight = 1f;
			for (int c = 0; c < columnCount; ++c) {
				LinearLayout.LayoutParams colParams = new LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				colParams.weight = 1f;

				wndViews[r][c] = new RelativeLayout(getContext());
				// 通过view id来判断当前被选中的窗口view
				wndViews[r][c].setId(rowCount * r + c);

				// 只有多窗时才显示边框
				if (!singleWnd && showBackground)
					wndViews[r][c]
							.setBackgroundResource(R.drawable.wnd_margin_normal);

				rowLayout.addView(wndViews[r][c], colParams);

				if (layoutResId != 0) {
					View child = LayoutInflater.from(getContext()).inflate(
							layoutResId, null);
					wndViews[r][c].addView(child,
							new ViewGroup.LayoutParams(
									ViewGroup.LayoutParams.MATCH_PARENT,
									ViewGroup.LayoutParams.MATCH_PARENT));
                    // A click on an inflated cell is reported as a switch to single view. When
                    // this layout is not clickable, the cells are made non-clickable so touches
                    // pass through them.
                    if (isClickable()) {
                        wndViews[r][c].setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (onMultiWndListener != null) {
                                    onMultiWndListener
                                            .onWndSwitched(v.getId(), true);
                                }
                            }
                        });
                    } else {
                        wndViews[r][c].setClickable(false);
                    }
				}
			}

			addView(rowLayout, rowParams);
		}

	}

	/**
	 * 设置指定ID的子窗口为当前选中窗口
	 */
	public void setSelected(int index) {
		// Same steps as selectWnd but by index, with a range check instead of the already-selected
		// check. The index is translated through getWndLayout, so the stored selection is the
		// cell's view id.
		if (index >= 0 && index < viewCount) {
			View toBeSelectedView = getWndLayout(index);
			if (onMultiWndListener != null) {
				if (!onMultiWndListener.canSelectWnd(toBeSelectedView.getId(),
						true)) {
					return;
				}
				// The new cell gets the selected border only inside the listener branch and only
				// in multi-window mode.
				if (!singleWnd) {
					if (showBackground)
						toBeSelectedView.setBackgroundResource(borderRes[1]);
				}
			}
			// The previously selected cell goes back to the normal border, and the listener is
			// told it lost the selection.
			if (selectedIndex >= 0 && selectedIndex != toBeSelectedView.getId()) {
				if (!singleWnd) {
					if (showBackground)
						wndViews[selectedIndex / rowCount][selectedIndex
								% columnCount]
								.setBackgroundResource(borderRes[0]);
				}
				if (onMultiWndListener != null) {
					onMultiWndListener
							.canSelectWnd(selectedIndex, false);
				}
			}
			selectedIndex = toBeSelectedView.getId();
			 // Selection moves the zoom listener onto the chosen window when its surface is a GL
			 // or VR view.
			 if (wnds[selectedIndex].getVideoWnd().getSurfaceView(selectedIndex) instanceof GLSurfaceView20
						|| wnds[selectedIndex].getVideoWnd().getSurfaceView(selectedIndex) instanceof VRSoftGLView) {
					wnds[selectedIndex].setZoomListener(0, this);
				}
		}
	}

	/**
	 * 设置当前被选中窗口
	 * 
	 * @param view 被选中的窗口布局
	 */
	public final void selectWnd(View view) {
		// The listener may veto the selection before any border changes.
		if (getSelectedId() == view.getId()) {
			return;
		}
		if (onMultiWndListener != null) {
			if (!onMultiWndListener.canSelectWnd(view.getId(), true)) {
				return;
			}

			if (!singleWnd) {
				if (showBackground)
					view.setBackgroundResource(borderRes[1]);
			}
		}
		if (selectedIndex >= 0 && selectedIndex != view.getId()) {
			if (!singleWnd) {
				if (showBackground)
					wndViews[selectedIndex / rowCount][selectedIndex
							% columnCount].setBackgroundResource(borderRes[0]);
			}
			if (onMultiWndListener != null) {
				onMultiWndListener.canSelectWnd(selectedIndex,
						false);
			}
		}
		selectedIndex = view.getId();
		if (wnds[view.getId()].getVideoWnd().getSurfaceView(view.getId()) instanceof GLSurfaceView20
				|| wnds[view.getId()].getVideoWnd().getSurfaceView(view.getId()) instanceof VRSoftGLView) {
			wnds[view.getId()].setZoomListener(0, this);
		}
	}

	/**
	 * 设置其他子窗口显隐
	 * 
	 * @param except 保持不变的窗口
	 * @param visibility 其他窗口的可见性
	 */
	public final void setSiblingsVisibility(View except, int visibility) {
		// Hides or shows every cell but the kept one. Rows other than the kept one's row are also
		// hidden as a whole, so a single window fills the height. Example: 2x2 keeping id 3 hides
		// row 0 and cell 2.
		for (int i = 0; i < getChildCount(); i++) {
			int row = except.getId() / rowCount;
			ViewGroup rowItem = (ViewGroup) getChildAt(i);
			if (rowItem != null) {
				for (int j = 0; j < rowItem.getChildCount(); j++) {
					View child = rowItem.getChildAt(j);

					if (child.getId() != except.getId())
					{
						child.setVisibility(visibility);
						// The length check skips cells without a player. Windows being shown have
						// their scale reset; windows being hidden have their video marks cleared.
						if (wnds.length > i * rowCount + j) {
							if (visibility == VISIBLE) {
								wnds[i * rowCount + j].resetScale();
							} else {
								wnds[i * rowCount + j].clearVideoMarks();
							}
						}
					}
				}

				if (i != row) {
					rowItem.setVisibility(visibility);
				}
			}
		}
	}

	/**
	 * fling事件监听器
	 */
	public GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener()
	{

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {

		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
								float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {

		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
							   float velocityY) {
			// Group paging only in multi-window mode. A right swipe pages with direction 0 and the
			// first player; a left swipe uses direction 1 and the last player. Both use the
			// current window count, with the same 40px horizontal test as the single-window
			// onFling.
			if (isSingleWndMode() || viewCount == 1)
				return false;

			float xMove = e2.getX() - e1.getX();
			float yMove = e2.getY() - e1.getY();
			boolean isHorizontal = Math.abs(yMove) < Math.abs(xMove) ? true
					: false;

			if (xMove > 40.0F && isHorizontal) {
				if (onLoadNextGroupListener != null)
					onLoadNextGroupListener.onLoadNextGroup(wnds[0],
							0, viewCount);

			} else if (xMove < -40.0F && isHorizontal) {
				if (onLoadNextGroupListener != null)
					onLoadNextGroupListener.onLoadNextGroup(wnds[wnds.length - 1],
							1, viewCount);
			}

			return true;
		}
	};
}
