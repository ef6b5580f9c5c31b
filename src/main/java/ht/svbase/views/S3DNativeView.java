package ht.svbase.views;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.opengl.GLES10;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import ht.svbase.command.OpenFileCommand;
import ht.svbase.command.SCommand;
import ht.svbase.macro.SMacrosRecorder;
import ht.svbase.model.SColor;
import ht.svbase.model.SGeoAttribute;
import ht.svbase.model.SModel;
import ht.svbase.model.SNote;
import ht.svbase.model.SPoint;
import ht.svbase.model.SShape;
import ht.svbase.natives.Natives;
import ht.svbase.natives.ReadNatives;
import ht.svbase.natives.SelectNatives;
import ht.svbase.natives.ShapeNatives;
import ht.svbase.natives.ViewNatives;

import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The GL view the native engine draws an SView's model in.
 *
 * The engine renders through this view's renderer (ViewNatives.renderer*). Without the engine
 * library no renderer is set, so no GL thread is started and the surface callbacks are not passed
 * on; the view then only keeps the Java side: the selection, the registered shapes, the touch
 * handling, commands and settings.
 *
 * A touch goes, in this order, to the touch callbacks (training), the touch listener, the current
 * command of the view and then to the engine and the tap gestures; the callbacks get it once more
 * afterwards (onTouchHandlerPost). The first of them that uses it ends the handling.
 */
@SuppressLint("ViewConstructor")
public class S3DNativeView extends IModelView {

	/**
	 * Touch hooks of the training part bin: onTouchHandler before the view, onTouchHandlerPost
	 * after the view handled the touch. Returning true from onTouchHandler ends the handling.
	 */
	public interface S3DNativeView_onTouchEventCallback {
		public boolean onTouchHandler(MotionEvent event);

		public boolean onTouchHandlerPost(MotionEvent event);
	}

	private SView sView;
	private int glesVersion;
	private boolean hasRenderer = false;

	private SModel model = null;
	private SScene scene = new SScene();
	private Selector selector = new Selector();
	private NativeObjectManager nativeObjectManager;
	private SSearch search;

	private SelectType selectType = SelectType.Model;
	/** the kind of shape a tap selects */
	private SShape.ShapeType selShapeType = SShape.ShapeType.SHAPE_MODEL;
	private int preSelectedId = -1;
	private int drawMode = SModelDrawMode.SolidAndWire;
	private boolean autoSeletRotateCenter = false;
	/** whether a double tap restores the view */
	private boolean doubleClickType = true;

	private SViewListener.TouchListener touchListener = null;
	private List<S3DNativeView_onTouchEventCallback> touchCallbacks = new ArrayList<S3DNativeView_onTouchEventCallback>();
	private GestureDetector gestureDetector;

