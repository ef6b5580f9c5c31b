/*
 * Collects freehand finger strokes on a transparent, disabled button and turns them into a 3D
 * gesture note as soon as the finger lifts. Single-pointer events go through processEvent to
 * touchDown and touchMove, which build curStroke as a smoothed Path plus x,y integer pairs.
 * touchUp adds the stroke to the bound GestureView's list, and confirmNotes hands that list to a
 * ThreeDGestureNote tied to the SView. Whether or not the note is created, clear then empties the
 * list and detaches this view from its parent.
 */
package ht.sview.note;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Button;

import ht.svbase.macro.MacroFactory;
import ht.svbase.measure.MeasureManager;
import ht.svbase.note.SGestureStroke;
import ht.svbase.note.ThreeDGestureNote;
import ht.svbase.views.SView;

import java.util.ArrayList;
import java.util.List;

/**
 * 绘制屏幕手势笔记视图
 * 
 *
 */
public class GesturePaintOverlayView extends Button {

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		
		// Events with more than one pointer are not recorded and go straight to Button's handling.
		if (event.getPointerCount() == 1) {
			processEvent(event);
		}
		
		return super.dispatchTouchEvent(event);
	}
	
	@Override
	public void draw(Canvas canvas) {
		
		super.draw(canvas);


			for (SGestureStroke stroke : gView.getStrokes()) {
				drawGestureStroke(canvas, stroke);
			}

			drawGestureStroke(canvas, curStroke);


		// Repaints continuously, as in GestureOverlayView.
		invalidate();
	}

	public GesturePaintOverlayView(Context context, SView sview) {
		super (context);
		this.sview = sview;
		init();
	}

	public GesturePaintOverlayView(Context context, SView sview, AttributeSet attrs, int defStyle) {
		super (context, attrs, defStyle);
		this.sview = sview;
		init();
	}

	public GesturePaintOverlayView(Context context, SView sview, AttributeSet attrs) {
		super(context, attrs);
		this.sview = sview;
		init();
	}
	
	public void clear() { 
		
		gView.getStrokes().clear();
		
		curStroke = new SGestureStroke();
		
		reSetStrokeColor();
		
		invalidate();
		// Detaching ends the overlay after each lift; GestureView.getPaintOverlayView keeps
		// returning this same instance, so it can be added back.
		ViewGroup viewParent = (ViewGroup) getParent();
		
		if(viewParent != null)
			viewParent.removeView(this);
	}
	
	/**
	 * Unlike GestureOverlayView, no alpha scaling or per-stroke width is applied; the paint keeps
	 * the width set in init.
	 */
	private void drawGestureStroke(Canvas canvas, SGestureStroke stroke) 
	{
	
		mPaint.setColor(stroke.color);
		
		canvas.drawPath(stroke.path, mPaint);
		
	}

	public GestureView getGestureView() {
		return gView;
	}

	public void init() {
	
		mStrokeWidth = 3.0f;

		mAlpha = 255;
		mColor = Color.BLACK;
		
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(mStrokeWidth);
		
		mPaint.setDither(false);
		
		setStrokeAlpha(mAlpha);
		
		setBackgroundColor(0x00f0f0f0);
		
		mInvalidateExtraBorder = Math.max(1, ((int) mStrokeWidth) - 1);
		
		// Button itself does not react while disabled and not clickable, yet touches are still
		// recorded because dispatchTouchEvent processes them before calling super.
		setClickable(false);
		setEnabled(false);
	}
	
	public void reSetStrokeColor() { 
		curStroke.color = mColor;
		
	    final int alpha = mAlpha + (mAlpha >> 7); // make it 0..256
	    final int baseAlpha = curStroke.color >>> 24;
	    final int useAlpha = baseAlpha * alpha >> 8;
	    
	    mPaint.setColor((curStroke.color << 8 >>> 8) | (useAlpha << 24));
	}
	
	public void setGestureView(GestureView gView) {
		this.gView = gView;
	}

	public void setStrokeAlpha(int alpha) {
		mAlpha = alpha;
		
		reSetStrokeColor();
	}


	/**
	 * Handles only DOWN, MOVE and UP; a null rectangle from touchMove, meaning movement under the
	 * tolerance, invalidates the whole view.
	 */
	private boolean processEvent(MotionEvent event) 
    {
        final int action = event.getAction();

        switch (action) 
        {
            case MotionEvent.ACTION_DOWN:
                touchDown(event);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
            	final Rect rect = touchMove(event);
            	if (rect != null) 
            	{
                    invalidate(rect);
                    break;
            	}
            	else 
            	{
            		invalidate();
            		break;
            	}
            case MotionEvent.ACTION_UP:
            	touchUp(event, false);
                break;
        }

        return true;
    }
	
	 /**
	  * There is no drawing flag: every DOWN draws into curStroke, which clear replaced after the
	  * previous lift.
	  */
	 private void touchDown(MotionEvent event) 
	    {
				    	reSetStrokeColor();
		    	
		        final float x = event.getX();
		        final float y = event.getY();
		 
		        preX = x;
		        preY = y;
		        curStroke.path.moveTo(x, y);
		        
		        curStroke.points.add((int)x);
		        curStroke.points.add((int)y);
		        
		        final int border = mInvalidateExtraBorder;
		        mInvalidRect.set((int) x - border, (int) y - border, (int) x + border, (int) y + border);
		        curveEndX = x;
		        curveEndY = y;
	    }

	    private Rect touchMove(MotionEvent event) 
	    {
	    	Rect areaToRefresh = null;

	        final float x = event.getX();
	        final float y = event.getY();

	        final float dx = Math.abs(x - preX);
	        final float dy = Math.abs(y - preY);
	        
		        // Same midpoint smoothing as GestureOverlayView: the previous sample is the
		        // control point and the segment ends halfway to the new sample.
		        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) 
		        {
		            areaToRefresh = mInvalidRect;
		
		            final int border = mInvalidateExtraBorder;
		            areaToRefresh.set((int) curveEndX - border, (int) curveEndY - border,
		                    (int) curveEndX + border, (int) curveEndY + border);
		
		            float cX = curveEndX = (preX + x) / 2;
		            float cY = curveEndY = (preY + y) / 2;
		
		            curStroke.path.quadTo(preX, preY, cX, cY);
		            
		            areaToRefresh.union((int) preX - border, (int) preY - border,
		                    (int) preX + border, (int) preY + border);
	
		            areaToRefresh.union((int) cX - border, (int) cY - border,
		                    (int) cX + border, (int) cY + border);
		
		            preX = x;
		            preY = y;
		            
					curStroke.points.add((int) x);
					curStroke.points.add((int) y);
		        }
	        return areaToRefresh;
	    }

	    private void touchUp(MotionEvent event, boolean cancel)
	    {
	    	// isDraging is public and false by default; while it is true the stroke is not stored,
	    	// but confirmNotes still runs and clears.
	    	if (!isDraging) {
				gView.getStrokes().add(curStroke);
			}
			confirmNotes();
	    }

	public boolean isDraging;
    /**
     * Needs gView and sview set; an empty list makes no note. A note whose create() succeeds is
     * added to the SView's MeasureManager and passed to MacroFactory.addGestureNote.
     */
    private void confirmNotes(){
    	ThreeDGestureNote s = new ThreeDGestureNote();

		List<SGestureStroke> strokes = new ArrayList<SGestureStroke>();

		int canvaCount = gView.getStrokes().size();

		if(canvaCount > 0){
			strokes = gView.getStrokes();

			s.setGestureStrokes(strokes);

			s.setsView(sview);
			if (s.create()) {

				MeasureManager manager = sview.getMeasureManager();
				manager.add(s);

				MacroFactory.addGestureNote(sview, s,false);
			}
		}

		clear();
	}

	private SView sview;
    
	private SGestureStroke curStroke = new SGestureStroke();

	private GestureView gView;	
	    
	private static float TOUCH_TOLERANCE = 0.1f;

    private float curveEndX;
    private float curveEndY;
	    
	private float preX;
	private float preY;
	
    private int mAlpha = 0xFF;
    
    private int mColor = Color.BLACK;

    private int mInvalidateExtraBorder = 10;
    
    private final Rect mInvalidRect = new Rect();
    
    private final Paint mPaint = new Paint();
    
    private float mStrokeWidth = 3;
    
    private float mStrokeMode = 0;
 

}
