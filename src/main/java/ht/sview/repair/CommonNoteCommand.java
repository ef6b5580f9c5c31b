/*
 * Turns touches into picks on the view while the current measure has type 155. Edit and drag
 * handling from processEditAndDrag runs first; otherwise a common note under the finger is tried
 * before a model shape. Picking a note clears the previous highlight and pre-selects the new note.
 * It then finds the first action of a hot spot in wearingPartHotSPotMap that points at that note
 * and dispatches it by its type string. Picking a model puts it in the selector and hands the
 * whole map to the registered IOnSelectShape listener. perCommonNoteID carries the last
 * highlighted note between picks so clearTmpSource can un-highlight it.
 */
package ht.sview.repair;

import android.view.MotionEvent;

import ht.svbase.measure.Measure;
import ht.svbase.model.SGeoAttribute;
import ht.svbase.model.SShape;
import ht.svbase.natives.ShapeNatives;
import ht.svbase.repair.bean.SHotSpot;
import ht.svbase.repair.bean.SHotSpotAction;
import ht.svbase.repair.bean.SHotSpotHighLightPartAction;
import ht.svbase.repair.bean.SHotSpotOpenAniAction;
import ht.svbase.repair.bean.SHotSpotOpenUrlAction;
import ht.svbase.repair.bean.SHotSpotOpenViewAction;
import ht.svbase.repair.bean.SHotSpotShowNoteAction;
import ht.svbase.repair.bean.SWearingPart;
import ht.svbase.views.SView;
import ht.sview.frame.SViewFrame;
import ht.sview.measure.SMeasureCommand;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * CommonNote点击选择加亮、响应等
 * 
 */
public class CommonNoteCommand extends SMeasureCommand {
	/**
	 * Taken from the frame at construction and used for the selector, model lookup and the
	 * animation player.
	 */
	SView sview;
	/**
	 * Wearing parts mapped to their hot spots; getHotSpotAction searches it and model picks pass
	 * it whole to the listener.
	 */
	Map<SWearingPart, List<SHotSpot>> wearingPartHotSPotMap = new HashMap<SWearingPart, List<SHotSpot>>();
	/**
	 * Last pre-selected common note, starting at 0; clearTmpSource turns its pre-selection off.
	 */
	int perCommonNoteID;
	/**
	 * Last picked model shape ID.
	 */
	int perShapeID;

	public CommonNoteCommand(SViewFrame core) {
		super(core);
		sview = core.getSView();
		setCommandType(MeasureCommandType.MEASURE_COMMON_NOTE);
	}

	@Override
	public void close() {
		super.close();
		clearTmpSource();
	}

	private void clearTmpSource() {
		// Resets measureStep to 0 every time, but drops the note highlight and the selector
		// contents only when a measure exists; both pickers call this before applying a new pick
		// so one item stays highlighted.
		Measure m = getMeasure();
		measureStep = 0;
		if (m != null) {
			getsView().preSelect(perCommonNoteID, false);
			sview.getSelector().clear();
		}
	}

	@Override
	public boolean onTouchHandle(Object sender, MotionEvent event) {
		boolean handled = false;
		// 1 means an edit consumed the event; 2 means a drag finished but the event is reported
		// unhandled; any other value falls through to picking.
		int ret = processEditAndDrag(sender, event);
		if (ret == 1) {
			handled = true; /* 编辑处理完成不再处理 */
		} else if (ret == 2) {
			handled = false; /* 拖动处理完成 */
		} else {
			Measure m = getMeasure();
			if (m == null)
				return false;
			// Notes are tried first so a note drawn over a model wins the touch.
			if (m.getMeasureType() == 155) {
				handled = selectedCommonNote(event);// 选中CommonNote
				if (!handled)
					handled = selectedShape(event);// 选中Shape

			}

		}
		return handled;
	}

	/**
	 * 选中Shape
	 * 
	 * @param e
	 * @return
	 */
	public boolean selectedShape(MotionEvent e) {
		boolean handled = false;
		if (SShape.ShapeType.SHAPE_MODEL == SShape.ShapeType.SHAPE_MODEL) {
			float x = e.getX();
			float y = e.getY();
			// Hit test at the touch point limited to model shapes; -1 means nothing was hit.
			int id = ShapeNatives.selectShape(x, y,
					SShape.ShapeType.SHAPE_MODEL.getValue(),
					SGeoAttribute.GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue(),
					getsView().getNativeViewID());
			if (id != -1) {
				clearTmpSource();
				sview.getSelector().setShape(sview.getModel(id));
				// The listener receives the full part-to-hot-spot map, not just the picked part.
				if (onSelectShape != null) {
					onSelectShape.onSelect(wearingPartHotSPotMap);
				}
				perShapeID = id;
				handled = true;
			}
		}
		return handled;
	}