	private GLSurfaceView.Renderer renderer = new GLSurfaceView.Renderer() {
		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			ViewNatives.rendererInit(getNativeViewID());
		}

		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			ViewNatives.rendererResize(width, height, getNativeViewID());
		}

		@Override
		public void onDrawFrame(GL10 gl) {
			ViewNatives.rendererRender(getNativeViewID());
		}
	};

	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			if (autoSeletRotateCenter)
				ViewNatives.SetRotationCenter(e.getX(), e.getY(), getNativeViewID());
			selectShape(e.getX(), e.getY());
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			if (doubleClickType) {
				sView.restoreView();
				SMacrosRecorder.restoreMacro(sView);
			}
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			sView.touchAction(e);
		}
	};

	/**
	 * @param glesVersion the OpenGL ES version of the engine's context, 1 or 2
	 */
	public S3DNativeView(SView sView, int glesVersion) {
		super(sView.getContext());
		this.sView = sView;
		this.glesVersion = glesVersion;
		this.doubleClickType = sView.getDoubleClickType();
		nativeObjectManager = new NativeObjectManager(sView);
		search = new SSearch(sView);
		gestureDetector = new GestureDetector(getContext(), gestureListener);
		if (Natives.isLoaded()) {
			setEGLContextClientVersion(glesVersion);
			setRenderer(renderer);
			setRenderMode(RENDERMODE_WHEN_DIRTY);
			hasRenderer = true;
		}
	}

	@Override
	public int getNativeViewID() {
		return sView.getNativeViewID();
	}

	// ---- life cycle ----

	@Override
	public void onPause() {
		ViewNatives.viewPause(getNativeViewID());
		if (hasRenderer)
			super.onPause();
	}

	@Override
	public void onResume() {
		ViewNatives.viewResume(getNativeViewID());
		if (hasRenderer)
			super.onResume();
	}

	@Override
	public void onDestroy() {
		touchCallbacks.clear();
		touchListener = null;
		ViewNatives.viewDestory(getNativeViewID());
	}

	// Without a renderer GLSurfaceView has no GL thread to hand the surface to.

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (hasRenderer)
			super.surfaceCreated(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		if (hasRenderer)
			super.surfaceChanged(holder, format, w, h);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (hasRenderer)
			super.surfaceDestroyed(holder);
	}

	@Override
	public void surfaceRedrawNeeded(SurfaceHolder holder) {
		if (hasRenderer)
			super.surfaceRedrawNeeded(holder);
	}

	@Override
	public void surfaceRedrawNeededAsync(SurfaceHolder holder, Runnable finishDrawing) {
		if (hasRenderer)
			super.surfaceRedrawNeededAsync(holder, finishDrawing);
		else
			finishDrawing.run();
	}

	// ---- file ----

	/**
	 * Reads the file in the background through an OpenFileCommand, which shows the progress.
	 */
	@Override
	public void open(Uri uri) {
		SCommand command = sView.getCommandManager().addCommand(new OpenFileCommand(uri, sView));
		command.execute();
	}

	@Override
	public void close() {
		model = null;
		preSelectedId = -1;
		nativeObjectManager.clear();
	}

	/**
	 * Saves the open model into its file.
	 */
	@Override
	public void save() {
		if (sView.getModelFile() != null)
			ReadNatives.saveFile(sView.getModelFile(), getNativeViewID());
	}

	@Override
	public void refresh() {
		ViewNatives.requestRedraw(getNativeViewID());
		if (hasRenderer)
			requestRender();
	}

	@Override
	public void allowRedraw(boolean allowRedraw) {
		ViewNatives.allowRedraw(allowRedraw, getNativeViewID());
	}

	@Override
	public SModel getModel() {
		return model;
	}

	@Override
	public void setModel(SModel model) {
		this.model = model;
	}

	@Override
	public SScene getScene() {
		return scene;
	}

	@Override
	public Selector getSelector() {
		return selector;
	}

	@Override
	public NativeObjectManager getNativeObjectManager() {
		return nativeObjectManager;
	}

	@Override
	public SSearch getSearch() {
		return search;
	}

	// ---- touch ----

	public void setDoubleClickType(boolean type) {
		doubleClickType = type;
	}

	@Override
	public void setTouchListener(SViewListener.TouchListener touchListener) {
		this.touchListener = touchListener;
	}

	public void addTouchCallback(S3DNativeView_onTouchEventCallback callback) {
		if (callback != null && !touchCallbacks.contains(callback))
			touchCallbacks.add(callback);
	}

	public void removeTouchCallback(S3DNativeView_onTouchEventCallback callback) {
		touchCallbacks.remove(callback);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		for (S3DNativeView_onTouchEventCallback callback : new ArrayList<S3DNativeView_onTouchEventCallback>(touchCallbacks)) {
			if (callback.onTouchHandler(event)) {
				refresh();
				return true;
			}
		}

		SViewListener.TouchListener listener = touchListener;
		if (listener != null && listener.onTouch(sView, event)) {
			boolean used = false;
			if (event.getPointerCount() == 1) {
				switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					listener.onSingleTouchDown(sView, event);
					break;
				case MotionEvent.ACTION_MOVE:
					used = listener.onSingleTouchMove(sView, event);
					break;
				case MotionEvent.ACTION_UP:
					listener.onSingleTouchUp(sView, event);
					break;
				default:
					break;
				}
			}
			if (used || listener.isIntercept()) {
				refresh();
				return true;
			}
		}

		SCommand command = sView.getCommandManager().getCurCommand();
		if (command != null && command.onTouchHandle(this, event)) {
			refresh();
			return true;
		}

		gestureDetector.onTouchEvent(event);
		sendTouchToEngine(event);

		for (S3DNativeView_onTouchEventCallback callback : new ArrayList<S3DNativeView_onTouchEventCallback>(touchCallbacks))
			callback.onTouchHandlerPost(event);
		refresh();
		return true;
	}

	/**
	 * The engine turns the touches into rotation, panning and zoom. The points go as x, y pairs,
	 * one pair a pointer.
	 */
	private void sendTouchToEngine(MotionEvent event) {
		int count = event.getPointerCount();
		float[] points = new float[count * 2];
		for (int i = 0; i < count; i++) {
			points[i * 2] = event.getX(i);
			points[i * 2 + 1] = event.getY(i);
		}
		int nativeViewID = getNativeViewID();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			ViewNatives.TouchDown(points, points.length, nativeViewID);
			break;
		case MotionEvent.ACTION_MOVE:
			ViewNatives.TouchMove(count, points, points.length, nativeViewID);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_CANCEL:
			ViewNatives.TouchUp(points, points.length, nativeViewID);
			break;
		default:
			break;
		}
	}

	// ---- selection ----

	@Override
	public SelectType getSelectType() {
		return selectType;
	}

	@Override
	public void setSelectType(SelectType type) {
		selectType = type;
		ViewNatives.setSelectType(type, getNativeViewID());
	}

	@Override
	public void setSelShapeType(SShape.ShapeType type) {
		selShapeType = type;
	}

	/**
	 * The id of the shape of the current selection kind at the point, -1 for none.
	 */
	@Override
	public int getShape(float x, float y) {
		return ShapeNatives.selectShape(x, y, selShapeType.getValue(),
				SGeoAttribute.GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue(), getNativeViewID());
	}

	/**
	 * A tap: selects the shape at the point. With multi-select a tap on a selected shape
	 * deselects it and a tap on another one adds it; otherwise the tapped shape becomes the only
	 * one, and a tap on nothing clears the selection. Each change is recorded as a macro and
	 * announced once.
	 */
	@Override
	public void selectShape(float x, float y) {
		int id = getShape(x, y);
		SShape shape = findShape(id);
		boolean mulSelect = sView.getParameters().isMulSelect();
		if (shape == null) {
			if (mulSelect || selector.getShapes().isEmpty())
				return;
			selector.clear();
			SMacrosRecorder.unSelectAllShape(sView);
		} else if (selector.getShapes().contains(shape)) {
			if (!mulSelect)
				return;
			selector.removeShape(shape);
			SMacrosRecorder.unSelectShape(sView, id);
		} else {
			if (!mulSelect)
				selector.clear();
			selector.addShape(shape);
			SMacrosRecorder.selectShape(sView, id);
		}
		selector.fireSelectEvent();
	}

	/**
	 * Highlights a shape in the engine (SShape.setSelected).
	 */
	@Override
	public void selectShape(int id) {
		SelectNatives.selectShape(id, getNativeViewID());
	}

	@Override
	public void unSelectShape(int id) {
		SelectNatives.unSelectShape(id, getNativeViewID());
	}

	@Override
	public void select(int id) {
		selector.addShape(findShape(id));
	}

	@Override
	public void unSelect(int id) {
		selector.removeShape(findShape(id));
	}

	/**
	 * Highlights the shape at the point without selecting it; the previous one is let go.
	 */
	@Override
	public int priSelectShape(int x, int y) {
		int id = getShape(x, y);
		if (id != preSelectedId) {
			if (Natives.nativeIDValid(preSelectedId))
				SelectNatives.unSelectShape(preSelectedId, getNativeViewID());
			if (Natives.nativeIDValid(id))
				SelectNatives.selectShape(id, getNativeViewID());
			preSelectedId = id;
		}
		return id;
	}

	@Override
	public SPoint getSelectPoint(float x, float y) {
		return new SPoint(ViewNatives.getSelectedPoint(x, y, getNativeViewID()));
	}

	/**
	 * The registered shape of a native id, else the model of that id; null for an invalid id.
	 */
	private SShape findShape(int id) {
		if (!Natives.nativeIDValid(id))
			return null;
		SShape shape = nativeObjectManager.getShape(id);
		if (shape == null && model != null)
			shape = model.GetModel(id);
		return shape;
	}

	// ---- display ----

	@Override
	public int getDrawMode() {
		return drawMode;
	}

	@Override
	public void setDrawMode(int drawMode) {
		this.drawMode = drawMode;
		ViewNatives.setDrawMode(drawMode, getNativeViewID());
	}

	@Override
	public void setPerspective(int viewType) {
		ViewNatives.setPerspective(viewType, getNativeViewID());
	}

	@Override
	public void fitWindow() {
		ViewNatives.fitScaleView(getNativeViewID());
	}

	@Override
	public void restoreView() {
		ViewNatives.restoreView(getNativeViewID());
	}

	@Override
	public void restoreModel(SModel model) {
		ViewNatives.restoreModel(model, getNativeViewID());
	}

	@Override
	public boolean getOrthographic() {
		return ViewNatives.getOrthographic(getNativeViewID());
	}

	@Override
	public void setOrthographic(boolean enable) {
		ViewNatives.setOrthographic(enable, getNativeViewID());
	}

	@Override
	public int getWalkThrough() {
		return ViewNatives.getWalkThrough(getNativeViewID());
	}

	@Override
	public void setWalkThrough(int walkThrough) {
		ViewNatives.setWalkThrough(walkThrough, getNativeViewID());
	}

	/**
	 * When on, a tap also makes the tapped point the rotation center.
	 */
	@Override
	public boolean isAutoSeletRotateCenter() {
		return autoSeletRotateCenter;
	}

	@Override
	public void setAutoSeletRotateCenter(boolean isAutoSeletRotateCenter) {
		autoSeletRotateCenter = isAutoSeletRotateCenter;
	}

	@Override
	public void restoreRotationCenter() {
		ViewNatives.SetDefaultRotateCenter(getNativeViewID());
	}

	@Override
	public void setDragMode(boolean isDrag) {
		ViewNatives.setIsDraggerHandler(getNativeViewID(), isDrag);
	}

	@Override
	public void setModelVisible(SModel model, boolean visible, boolean relSub) {
		ViewNatives.setModelVisible(model, visible, relSub, getNativeViewID());
	}

	@Override
	public void setModelTransparent(SModel model, boolean relSub) {
		ViewNatives.setModelTransparent(model, relSub, getNativeViewID());
	}

	/**
	 * ViewNatives.getColor and setColor call the engine without checking for it, so they are
	 * called only when it is loaded; the colour is then all 0.
	 */
	@Override
	public SColor getShapeColor(int shapeId, SShape.ShapeType shapeType) {
		float[] rgba = new float[4];
		if (Natives.isLoaded())
			ViewNatives.getColor(shapeId, shapeType, rgba, getNativeViewID());
		return new SColor(rgba);
	}

	@Override
	public void setShapeColor(int shapeId, SShape.ShapeType shapeType, SColor color) {
		if (Natives.isLoaded() && color != null)
			ViewNatives.setColor(shapeId, shapeType, color.toFloats(), getNativeViewID());
	}

	/**
	 * The bridge has no call for camera or placement matrices; the engine keeps them.
	 */
	@Override
	public void setCamera(float scale, float[] fMtxAA) {
	}

	@Override
	public void getModelPlcMtx(String plcIdPath, float[] fMtxAA) {
	}

	@Override
	public void setModelPlcMtx(String plcIdPath, float[] fMtxAA) {
	}

	@Override
	public boolean isShowPMI() {
		return sView.getParameters().isShowPMI();
	}

	/**
	 * The PMI switch itself is the "showPMI" parameter, which SView sets; this redraws.
	 */
	@Override
	public void showPMI() {
		refresh();
	}

	/**
	 * Shows the PMI of one model view by switching to it.
	 */
	@Override
	public void showPMI(int viewID) {
		ViewNatives.changeModelView(viewID, getNativeViewID());
	}

	/**
	 * The current frame, scaled by the SnapShotScale parameter. Without the engine (or when the
	 * frame cannot be read) the image is blank.
	 */
	@Override
	public Bitmap getSnapshotImage() {
		int width = Math.max(getWidth(), 1);
		int height = Math.max(getHeight(), 1);
		Bitmap bitmap = hasRenderer ? readFrame(width, height) : null;
		if (bitmap == null)
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		float scale = sView.getParameters().SnapShotScale;
		if (scale > 0 && scale != 1.0f)
			bitmap = Bitmap.createScaledBitmap(bitmap, Math.max((int) (width * scale), 1),
					Math.max((int) (height * scale), 1), true);
		return bitmap;
	}

	/**
	 * Renders a frame on the GL thread and reads it back; null after 2 s without a frame.
	 */
	private Bitmap readFrame(final int width, final int height) {
		final int[] pixels = new int[width * height];
		final CountDownLatch done = new CountDownLatch(1);
		queueEvent(new Runnable() {
			@Override
			public void run() {
				ViewNatives.rendererRenderToCurrentBuffer(getNativeViewID());
				IntBuffer buffer = IntBuffer.wrap(pixels);
				if (glesVersion == 1)
					GLES10.glReadPixels(0, 0, width, height, GLES10.GL_RGBA, GLES10.GL_UNSIGNED_BYTE, buffer);
				else
					GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
				done.countDown();
			}
		});
		try {
			if (!done.await(2, TimeUnit.SECONDS))
				return null;
		} catch (InterruptedException e) {
			return null;
		}
		// The RGBA bytes read as ints are ABGR, and GL rows run bottom up.
		int[] argb = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int p = pixels[y * width + x];
				argb[(height - 1 - y) * width + x] = (p & 0xff00ff00) | ((p << 16) & 0x00ff0000) | ((p >> 16) & 0xff);
			}
		}
		return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
	}

	// ---- section and explosion ----

	@Override
	public void setClipPlane(int direction, float percentage, boolean isShowClipPlane, boolean isShowCutPlane) {
		ViewNatives.setClipPlane(direction, percentage, isShowClipPlane, isShowCutPlane, getNativeViewID());
	}

	@Override
	public void clearClipPlane() {
		ViewNatives.clearClipPlane(getNativeViewID());
	}

	/**
	 * ViewNatives.setSectionEnable calls the engine without checking for it.
	 */
	@Override
	public void setSectionEnable(boolean flag) {
		if (Natives.isLoaded())
			ViewNatives.setSectionEnable(flag, getNativeViewID());
	}

	@Override
	public void setExplosive(int style, float percentage) {
		ViewNatives.setExplosive(style, percentage, getNativeViewID());
	}

	@Override
	public void clearExplosive() {
		ViewNatives.clearExplosive(getNativeViewID());
	}

	/**
	 * The explosion set by setExplosive is drawn with the next frame.
	 */
	@Override
	public void showExplosiveView() {
		refresh();
	}

	// ---- shapes made on the model ----

	@Override
	public int addHandle(SPoint pnt, SShape.ShapeType type) {
		return ViewNatives.addHandler(pnt.X(), pnt.Y(), pnt.Z(), type, getNativeViewID());
	}

	/**
	 * ViewNatives.addNote sets the note colour in the engine without checking for it, so without
	 * the engine no note is made: -1.
	 */
	@Override
	public int addNote(SNote note, SShape.ShapeType type) {
		return Natives.isLoaded() ? ViewNatives.addNote(note, type, getNativeViewID()) : -1;
	}

	@Override
	public void removeShape(int nativeID) {
		ShapeNatives.RemoveShape(nativeID, getNativeViewID());
		nativeObjectManager.removeShape(nativeID);
	}
}
