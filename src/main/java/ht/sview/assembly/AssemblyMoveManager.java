package ht.sview.assembly;

import ht.svbase.natives.ViewNatives;
import ht.svbase.views.SView;

/**
 * Thin wrapper that passes dragger modes and axis values to the native view identified by sView.
 */
public class AssemblyMoveManager {
	SView sView;
	public AssemblyMoveManager(SView view){
		this.sView = view;
	}

	// Move mode
	public final int TRANSLATE_MODE = 0;				// Move mode
	public final int ROTATE_MODE = 1;					// Rotate mode
	public final int SCALE_MODE = 2;					// Zoom mode

	/**
	 * COMMON_MODE is what the dialog sets on exit to leave move mode.
	 */
	public final int COMMON_MODE = 3;					// Default Mobile Mode

	// Move mode
	public enum AssemblyMoveType{
		/**
		 * The ordinals equal the int mode constants above. The ints are what gets sent to the
		 * native side.
		 */
		TRANSLATE_MODE(0),ROTATE_MODE(1),SCALE_MODE(2),COMMON_MODE(3);
		private final int value;
		private AssemblyMoveType(int value){
			this.value = value;
		}
		public int getValue(){
			return this.value;
		}
	}

	// Move direction mode
	public final int TRANSAXIS_X = 0;					// x Movement
	public final int TRANSAXIS_Y = 1;					// y Movement
	public final int TRANSAXIS_Z = 2;					// z Movement
	public final int TRANSAXIS_FACE = 3;				// Surface movement
	public final int TRANSAXIS_COMMON = 4;				// Full freedom of movement
	public enum AssemblyMoveAxisType{
		/**
		 * The ordinals equal the int axis constants above. Callers pass the int to the native side
		 * and use the enum only for UI state.
		 */
		TRANSAXIS_X(0),TRANSAXIS_Y(1),TRANSAXIS_Z(2),TRANSAXIS_FACE(3),TRANSAXIS_COMMON(4);
		private final int value;
		private AssemblyMoveAxisType(int value){
			this.value = value;
		}
		public int getValue(){
			return this.value;
		}
	}

	/**
	 * Set the move direction of the view
	 * @param type move direction
	 */
	public void setAssemblyMoveAxisType(int type){
		// Assembly walk-through mode is set before the axis. The dialog's Hide() sets it back to
		// 1.
		sView.setWalkThrough(3);// assemble
		ViewNatives.setDraggerTransAxis(sView.getNativeViewID(), type);// View Move Direction
	}

	/**
	 * Set the move mode
	 * @param mode move mode
	 */
	public void setDraggerMode(int mode){
		ViewNatives.setDraggerMode(sView.getNativeViewID(), mode);
	}
}
