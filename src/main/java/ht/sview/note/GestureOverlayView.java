/*
 * Captures touches on a transparent button and turns them into SGestureStroke data, then paints
 * them. Touch events pass through processEvent into touchDown, touchMove and touchUp. These grow
 * curStroke, a smoothed Path plus a flat list of x,y ints, and add finished strokes to the list of
 * the bound GestureView. In mode 0, draw renders every stored stroke plus the current one as
 * freehand paths; in modes 1 to 3 it renders only the current stroke, as a circle, rectangle or
 * triangle built from its first and last points. setGestureView must be called first, since
 * touchUp, clear and mode-0 drawing read that list.
 */
package ht.sview.note;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import ht.svbase.note.SGestureStroke;

/**
 * 绘制屏幕手势笔记视图
 * 
 *
 */
public class GestureOverlayView extends Button {

	/**
	 * The touch is recorded for drawing before Button's own handling runs; the boolean from
	 * processEvent is dropped, so the result is whatever the superclass returns.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		processEvent(event);
		return super.dispatchTouchEvent(event);
	}

	@Override
	public void draw(Canvas canvas) {
		
		super.draw(canvas);

		// Draw follows the mode copied into curStroke at its touchDown, not mStrokeMode; in modes
		// 1 to 3 the stored strokes are not painted at all.
		if (curStroke.strokeMode == 0) 
		{
			for (SGestureStroke stroke : gView.getStrokes()) {
				drawGestureStroke(canvas, stroke);
			}

			// Painted last so the stroke in progress sits above the stored ones.
			drawGestureStroke(canvas, curStroke);
		}
		else if (curStroke.strokeMode == 1)
		{
			drawGestureCircle(canvas, curStroke);
		}
		else if (curStroke.strokeMode == 2)
		{
			drawGestureRect(canvas, curStroke);
		}
		else if (curStroke.strokeMode == 3)
		{
			drawGestureTriangle(canvas, curStroke);
		}

		// Requesting another redraw from inside draw makes the view repaint frame after frame,
		// whether or not a touch arrived.
		invalidate();
	}

	public GestureOverlayView(Context context) {
		super (context);
		
		init();
	}

	public GestureOverlayView(Context context, AttributeSet attrs, int defStyle) {
		super (context, attrs, defStyle);
		
		init();
	}

	public GestureOverlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init();
	}
	
	/**
	 * isDrawing is left unchanged here; only the list, the current stroke and its color are reset.
	 */
	public void clear() { 
		
		gView.getStrokes().clear();
		
		curStroke = new SGestureStroke();
		
		reSetStrokeColor();
		
		invalidate();
	}
	
	private void drawGestureStroke(Canvas canvas, SGestureStroke stroke) 
	{
		// The paint width is saved and restored so a stroke's width does not leak into later draws
		// or into the width touchDown copies into new strokes.
		float width = mPaint.getStrokeWidth();
	
		mPaint.setStrokeWidth(stroke.width);
		
		// Keeps the stroke's RGB and scales its own alpha byte by mAlpha with the same arithmetic
		// as reSetStrokeColor; e.g. alpha 0xFF with mAlpha 128 gives 255*129>>8 = 128.
		mPaint.setColor((stroke.color << 8 >>> 8) | (((stroke.color >>> 24) * (mAlpha + (mAlpha >> 7)) >> 8) << 24));
		
		canvas.drawPath(stroke.path, mPaint);
		
		mPaint.setStrokeWidth(width);
		}
	
