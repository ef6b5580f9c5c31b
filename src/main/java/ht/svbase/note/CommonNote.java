/*
 * Represents a note that runs from a start point to an end point and carries an image. create()
 * packs whichever of these fields are set into a JSON object and passes it, with the view's native
 * ID, to the native layer. It then reads "CommonNoteID" from the JSON reply and binds this object
 * to that ID when it is valid. The setters therefore have to be called before create(), and init()
 * fixes the shape type and measure type 155.
 */
package ht.svbase.note;

import ht.svbase.base.Vector3;
import ht.svbase.measure.Measure;
import ht.svbase.model.SShape;
import ht.svbase.model2d.Vector2;
import ht.svbase.natives.MeasureNatives;
import ht.svbase.natives.Natives;
import ht.svbase.views.SView;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonNote extends Measure {
	private Vector3 startPnt; //(x,y,z)
	private Vector3 endPnt;
	private Vector2	imageSize; //图像的大小; (w,h)
	private String imagePath;
	
	/**
	 * The view stored here is required by create(); with no view, create() skips the native call
	 * and returns false.
	 */
	public CommonNote(SView sView){
		setsView(sView);
	}
	
	@Override
	protected void init() {
		super.init();
		setType(SShape.ShapeType.SHAPE_COMMON_NOTE);
		setMeasureType(155);
	}

	public Vector3 getStartPnt() {
		return startPnt;
	}

	public void setStartPnt(Vector3 startPnt) {
		this.startPnt = startPnt;
	}

	public Vector3 getEndPnt() {
		return endPnt;
	}

	public void setEndPnt(Vector3 endPnt) {
		this.endPnt = endPnt;
	}

	public Vector2 getImageSize() {
		return imageSize;
	}

	public void setImageSize(Vector2 imageSize) {
		this.imageSize = imageSize;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
	
	/**
	 *  创建通用批注
	 *  起始点 (startPnt)、结束点 (endPnt)、图像大小和图像路径以JSON形式传给底层创建。
	 */
	@Override
	public boolean create() {
		boolean createState = false;
		
		try {
			JSONObject noteValueJsonObject = new JSONObject();
			// Each group of keys is written only when its field is non-null, so an unset point or
			// image is left out of the JSON rather than sent as zeros.
			if (startPnt != null) {
				noteValueJsonObject.put("StartPntX",
						startPnt.x);
				noteValueJsonObject.put("StartPntY",
						startPnt.y);
				noteValueJsonObject.put("StartPntZ",
						startPnt.z);
			}

			if (endPnt != null) {
				noteValueJsonObject.put("EndPntX", endPnt.x);
				noteValueJsonObject.put("EndPntY", endPnt.y);
				noteValueJsonObject.put("EndPntZ", endPnt.z);
			}

			if (imageSize != null) {
				// imageSize keeps the width in x and the height in y, sent as ImageSizeW and
				// ImageSizeH.
				noteValueJsonObject.put("ImageSizeW",
						imageSize.x);
				noteValueJsonObject.put("ImageSizeH",
						imageSize.y);
			}
			if (imagePath != null){
				noteValueJsonObject.put("ImagePath", imagePath); 
			}

			if (getsView() != null) {
				String retVaule = MeasureNatives.createCommonNote(noteValueJsonObject.toString(), getsView().getNativeViewID());
				// A malformed reply or a missing CommonNoteID key throws JSONException, which is
				// caught below, so create() returns false.
				JSONObject retJsonObject = new JSONObject(retVaule);
				int nativeId = retJsonObject.getInt("CommonNoteID"); 
				if (Natives.nativeIDValid(nativeId)){
					setsView(getsView());
					InitNative(nativeId);  
					setID(nativeId);
					createState = true;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// This runs after success, after failure and after a caught JSON error alike.
		super.create(); 
		return createState;
	}
	
	
	@Override
	public boolean delete() {
		 return super.delete();
	}

}
