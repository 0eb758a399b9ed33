/*
 * Shows either a single image or a strip built from a list of image files placed side by side in
 * equal slots, and reports touches as positions within a width set by setSliceInfo. buildPanorama
 * decodes each path, downsampled to its slot width, draws them all into one bitmap and hands it to
 * the listener; the first window focus builds it if nothing was set yet. positiveSitting reverses
 * both the image order and the touch-to-position mapping. Touches update touchX and currentIndex,
 * and onDraw outlines a slot from them. In forward order a drag also crops the slot under the
 * finger into a 72 dp thumbnail that BubbleIndicator carries along.
 */
package com.ui.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.ui.controls.data.BubbleIndicator;

import java.io.File;
import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

import app.util.AppUtils;

/**
 * 
 * @ClassName PanoramaView
 */
public class PanoramaView extends AppCompatImageView implements View.OnTouchListener {

	/**
	 * onBitmapBuilt follows each buildPanorama, onPositionChanged gets a touch scaled to
	 * 0..totalWidth, and onTouchDown and onTouchUp bracket a gesture.
	 */
	public interface PanoramaListener {
		void onBitmapBuilt(Bitmap bitmap);
		void onPositionChanged(int position);
		void onTouchDown();
		void onTouchUp();
	}

	public Bitmap panoramaBitmap;
	public ArrayList<String> imagePaths;
	public BubbleIndicator indicator;
	public Paint indicatorPaint;
	/**
	 * currentIndex is the slot that is outlined while fixedHighlight is true.
	 */
	public int imageCount, currentIndex;
	public int bitmapHeight;
	public PanoramaListener listener;
	public float touchX, touchY;
	public boolean showTouchFlag;
	public String currentPath;
	public Context context;
	/**
	 * Range that touch positions are scaled to; while it is 0 every touch is ignored.
	 */
	public int totalWidth;
	public boolean initialized;
	/**
	 * A forward-order drag sets this false so the outline follows the finger; nothing in this
	 * class sets it back.
	 */
	public boolean fixedHighlight = true;
	public boolean positiveSitting = true;

	public PanoramaView(Context context) {
		super(context);
		initView(context, null, 0);
	}

