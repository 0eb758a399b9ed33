/*
 * Turns touch drags and pinch gestures on a surface into camera pan, tilt, zoom and focus requests
 * sent through FunSDK for the device whose serial DataCenter reports as current. A caller feeds
 * onTouchDown, onTouchMove and onTouchUp in that order. Down records the start point. Move picks a
 * command from the drag's quadrant and slope and, in continuous mode, starts motion once and
 * resends only when the command changes. Up stops that motion, possibly after a delay, or in
 * non-continuous mode sends the whole drag once as a JSON direction command with pixel offsets.
 * The fields ptzCommand, ptzActive, lastDirection and the down and start points carry state
 * between these calls, and every request passes the handle registered in surfaceCreated.
 */
package com.sydevia.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.OPElecPTZControl;
import com.mobile.main.DataCenter;
import com.sydevia.utils.DebugLog;

import app.util.PreferenceHelper;
import listener.PtzControlListener;

import java.util.Queue;

public class MyDirection extends SurfaceView implements SurfaceHolder.Callback,
		IFunSDKResult, ScaleGestureDetector.OnScaleGestureListener {
	/**
	 * Handle returned by FunSDK.RegUser in surfaceCreated and passed to every device call; it
	 * holds its default 0 until the surface exists.
	 */
	public int sdkHandle;
	/**
	 * Mirrors the running command: set to ptzCommand when continuous motion starts and back to -1
	 * when that motion is stopped.
	 */
	public int direction = -1;
	/**
	 * Last command sent during a continuous drag, so that onTouchMove resends only when the newly
	 * chosen command differs from it.
	 */
	public int lastDirection = -1;
	/**
	 * Current command code: 0 to 3 for drag directions, and 9 or 8 for pinch zoom, the same codes
	 * setZoomIn and setZoomOut send.
	 */
	public int ptzCommand;
	public int moveState = 0;
	public int surfaceWidth;
	public int surfaceHeight;
	public Context context;
	/**
	 * Touch-down point that onTouchMove measures the drag from; resetDownPoint zeroes it.
	 */
	public float downX;
	public float downY;
	public int videoScale = 1;
	public float scaleStep = 0.5F;
	public long lastTouchTime;
	private Handler stopHandler;
	private Runnable pendingStop;

	public boolean continuousMode = true;
	/**
	 * True from the first start request of a drag or pinch until a stop is sent, which onTouchUp
	 * may delay by 800 ms.
	 */
	public boolean ptzActive;
	/**
	 * Touch-down point that sendPtzDirection compares with the release point in non-continuous
	 * mode.
	 */
	public float startX;
	public float startY;
	/**
	 * Slope bounds for sendPtzDirection, about 2.75 and 0.36; a drag whose |dy|/|dx| lies strictly
	 * between them counts as diagonal.
	 */
	public final double maxRadio = Math.tan(Math.toRadians(70));
	public final double minRadio = Math.tan(Math.toRadians(20));
	public boolean disablePTZ;
	/**
	 * Created lazily by sendPtzDirection; ptzJson holds this same object, so each command and
	 * offset set on it appears in the next serialised request.
	 */
	public OPElecPTZControl ptzControl;
	public JSONObject ptzJson;
	public PtzControlListener ptzListener;

	public MyDirection(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public MyDirection(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent msgContent) {
		return 0;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		sdkHandle = FunSDK.RegUser(this);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		surfaceHeight = this.getHeight();
		surfaceWidth = this.getWidth();

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}

	/**
	 * Recent pinch scale factors; this must be assigned before a pinch reaches onScale, which
	 * reads its size.
	 */
	public Queue<Float> scaleQueue;

	/**
	 * Picks the channel for drag, focus and zoom-button commands: with the per-device
	 * MultiChnSplitWindows preference on, the stored support_ptz_channel_id for this serial (0 if
	 * unset), otherwise DataCenter's screen mode.
	 */
	private int getSupportPtzChnId() {
		String sn = DataCenter.getInstance().getCurrentDeviceSn();
		boolean multiChnSplitWindowsEnable = PreferenceHelper.getInstance(getContext())
				.getBoolean("MultiChnSplitWindows"
						+ DataCenter.getInstance().getCurrentDeviceSn(), false);
		if (multiChnSplitWindowsEnable) {
			int chnId = PreferenceHelper.getInstance(getContext()).getInt(
					"support_ptz_channel_id" + sn, 0);
			return chnId;
		} else {
			return DataCenter.getInstance().getScreenMode();
		}
	}

	// the majority of the recent scale factors decides between zoom in and zoom out
	private void setScaleQueue(float scaleFactor) {
		// If offer is refused, as a capacity-bounded queue does when full, the oldest factor is
		// dropped so the newest always gets in.
		if (!scaleQueue.offer(scaleFactor)) {
			scaleQueue.poll();
			scaleQueue.offer(scaleFactor);
		}
		int scaleEnlrgeCount = 0;
		int scaleNarrowCount = 0;
		for (float  f : scaleQueue) {
			if (f >= 1) {
				scaleEnlrgeCount++;
			} else {
				scaleNarrowCount++;
			}
		}
		// size / 2 is integer division, so with six factors, four at or above 1 give 4 > 3 and
		// command 9; a three-three split matches neither branch and ptzCommand keeps its previous
		// value.
		if (scaleEnlrgeCount > scaleQueue.size() / 2) {
			ptzCommand = 9;
		} else if (scaleNarrowCount > scaleQueue.size() / 2) {
			ptzCommand = 8;
		}
		// Unlike the drag and button requests, pinch requests pass the screen mode directly as the
		// channel instead of getSupportPtzChnId.
		FunSDK.DevPTZControl(sdkHandle, DataCenter.getInstance()
				.getCurrentDeviceSn(), DataCenter.getInstance().getScreenMode(), ptzCommand, 0, 80, 0);
		ptzActive = true;
		Log.e("View", "setScaleQueue");
	}

	/**
	 * Zeroes the drag origin, so the next onTouchMove measures from (0,0) until onTouchDown sets
	 * it again.
	 */
	public void resetDownPoint(){
		downX = 0;
		downY = 0;
	}

	/**
	 * Maps the vector from the touch-down start point to the release point onto one of eight
	 * ArrowDirection commands, fills in the pixel offsets, tells ptzListener, and sends the result
	 * as a general device command.
	 */
	public final void sendPtzDirection(float endX, float endY, boolean oneShot){
		if(ptzControl == null || ptzJson == null){
			ptzControl = new OPElecPTZControl();
			ptzJson = new JSONObject();
			ptzJson.put("Name", "OPElecPTZControl");
			ptzJson.put("SessionID", "0x0000000001");
			ptzJson.put("OPElecPTZControl", ptzControl);
		}
		// A release at exactly the start point returns after the lazy setup, so nothing is sent.
		if(endX == startX && endY == startY){
			return;
		}
		// A purely vertical drag makes the divisor zero and angle Infinity, which fails every
		// angle < maxRadio test and lands in the Down or Up branch.
		float angle = Math.abs(endY - startY) / Math.abs(endX - startX);
		Log.i("ptz------", "  radio : " + angle + "   MAX_RADIO : " + maxRadio
			+ "  MIN_RADIO  : " + minRadio);
		// Example: start (0,0) and end (100,50) give angle 0.5, between the bounds, so RightDown
		// with offsets 100 and 50; end (100,20) gives 0.2 and plain Right with Y offset 0; end
		// (10,100) gives 10, too steep, so Down.
		if(endX > startX && angle < maxRadio){
			if(endY > startY && angle < maxRadio && angle > minRadio){
				ptzControl.setCommand(ArrowView.ArrowDirection.DirectionRightDown.name());
				ptzControl.getParameter().getPOINT().setPixelsX((int)(endX - startX));
				ptzControl.getParameter().getPOINT().setPixelsY((int)(endY - startY));
				ptzControl.getParameter().setStep(4);
				if(null != ptzListener) ptzListener.onArrowDirection(ArrowView.ArrowDirection.DirectionRightDown);
			}else if(endY < startY && angle < maxRadio && angle > minRadio){
				ptzControl.setCommand(ArrowView.ArrowDirection.DirectionRightUp.name());
				ptzControl.getParameter().getPOINT().setPixelsX((int)(endX - startX));
				ptzControl.getParameter().getPOINT().setPixelsY((int)(startY - endY));
				ptzControl.getParameter().setStep(4);
				if(null != ptzListener) ptzListener.onArrowDirection(ArrowView.ArrowDirection.DirectionRightUp);
			}else{
				ptzControl.setCommand(ArrowView.ArrowDirection.DirectionRight.name());
				ptzControl.getParameter().getPOINT().setPixelsX((int)(endX - startX));
				ptzControl.getParameter().getPOINT().setPixelsY(0);
				ptzControl.getParameter().setStep(4);
				if(null != ptzListener) ptzListener.onArrowDirection(ArrowView.ArrowDirection.DirectionRight);
			}
		}else if(endX < startX && angle < maxRadio){
			if(endY > startY && angle < maxRadio && angle > minRadio){
				ptzControl.setCommand(ArrowView.ArrowDirection.DirectionLeftDown.name());
				ptzControl.getParameter().getPOINT().setPixelsX((int)(startX - endX));
				ptzControl.getParameter().getPOINT().setPixelsY((int)(endY - startY));
				ptzControl.getParameter().setStep(4);
				if(null != ptzListener) ptzListener.onArrowDirection(ArrowView.ArrowDirection.DirectionLeftDown);
			}else if(endY < startY && angle < maxRadio && angle > minRadio){
				ptzControl.setCommand(ArrowView.ArrowDirection.DirectionLeftUp.name());
				ptzControl.getParameter().getPOINT().setPixelsX((int)(startX - endX));
				ptzControl.getParameter().getPOINT().setPixelsY((int)(startY - endY));
				ptzControl.getParameter().setStep(4);
				if(null != ptzListener) ptzListener.onArrowDirection(ArrowView.ArrowDirection.DirectionLeftUp);
			}else{
				ptzControl.setCommand(ArrowView.ArrowDirection.DirectionLeft.name());
				ptzControl.getParameter().getPOINT().setPixelsX((int)(startX - endX));
				ptzControl.getParameter().getPOINT().setPixelsY(0);
				ptzControl.getParameter().setStep(4);
				if(null != ptzListener) ptzListener.onArrowDirection(ArrowView.ArrowDirection.DirectionLeft);
			}
		}else if(endY > startY){
			ptzControl.setCommand(ArrowView.ArrowDirection.DirectionDown.name());
			ptzControl.getParameter().getPOINT().setPixelsX(0);
			ptzControl.getParameter().getPOINT().setPixelsY((int)(endY - startY));
			ptzControl.getParameter().setStep(4);
			if(null != ptzListener) ptzListener.onArrowDirection(ArrowView.ArrowDirection.DirectionDown);
		}else if(endY < startY){
			ptzControl.setCommand(ArrowView.ArrowDirection.DirectionUp.name());
			ptzControl.getParameter().getPOINT().setPixelsX(0);
			ptzControl.getParameter().getPOINT().setPixelsY((int)(startY - endY));
			ptzControl.getParameter().setStep(4);
			if(null != ptzListener) ptzListener.onArrowDirection(ArrowView.ArrowDirection.DirectionUp);
		}

		// Serialised after the branches, so the request carries the command and offsets just set
		// on ptzControl.
		String json = ptzJson.toJSONString();
		DebugLog.logInfo("ptz------", "json  :  " + json);
		FunSDK.DevCmdGeneral(sdkHandle, DataCenter.getInstance().getCurrentDeviceSn(), 1402, "OPElecPTZControl", 0, 8000, json.getBytes(),  -1, 0);
	}


	/**
	 * Converts a stored step length into a speed multiplier that falls as the step rises, with
	 * finer bands for speed tag 2: for tag 0 or 1, 6.5 maps to 0.5 and 3 to 1; for tag 2, 4.5 maps
	 * to 1.5. Each branch of case 0/1 breaks itself, so it never falls into case 2, and any other
	 * tag returns 0.
	 */
	public final double getTurnAroundStep(float step) {
		int speedTag = PreferenceHelper
				.getInstance(getContext().getApplicationContext())
				.getInt("turn_around_speed"
						+ DataCenter.getInstance().getCurrentDeviceSn(), 1);
		double result = 0D;
		switch (speedTag) {
		case 0:
		case 1:
			if (step > 7) {
				result = 0.25D;
				break;
			} else if (step >= 6) {
				result = 0.5D;
				break;
			} else if (step >= 4) {
				result = 0.75D;
				break;
			} else {
				result = 1;
				break;
			}
		case 2:
			if (step >= 8.0F) {
				result = 0.25D;
			} else if (step >= 7.0F) {
				result = 0.5D;
			} else if (step >= 6.0F) {
				result = 0.75D;
			} else if (step >= 5.0F) {
				result = 1;
			} else if (step >= 4.0F) {
				result = 1.5D;
			} else {
				result = 2;
			}
			break;
		}
		return (result);
	}

	/**
	 * True while the last touch-down is under 500 ms old; onTouchUp uses it to delay the stop.
	 */
	public final boolean isRecentTouch() {
		long nowTime = System.currentTimeMillis();
		return lastTouchTime + 500 > nowTime;
	}

	public void onTouchDown(boolean mIsVideoPlaying, float x, float y) {
		if (!DataCenter.getInstance().hasPtzPermission(DataCenter.getInstance().getCurrentDeviceSn())) {
			return;
		}
		// A stop still waiting from the previous gesture is removed from the handler and run now,
		// so the camera stops before the new drag and that stop cannot fire later in the middle of
		// it.
		if (pendingStop != null) {
			stopHandler.removeCallbacks(pendingStop);
			pendingStop.run();
		}
		downX = x;
		downY = y;
		startX = x;
		startY = y;
		lastTouchTime = System.currentTimeMillis();
	}

	public void onTouchMove(boolean mIsVideoPlaying, float x, float y, boolean continuousMode,
			boolean isRotateUpsideDownAttribute,
			boolean isTurnAroundAttribute) {
		if (!DataCenter.getInstance().hasPtzPermission(DataCenter.getInstance().getCurrentDeviceSn())) {
			return;
		}
		// Stored so that onTouchUp knows whether to send the whole drag as one direction command.
		this.continuousMode = continuousMode;

		// distanceTan is |dy|/|dx|; a drag with no horizontal motion gives Infinity and counts as
		// steep.
		float xDistance = Math.abs(x - downX);
		float yDistance = Math.abs(y - downY);
		float distanceTan = yDistance / xDistance;
		// Moves within 50 px of touch-down on both axes are ignored, so small jitter sends
		// nothing.
		if (yDistance < 50 && xDistance < 50) {
			return;
		}
		// 根据距离来确定上下还是左右，然后根据是否翻转屏幕来确定实际传递方向
		if (y > downY && x > downX) {
			// Each quadrant splits at slope 1.5: dx 60 and dy 100 give 1.67 and take the steep
			// branch, while dx 100 and dy 60 give 0.6 and take the other. A device ability of 1
			// for the matching control key makes the move return before anything is sent.
			if (distanceTan > 1.5) {

				if (FunSDK.GetDevAbility(DataCenter.getInstance().getCurrentDeviceSn(), "OtherFunction/SupportPTZDirectionHorizontalControl") == 1) {
					return;
				}
				if (isTurnAroundAttribute) // 是否支持翻转
				{
					ptzCommand = 0;
				} else {
					ptzCommand = 1;
				}
				if(null != ptzListener){
					ptzListener.onMoveDirection(0);
				}
			}else {
				if (FunSDK.GetDevAbility(DataCenter.getInstance().getCurrentDeviceSn(), "OtherFunction/SupportPTZDirectionVerticalControl") == 1) {
					return;
				}
					if (isRotateUpsideDownAttribute) {
						ptzCommand = 2;
					} else {
						ptzCommand = 3;
					}
					if(null != ptzListener){
						ptzListener.onMoveDirection(1);
					}
			}
		}
		// The quadrant tests are strict, so a drag exactly level with, or exactly in line
		// vertically with, the down point matches none of them, and the previous ptzCommand is
		// reused below.
		if (y > downY && x < downX) {
			if (distanceTan > 1.5) {

				if (FunSDK.GetDevAbility(DataCenter.getInstance().getCurrentDeviceSn(), "OtherFunction/SupportPTZDirectionHorizontalControl") == 1) {
					return;
				}
					if (isTurnAroundAttribute) {
						ptzCommand = 0;
					} else {
						ptzCommand = 1;
					}
					if(null != ptzListener){
						ptzListener.onMoveDirection(0);
					}
			}else {
				if (FunSDK.GetDevAbility(DataCenter.getInstance().getCurrentDeviceSn(), "OtherFunction/SupportPTZDirectionVerticalControl") == 1) {
					return;
				}
					if (isRotateUpsideDownAttribute) {
						ptzCommand = 3;
					} else {
						ptzCommand = 2;
					}
					if(null != ptzListener){
						ptzListener.onMoveDirection(3);
					}
			}
		}
		if (y < downY && x < downX) {
			if (distanceTan > 1.5) {

				if (FunSDK.GetDevAbility(DataCenter.getInstance().getCurrentDeviceSn(), "OtherFunction/SupportPTZDirectionHorizontalControl") == 1) {
					return;
				}
					if (isTurnAroundAttribute) {
						ptzCommand = 1;
					} else {
						ptzCommand = 0;
					}
					if(null != ptzListener){
						ptzListener.onMoveDirection(2);
					}
			}else {
				if (FunSDK.GetDevAbility(DataCenter.getInstance().getCurrentDeviceSn(), "OtherFunction/SupportPTZDirectionVerticalControl") == 1) {
					return;
				}
					if (isRotateUpsideDownAttribute) {
						ptzCommand = 3;
					} else {
						ptzCommand = 2;
					}
					if(null != ptzListener){
						ptzListener.onMoveDirection(3);
					}
			}
		}
		if (y < downY && x > downX) {
			if (distanceTan > 1.5) {

				if (FunSDK.GetDevAbility(DataCenter.getInstance().getCurrentDeviceSn(), "OtherFunction/SupportPTZDirectionHorizontalControl") == 1) {
					return;
				}
					if (isTurnAroundAttribute) {
						ptzCommand = 1;
					} else {
						ptzCommand = 0;
					}
					if(null != ptzListener){
						ptzListener.onMoveDirection(2);
					}
			}else {
				if (FunSDK.GetDevAbility(DataCenter.getInstance().getCurrentDeviceSn(), "OtherFunction/SupportPTZDirectionVerticalControl") == 1) {
					return;
				}
					if (isRotateUpsideDownAttribute) {
						ptzCommand = 2;
					} else {
						ptzCommand = 3;
					}
					if(null != ptzListener){
						ptzListener.onMoveDirection(1);
					}
			}
		}

		// Marks a drag in progress until onTouchUp clears it.
		moveState = 1;
		if (continuousMode) {
			double step = 0;
			float TurnAroundStep = PreferenceHelper
					.getInstance(getContext().getApplicationContext())
					.getFloat("turn_around_step_length_multi"
							+ DataCenter.getInstance().getCurrentDeviceSn(),
							0.0f);
			// A stored step length of 1 or more goes through getTurnAroundStep; otherwise the
			// speed tag gives 0.5, 1 or 2, and any other tag leaves step at 0.
			if (TurnAroundStep >= 1) {
				step = getTurnAroundStep(TurnAroundStep);
			} else {
				int speedTag = PreferenceHelper
						.getInstance(getContext().getApplicationContext())
						.getInt("turn_around_speed"
								+ DataCenter.getInstance().getCurrentDeviceSn(),
								1);

				if (speedTag == 0) {
					step = 0.5D;
				} else if (speedTag == 1) {
					step = 1.0D;
				} else if (speedTag == 2) {
					step = 2.0D;
				}
			}
			// The first qualifying move starts motion; later moves in the same drag send only when
			// the command changes, with no stop in between. Commands 2 and 3 get step times 4 and
			// the others step times 2, never below 1: speed tag 1 gives 4 and 2, tag 0 gives 2 and
			// 1.
			if (mIsVideoPlaying && !ptzActive) {
				setDirection(ptzCommand);

				if(ptzCommand == 2||ptzCommand == 3){
					FunSDK.DevPTZControl(sdkHandle, DataCenter.getInstance()
									.getCurrentDeviceSn(), getSupportPtzChnId(),
							ptzCommand, 0,
							Math.max(1, (int) (step * 4)), 0);
				} else{
					FunSDK.DevPTZControl(sdkHandle, DataCenter.getInstance()
									.getCurrentDeviceSn(), getSupportPtzChnId(),
							ptzCommand, 0,
							Math.max(1, (int) (step * 2)), 0);
				}
				ptzActive = true;
				lastDirection = ptzCommand;
			} else if(mIsVideoPlaying){
				if(ptzCommand != lastDirection){
					if(ptzCommand == 2||ptzCommand == 3){
						FunSDK.DevPTZControl(sdkHandle, DataCenter.getInstance()
										.getCurrentDeviceSn(), getSupportPtzChnId(),
								ptzCommand, 0,
								Math.max(1, (int) (step * 4)), 0);
					} else{
						FunSDK.DevPTZControl(sdkHandle, DataCenter.getInstance()
										.getCurrentDeviceSn(), getSupportPtzChnId(),
								ptzCommand, 0,
								Math.max(1, (int) (step * 2)), 0);
					}
					lastDirection = ptzCommand;
				}

			}
		}
	}

	/**
	 * Ends a drag: it stops any continuous motion, then in non-continuous mode sends the whole
	 * drag from startX, startY to the release point through sendPtzDirection.
	 */
	public void onTouchUp(boolean mIsVideoPlaying, float x, float y) {
		if (!DataCenter.getInstance().hasPtzPermission(DataCenter.getInstance().getCurrentDeviceSn())) {
			return;
		}
		final float xD = Math.abs(x - downX);
		final float yD = Math.abs(y - downY);
		if (mIsVideoPlaying && ptzActive) {
			if (ptzCommand == 0) {
			}
			// A gesture that began under 500 ms ago is stopped 800 ms later, or at the next
			// touch-down if that comes sooner, so a quick flick
			// still moves the camera briefly. new Handler() binds to the calling thread's Looper,
			// so this must run on a Looper thread. ptzActive stays true until the delayed stop
			// runs.
			if (isRecentTouch()) {
				// Captured now so the delayed stop targets the command that was running, even if
				// ptzCommand changes before it fires.
				final int stopCommand = ptzCommand;
				stopHandler = new Handler();
				pendingStop = new Runnable() {

					@Override
					public void run() {
						// Cleared first so that onTouchDown no longer sees this stop as pending.
						pendingStop = null;
						FunSDK.DevPTZControl(sdkHandle, DataCenter
								.getInstance().getCurrentDeviceSn(),
								getSupportPtzChnId(),
								stopCommand, 1, 4, 0);
						setDirection(-1);
						ptzActive = false;
					}
				};
				stopHandler.postDelayed(pendingStop, 800);
			} else {
				// Older touches stop at once; stop requests pass 1 where the onTouchMove start
				// requests pass 0.
				FunSDK.DevPTZControl(
						sdkHandle,
						DataCenter.getInstance().getCurrentDeviceSn(),
						getSupportPtzChnId(),
						ptzCommand, 1, 4,
						0);
				setDirection(-1);
				ptzActive = false;
			}
		}
		moveState = 0;
		if(!continuousMode){
			sendPtzDirection(x, y, continuousMode);
		}
	}

	/**
	 * The focus and zoom buttons send the fixed codes 10, 11, 8 and 9 at speed 4 on
	 * getSupportPtzChnId's channel, with the playing flag turned into 1 or 0 in the argument that
	 * drag requests set to 0 to start and 1 to stop.
	 */
	public void setFocusFar(boolean mIsVideoPlaying) {
		FunSDK.DevPTZControl(sdkHandle, DataCenter.getInstance()
				.getCurrentDeviceSn(), getSupportPtzChnId(), 10, mIsVideoPlaying ? 1 : 0, 4, 0);
	}

	public void setFocusNear(boolean mIsVideoPlaying) {
		FunSDK.DevPTZControl(sdkHandle, DataCenter.getInstance()
				.getCurrentDeviceSn(), getSupportPtzChnId(), 11, mIsVideoPlaying ? 1 : 0, 4, 0);
	}

	public void setZoomOut(boolean mIsVideoPlaying) {
		FunSDK.DevPTZControl(sdkHandle, DataCenter.getInstance()
				.getCurrentDeviceSn(), getSupportPtzChnId(), 8, mIsVideoPlaying ? 1 : 0, 4, 0);
	}

	public void setZoomIn(boolean mIsVideoPlaying) {
		FunSDK.DevPTZControl(sdkHandle, DataCenter.getInstance()
				.getCurrentDeviceSn(), getSupportPtzChnId(), 9, mIsVideoPlaying ? 1 : 0, 4, 0);
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public void setVideoScale(int scale) {
		this.videoScale = scale;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		// Clearing the queue makes each pinch start its vote afresh.
		if (scaleQueue != null) {
			scaleQueue.clear();
		}
		return true;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		Log.d("QQ", "EEEEEQ");
		// While the queue holds at most five factors before the add, each factor alone sets the
		// command; from then on setScaleQueue decides by majority.
		if (scaleQueue.size() <=5) {
			scaleQueue.offer(detector.getScaleFactor());
				if (detector.getScaleFactor() >= 1) {
					ptzCommand = 9;
				} else {
					ptzCommand = 8;
				}
				FunSDK.DevPTZControl(sdkHandle, DataCenter.getInstance()
					.getCurrentDeviceSn(), DataCenter.getInstance().getScreenMode(), ptzCommand, 0, 80, 0);
			ptzActive = true;
			Log.e("View", "onScale");
		}else {
			setScaleQueue(detector.getScaleFactor());
		}
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every path returns super.onTouchEvent; this override does not call onTouchDown,
		// onTouchMove or onTouchUp, which callers drive themselves.
		if(disablePTZ){
			return super.onTouchEvent(event);
		}
		if (event.getPointerCount() >= 2) {
			return super.onTouchEvent(event);
		} else {
			Log.i("MyDirection", "Mydirection---->" + event.getPointerCount() + "event-->" + event.getAction());
			return super.onTouchEvent(event);
		}
	}

	public void setDisablePTZ(boolean disable){
		disablePTZ = disable;
	}

	public void setPtzControlListener(PtzControlListener listener){
		ptzListener = listener;
	}
}
