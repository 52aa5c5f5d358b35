/*
 * Draws a compass bitmap centred horizontally, scaled by the zoom from a ZoomState and rotated
 * against the azimuth held in CompassState. It then overlays optional red cross lines and a small
 * white triangle above the dial. Each onDraw also reads the device orientation from CompassState
 * and slides the activity's bubble view by roll and pitch, so the bubble moves only as often as
 * this view redraws. The view observes its ZoomState and redraws on each zoom change, and draws
 * nothing until both setCompass and setZoomState have supplied values.
 */
package com.garteno.labanphongthuy;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import java.io.IOException;
import java.io.InputStream;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.atomic.AtomicBoolean;

import lib.CompassState;
import lib.ZoomState;

/**
 * This view draws the compass bitmap rotated to the current azimuth, optionally with red cross lines,
 * and a white triangle marker above it. It also moves the bubble view according to the device tilt.
 */
public class CompassView extends View implements Observer{
	public final AtomicBoolean ready = new AtomicBoolean(false);
	public final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	public Matrix matrix = null;
	public Bitmap compassBitmap = null;
	public static Context cc = AndroidCompassActivity.getAppContext();
	public Resources resources = getResources();
	public ZoomState zoomState;
	public Path compassPath;
	public Bitmap frameBitmap = null;
	public Bitmap bubbleBitmap = null;
	/**
	 * Pixels per density-independent pixel, used so strokes, the triangle and margins keep the
	 * same physical size on every screen.
	 */
	public final float D = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
	/**
	 * Only the exact values 0.95f and 0.80f select the first two vertical-offset formulas in
	 * onDraw; any other value falls through to the third.
	 */
	public float r=0.95f;
	public int index = -1;
	public int mode=1;

	/**
	 * Constructor used by Java 
	 */
	public CompassView(Context context) {
		super(context);
		init();
	}

	/**
	 * Constructor used by XML
	 */
	public CompassView(Context context, AttributeSet attr) {
		super(context, attr);
		init();	
	}
	
	
	/**
	 * onDraw implementation
	 */
	@Override
	public void onDraw(Canvas canvas) {
		if (this.compassBitmap == null || this.zoomState==null) return;

		animateCompass(CompassState.getOrientation());

		float zoom=this.zoomState.getZoom();
				
		// cx and cy are the scaled bitmap's width and height, so the rotation below pivots around
		// the scaled centre.
		float cx = this.compassBitmap.getWidth()*zoom, cy = this.compassBitmap.getHeight()*zoom;
		int width = getWidth(), height = getHeight();
		
		this.matrix.reset();
		this.matrix.postScale(zoom, zoom);
		// Rotating by 360 minus the azimuth turns the dial opposite to the heading, keeping the
		// heading at the top; for azimuth 90 the dial turns 270 degrees.
		this.matrix.postRotate(360-CompassState.getAzimuth(), cx/2, cy/2);
		canvas.save();
		float mTop;
		// Each branch uses integer arithmetic, so mTop is a whole number. Example with view width
		// 1000, view and canvas height 1600, r 0.95: (600 + (1600-950)/4)/2 = (600+162)/2 = 381.
		if(r==0.95f) {
		  mTop=((height - width)+(canvas.getHeight()-(int)(r*width))/4)/2;
		} else if(r==0.80f) {
		  mTop=((height - width)+(canvas.getHeight()-(int)(r*width))/2+(int) (10 * D))/2;
		} else {
		  mTop=(Math.abs((height - width))+Math.abs(canvas.getHeight()-(int)(r*width))/2+(int) (10 * D))/2;	
		}
		// Centres the scaled bitmap horizontally; a bitmap wider than the view gives a negative
		// offset.
		float mLeft=(width - cx) / 2.0f;
        canvas.translate(mLeft, mTop);
		canvas.drawBitmap(this.compassBitmap, this.matrix, this.bitmapPaint);
		// restore undoes the translate, so the grid lines below are positioned in view
		// coordinates.
		canvas.restore();
		
		if(CompassState.isGridEnabled()) {
		    linePaint.setColor(Color.parseColor("#BD1F25"));
		    linePaint.setStrokeWidth(1.4f * zoom * D);
		    // The vertical line is at the view's horizontal centre and the horizontal one at the
		    // bitmap's vertical centre, so they cross at the rotation pivot.
		    canvas.drawLine(width >>1, mTop, width >> 1, mTop+cy, this.linePaint);
		    canvas.drawLine(mLeft, mTop+cy/2, mLeft+cx, mTop+cy/2, this.linePaint);
		}
        // The paint stays white after this; the grid branch resets it to red on each frame before
        // drawing its lines.
        linePaint.setColor(Color.parseColor("#FFFFFF"));
        // The path's tip is at y 0, so this shift puts the tip 20 dp above the compass top and its
        // base 5 dp above it; the next translate returns the canvas to its earlier offset.
        canvas.translate(0, mTop-(20*D));
		canvas.drawPath(createPath(), this.linePaint);
		canvas.translate(0, -(mTop-(20*D)));	
	}
	
