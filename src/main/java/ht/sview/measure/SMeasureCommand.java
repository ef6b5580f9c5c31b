package ht.sview.measure;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

import ht.svbase.command.SAsyncCommand;
import ht.svbase.macro.MacroFactory;
import ht.svbase.measure.Measure;
import ht.svbase.measure.MeasureAngle;
import ht.svbase.measure.MeasureDistance;
import ht.svbase.measure.MeasureProperty;
import ht.svbase.model.SGeoAttribute;
import ht.svbase.model.SShape;
import ht.svbase.model2d.Vector2;
import ht.svbase.natives.ShapeNatives;
import ht.svbase.note.CommonNote;
import ht.svbase.note.SequenceNumberNote;
import ht.svbase.note.TextNote;
import ht.svbase.note.VoiceNote;
import ht.svbase.util.UIHelper;
import ht.svbase.views.SView;
import ht.svbase.views.Selector;
import ht.sview.frame.SViewFrame;

import java.util.ArrayList;
import java.util.List;

/**
 * 测量命令：一次量测或注记的交互。
 * Registered with the view's command manager, it receives the view's touches through
 * onTouchHandle. The base class itself measures distances (1-8), angles (50-52) and properties
 * (100-105) by picking one or two shapes with taps; the note commands override onTouchHandle.
 * Every command first lets processEditAndDrag select or drag measures that already exist.
 */
public class SMeasureCommand extends SAsyncCommand {

	/**
	 * 命令类型
	 */
	public enum MeasureCommandType {
		MEASURE_NONE, MEASURE_EDIT, MEASURE_DISTANCE, MEASURE_ANGLE, MEASURE_PROPERTY, MEASURE_PROPERTYNew,
		MEASURE_TEXT_NOTE, MEASURE_VOICE_NOTE, MEASURE_SEQUENCE_NUM, MEASURE_COMMON_NOTE
	}

	/** processEditAndDrag: an existing measure was selected or dragged, the event is used up. */
	protected static final int EDIT_HANDLED = 1;
	/** processEditAndDrag: the event is no tap (a drag of the view, a second finger...). */
	protected static final int EDIT_NOT_TAP = 2;
	/** processEditAndDrag: a tap on no existing measure, left to the command. */
	protected static final int EDIT_NONE = 0;

	private static final int PICK_PNT = 0;
	private static final int PICK_LINE = 1;
	private static final int PICK_FACE = 2;
	private static final int PICK_MODEL = 3;

	/**
	 * Index of the pick the next tap makes (0 first shape, 1 second shape).
	 */
	protected int measureStep = 0;

	private SViewFrame sViewFrame;
	private MeasureCommandType commandType = MeasureCommandType.MEASURE_NONE;
	private int measureType = Measure.MEASURE_TYPE_BASE;
	private Measure measure;

	/** Point shapes made by the picks of this command; close() removes them. */
	private List<Integer> tmpPnts = new ArrayList<Integer>();

	private Measure dragMeasure;
	private boolean isMoved;
	private float downX, downY;

	public SMeasureCommand(SViewFrame sViewFrame) {
		this.sViewFrame = sViewFrame;
	}

	public SViewFrame getsViewFrame() {
		return sViewFrame;
	}

	public SView getsView() {
		return sViewFrame.getSView();
	}

	public MeasureCommandType getCommandType() {
		return commandType;
	}

	public void setCommandType(MeasureCommandType commandType) {
		this.commandType = commandType;
	}

	/**
	 * Measure type code (Measure.MEASURE_TYPE_*, 150-155 for notes) of the measures that
	 * executeNew makes.
	 */
	public void setMeasureType(int measureType) {
		this.measureType = measureType;
	}

	public Measure getMeasure() {
		return measure;
	}

	@Override
	protected void onAsyncExecute(String... params) {
	}

	/**
	 * Starts a fresh measure of the command's measure type and registers the command with the
	 * view's command manager, so the next taps come here.
	 */
	public void executeNew() {
		SView sView = getsView();
		if (sView != null) {
			measureStep = 0;
			measure = createMeasure(sView);
			sView.getCommandManager().addCommand(this);
			execute();
		}
	}

