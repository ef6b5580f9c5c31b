/*
 * Edits an assembly tree of SModel nodes for one SView and keeps three things in step: the native
 * engine (through ShapeNatives calls), the Java parent/child lists, and the view's shape cache and
 * selector. The int versions of copy, move and insert check their arguments in a fixed order and
 * return the first failure as one of the codes below. If the checks pass, they call the native
 * operation. When that yields a usable ID, they attach the model as the last child of the target
 * and select it. Copy and move refuse a target whose ancestry shares a prototype ID with the
 * source subtree, found by refilling two list fields on each check.
 */
package ht.svbase.assembly;

import android.util.Log;

import ht.svbase.model.SModel;
import ht.svbase.model.SShape;
import ht.svbase.natives.Natives;
import ht.svbase.natives.ShapeNatives;
import ht.svbase.natives.ViewNatives;
import ht.svbase.views.SView;

import java.util.ArrayList;
import java.util.List;

public class ModelManager {
	
	/**
	 * Return codes shared by the int-returning copy, move and insert, where 0 means success.
	 * PEER_ASSEMBY is returned when source and target have equal names, and EXIST_PARENT when
	 * isExistTheSameModel finds a prototype clash.
	 */
	public static final int NOT_ASSEMBY = 1;
	public static final int PEER_ASSEMBY = 2;
	public static final int MODEL_IS_NULL = 3;
	public static final int ROOT_ASSEMBY = 4;
	public static final int NOMAL_ASSEMBY = 5;
	public static final int EXIST_PARENT = 6;
	
	private SView sView;
	/**
	 * Scratch lists filled by isExistTheSameModel through getParentModels and getAllSubModels;
	 * their contents describe only the most recent check.
	 */
	List<SModel> parentModels = new ArrayList<SModel>();
	List<SModel> allSubModels = new ArrayList<SModel>();
	boolean isExist = false;
	public ModelManager(SView sView) {
		setSView(sView);
	}

	/**
	 * Registers a shape in the view's native object cache, but only when its native ID is valid;
	 * with no view it does nothing, and it always returns true.
	 */
	private boolean addToSViewCache(SShape shape){
		if (sView == null) {
			return true;
		}
		if (Natives.nativeIDValid(shape.getID())) {
			sView.getModelView().getNativeObjectManager().addShape(shape);
		}
		return true;
	}
	
	/*
	 return  0，成功或未执行拷贝
	        1，目标不是装配
	        2，自己不能拷贝进自己
	        3,参数是空
	        6，目标套件下面有该装配了
	 */
	public int copy(SModel srcModel, SModel targetModel){
		int condition = 0;
		SModel copyModel = null;
		if (srcModel == null || targetModel == null) {
			if(srcModel == null){
				Log.e("copy to", "model is null");
			}else{
				Log.e("copy to", "parentModel is null");
			}
			return MODEL_IS_NULL;
		}
		if (targetModel.isAssemby()== false){
			return NOT_ASSEMBY;
		}
		// Equal names give PEER_ASSEMBY before the prototype check runs and before any native work
		// is done.
		if(!targetModel.getName().equals(srcModel.getName())){
			if(!isExistTheSameModel(srcModel,targetModel))
			{
				// An ID of -1 on the native result means the engine made no copy; the method then
				// skips attaching and still returns 0.
				copyModel = ShapeNatives.assemblyCopyTo(sView.getNativeViewID(), srcModel.getID(), targetModel.getID());
			}else{
				return EXIST_PARENT;
			}
		}else{
			return PEER_ASSEMBY;
		}
		Log.i("copyTo", "copyModel ID is "+copyModel.getID());
		if (copyModel.getID() != -1) {
			// The selection is cleared first, so the new copy becomes the only selected and
			// pre-highlighted shape.
			sView.getSelector().getShapes().clear();	
			sView.getSelector().setShape(copyModel);	
			sView.preSelect(copyModel.getID(),true);
			// The copy is cached only when it was newly appended to the target's child list; a
			// model already in that list stays uncached.
			if (insertToLastPos(copyModel, targetModel)) {
				Log.e("copyTo", "insertIntoLastPos");
				addToSViewCache(copyModel);
				setModelInfo(copyModel);
			}
		}
		return condition;
	}
	/*
	*递归把目标装配的各级父装配存入List集合
	*
	*/	
	public void getParentModels(SModel targetModel)
	{			
		// Walks up through getParent to the root, appending each ancestor nearest-first; it never
		// clears parentModels, so direct calls accumulate.
		if(targetModel.getParent() !=null){
			parentModels.add(targetModel.getParent());
			getParentModels(targetModel.getParent());
		}
	}
	/*
	*递归把源装配及里面子装配存入List集合
	*
	*/
	public void getAllSubModels(List<SModel> subModels)
	{	
	    // Depth-first, adding each model before its children: called with [B, C] where B holds D,
	    // the list grows B, D, C. It never clears allSubModels.
	    if(subModels.size()>0)
	    {
		 for(SModel subModel: subModels){
		  if(subModel.getSubModels().size()>0){
		      allSubModels.add(subModel);
		      getAllSubModels(subModel.getSubModels());
		   }else{
		      allSubModels.add(subModel);
		   }
		 }
	   }
	}
	
