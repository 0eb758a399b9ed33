/*
 * Builds one horizontal strip from several image files and shows it as this image view's bitmap,
 * then turns the finger's position over it into scroll callbacks. Paths are stored by
 * setImagePath(list). On the first window focus change with a known width, composePanorama decodes
 * each file at reduced size, draws the files side by side into one bitmap and reports it through
 * onBitmapReady. A ready bitmap can also come straight from setBitmap or from a single file.
 * Touches map the finger's x to a position in 0..totalWidth and, when showTouchFlag is on, mark
 * the slice under the finger with a red outline drawn in onDraw.
 */
package com.xm.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.ui.controls.data.BubbleIndicator;

import java.io.File;
import java.util.ArrayList;

public class PanoramaView extends AppCompatImageView implements View.OnTouchListener{
	public PanoramaListener listener;
	public BubbleIndicator indicator;
	/***触摸的点x坐标*/
	public float touchX;
	/***触摸的点y坐标*/
	public float touchY;
	/**
	 * Range of the value passed to onScrollTo; while it is 0, touches are ignored and not
	 * consumed.
	 */
	public int totalWidth;
	public ArrayList<String> imagePaths;
	/**
	 * Number of slices, set only by composePanorama; onTouch and onDraw divide the view width by
	 * it.
	 */
	public int imageCount;

	public int bitmapHeight;
	/**
	 * When false, the last path is placed leftmost and the scroll value is mirrored; when true,
	 * path order and scroll direction follow the view.
	 */
	public boolean reverseDirection;
	public Bitmap panoramaBitmap;
	
	/**
	 * Set by the first window focus change, so onWindowFocusChanged composes at most once.
	 */
	public boolean initialized;

	/**是否显示触摸方块*/
	public boolean showTouchFlag;
	public Paint paint;
	/**选中标识，如选中方块标识*/
	public int selectedIndex;

	public PanoramaView(Context context) {
		super(context);
		initView(context,null,0);
	}