	public PanoramaView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs, 0);
	}

	public PanoramaView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs, defStyle);
	}

	/**
	 * Copies the view's drawing cache, which includes anything onDraw painted such as the outline,
	 * before the cache is turned off.
	 */
	public static Bitmap captureView(View view) {
		view.setDrawingCacheEnabled(true);
		Bitmap bmp = Bitmap.createBitmap(view.getDrawingCache());
		view.setDrawingCacheEnabled(false);
		return bmp;
	}

	/**
	 * Decodes twice: first for the dimensions only, then with a sample size chosen from the
	 * requested size. A null first result or any exception returns null, and a requested size of 0
	 * or less means the raw size on that side.
	 */
	public static Bitmap decodeSampledBitmap(Context context, String fileName, int width, int height) {
		try {
			final BitmapFactory.Options opts = new BitmapFactory.Options();
			// 先不加载图片区域，仅解析出图片的高宽。
			opts.inJustDecodeBounds = true;// true-不加载图片区域
			Bitmap temp = AppUtils.decodeBitmap(context, fileName, opts);
			if (temp == null) {
				return null;
			}
			opts.inJustDecodeBounds = false;
			int rawWidth = opts.outWidth;
			int rawHeight = opts.outHeight;
			if (rawHeight == 0) {
				rawHeight = temp.getHeight();
			}
			if (rawWidth == 0) {
				rawWidth = temp.getWidth();
			}
			if (height <= 0) {
				height = rawHeight;
			}
			if (width <= 0) {
				width = rawWidth;
			}
			// 计算压缩比例。这是通过原实际值与要求值的比例确定的，所以，要求值一定要合适。
			int w = rawWidth / width;
			int h = rawHeight / height;
			// A 4000 x 3000 image with width 500 and height 0 gives w 8 and h 1, so inSampleSize
			// is 8; the decoder rounds other values down to a power of two.
			opts.inSampleSize = w > h ? w : h;
			// An image smaller than requested gives 0 here, and 1 decodes it at full size.
			if (opts.inSampleSize <= 0) {
				opts.inSampleSize = 1;
			}
			return AppUtils.decodeBitmap(context, fileName, opts);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}
	/**
	 * Stretches the bitmap to exactly the given size with filtering, so the aspect ratio is not
	 * kept.
	 */
	public static Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight) {
		int height = origin.getHeight();
		int width = origin.getWidth();
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		return Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
	}
	/**
	 * Crops a strip one slot wide and centered on touchX out of a snapshot of the view, then
	 * scales it to a 72 dp square; any exception, including imageCount 0, returns null.
	 */
	public Bitmap getBitmapByView() {
		try {
			Bitmap bitmap = captureView(this);
			int unitWidth = getWidth() / imageCount;
			int bmpWidth = bitmap.getWidth();
			int bmpHeight = bitmap.getHeight();
			// With view width 800 and 4 images the strip is 200 wide; touchX 50 starts it at 0,
			// and touchX 780 starts it at 600 rather than 680.
			float startX = touchX - unitWidth / 2;
			if (startX <= 0) {
				startX = 0;
			}
			if (startX + unitWidth > bmpWidth) {
				startX = bmpWidth - unitWidth;
			}
			int w = unitWidth - 2;
			// The crop skips 2 pixels at the left and the top, so it is 198 wide in that example.
			bitmap = Bitmap.createBitmap(bitmap, (int) startX + 2, 2, w, bmpHeight - 2);
			return scaleBitmap(bitmap, AppUtils.dp2px(getContext(), 72), AppUtils.dp2px(getContext(), 72));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Unlike setPositiveSitching, this rebuilds the strip at once when the view has a width.
	 */
	public void applyPositiveSitting(boolean positiveSitting) {
		this.positiveSitting = positiveSitting;
		if (getWidth() != 0) {
			buildPanorama(getWidth());
		}
		if (panoramaBitmap != null && !panoramaBitmap.isRecycled()) {
			setImageBitmap(panoramaBitmap);
		}
	}
	public final void buildPanorama(int width) {
		if (null == imagePaths) {
			return;
		}
		int count = imagePaths.size();
		imageCount = count;
		Bitmap[] bitmaps = new Bitmap[count];
		// With width 1000 and 3 paths each slot is 333 wide, which leaves the last pixel column
		// empty.
		int each = width / count;
		if (positiveSitting) {
			for (int i = 0; i < imageCount; i++) {
				// Height 0 means only the slot width drives the sample size.
				bitmaps[i] = decodeSampledBitmap(context, imagePaths.get(i), each, 0);
			}
		} else {
			// Reversed order puts the last path in slot 0; with 3 paths, i 2 fills slot 0 and i 0
			// fills slot 2.
			for (int i = count - 1; i >= 0; i--) {
				bitmaps[imageCount - 1 - i] = decodeSampledBitmap(context, imagePaths.get(i), each, 0);
			}
		}
		if (bitmaps[0] != null) {
			// Each image is scaled to its slot width, keeping its shape, and the panorama is as
			// tall as the first one so scaled. Nothing is built when that one fails, and the
			// listener then gets the previous bitmap or null.
			panoramaBitmap = Bitmap.createBitmap(width, bitmapHeight = bitmaps[0].getHeight() * each / bitmaps[0].getWidth(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(panoramaBitmap);
			for (int i = 0; i < count; i++) {
				// A path that fails to decode leaves its slot transparent.
				if (bitmaps[i] != null) {
					canvas.drawBitmap(bitmaps[i], null, new RectF(each * i, 0, each * (i + 1), (float) bitmaps[i].getHeight() * each / bitmaps[i].getWidth()), null);
				}
			}
		}
		if (listener != null) {
			listener.onBitmapBuilt(panoramaBitmap);
		}
	}
	
	public void hideIndicator() {
		indicator.hideIndicator();
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The bitmap is kept across detach and reattach, and may belong to the caller, so it is
		// not recycled here.
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The outline is drawn over the image only while showTouchFlag is set.
		if (showTouchFlag && getWidth() > 0 && imageCount > 0) {
			int width = getWidth() / imageCount;
			int wth = getWidth();
			int hht = getBottom();
			final int hw = width / 2;
			final float HW = width;
			final float BOTTOM = hht;
			// With slot width 200 in an 800-wide view, touchX 790 gives 690, which is clamped to
			// 600 so the free outline stays inside the view.
			float pl = touchX - hw;
			if (pl <= 0)
				pl = 0;
			if (pl + width > wth)
				pl = wth - width;

			if(fixedHighlight){
				// currentIndex 1 outlines x 200 to 400.
				RectF f = new RectF(width * currentIndex, 0, width * (currentIndex + 1), getBottom());
				canvas.drawRect(f, indicatorPaint);
			}else{
				RectF f = new RectF((int) pl, 0, pl + HW, BOTTOM);
				canvas.drawRect(f, indicatorPaint);
			}
			
		}
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		indicator.changeScreenSize(w, h * 2);
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Nothing is handled until a bitmap exists and setSliceInfo has given a non-zero
		// totalWidth; after that every event is consumed, so moves and ups keep arriving.
		if (panoramaBitmap == null || totalWidth == 0) {
			return false;
		}

		touchX = event.getX();
		touchY = event.getY();

		// Without a listener none of these branches run, so no position is reported and no
		// thumbnail moves; only the outline below still updates.
		if (listener != null)
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				listener.onTouchDown();
				if (positiveSitting) {
				// With view width 800 and totalWidth 2000, touchX 200 reports 500, or 1500 in
				// reversed order.
				listener.onPositionChanged((int) (touchX * totalWidth / getWidth()));
				} else {
					listener.onPositionChanged(totalWidth - (int) (touchX * totalWidth / getWidth()));
				}
			} else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
				listener.onTouchUp();
			}
			else {
				if (positiveSitting) {
					listener.onPositionChanged((int) (touchX * totalWidth / getWidth()));
					Bitmap bmp = getBitmapByView();
					fixedHighlight = false;
					if (null != bmp) {
						indicator.moveIndicator((int) touchX, bmp);
					}
				} else {
					listener.onPositionChanged(totalWidth - (int) (touchX * totalWidth / getWidth()));
				}
			}
		if (showTouchFlag) {
			// touchX 799 in an 800-wide view with 4 slots gives 3; a touch at 800 gives 4, which
			// is clamped to 3.
			currentIndex = (int) (touchX * imageCount / getWidth());
			currentIndex = currentIndex >= imageCount ? imageCount - 1 : currentIndex;
			invalidate();
		}
		return true;
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		// Runs only on the first focus change; if the width was still 0 then, no later focus
		// change builds the strip.
		if (!initialized) {
			if (getWidth() != 0 && panoramaBitmap == null) {
				buildPanorama(getWidth());
				if (panoramaBitmap != null && !panoramaBitmap.isRecycled()) {
					setImageBitmap(panoramaBitmap);
				}
			}
			initialized = true;
		}
	}

	public final void initView(Context context, AttributeSet attrs, int defStyle) {
		this.context = context;
		indicator = new BubbleIndicator(context);
		indicator.createImageViewFloater(context, attrs, defStyle, "100");
		indicatorPaint = new Paint();
		// Red, stroke-only paint for the slot outline.
		indicatorPaint.setColor(Color.RED);
		indicatorPaint.setStyle(Paint.Style.STROKE);
		setOnTouchListener(this);
	}

	/**
	 * 设置照片信息 根据传入的数据，获取指定照片所在的块
	 */
	public void setSliceInfo(int n, int w, int x) {
		// This and buildPanorama both set imageCount, so whichever ran last decides the slot count
		// for onDraw and onTouch.
		this.imageCount = n;
		this.totalWidth = w;
		if (positiveSitting) {
		// x is a position in w, which is split into n slices. n 4, w 2000 and x 1200 give slice 2,
		// and reversed gives 4 - 1 - 2 = 1, the slot the touch mapping gives for 1200. Reversed x
		// 2000 gives -1, which is clamped to 0. w must be non-zero.
		currentIndex = x * n / w;
		currentIndex = currentIndex >= n ? n - 1 : currentIndex;
		} else {
			currentIndex = n - 1 - x * n / w;
			currentIndex = currentIndex < 0 ? 0 : currentIndex;
		}
	}
	
	public boolean hasBitmap() {
		return (this.panoramaBitmap != null);
	}

	public void setIndicatorPath(String path) {
		if (path != null) {
			// contains treats a null currentPath as no match, so the first path always takes this
			// branch; a path contained in the current one only moves the existing bubble.
			if (!StringUtils.contains(currentPath, path)) {
				currentPath = path;
				Bitmap bmp = getBitmapByView();
				if (null != bmp) {
					indicator.moveIndicator((int) touchX, bmp);
				}
			} else {
				indicator.moveIndicator((int) touchX);
			}
		}
	}

	public void setBitmap(final Bitmap bmp) {
		// A null or recycled bitmap is stored but not shown, so the image view keeps its current
		// content; touches stay disabled while it is null.
		panoramaBitmap = bmp;
		if (panoramaBitmap != null && !panoramaBitmap.isRecycled()) {
			setImageBitmap(panoramaBitmap);
		}
	}

	/**
	 * 根据路径加载并显示图片
	 */
	public void setImagePath(String path) {
		if (path != null) {
			final File file = new File(path);
			if (file.exists()) {
				// The fallback below runs only while panoramaBitmap is still null, so when the
				// file is missing an earlier bitmap stays.
				panoramaBitmap = BitmapFactory.decodeFile(path);
			}
		}
		if (panoramaBitmap == null) {
			panoramaBitmap = AppUtils.loadBitmap(context, path);
		}
		if (panoramaBitmap != null && !panoramaBitmap.isRecycled()) {
			setImageBitmap(panoramaBitmap);
		}
	}

	/**
	 * 保存图片路径列表
	 */
	public void setImagePath(ArrayList<String> path) {
		if (path != null && !path.isEmpty()) {
			// The list is cloned, so later changes to the caller's list do not reach it. Null or
			// empty input keeps the old list, and nothing is rebuilt until buildPanorama runs.
			imagePaths = (ArrayList<String>) path.clone();
		}
	}

	public void setOnPanormaViewListener(PanoramaListener l) {
		listener = l;
	}

	public void setPositiveSitching(boolean positiveSitching) {
		// Only stores the flag: the touch mapping changes at once, but the strip keeps its order
		// until it is rebuilt.
		this.positiveSitting = positiveSitching;
	}
	public void setShowTouchFlag(boolean showTouchFlag) {
		this.showTouchFlag = showTouchFlag;
	}

	public void showIndicatorWithDirection(int addr) {
		indicator.setDirection(addr);
		indicator.showIndicator(this, touchX);
	}

}