	/*
	*判源装配与目标装配是否有相同两个父子装配
	*
	*/
	public boolean isExistTheSameModel(SModel srcModel, SModel targetModel){
			// Resetting the shared fields discards the results of any earlier check.
			isExist = false;
			parentModels.clear();
			allSubModels.clear();
			getParentModels(targetModel);
			getAllSubModels(srcModel.getSubModels());
			// Adding target and source themselves makes the check cover the whole target chain up
			// to the root against the whole source subtree. Example: if T's parent P has the same
			// prototype ID as a child of S, checking S against T returns true.
			parentModels.add(targetModel);
			allSubModels.add(srcModel); 
			for(SModel pModel:parentModels ){
				for(SModel sModel: allSubModels){
						// Prototype IDs are compared with ==, so two instances of one prototype
						// count as the same model; the loops run over every pair.
						if(pModel.getProtoTypeID() == sModel.getProtoTypeID())
						{
							 isExist = true;
						}
				}
			}
			return isExist;
	}
	/**
	 * Same flow as the int copy but without the name and prototype checks. It returns the attached
	 * copy, or null for a null argument, a non-assembly target, a native result with ID -1, or a
	 * copy already in the child list.
	 */
	public SModel copy(SModel srcModel, SModel targetModel, boolean sameLevel, int position){
		if (srcModel == null || targetModel == null) {
			if(srcModel == null){
				Log.e("copy to", "model is null");
			}else{
				Log.e("copy to", "parentModel is null");
			}
			return null;
		}
		if (targetModel.isAssemby()== false){
			return null;
		}
		SModel copyModel = null;
		copyModel = ShapeNatives.assemblyCopyTo(sView.getNativeViewID(), srcModel.getID(), targetModel.getID());
		Log.i("copyTo", "copyModel ID is "+copyModel.getID());
		if (copyModel.getID() != -1) {
			if (insertToLastPos(copyModel, targetModel)) {
				Log.e("copyTo", "insertIntoLastPos");
				addToSViewCache(copyModel);
				setModelInfo(copyModel);
				return copyModel;
			}
		}
		return null;
	}

	public SModel create(SModel targetModel, String name){
		return null;
	}
	public SModel create(SModel targetModel, String name, boolean sameLevel, int position){
		return null;
	}
	
	/**
	 * Detaches the model from its Java parent and the view cache, then deletes it natively; the -1
	 * result does not depend on the outcome.
	 */
	public int delete(SModel model){
		// The ID is read first because removeFromSViewCache resets it to -1, while the native
		// delete needs the original ID.
		int tempMdlId = model.getID();
		removeFromParent(model);
		removeFromSViewCache(model);
		Log.i("delete","delete model ID is"+ tempMdlId);
		ShapeNatives.assemblyDelete(sView.getNativeViewID(), tempMdlId);
		return -1;
	}
	
	public SView getSView() {
		return sView;
	}
	
	/**
	 * Loads a model file natively under the target, then moves it there on the Java side. It
	 * returns 0 both on success and when loading returns null.
	 */
	public int insert(String filePath, SModel targetModel){
		SModel addModel = null;
		if (targetModel.isAssemby() == false) return NOT_ASSEMBY;
		 addModel = ShapeNatives.assemblyAddModelByFilePath(sView.getNativeViewID(), filePath, targetModel.getID());
		 if (addModel == null) {
				Log.e("addModel", "addmodel is null");
				return 0;
		 }
		 // A loaded model whose name equals the target's is deleted again natively and reported as
		 // PEER_ASSEMBY.
		 if(targetModel.getName().equals(addModel.getName())){
				if (addModel.getID() != -1) {
					ShapeNatives.assemblyDelete(sView.getNativeViewID(), addModel.getID());
				}
				return PEER_ASSEMBY;
		 }else{
				addModel.InitFromNative();
				if (addModel == null) {
					Log.e("addModel", "addmodel is null");
				}
				if (addModel != null && addModel.getID()!=-1) {
					addToSViewCache(addModel);
					setModelInfo(addModel);
					// Passing true makes move ignore the prototype clash result, so once names
					// differ the file model is always placed under the target.
					move(addModel, targetModel, true); 
				}
		}
		return 0;
	
	}
	