	private Measure createMeasure(SView sView) {
		Measure m;
		if (measureType == Measure.MEASURE_TEXT_NOTE) {
			m = new TextNote();
		} else if (measureType == Measure.MEASURE_VOICE_NOTE) {
			m = new VoiceNote();
		} else if (measureType == Measure.MEASURE_SEQUENCE_NUMBER_NOTE) {
			m = new SequenceNumberNote();
		} else if (measureType == Measure.MEASURE_COMMON_NOTE) {
			m = new CommonNote(sView);
		} else if (measureType >= Measure.MEASURE_TYPE_PNT_COORD) {
			MeasureProperty property = new MeasureProperty();
			// 新属性测量：结果由引擎显示在图形旁
			if (commandType == MeasureCommandType.MEASURE_PROPERTYNew)
				property.setShowType(MeasureProperty.GL_SHOW);
			m = property;
		} else if (measureType >= Measure.MEASURE_TYPE_LINE_LINE_ANGLE) {
			m = new MeasureAngle();
		} else if (measureType > Measure.MEASURE_TYPE_BASE) {
			m = new MeasureDistance();
		} else {
			m = new Measure();
		}
		m.setsView(sView);
		m.setMeasureType(measureType);
		return m;
	}

	@Override
	public void close() {
		super.close();
		SView sView = getsView();
		for (Integer id : tmpPnts) {
			ShapeNatives.RemoveShape(id, sView.getNativeViewID());
		}
		tmpPnts.clear();
		measureStep = 0;
		dragMeasure = null;
	}

	/**
	 * 放弃当前这一次量测，重新开始
	 */
	public void cancel() {
		close();
		executeNew();
	}

	public void undo() {
		cancel();
	}

	/**
	 * Adds a finished measure to the view's measure manager. Voice notes and measures (types below
	 * 150) are recorded as macros here; the text note command records its own.
	 */
	protected void saveMeasure(Measure measure) {
		SView sView = getsView();
		sView.getMeasureManager().add(measure);
		if (measure instanceof VoiceNote) {
			MacroFactory.addVoiceNote(sView, measure);
		} else if (measure.getMeasureType() < Measure.MEASURE_TEXT_NOTE) {
			MacroFactory.addMeasureMacro(sView, measure);
		}
	}

