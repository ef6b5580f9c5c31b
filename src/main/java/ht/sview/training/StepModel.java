/*
 * Groups several SModels into one step part and drives them as a unit through native view calls:
 * hiding, tinting, selecting, dragging and restoring them. It caches the mean of the models'
 * original world positions, and isDrity marks that cache stale whenever the model list changes.
 * getToModelOriginalDistance projects that mean and the current mean to screen to measure how far
 * the part has been moved.
 */
package ht.sview.training;

import ht.svbase.base.Vector3;
import ht.svbase.model.SColor;
import ht.svbase.model.SModel;
import ht.svbase.model.SShape;
import ht.svbase.model2d.Vector2;
import ht.svbase.natives.ShapeNatives;
import ht.svbase.natives.ViewNatives;
import ht.svbase.views.SView;

import java.util.ArrayList;
import java.util.List;

public class StepModel {
	private static String defaultName = "NONAME";
	List<SModel> modelList = new ArrayList<SModel>();
	String name = defaultName;
	int id = 0;
	boolean isRestore = false;
	/**
	 * Cached mean of the models' original positions; read it through getOriginalWorldPosition,
	 * which rebuilds it when stale.
	 */
	Vector3 originalWorldPosition;
	boolean visible = true;
	boolean isSelected = false;
	boolean isDrity = true;//true is originalWorldPosition need reCompute
	
	
	public boolean isRestore() {
		return isRestore;
	}

	public void setRestore(boolean isRestore) {
		this.isRestore = isRestore;
	}

	/**
	 * Calls transformShape for each model with zero from and to vectors and a colour of (0, 0, 1,
	 * 0.5).
	 */
	public void tipMe(SView sView){
		for(SModel model : modelList){
			Vector3 to = new Vector3(0,0,0);
			SColor disColor = new SColor(0, 0, 1, 0.5f);
			ShapeNatives.transformShape(to, to, disColor, model.getID(), sView.getNativeViewID());
		}
	}
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<SModel> getModelList() {
		return modelList;
	}
	public void setModelList(List<SModel> modelList) {
		this.modelList = modelList;
		isDrity = true;
	}

	public void addSmodel(SModel sShape){
		if(!modelList.contains(sShape)){
			modelList.add(sShape);
			isDrity = true;
		}
	}
	
	public void removeSmodel(SModel model) {
		int index = modelList.indexOf(model);
		if (index != -1) {
			modelList.remove(index);
			isDrity = true;
		}
	}

	/**
	 * Deselecting clears the view's whole selector, not only this step's shapes.
	 */
	public void setSelect(SView sView, boolean isSelect) {
		 isSelected = isSelect;
		if (isSelect) {
			SShape[] modelArray = new SShape[modelList.size()];
			sView.getSelector().setShapes(modelList.toArray(modelArray));
		} else {
			sView.getSelector().clear();
		}
	}
	
	public boolean isSelected(){
		return isSelected;
	}
	
	/**
	 * The flag is set even when the list is empty, and it is passed on to each model.
	 */
	public void setVisible(boolean isVisible) {
		this.visible = isVisible;
		for (SModel model : modelList) {
			model.setVisible(isVisible);
		}
	}
	
	public boolean visible(){
		return visible;
	}
	
	/**
	 * Drags by screen coordinates in the native view; no model id is passed.
	 */
	public void move(Vector2 from, Vector2 to, SView sview) {
		ViewNatives.dragModel(from.x, from.y, to.x,  to.y, sview.getNativeViewID());
	}
	
	/**
	 * Projects the current mean position to screen and drags each model from that point to the
	 * given screen point. With no models nothing happens, not even the visibility change.
	 */
	public void move(Vector2 from, SView sview) {
		
		Vector3 currentWorldPosition = getWorldPosition();
		if (currentWorldPosition != null) {
			setVisible(true);
			Vector2 scrPosOriginal = ShapeNatives.WorldToScreenProjection(currentWorldPosition, sview.getNativeViewID());
			for (SModel model : modelList) {
				
				ViewNatives.dragModelById(scrPosOriginal.x, scrPosOriginal.y,
						from.x, from.y, model.getID(), sview.getNativeViewID());
			}
		}
	}
	