	/**
	 * Loads the file like the int insert but skips the name check; it returns the model, or null
	 * when loading fails or yields ID -1.
	 */
	public SModel insert(String filePath, SModel targetModel, boolean sameLevel, int position){
		SModel addModel = null;
		   if (targetModel.isAssemby() == false) return null;
				addModel = ShapeNatives.assemblyAddModelByFilePath(sView.getNativeViewID(),filePath, targetModel.getID());
				if (addModel == null) {
					Log.e("addModel", "addmodel is null");
				}
				if (addModel != null && addModel.getID() != -1) {
					addToSViewCache(addModel);
					setModelInfo(addModel);
					move(addModel, targetModel, true); 
				}	
		return (addModel != null && addModel.getID() != -1) ? addModel : null;
	
	}
	
	/**
	 * Appends model to the end of parentModel's child list and sets its parent, unless the list
	 * already contains it; returns whether it was appended.
	 */
	private boolean insertToLastPos(SModel model, SModel parentModel){
		boolean insertState = false;		
		List<SModel> subModels = parentModel.getSubModels();
		if(!subModels.contains(model)){
			subModels.add(model);
			model.setParent(parentModel);
			insertState = true;
		}
		return insertState;	
	}

	/*
	 return  0，成功
	        1，目标不是装配
	        2，自己不能移动进自己
	        3,参数是空
	        6，目标套件下面有该装配了
	 */
	public int move(SModel srcModel, SModel targetModel, boolean isFromInsert) {
		if (srcModel == null || targetModel == null) {
			if(srcModel == null){
				Log.e("copy to", "model is null");
			}else{
				Log.e("copy to", "parentModel is null");
			}
			return MODEL_IS_NULL;
		}
		if (targetModel.isAssemby()== false){
			return NOT_ASSEMBY;
		}
		if(!targetModel.getName().equals(srcModel.getName())){
			if(!isExistTheSameModel(srcModel,targetModel) || isFromInsert)
			{
			// The Java tree is updated after the native move. Removing the model from the old
			// parent first matters, because insertToLastPos skips a model still in the list; a
			// move within the same parent therefore leaves the model last.
			ShapeNatives.assemblyMoveTo(sView.getNativeViewID(), srcModel.getID(), targetModel.getID());
			removeFromParent(srcModel);
			insertToLastPos(srcModel, targetModel);
			sView.getSelector().getShapes().clear();
			sView.getSelector().setShape(srcModel);		
			sView.preSelect(srcModel.getID(),true);
			}else{
				return EXIST_PARENT;
			}
		}else{
			return PEER_ASSEMBY;
		}
		return 0;
	}
	
	// 未实现，总是返回 false
	public boolean moveTo(SModel srcModel, SModel targetModel, boolean sameLevel, int position){
		boolean moveState = false;
		if (targetModel.isAssemby() == false) return moveState;
		return moveState;
	}

	/**
	 * The Java name is set before the native call and is kept even if the native rename returns
	 * false.
	 */
	public boolean rename(SModel model, String name){
		boolean ret = false;
		if (model == null) return ret;
		model.setName(name);
		ret = ShapeNatives.assemblyRename(sView.getNativeViewID(), model.getID(), name);
		return ret;
	}
	
	/**
	 * Removes model from its parent's child list but leaves the model's own parent link unchanged;
	 * the result is always false.
	 */
	private boolean removeFromParent(SModel model){
		List<SModel> subModels = null;
		SModel parentModel = null;
		boolean removeState = false;
		parentModel = model.getParent();
		if (parentModel != null) {
			subModels = parentModel.getSubModels();
			if (subModels != null) {
				subModels.remove(model);
			}
		}
		return removeState;
	}
	
	/**
	 * Acts only for a valid native ID: it drops the shape from the cache and the selector, then
	 * sets its ID to -1.
	 */
	private boolean removeFromSViewCache(SShape shape){
		if (sView == null) return true;
		
		if (Natives.nativeIDValid(shape.getID())) {
			sView.getModelView().getNativeObjectManager().removeShape(shape);	
			sView.getSelector().removeShape(shape);
			shape.setID(-1);						
		}
		return true;
	}
	
	private boolean setModelInfo(SModel srcModel){
		boolean updateState = false;
		if (srcModel != null) {
			updateState = true;
		}
		return updateState;
	}
	
	public void setSView(SView sView) {
		this.sView = sView;
	}
	
	/**
	 * Dragger settings go straight to the native view, so sView must be set before these calls.
	 */
	public void setIsDragger(boolean isDragger){
		ViewNatives.setIsDraggerHandler(sView.getNativeViewID(), isDragger);
	}
	public void setDraggerMode(int mode){
		ViewNatives.setDraggerMode(sView.getNativeViewID(), mode);
	}
	
	public void setDraggerTransAxis(int axis){
		ViewNatives.setDraggerTransAxis(sView.getNativeViewID(), axis);
	}
}
