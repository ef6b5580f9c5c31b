/*
 * Declares the operations a model viewer offers its callers: opening, saving and closing a model
 * file, redrawing and fitting the camera, selecting shapes by id or by screen point, and switching
 * draw mode, projection, walk-through, model visibility, explosion and PMI display. It also covers
 * snapshots as a String or a Bitmap, the background image and colour, the axis, the animation
 * player, and pause, resume and destroy steps for the host's life cycle.
 */
package ht.svbase.views;

import android.graphics.Bitmap;
import android.net.Uri;

import ht.svbase.animation.AnimationPlayer;
import ht.svbase.model.SModel;

/**
 * What a viewer offers its users: open, show and change a model. SView implements it.
 */
public interface ISView {

	public void open(Uri uri);

	public void close();

	public void save();

	public void resave(String filePath);

	public void refresh();

	public void fitWindow();

	public boolean fitScaleView();

	public void restoreView();

	public void restoreRotationCenter();

	public SModel getRootModel();

	public SScene getScene();

	public Selector getSelector();

	public void select(int id);

	public void unSelect(int id);

	public void preSelect(int id, boolean sel);

	public int preSelect(float x, float y, int type, int geoType);

	public int getDrawMode();

	public void setDrawMode(int drawmode);

	public void setPerspective(int viewtype);

	public void setOrthographic(boolean enable);

	public void setOrthographic(android.R.bool enable);

	public boolean getOrthographic();

	public void setWalkThrough(int enable);

	public int getWalkThrough();

	public void setModelVisible(SModel model, boolean visible, boolean relSub);

	public void showExplosiveView();

	public boolean isShowPMI();

	public void showPMI(boolean isShow);

	public void showPMI(int viewID);

	public String snapShot();

	public Bitmap snapShotImage();

	public boolean setBackgroundImage(String path, int mappingStyle);

	public void setBackgroundUseImage(boolean useImage);

	public boolean getBackgroundUseImage();

	public boolean setBackgroundColor(int style, float r, float g, float b, float a);

	public void setAxisShow(boolean visible);

	public AnimationPlayer getAnimationPlayer();

	public void onPause();

	public void onResume();

	public void onDestroy();
}
