package ht.svbase.command;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * A user operation run by the view's SCommandManager.
 *
 * execute() hands the command to its manager, which keeps it as a running command and calls
 * onPriExecute, onExecute and onPostExecute. While it runs, the view hands it the touches on the
 * model (onTouchHandle). close() reports Cmd_Completed_Msg, and the manager then drops it.
 */
public class SCommand {

	public static final int Cmd_Prompt_Msg = 1;
	public static final int Cmd_Completed_Msg = 2;

	private SCommandManager manager;
	private List<SCommandListener> listeners = new ArrayList<SCommandListener>();

	public SCommandManager getManager() {
		return manager;
	}

	public void setManager(SCommandManager manager) {
		this.manager = manager;
	}

	/**
	 * Recorded in the manager's history when the command completes.
	 */
	public String getName() {
		return getClass().getSimpleName();
	}

	/**
	 * Commands run on the calling thread; SAsyncCommand runs on a background thread.
	 */
	public boolean isAsyncExecute() {
		return false;
	}

	/**
	 * Does nothing until the command was added to a manager (SCommandManager.addCommand).
	 */
	public void execute() {
		if (manager != null)
			manager.run(this);
	}

	protected void onPriExecute() {
	}

	protected void onExecute() {
	}

	protected void onPostExecute() {
	}

	/**
	 * Touch on the model view while the command is the current one. Returns true when the command
	 * used the event, so the view does not handle it.
	 */
	public boolean onTouchHandle(Object sender, MotionEvent event) {
		return false;
	}

	/**
	 * Ends the command: its listeners, the manager among them, get Cmd_Completed_Msg.
	 */
	public void close() {
		fireListener(Cmd_Completed_Msg);
	}

	/**
	 * A listener already added is not added again.
	 */
	public void addListener(SCommandListener l) {
		if (l != null && !listeners.contains(l))
			listeners.add(l);
	}

	protected void fireListener(int msg) {
		for (SCommandListener l : new ArrayList<SCommandListener>(listeners))
			l.onHandle(this, msg);
	}
}