	public PanoramaView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context,attrs,0);
	}

	public PanoramaView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs,defStyle);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// The bitmap is kept across detach and reattach, and may belong to the caller, so it is
		// not recycled here.
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// With no bitmap or no range, returning false leaves the touch unconsumed.
		if (panoramaBitmap == null || totalWidth == 0) {
			return false;
		}
		touchX = event.getX();
		touchY = event.getY();
		if (listener != null) {
			if (event.getAction() == MotionEvent.ACTION_DOWN){
				listener.onScrollStart();
				if (reverseDirection) {
					// Example: totalWidth 3600, view width 1080 and a touch at x 270 give 900
					// here, and 3600 - 900 = 2700 in the mirrored branch.
					listener.onScrollTo((int) (totalWidth * touchX / this.getWidth()));
				} else {
					listener.onScrollTo(totalWidth - (int) (totalWidth * touchX / (this.getWidth())));
				}
			} else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
				listener.onScrollEnd();
			} else {
				if (reverseDirection) {
					listener.onScrollTo((int) (totalWidth * touchX / (this.getWidth())));
				} else {
					listener.onScrollTo(totalWidth - (int) (totalWidth * touchX / (this.getWidth())));
				}
			}  
		}
		
		if (showTouchFlag) {
			// Picks the slice under the finger: with 4 slices on 1080 px, x 600 gives 2. A touch
			// exactly at the right edge yields imageCount, which the next line clamps to the last
			// slice.
			selectedIndex = (int) (touchX * imageCount / this.getWidth());
			selectedIndex = selectedIndex >= imageCount ? (imageCount - 1) : selectedIndex;
			invalidate();
		}
		return true;
	}
	
	public void setOnPanormaViewListener(PanoramaListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		if (!initialized) {
			// Skipped when a bitmap is already held, so a bitmap from setBitmap or
			// setImagePath(file) set before focus is kept; initialized is set even if the width
			// was still 0 here.
			if (getWidth() != 0 && panoramaBitmap == null) {
				composePanorama(this.getWidth());
				if (panoramaBitmap != null) {
					setImageBitmap(panoramaBitmap);
				}
			}
			initialized = true;
		}
	}

	/**
	 * Set the bitmap as the panorama data.
	 * @param bitmap original bitmap
	 * */
	public void setBitmap(Bitmap bitmap) {
		panoramaBitmap = bitmap;
		if (panoramaBitmap != null) {
			setImageBitmap(panoramaBitmap);
		}
	}
	
	/**
	 * Keeps the previous bitmap when the file is missing or cannot be decoded, and shows whatever
	 * bitmap is then held.
	 */
	public void setImagePath(String filePath) {
		if (null != filePath && new File(filePath).exists()) {
			panoramaBitmap = BitmapFactory.decodeFile(filePath);
		}
		
		if (panoramaBitmap != null) {
			setImageBitmap(panoramaBitmap);
		}
	}
	
	/**
	 * Set the original data files path.
	 * @param paths files path
	 */
	public void setImagePath(ArrayList<String> paths) {
		if (null == paths || paths.isEmpty()) {
			return;
		}
		// Stores a copy, so later changes to the caller's list do not affect composition; nothing
		// is decoded until composePanorama runs.
		imagePaths = (ArrayList<String>) paths.clone();
	}
	
	public final void composePanorama(int width) {
		if (imagePaths == null) {
			return;
		} 
		imageCount = imagePaths.size();
		Bitmap[] bitmaps = new Bitmap[imageCount];
		// Integer division leaves leftover pixels blank on the right: 1080 / 7 = 154 per slice, so
		// 2 px stay empty.
		int imgWidth = width / imageCount; //每段宽度
		if (reverseDirection) {
			for (int i = 0; i < imageCount; i++) {
				bitmaps[i] = decodeSampledBitmap(imagePaths.get(i), imgWidth, 0);
			}
		} else {
			// Fills the array back to front, so path i lands in slot imageCount - 1 - i and the
			// first path ends up rightmost.
			for (int i = imageCount - 1; i >= 0 ; i--) {
				bitmaps[imageCount - 1 - i] = decodeSampledBitmap(imagePaths.get(i), imgWidth, 0);
			}
		}
		// Each image is scaled to the slice width, keeping its shape. The strip height follows the
		// first image that decodes, so scaled; taller images are cut off at the bottom.
		bitmapHeight = 0;
		for (Bitmap b : bitmaps) {
			if (b != null) {
				// Example: a decoded 480x270 image in a 270 px slice gives 270 * 270 / 480 = 151.
				bitmapHeight = b.getHeight() * imgWidth / b.getWidth();
				break;
			}
		}
		// If no file decoded, panoramaBitmap and the listener are left untouched.
		if (bitmapHeight == 0) {
			return;
		}
		panoramaBitmap = Bitmap.createBitmap(width, bitmapHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(panoramaBitmap);
		for (int i = 0; i < imageCount; i++) {
			if (bitmaps[i] != null) {
				// A null source rectangle draws the whole decoded bitmap, stretched to the slice
				// width at its own aspect ratio; a slice whose file failed to decode stays
				// transparent.
				canvas.drawBitmap(bitmaps[i], null, new RectF(imgWidth * i, 0, imgWidth * (i + 1), (float) bitmaps[i].getHeight() * imgWidth / bitmaps[i].getWidth()), null);
			}
		}
		if (listener != null) {
			listener.onBitmapReady(panoramaBitmap);
		}
	}
	
	public final void initView(Context context, AttributeSet attrs, int defStyle) {
		indicator = new BubbleIndicator(context);
		indicator.createImageViewFloater(context, attrs, defStyle, "100");

		paint = new Paint();
		paint.setColor(Color.RED);
		paint.setStyle(Paint.Style.STROKE);

		// Routes this view's touches to its own onTouch; another setOnTouchListener call would
		// replace it.
		this.setOnTouchListener(this);
	}
	
	public interface PanoramaListener {
		
		public void onBitmapReady(Bitmap bitmap);
		
		public void onScrollTo(int degree);
		
		public void onScrollStart();
		
		public void onScrollEnd();
	}

	public void setShowTouchFlag(boolean showTouchFlag) {
		this.showTouchFlag = showTouchFlag;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (showTouchFlag) {
			if (getWidth() > 0 && imageCount > 0) {
				// Slice width in view pixels, matching the division onTouch uses to pick
				// selectedIndex.
				int pos = getWidth() / imageCount;
				canvas.drawRect(pos * selectedIndex, 0, pos * (selectedIndex + 1),
						getBottom(), paint);
			}
		}
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		indicator.changeScreenSize(w, h);
		super.onSizeChanged(w, h, oldw, oldh);
	}
	
	/**
	 * Reads only the image bounds first, then decodes with a sample size that brings the width
	 * near reqWidth. A request of 0 or less means the full size on that axis. composePanorama
	 * passes a height of 0, so height / reqHeight is 1 and the width alone decides: a 1920 px wide
	 * file with reqWidth 270 gives 1920 / 270 = 7.
	 */
	public static Bitmap decodeSampledBitmap(String filePath, int reqWidth, int reqHeight) {

	    final BitmapFactory.Options options = new BitmapFactory.Options();
	    // First decode with inJustDecodeBounds=true to check dimensions
	    options.inJustDecodeBounds = true;
	    BitmapFactory.decodeFile(filePath, options);

	    // Raw height and width of image
	    final int height = options.outHeight;
	    final int width = options.outWidth;
	    
	    if (reqHeight <= 0) {
	        reqHeight = height;
	    } 
	    if (reqWidth <= 0) {
	        reqWidth = width;
	    }
	    
	    options.inSampleSize = Math.max(width / reqWidth, height / reqHeight);
	    
	    // An image smaller than requested gives 0, which is raised to 1 so no sampling happens.
	    if (options.inSampleSize <= 0) {
	        options.inSampleSize = 1;
	    }

	    // Decode bitmap with inSampleSize set
	    options.inJustDecodeBounds = false;
	    return BitmapFactory.decodeFile(filePath, options);
	}
}
