/*
 * Represents a numbered note attached to a shape. create() makes the native note from the shape
 * ID, text, measure type 153 and anchor, then writes the GUID, author and creation time to it as
 * note properties. CreateFromXML builds a note from XML and reads those same properties back.
 * getText prefers the text held natively and falls back to the last value given to setText.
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

public class SequenceNumberNote extends Measure {
	/**
	 * -1 marks that no shape was chosen; it is passed unchanged to the native call.
	 */
	private int firstShape = -1;
	public String text;
	private float anchorX,anchorY;
	
	@Override
	protected void init() {
		super.init();
		setType(SShape.ShapeType.SHAPE_SEQUENCE_NUMBER_NOTE);
		setMeasureType(153);
	}

	public int getFirstShape() {
		return firstShape;
	}

	public void setFirstShape(int firstShape) {
		this.firstShape = firstShape;
	}

	public String getText() {
		// This queries the native layer with the view's ID, so a view must be set. Only a
		// non-empty native string replaces the cached text.
		SView sView = getsView();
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

		// Native creation happens only while the measure type is still 153 and no valid native ID
		// is bound. A second create() on a bound note therefore makes no second native note.
		if(nativeMeaureType == 153){
			if (!Natives.nativeIDValid(getID())) {
				float anchorX = getAnchorX();
				float anchorY = getAnchorY();
				int nativeViewID = getsView().getNativeViewID();
				int nativeMeasureId = MeasureNatives.createSequenceNumberNote(
						firstShapeId, text, nativeMeaureType, anchorX, anchorY,
						nativeViewID);
				if (Natives.nativeIDValid(nativeMeasureId)) {
					setsView(getsView());
					this.InitNative(nativeMeasureId);
					setID(nativeMeasureId);
					createState = true;
				}
				// On a valid ID the properties are stored under Guid, UserName and CreateTime,
				// with the date formatted as yyyy-MM-dd HH:mm:ss, which are the keys and format
				// CreateFromXML reads back.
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
		// Called whether or not a native note was made.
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
	public String getXMLValue() {
		String xmlValue = null;

		SView sView = getsView();
		if (sView != null) {
			xmlValue = ShapeNatives.GetNoteXMLValue(this.getID(),
					sView.getNativeViewID());
		}
		return xmlValue;
	}

	public static SequenceNumberNote CreateFromXML(String xml, SView sView) {
		SequenceNumberNote sequenceNote = null;

		if (xml != null && xml.length() > 0) {
			// The object is created before the native call, so a native failure still returns a
			// note with no valid ID. null is returned only for null or empty XML.
			sequenceNote = new SequenceNumberNote();
			int nativeId = ShapeNatives.CreateSequenceNoteFromXML(xml,
					sView.getNativeViewID());
			if (Natives.nativeIDValid(nativeId)) {
				sequenceNote.setsView(sView);
				sequenceNote.InitNative(nativeId);
				sequenceNote.setID(nativeId);
 
				// The stored properties are read right after binding. create() then finds a valid
				// ID, so it only refreshes the text and runs super.create(), and the values read
				// here are applied afterwards.
				String noteDate = ShapeNatives.GetNoteProperty(
						"CreateTime", sequenceNote.getID(),
						sView.getNativeViewID());
				String noteAuthor = ShapeNatives.GetNoteProperty(
						"UserName", sequenceNote.getID(),
						sView.getNativeViewID()); 
				String noteGUID = ShapeNatives.GetNoteProperty(
						"Guid", sequenceNote.getID(),
						sView.getNativeViewID());
				sequenceNote.create();
				sequenceNote.setAuthor(noteAuthor);
				sequenceNote.setCreateDate(TimerHelper.getDateFromString(
						noteDate, "yyyy-MM-dd HH:mm:ss"));
				sequenceNote.setGUID(noteGUID);
			}
		}
		return sequenceNote;
	}

}
