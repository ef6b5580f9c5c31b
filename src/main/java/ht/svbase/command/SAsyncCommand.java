package ht.svbase.command;

/**
 * A command whose work runs off the UI thread: the manager calls onPriExecute on the UI thread,
 * onAsyncExecute on a background thread (synchronized on the view) and then onPostExecute on the
 * UI thread. Progress is reported by the command itself, e.g. through a Handler.
 */
public abstract class SAsyncCommand extends SCommand {

	@Override
	public boolean isAsyncExecute() {
		return true;
	}

	protected abstract void onAsyncExecute(String... params);
}