	/**
	 * 选中或拖动已有的量测/注记
	 * @return EDIT_HANDLED (1) when an existing measure took the event, EDIT_NOT_TAP (2) for any
	 *         event that is not a finished tap, EDIT_NONE (0) for a tap on no measure.
	 */
	protected int processEditAndDrag(Object sender, MotionEvent event) {
		int ret = EDIT_NOT_TAP;
		float x = event.getX();
		float y = event.getY();
		int slop = ViewConfiguration.get(getsView().getContext()).getScaledTouchSlop();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = x;
			downY = y;
			isMoved = false;
			dragMeasure = pickMeasure(x, y);
			if (dragMeasure != null)
				ret = EDIT_HANDLED;
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(x - downX) > slop || Math.abs(y - downY) > slop)
				isMoved = true;
			if (dragMeasure != null) {
				if (isMoved) {
					dragMeasure.updateImagePos(new Vector2(x, y));
					getsView().refresh();
				}
				ret = EDIT_HANDLED;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (dragMeasure != null) {
				if (isMoved) {
					dragMeasure.updateImagePos(new Vector2(x, y));
					if (dragMeasure.getMeasureType() < Measure.MEASURE_TEXT_NOTE)
						MacroFactory.updateMeasureMacro(getsView(), dragMeasure, new Vector2(x, y));
				} else {
					toggleSelect(dragMeasure);
				}
				getsView().refresh();
				dragMeasure = null;
				ret = EDIT_HANDLED;
			} else if (!isMoved) {
				ret = EDIT_NONE;
			}
			break;
		default:
			// 多指操作不是单击
			isMoved = true;
			break;
		}
		return ret;
	}

	private Measure pickMeasure(float x, float y) {
		SView sView = getsView();
		int id = ShapeNatives.selectShape(x, y, SShape.ShapeType.SHAPE_NOTE.getValue(),
				SGeoAttribute.GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue(), sView.getNativeViewID());
		if (id == -1)
			return null;
		return sView.getMeasureManager().getMeasureById(id);
	}

	private void toggleSelect(Measure m) {
		Selector selector = getsView().getSelector();
		if (selector.getShapes().contains(m))
			selector.removeShape(m);
		else
			selector.addShape(m);
	}

	/**
	 * 点选点：特征点优先，其次为坐标点
	 * @return the id of the point shape under (x, y), or -1
	 */
	protected int selectedPnt(float x, float y, boolean onlyFeature) {
		int viewID = getsView().getNativeViewID();
		int id = -1;
		if (onlyFeature) {
			id = ShapeNatives.selectShape(x, y, SShape.ShapeType.SHAPE_FEATURE_COORDINATE.getValue(),
					SGeoAttribute.GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue(), viewID);
		}
		if (id == -1) {
			id = ShapeNatives.selectShape(x, y, SShape.ShapeType.SHAPE_COORDINATE.getValue(),
					SGeoAttribute.GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue(), viewID);
		}
		return id;
	}

	/**
	 * Picked points snap to feature points (vertices, centres) before plain surface points.
	 */
	protected boolean isUseFeaturePnt() {
		return true;
	}

	@Override
	public boolean onTouchHandle(Object sender, MotionEvent event) {
		boolean ret = false;
		int editret = processEditAndDrag(sender, event);
		if (editret == EDIT_HANDLED) {
			ret = true;
		} else if (editret == EDIT_NONE) {
			Measure m = getMeasure();
			if (m != null && m.getMeasureType() != Measure.MEASURE_TYPE_BASE
					&& m.getMeasureType() < Measure.MEASURE_TEXT_NOTE) {
				pickStep(event);
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * One tap: picks the shape of the current step; with the last shape picked the measure is
	 * created at the tap, saved, and a new one of the same type begins.
	 */
	private void pickStep(MotionEvent event) {
		Measure m = getMeasure();
		int[] kinds = getPickKinds(m.getMeasureType());
		float x = event.getX();
		float y = event.getY();
		int id = pickShape(kinds[measureStep], x, y);
		if (id == -1)
			return;
		if (m instanceof MeasureProperty) {
			((MeasureProperty) m).setPropertyShape(id);
		} else if (m instanceof MeasureAngle) {
			if (measureStep == 0)
				((MeasureAngle) m).setFirstShape(id);
			else
				((MeasureAngle) m).setSecondShape(id);
		} else if (m instanceof MeasureDistance) {
			MeasureDistance distance = (MeasureDistance) m;
			// 面面距离还需要两个面上的点选位置
			int anchor = -1;
			if (m.getMeasureType() == Measure.MEASURE_TYPE_FACE_FACE_DISTANCE) {
				anchor = selectedPnt(x, y, false);
				if (anchor != -1)
					tmpPnts.add(anchor);
			}
			if (measureStep == 0) {
				distance.setFirstShape(id);
				distance.setFristAnChorShape(anchor);
			} else {
				distance.setSecondShape(id);
				distance.setSecondAnChorShape(anchor);
			}
		}
		measureStep++;
		if (measureStep < kinds.length) {
			// 提示选择第二个图元
			UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_SECOND_SHAPE_PNT + kinds[measureStep]);
			return;
		}
		m.setAnchorX(x);
		m.setAnchorY(y);
		if (m.create()) {
			saveMeasure(m);
			UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_SHOW_RESULT);
		}
		close();
		executeNew();
	}

	private int pickShape(int kind, float x, float y) {
		int id;
		if (kind == PICK_PNT) {
			id = selectedPnt(x, y, isUseFeaturePnt());
			if (id != -1)
				tmpPnts.add(id);
		} else {
			SShape.ShapeType type = SShape.ShapeType.SHAPE_MODEL;
			if (kind == PICK_LINE)
				type = SShape.ShapeType.SHAPE_EDGE;
			else if (kind == PICK_FACE)
				type = SShape.ShapeType.SHAPE_FACE;
			id = ShapeNatives.selectShape(x, y, type.getValue(),
					SGeoAttribute.GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue(), getsView().getNativeViewID());
		}
		return id;
	}

	/**
	 * The shapes each measure type picks, in order.
	 */
	private static int[] getPickKinds(int measureType) {
		switch (measureType) {
		case 2: // 点线
			return new int[] { PICK_PNT, PICK_LINE };
		case 3: // 点面
			return new int[] { PICK_PNT, PICK_FACE };
		case 4: // 线线
		case 50:
			return new int[] { PICK_LINE, PICK_LINE };
		case 5: // 线面
		case 52:
			return new int[] { PICK_LINE, PICK_FACE };
		case 6: // 面面
		case 51:
			return new int[] { PICK_FACE, PICK_FACE };
		case 100: // 点坐标
			return new int[] { PICK_PNT };
		case 101: // 线长度
		case 102: // 圆弧
			return new int[] { PICK_LINE };
		case 103: // 圆
		case 104: // 孔
			return new int[] { PICK_FACE };
		case 105: // 模型
			return new int[] { PICK_MODEL };
		default: // 点点
			return new int[] { PICK_PNT, PICK_PNT };
		}
	}
}
