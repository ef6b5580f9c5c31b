package ht.svbase.command;

/**
 * Told by a command when it has something to report, e.g. SCommand.Cmd_Completed_Msg.
 */
public interface SCommandListener {
	public void onHandle(SCommand cmd, int msg);
}