	/**
	 * Update the image bitmap.
	 */
	public void setCompass(Bitmap bmp) {
		if (bmp != null) {
			this.compassBitmap = bmp;
			this.invalidate();
		}
	}
	
	public void setRatio(float ratio) {
		this.r=ratio;
	}
	
	/**
	 * @param state : a ZoomState object, used to collect the zoom factor
	 */
	public void setZoomState(ZoomState state) {
		// Detaching from the previous ZoomState stops it from triggering redraws of this view.
		if (this.zoomState != null) this.zoomState.deleteObserver(this);
		this.zoomState = state;
		this.zoomState.addObserver(this);
		this.invalidate();
	}
	
	/**
	 * Called when the ZoomState object update.
	 */
    @Override
    public void update(Observable observable, Object data) {
    	this.invalidate();
    }
    
    /**
     * Initialize needed objects.
     */
	public final void init() {
		this.matrix = new Matrix();
		this.linePaint.setColor(Color.parseColor("#BD1F25"));
		this.linePaint.setStrokeWidth(2.0f * this.D);
		this.linePaint.setAntiAlias(true);
		this.linePaint.setFilterBitmap(true);
		this.linePaint.setDither(true);
		// try-with-resources closes both raw streams once they have been decoded.
		try (InputStream frame = resources.openRawResource(R.raw.bubbleframe);
				InputStream bubble = resources.openRawResource(R.raw.bubble)) {
			this.frameBitmap = BitmapFactory.decodeStream(frame);
			this.bubbleBitmap = BitmapFactory.decodeStream(bubble);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds, once, the static triangle drawn at the top of the compass.
	 */
	public final Path createPath() {    
		// The path is built on the first call from the view width at that moment, then reused on
		// every later draw.
		if (this.compassPath == null) {
			this.compassPath = new Path();
			this.compassPath.setFillType(Path.FillType.EVEN_ODD);
			int cx = this.getWidth()>>1;
			this.compassPath.moveTo(cx, 0);
			// The tip sits at the horizontal centre and the corners 15 dp right and left and 15 dp
			// down, giving a triangle 30 dp wide and 15 dp tall.
			this.compassPath.lineTo(cx+15*this.D, 15*this.D);
			this.compassPath.lineTo(cx-15*this.D, 15*this.D);
			this.compassPath.lineTo(cx, 0);
			this.compassPath.close();
		}
		return this.compassPath;
	}

	/**
	 * End offsets of the last bubble animation, so each new animation starts where the previous
	 * one left the bubble.
	 */
	public int currentX = 0;
	public int currentY = 0;
	
	/**
	 * Moves the bubble view according to the roll and pitch angles.
	 */
	public final void animateCompass(float[] facing) {
		
		// facing holds radians; index 2 is roll and index 1 is pitch, each rounded to whole
		// degrees.
		float roll = (float) Math.round
				(Math.toDegrees(facing[2]));
		float pitch = (float) Math.round
				(Math.toDegrees(facing[1]));
		if (AndroidCompassActivity.bubbleView != null) {
			float h = ((ViewGroup) AndroidCompassActivity.bubbleView.getParent()).getWidth();
			// Offsets scale with the parent's width: width 300, roll 30 and pitch 18 give X 50 and
			// Y 30, so the bubble goes to (-50, 30); positive roll moves it left.
			float X = h *roll/180;
			float Y = h *pitch/180;
			Animation an = new TranslateAnimation(currentX, -(int)X, currentY, (int)Y);
			an.setDuration(100);		
			// fillAfter keeps the bubble at the end position after the 100 ms animation instead of
			// snapping back.
			an.setFillAfter( true );
			AndroidCompassActivity.bubbleView.startAnimation(an);
			currentX = -(int)X;
			currentY = (int)Y;
		}
		
	}

}
