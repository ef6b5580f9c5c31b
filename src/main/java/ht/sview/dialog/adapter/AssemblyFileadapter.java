/*
 * Shows a list of paths in which entries that are not regular files are always kept, while regular
 * files are kept only with an svl extension, and paints one chosen row red. The constructor
 * replaces the inherited fileList with the filtered paths. getView reuses the inherited row, makes
 * a click report the row's stored position to the listener given to setListViewItemClickListener,
 * and highlights the row chosen with setPos.
 */
package ht.sview.dialog.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import ht.sview.assembly.FilesListviewListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AssemblyFileadapter extends FileListAdapter {
	List<String> gFiles = new ArrayList<String>();
	private FilesListviewListener gFilesListviewListener;
	public static final int VIEW_FILE_TAG = -2000;
	private int pos = -1;

	public AssemblyFileadapter(Context c, List<String> filelist, boolean isGrid) {
		super(c, filelist, isGrid);
		gFiles = filelist;
		ExtFilter = new ArrayList<String>() {
			private static final long serialVersionUID = 5477912499739998876L;

			{
				this.add("svl");
			}
		};
		fileList.clear();
		for (String path : filelist) {
			File a = new File(path);
			if (a.isFile()) {

				// The extension is the text after the last dot, lowercased, so "part.SVL" gives
				// "svl" and is kept. A path with no dot gives index 0, so the whole lowercased
				// path is compared.
				String extName = path.substring(path.lastIndexOf(".") + 1)
						.toLowerCase();

				if (ExtFilter.contains(extName)) {
					fileList.add(path);
				}
			} else {
				fileList.add(path);
			}
		}
	}

	public void setListViewItemClickListener(FilesListviewListener pFilesListviewListener) {
		this.gFilesListviewListener = pFilesListviewListener;
	}

	@SuppressLint("DefaultLocale")
	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		View view = super.getView(position, convertView, arg2);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewHolder tag = (ViewHolder) v.getTag(-1000);
				// The position comes from the holder stored on the clicked view under key -1000,
				// not from the position getView was called with. The listener must be set before
				// any row is clicked.
				gFilesListviewListener.onFileListViewClick(v, tag.getPos() );
			}
		});
		// pos starts at -1, so no row is red until setPos is called with a row index.
		if(position == pos)
			view.setBackgroundColor(Color.RED);
		else
			view.setBackgroundColor(Color.TRANSPARENT);
		return view;
	}

	public void setPos(int position) {
		this.pos = position;
	}
}