	/**
	 * 选中CommonNote
	 * 
	 * @param e
	 * @return
	 */
	private boolean selectedCommonNote(MotionEvent e) {
		boolean handled = false;
		if (SShape.ShapeType.SHAPE_COMMON_NOTE == SShape.ShapeType.SHAPE_COMMON_NOTE) {
			float x = e.getX();
			float y = e.getY();
			int id = ShapeNatives.selectShape(x, y,
					SShape.ShapeType.SHAPE_COMMON_NOTE.getValue(),
					SGeoAttribute.GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue(),
					getsView().getNativeViewID());
			if (id != -1) {
				clearTmpSource();
				// perCommonNoteID is updated only after clearTmpSource, so the clear removes the
				// previous note's highlight rather than the new one.
				getsView().preSelect(id, true);
				// A null action (no matching hot spot) is ignored by doAction.
				doAction(getHotSpotAction(id));// 对相关的HotSpot做点击处理
				perCommonNoteID = id;
				handled = true;
			}
		}
		return handled;
	}

	/**
	 * 根据CommonNoteID在wearingPartHotSPotMap查找对相关的HotSpot，获得第一个Action
	 * 
	 * @param CommonNoteID
	 * @return
	 */
	public SHotSpotAction getHotSpotAction(int CommonNoteID) {
		// Walks entries in HashMap order and returns the first action of the first hot spot whose
		// note ID matches and whose action list is non-empty, else null; e.g. hot spots A (note 5,
		// no actions) and B (note 5, actions [x, y]) give x.
		SHotSpotAction action = null;
		if (!wearingPartHotSPotMap.isEmpty()) {
			for (Map.Entry<SWearingPart, List<SHotSpot>> entry : wearingPartHotSPotMap
					.entrySet()) {
				List<SHotSpot> hss = entry.getValue();
				for (SHotSpot hs : hss) {
					if (hs.getCommonNote().getID() == CommonNoteID
							&& !hs.getActionList().isEmpty()) {
						action = hs.getActionList().get(0);
						return action;
					}
				}

			}

		}
		return action;
	}

	/**
	 * 通过传入相应的action来执行相关操作
	 * 
	 * @param action
	 */
	public void doAction(SHotSpotAction action) {
		if (action != null) {
			// The type string picks the subclass to cast to, so it must match the object's class
			// or the cast throws; unmatched strings do nothing.
			String actionType = action.getType();
			if (actionType.equals("OpenView")) {
				SHotSpotOpenViewAction sa = (SHotSpotOpenViewAction) action;

				sa.getViewID();
				// 点击CommonNote,打开一张新图 待实现
			} else if (actionType.equals("OpenFile")
					|| actionType.equals("OpenFtp")
					|| actionType.equals("OpenWeb")) {
				SHotSpotOpenUrlAction sa = (SHotSpotOpenUrlAction) action;
				sa.getUrl();
				// 点击CommonNote,打开一个图片或者网页 待实现
			} else if (actionType.equals("PlayAnimation")) {
				SHotSpotOpenAniAction sa = (SHotSpotOpenAniAction) action;
				sa.getPlayMode();
				// Resumes the view's animation player.
				sview.getAnimationPlayer().resume();// 播放动画
			} else if (actionType.equals("ShowNote")) {
				SHotSpotShowNoteAction sa = (SHotSpotShowNoteAction) action;
				// 显示CommonNote 待实现

			} else if (actionType.equals("HighlightParts")) {
				SHotSpotHighLightPartAction sa = (SHotSpotHighLightPartAction) action;
				// 零部件高亮 待实现
			}

		}
	}

	
	/**
	 * Null until setIOnSelect is called; model picks then skip the callback.
	 */
	public IOnSelectShape onSelectShape;
	public interface IOnSelectShape {
		void onSelect(Map<SWearingPart, List<SHotSpot>> wearingPartHotSPotMap);
	}

	public void setIOnSelect(IOnSelectShape iOnSelect) {
		onSelectShape = iOnSelect;
	}
}