	private void drawGestureCircle(Canvas canvas, SGestureStroke stroke) 
	{
		// Requires more than two ints, so at least two x,y pairs; a tap that recorded one point
		// draws nothing. The color is whatever mPaint currently holds.
		if (!stroke.points.isEmpty() && stroke.points.size() > 2) 
		{
			float width = mPaint.getStrokeWidth();
		
			mPaint.setStrokeWidth(stroke.width);
			
			// The first recorded point is the center and the latest lies on the rim; e.g. center
			// (100,100) and last (103,104) give radius sqrt(9+16) = 5.
			Point centerPoint = new Point(stroke.points.get(0), stroke.points.get(1));
			Point point2 = new Point(stroke.points.get(stroke.points.size() - 2), stroke.points.get(stroke.points.size() - 1));
			
			double radius = Math.sqrt(Math.abs((centerPoint.x-point2.x)*(centerPoint.x-point2.x))+(centerPoint.y-point2.y)*(centerPoint.y-point2.y));
			 
			 canvas.drawCircle(centerPoint.x, centerPoint.y, (float)radius, mPaint);
			
			mPaint.setStrokeWidth(width);
			}
		}
	
	private void drawGestureRect(Canvas canvas, SGestureStroke stroke) 
	{
		if (!stroke.points.isEmpty() && stroke.points.size() > 2) 
		{
			float width = mPaint.getStrokeWidth();
		
			mPaint.setStrokeWidth(stroke.width);
			
			// The first and latest points are opposite corners, so the rectangle stays
			// axis-aligned whichever way the finger moved.
			Point point1 = new Point(stroke.points.get(0), stroke.points.get(1));
			Point point2 = new Point(stroke.points.get(stroke.points.size() - 2), stroke.points.get(stroke.points.size() - 1));
			
			Path path = new Path();
			
			path.moveTo(point1.x, point1.y);
			path.lineTo(point1.x, point2.y);
			path.lineTo(point2.x, point2.y);			
			path.lineTo(point2.x, point1.y);
			path.lineTo(point1.x, point1.y);
			
			path.close();
			
			canvas.drawPath(path, mPaint);
			
			mPaint.setStrokeWidth(width);
			}
		}
	
	private void drawGestureTriangle(Canvas canvas, SGestureStroke stroke) 
	{
		// Unlike the circle and rectangle, this keeps the paint's current width rather than
		// stroke.width.
		if (!stroke.points.isEmpty() && stroke.points.size() > 2) 
		{
			Point pointStart = new Point(stroke.points.get(0), stroke.points.get(1));
			Point pointEnd = new Point(stroke.points.get(stroke.points.size() - 2), stroke.points.get(stroke.points.size() - 1));
			
			double longth = Math.sqrt(Math.abs((pointStart.x-pointEnd.x)*(pointStart.x-pointEnd.x)+(pointStart.y-pointEnd.y)*(pointStart.y-pointEnd.y)));
			
			// The apex lies at the end-to-start angle turned by sixty degrees. A
			// vertical start-to-end pair draws nothing.
			if((pointStart.x-pointEnd.x)!=0)
			{
				// Worked case: start (0,0), end (10,0) gives atan2(0,-10) = 180 degrees, plus 60
				// is 240, so the apex is (10 - 0.5*10, 0 - 0.866*10) = (5,-8.66), truncated to
				// (5,-8).
				double pointCenterX = (pointEnd.x+Math.cos(Math.atan2((double)(pointStart.y-pointEnd.y), (double)(pointStart.x-pointEnd.x))+Math.toRadians(60))*longth);
				double pointCenterY = (pointEnd.y+Math.sin(Math.atan2((double)(pointStart.y-pointEnd.y), (double)(pointStart.x-pointEnd.x))+Math.toRadians(60))*longth);
				
				Point pointCenter = new Point((int)pointCenterX, (int)pointCenterY);
			
				Path path = new Path();
			
				path.moveTo(pointStart.x, pointStart.y);
				path.lineTo(pointCenter.x, pointCenter.y);
				path.lineTo(pointEnd.x, pointEnd.y);
			
				path.close();
			
				canvas.drawPath(path, mPaint);
			}
		}
	}

	public GestureView getGestureView() {
		return gView;
	}

	public int getStrokeAlpha() {
		return mAlpha;
	}

