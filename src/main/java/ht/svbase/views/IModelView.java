/*
 * Declares, as abstract methods, everything a model view must do: open, save and close a model,
 * select and colour shapes, set the camera and display modes, clip and explode the model, and add
 * shapes to it. Only getID has a body, and it returns the native view id.
 */
package ht.svbase.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.opengl.GLSurfaceView;

import ht.svbase.model.SColor;
import ht.svbase.model.SModel;
import ht.svbase.model.SNote;
import ht.svbase.model.SPoint;
import ht.svbase.model.SShape;

/**
 * The view an SView draws its model in and hands most of its work to. It is placed in the SView
 * layout (svbase_main_content), so it is a View; S3DNativeView is the one kind.
 */
public abstract class IModelView extends GLSurfaceView {

	/**
	 * GLSurfaceView draws nothing until a renderer is set, and this constructor sets none, so a
	 * subclass has to set one.
	 */
	public IModelView(Context context) {
		super(context);
	}

	public abstract int getNativeViewID();

	/**
	 * A model view is known by the id of its native view.
	 */
	public int getID() {
		// getID adds nothing to getNativeViewID, so a subclass changes both by overriding
		// getNativeViewID alone.
		return getNativeViewID();
	}

	public abstract void open(Uri uri);

	public abstract void close();

	public abstract void save();

	public abstract void refresh();

	public abstract void allowRedraw(boolean allowRedraw);

	public abstract void onDestroy();

	public abstract SModel getModel();

	public abstract void setModel(SModel model);

	public abstract SScene getScene();

	public abstract Selector getSelector();

	public abstract NativeObjectManager getNativeObjectManager();

	public abstract SSearch getSearch();

	public abstract void setTouchListener(SViewListener.TouchListener touchListener);

	// selection

	public abstract SelectType getSelectType();

	public abstract void setSelectType(SelectType type);

	public abstract void setSelShapeType(SShape.ShapeType type);

	/**
	 * There are two overloads: this one takes float screen coordinates and the next takes an int
	 * shape id. The argument type alone picks between them, so an int passed here calls the id
	 * version.
	 */
	public abstract void selectShape(float x, float y);

	public abstract void selectShape(int id);

	public abstract void unSelectShape(int id);

	public abstract void select(int id);

	public abstract void unSelect(int id);

	public abstract int priSelectShape(int x, int y);

	public abstract int getShape(float x, float y);

	public abstract SPoint getSelectPoint(float x, float y);

	// display

	public abstract int getDrawMode();

	public abstract void setDrawMode(int drawMode);

	public abstract void setPerspective(int viewType);

	public abstract void fitWindow();

	public abstract void restoreView();

	public abstract void restoreModel(SModel model);

	public abstract boolean getOrthographic();

	public abstract void setOrthographic(boolean enable);

	public abstract int getWalkThrough();

	public abstract void setWalkThrough(int walkThrough);

	public abstract boolean isAutoSeletRotateCenter();

	public abstract void setAutoSeletRotateCenter(boolean isAutoSeletRotateCenter);

	public abstract void restoreRotationCenter();

	public abstract void setDragMode(boolean isDrag);

	public abstract void setModelVisible(SModel model, boolean visible, boolean relSub);

	public abstract void setModelTransparent(SModel model, boolean relSub);

	public abstract SColor getShapeColor(int shapeId, SShape.ShapeType shapeType);

	public abstract void setShapeColor(int shapeId, SShape.ShapeType shapeType, SColor color);

	public abstract void setCamera(float scale, float[] fMtxAA);

	/**
	 * Returns void, so any matrix it reads can reach the caller only through the fMtxAA array it
	 * is given.
	 */
	public abstract void getModelPlcMtx(String plcIdPath, float[] fMtxAA);

	/**
	 * Counterpart of getModelPlcMtx; both address a model by a plcIdPath string rather than by a
	 * shape id.
	 */
	public abstract void setModelPlcMtx(String plcIdPath, float[] fMtxAA);

	public abstract boolean isShowPMI();

	public abstract void showPMI();

	public abstract void showPMI(int viewID);

	public abstract Bitmap getSnapshotImage();

	// section and explosion

	public abstract void setClipPlane(int direction, float percentage, boolean isShowClipPlane, boolean isShowCutPlane);

	public abstract void clearClipPlane();

	public abstract void setSectionEnable(boolean flag);

	public abstract void setExplosive(int style, float percentage);

	public abstract void clearExplosive();

	public abstract void showExplosiveView();

	// shapes made on the model

	public abstract int addHandle(SPoint pnt, SShape.ShapeType type);

	public abstract int addNote(SNote note, SShape.ShapeType type);

	public abstract void removeShape(int nativeID);
}