	/**
	 * Puts each model at the zero position, then deselects the step and shows it.
	 */
	public void restore(SView sView) {
		Vector3 zeroVector3 = new Vector3(0, 0, 0);
		for (SModel model : modelList) {
			ShapeNatives.setPosition(zeroVector3, model.getID(), sView.getNativeViewID());
		}
		setSelect(sView, false);
		setVisible(true);
	}
	
	/**
	 * Compares by identity, so an equal but distinct object does not match.
	 */
	public boolean isMatching(StepModel stepModel) {
		boolean isMatching = (this == stepModel);
		return isMatching;
	}
	
	public boolean isMatching(List<StepModel> stepModelList) {
		boolean isMatching = false;
		for (StepModel stepModel : stepModelList) {
			if (stepModel == this) {
				isMatching = true;
				break;
			}
		}
		return isMatching;
	}
	
	public boolean contains(SShape shape) {
		boolean isContains = false;
		for( SModel model : modelList ){
			if( model == shape ){
				isContains = true;
				break;
			}
		}
		return isContains;
	}
	
	/**
	 * Matches by native shape id rather than by object identity.
	 */
	public boolean containsId(int shapeID) {
		boolean isContains = false;
		for( SModel model : modelList ){
			if(model.getID() == shapeID){
				isContains = true;
				break;
			}
		}
		return isContains;
	}
	
	/**
	 * Returns the first step that holds the shape, or null if none does.
	 */
	public static StepModel findStepModel(List<StepModel> stepModelList, SShape shape) {  
		StepModel tagModel = null;
		for (StepModel s : stepModelList) { 
			if(s.contains(shape)){
				tagModel = s; 
				break;
			}
		} 
		return tagModel;
	}
	  
	/**
	 * Mean of the current positions: models at (0,0,0) and (2,4,6) give (1,2,3). An empty list
	 * gives null.
	 */
	Vector3 getWorldPosition(){
		Vector3 originalWorldPosition = null;
		if( modelList.size() > 0 ){
			int modelListSize = modelList.size();
			for( int i = 0;i<modelListSize;i++ ){
				SModel model = modelList.get(i);
				Vector3 firstModelPos = model.getModelWorldPosition();
				if(i == 0){
					originalWorldPosition = new Vector3( firstModelPos.x, firstModelPos.y, firstModelPos.z);
				}else{
					originalWorldPosition.x += firstModelPos.x;
					originalWorldPosition.y += firstModelPos.y;
					originalWorldPosition.z += firstModelPos.z;
				}
			}
			originalWorldPosition.x /= modelListSize;
			originalWorldPosition.y /= modelListSize;
			originalWorldPosition.z /= modelListSize;
		}
		return originalWorldPosition;
	}
	
	/**
	 * Recomputes only when isDrity is set; the move methods do not set it, so the value stays as
	 * it was at the last rebuild.
	 */
	Vector3 getOriginalWorldPosition(){
		if(isDrity){
			originalWorldPosition = null;
			if( modelList.size() > 0 ){
				int modelListSize = modelList.size();
				for( int i = 0;i<modelListSize;i++ ){
					SModel model = modelList.get(i);
					Vector3 firstModelPos = model.getModelOriginalWorldPosition();
					if(i == 0){
						originalWorldPosition = new Vector3( firstModelPos.x, firstModelPos.y, firstModelPos.z);
					}else{
						originalWorldPosition.x += firstModelPos.x;
						originalWorldPosition.y += firstModelPos.y;
						originalWorldPosition.z += firstModelPos.z;
					}
				}
				originalWorldPosition.x /= modelListSize;
				originalWorldPosition.y /= modelListSize;
				originalWorldPosition.z /= modelListSize;
			}
			isDrity = false;
		}
		return originalWorldPosition;
	}
	
	/**
	 * Screen distance between the original and the current mean positions: (100,50) and (103,54)
	 * give 5.
	 */
	public float getToModelOriginalDistance(int nativeID){
		Vector2 scrPosOriginal = ShapeNatives.WorldToScreenProjection(getOriginalWorldPosition(),
				nativeID);
		Vector2 srcCurrentPos = ShapeNatives.WorldToScreenProjection(getWorldPosition(),
				nativeID);
		float distance = (float)Math.sqrt((scrPosOriginal.x - srcCurrentPos.x)*(scrPosOriginal.x - srcCurrentPos.x)
				+(scrPosOriginal.y - srcCurrentPos.y)*(scrPosOriginal.y - srcCurrentPos.y));
		return distance;
	}
	
}