	public int getStrokeColor() {
		return mColor;
	}
	
	public float getStrokeWidth() {
		return mStrokeWidth;
	}
	
	public boolean getIsDrawing() {
		return isDrawing;
	}

	/**
	 * Setting false makes touchMove and touchUp ignore input until the next touchDown starts a new
	 * stroke.
	 */
	public void setIsDrawing(boolean isDrawing) {
		this.isDrawing = isDrawing;
	}

	/**
	 * Resets both flags and sets the paint to a 3-pixel, round-capped black outline at full alpha;
	 * the background's zero alpha byte leaves what lies beneath visible.
	 */
	public void init() {
		isDrawing = false;
		isDraging = false;
		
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
		
		// Padding around each touched point when invalidating; width 3 gives max(1, 2) = 2 pixels.
		// Later setStrokeWidth calls do not recompute it.
		mInvalidateExtraBorder = Math.max(1, ((int) mStrokeWidth) - 1);
	}
	
	/**
	 * The stroke keeps mColor with its unscaled alpha, which drawGestureStroke scales again when
	 * painting; only mPaint receives the scaled color.
	 */
	public void reSetStrokeColor() { 
		curStroke.color = mColor;
		
	    final int alpha = mAlpha + (mAlpha >> 7); // make it 0..256
	    final int baseAlpha = curStroke.color >>> 24;
	    // E.g. black 0xFF000000 with mAlpha 255 gives 255*256>>8 = 255; with mAlpha 0 it gives 0.
	    final int useAlpha = baseAlpha * alpha >> 8;
	    
	    // Shifting left then unsigned right by 8 clears the alpha byte, keeping RGB, before the
	    // scaled alpha goes back into the top byte.
	    mPaint.setColor((curStroke.color << 8 >>> 8) | (useAlpha << 24));
	}
	
	public void setGestureView(GestureView gView) {
		this.gView = gView;
	}

	public void setStrokeAlpha(int alpha) {
		mAlpha = alpha;
		
		reSetStrokeColor();
	}

	public void setStrokeColor(int strokeColor) {
		mColor = strokeColor;
		
		reSetStrokeColor();
	}

	/**
	 * Applies to the stroke in progress at once; strokes started later copy their width from
	 * mPaint at touchDown.
	 */
	public void setStrokeWidth(float strokeWidth) {
		mStrokeWidth = strokeWidth;
		curStroke.width = mStrokeWidth;
		mPaint.setStrokeWidth(mStrokeWidth);
	}
	
	/**
	 * Read at each touchDown, move and up, where it selects freehand drawing or shape drawing and
	 * dragging.
	 */
	public void setStrokeMode(int strokeMode) {
		mStrokeMode = strokeMode;
	}
	
	/**
	 * All drawing shares mPaint, so FILL affects freehand paths and all three shapes.
	 */
	public void setStrokeFill(boolean isFill) {
		if (isFill) {
			mPaint.setStyle(Paint.Style.FILL);
		}
		
		else {
			mPaint.setStyle(Paint.Style.STROKE);
		}
	}
	
