/*
 * Callback for a tap on a file list row, with its view and position.
 */
package ht.sview.assembly;

import android.view.View;

public interface FilesListviewListener {
	void onFileListViewClick(final View view, final int position);
}
