/*
 * Represents a text note attached to a shape. init() sets measure type 150, and create() makes a
 * native note through createTextNote for measure type 150 or 152, passing the type along. After
 * creation it stores the GUID, author and creation time as note properties. CreateFromXML rebuilds
 * a note from XML and restores those properties, and getText prefers the natively held text over
 * the cached field.
 */
package ht.svbase.note;

import ht.svbase.measure.Measure;
import ht.svbase.model.SShape;
import ht.svbase.model2d.Vector2;
import ht.svbase.natives.MeasureNatives;
import ht.svbase.natives.Natives;
import ht.svbase.natives.ShapeNatives;
import ht.svbase.util.TimerHelper;
import ht.svbase.views.SView;

public class TextNote extends Measure {
	public static final int TEXT_NOTE_NOTEPOSITION = 101;
	public static final int TEXT_NOTE_SHOWPOSITION = 102;
	/**
	 * -1 means no shape has been chosen; the value goes to the native call unchanged.
	 */
	private int firstShape = -1; 
	private String text;
	private float anchorX,anchorY;
	
	@Override
	protected void init() {
		super.init();
		setType(SShape.ShapeType.SHAPE_TEXT_NOTE);
		setMeasureType(150);
	}

	public int getFirstShape() {
		return firstShape;
	}

	public void setFirstShape(int firstShape) {
		this.firstShape = firstShape;
	}

	public String getText() {
		SView sView = getsView();
		// A view must be set for this call. An empty native string keeps the text last given to
		// setText, so before the note exists the caller's text is what create() sends.
		String tempString = ShapeNatives.getNoteTextValue(sView.getNativeViewID(), getID());
		if (!tempString.equals("")) {
			text = tempString; 
		}
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
	
	@Override
	public float getAnchorX() {
		return anchorX;
	}

	@Override
	public void setAnchorX(float anchorX) {
		this.anchorX = anchorX;
	}

	@Override
	public float getAnchorY() {
		return anchorY;
	}

	@Override
	public void setAnchorY(float anchorY) {
		this.anchorY = anchorY;
	}

	@Override
	public boolean create() {
		boolean createState = false;
		int firstShapeId = getFirstShape();
		String text = getText();
		int nativeMeaureType = getMeasureType();

		// Only measure types 150 and 152 are handled. For example, calling setMeasureType(152)
		// before create() takes the second branch, and any other type makes no native note, so
		// create() returns false. Each branch also requires that no valid native ID is bound yet.
		if (nativeMeaureType == 150) {
			if (!Natives.nativeIDValid(getID())) {
				float anchorX = getAnchorX();
				float anchorY = getAnchorY();
				int nativeViewID = getsView().getNativeViewID();
				int nativeMeasureId = MeasureNatives.createTextNote(
						firstShapeId, text, nativeMeaureType, anchorX, anchorY,
						nativeViewID);
				// Both branches bind the returned ID and write Guid, UserName and CreateTime
				// (yyyy-MM-dd HH:mm:ss), so both end with createState true.
				if (Natives.nativeIDValid(nativeMeasureId)) {
					setsView(getsView());
					this.InitNative(nativeMeasureId);
					setID(nativeMeasureId);
					createState = true;
					String GUID = "Guid";
					ShapeNatives.SetNoteProperty(GUID, getGUID(), getID(),
							getsView().getNativeViewID());
					String author = "UserName";
					ShapeNatives.SetNoteProperty(author, getAuthor(), getID(),
							getsView().getNativeViewID());
					String dataString = TimerHelper.getStringFromDate(
							this.getCreateDate(),
							"yyyy-MM-dd HH:mm:ss");
					String dataKey = "CreateTime";
					ShapeNatives.SetNoteProperty(dataKey, dataString, getID(),
							getsView().getNativeViewID());
				}
			}
		}
		// Same steps as the 150 branch; the measure type passed to createTextNote is what tells
		// the two apart natively.
		if (nativeMeaureType == 152) {
			if (!Natives.nativeIDValid(getID())) {
				float anchorX = getAnchorX();
				float anchorY = getAnchorY();
				int nativeViewID = getsView().getNativeViewID();
				int nativeMeasureId = MeasureNatives.createTextNote(
						firstShapeId, text, nativeMeaureType, anchorX, anchorY,
						nativeViewID);
				if (Natives.nativeIDValid(nativeMeasureId)) {
					setsView(getsView());
					this.InitNative(nativeMeasureId);
					setID(nativeMeasureId);

					String GUID = "Guid";
					ShapeNatives.SetNoteProperty(GUID, getGUID(), getID(),
							getsView().getNativeViewID());
					String author = "UserName";
					ShapeNatives.SetNoteProperty(author, getAuthor(), getID(),
							getsView().getNativeViewID());
					String dataString = TimerHelper.getStringFromDate(
							this.getCreateDate(),
							"yyyy-MM-dd HH:mm:ss");
					String dataKey = "CreateTime";
					ShapeNatives.SetNoteProperty(dataKey, dataString, getID(),
							getsView().getNativeViewID());
					createState = true;
				}
			}
		}
		// Runs even when no native note was created.
		super.create();
		return createState;
	}
	
	@Override
	public boolean delete() {
		return super.delete();
	}
	
	@Override
	public void updateImagePos(Vector2 screenPnt) { 
		ShapeNatives.updateNoteImagePos(screenPnt, getID(), getsView().getNativeViewID());  
	}
	
	@Override
	public void editText(String text) {
		
		ShapeNatives.updateNoteTextValue(text, getID(), getsView().getNativeViewID());
	}
	
	/**
	 * Returns null when no view is attached.
	 */
	public String getXMLValue(){ 
		 String xmlValue = null;
		 SView sView = getsView();
		 if (sView != null) {
			 xmlValue = ShapeNatives.GetNoteXMLValue(this.getID(), sView.getNativeViewID()); 
		 } 
		return xmlValue; 
	}
	
	public static TextNote CreateFromXML(String xml, SView sView){
		TextNote textNote = null ;
		
		if (xml != null && xml.length() > 0) { 
			textNote = new TextNote();
			// A TextNote is returned even when this native call fails; it then has no valid ID.
			int nativeId = ShapeNatives.CreateNoteFromXML(xml, sView.getNativeViewID());
			if(Natives.nativeIDValid(nativeId)){
				textNote.setsView(sView);
				textNote.InitNative(nativeId);
				textNote.setID(nativeId);
				// Properties are read before create(). Because the ID is already valid, create()
				// only refreshes the text and runs super.create(), and the stored author, date and
				// GUID are applied after it.
				String noteDate = ShapeNatives.GetNoteProperty(
						"CreateTime",
						textNote.getID(), sView.getNativeViewID());
				String noteAuthor = ShapeNatives.GetNoteProperty(
						"UserName",
						textNote.getID(), sView.getNativeViewID());
				String noteGUID = ShapeNatives.GetNoteProperty(
						"Guid",
						textNote.getID(), sView.getNativeViewID());
				textNote.create();
				textNote.setAuthor(noteAuthor);
				// Parsed with the same pattern create() uses to write CreateTime.
				textNote.setCreateDate(TimerHelper.getDateFromString(noteDate,"yyyy-MM-dd HH:mm:ss"));
				textNote.setGUID(noteGUID);
			}
		}
		return textNote;
	}

}