	/**
	 * Only DOWN, MOVE and UP are matched against the raw getAction value; any other action has no
	 * effect here.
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
            	// A null rectangle means no drawing, a shape drag, or movement under the
            	// tolerance, and the whole view is invalidated.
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
	
	 private void touchDown(MotionEvent event) 
	    {
			// In modes 1 to 3, isDrawing stays true after a shape's touchUp, so the next touch on
			// an existing shape moves it instead of starting another.
			if (isDrawing && mStrokeMode != 0 && !curStroke.points.isEmpty())
			{
				isDraging = true;
				
				preX = event.getX();
				preY = event.getY();
			}
			else 
			{
				isDrawing = true;
				
		    	reSetStrokeColor();
		    	
		    	curStroke.width = mPaint.getStrokeWidth();
		    	
		    	// The mode is copied now so draw keeps treating this stroke the same way even if
		    	// mStrokeMode changes later.
		    	curStroke.strokeMode = mStrokeMode;
		    	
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
	    }

	    private Rect touchMove(MotionEvent event) 
	    {
	    	Rect areaToRefresh = null;
	    	
	    	if (!isDrawing)
	    	{
	    		return areaToRefresh;
	    	}

	        final float x = event.getX();
	        final float y = event.getY();

	        final float dx = Math.abs(x - preX);
	        final float dy = Math.abs(y - preY);
	        
	        // A drag shifts only the first and last points, the only ones the shape drawers read,
	        // by the finger's movement since the previous event.
	        if (mStrokeMode != 0 && isDraging)
	        {
	        	Point pointStart = new Point(curStroke.points.get(0), curStroke.points.get(1));
				Point pointEnd = new Point(curStroke.points.get(curStroke.points.size() - 2), curStroke.points.get(curStroke.points.size() - 1));
	        	curStroke.points.set(0, (int)(pointStart.x+(x - preX)));
        		curStroke.points.set(1, (int)(pointStart.y+(y - preY)));
        		curStroke.points.set(curStroke.points.size() - 2, (int)(pointEnd.x+(x - preX)));
        		curStroke.points.set(curStroke.points.size() - 1, (int)(pointEnd.y+(y - preY)));
        		
        		preX = x;
        		preY = y;
	        }
	        else
	        {
		        // Freehand smoothing: the previous sample is the quad control point and the curve
		        // ends halfway to the new sample; e.g. previous (10,10) and new (20,14) give
		        // quadTo(10,10, 15,12).
		        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) 
		        {
		            // Reuses mInvalidRect; the dirty area covers the old curve end, the control
		            // point and the new midpoint, each padded by mInvalidateExtraBorder.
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
		            
		            // Raw samples are kept as ints, so in shape modes the last pair is the latest
		            // finger position.
		            curStroke.points.add((int)x);
			        curStroke.points.add((int)y);
		        }
	        }
	        
	        return areaToRefresh;
	    }

	    private void touchUp(MotionEvent event, boolean cancel) 
	    {
	    	if (isDrawing)
	    	{
	    		// After a drag the shape is already in the list from its first touchUp, and the
	    		// stored object is the same curStroke the drag moved, so it is not added again.
	    		if (!isDraging && isDrawing)
	    		{
	    			gView.getStrokes().add(curStroke);
	    		}
	    		
	    		// Shape modes keep curStroke so the next touchDown can drag it; freehand starts a
	    		// new object so the stroke just stored is not extended.
	    		if (mStrokeMode != 0)
	    		{
	    			isDraging = false;
	    		}
	    		else 
	    		{
	    			createNewCurStroke();
	    		}
	    	}
	    }

	    public void createNewCurStroke() 
		{
		    curStroke = new SGestureStroke();
		}
	    
	private SGestureStroke curStroke = new SGestureStroke();

	private GestureView gView;	
	    
	/**
	 * Minimum movement in pixels, along x or y, before a new freehand segment is added.
	 */
	private static float TOUCH_TOLERANCE = 0.1f;

    /**
     * End of the last quadratic segment, where the next one continues.
     */
    private float curveEndX;
    private float curveEndY;
	    
	/**
	 * Last touch position, used as the next control point and as the drag origin.
	 */
	private float preX;
	private float preY;
	
    private boolean isDrawing = false;
    
    private int mAlpha = 0xFF;
    
    private int mColor = Color.BLACK;

    private int mInvalidateExtraBorder = 10;
    
    private final Rect mInvalidRect = new Rect();
    
    private final Paint mPaint = new Paint();
    
    private float mStrokeWidth = 3;
    
    private int mStrokeMode = 0;
 
	/**
	 * True while a touch on an existing shape is moving it rather than drawing.
	 */
	private boolean isDraging = false;
}
