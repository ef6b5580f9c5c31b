/*
 * Lists folder and model-file paths for a file browser, either as rows or as grid cells. The
 * constructor keeps directories, plus files whose lower-cased extension is in ExtFilter. getView
 * then picks a layout and fills in a name, a size or file count, and an icon. Rows with an
 * existing preview PNG use a different holder tag from plain rows, so a recycled view is reused
 * only for the same kind. One click listener serves all rows, and each row exposes its current
 * position through the holder under VIEW_POS_TAG.
 */
package ht.sview.dialog.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ht.sview.frame.R;
import ht.sview.frame.SViewFrame;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("DefaultLocale")
public class FileListAdapter extends BaseAdapter {
	/**
	 * Tag key for the row's ViewHolder, set whichever layout the row uses.
	 */
	public static final int VIEW_POS_TAG = -1000;
	/**
	 * Matched after lower-casing, so "PART.SVL" passes as "svl"; the bare numbers match names
	 * ending in ".1" through ".10".
	 */
	public List<String> ExtFilter = new ArrayList<String>() {
		private static final long serialVersionUID = 5477912499739998876L;

		{
			add("svl");
			add("svl2");
			add("stl");
			add("obj");
			add("dae");
			add("blend");
			add("bvh");
			add("3ds");
			add("ase");
			add("ply");
			add("ifc");
			add("nff");
			add("smd");
			add("md1");
			add("md2");
			add("md3");
			add("pk3");
			add("mdc");
			add("x");
			add("raw");
			add("ac");
			add("ms3d");
			add("lwo");
			add("lws");
			add("lxo");
			add("csm");
			add("cob");
			add("scn");
			add("stp");
			add("step");
			add("sat");
			add("asat");
			add("cgr");
			add("dlv");
			add("dlv3");
			add("exp");
			add("session");
			add("model");
			add("catpart");
			add("catproduct");
			add("3dxml");
			add("ifc");
			add("igs");
			add("iges");
			add("ipt");
			add("iam");
			add("jt");
			add("x_t");
			add("x_b");
			add("xmt_txt");
			add("xmt_bin");
			add("prt");
			add("3dm");
			add("par");
			add("psm");
			add("asm");
			add("sldprt");
			add("sldasm");
			add("fbx");
			add("rvm");

			add("1");
			add("2");
			add("3");
			add("4");
			add("5");
			add("6");
			add("7");
			add("8");
			add("9");
			add("10");
		}
	};
	/**
	 * Count from the last directory measured in getView; it is shared across calls and reset
	 * before each count.
	 */
	int filterCount = 0;
	public boolean IsShowPreview = true;

	private boolean isgrid;

	public List<String> getFileList() {
		return fileList;
	}

	public void setFileList(List<String> fileList) {
		this.fileList = fileList;
	}

	private Context context;
	public List<String> fileList = new ArrayList<String>();

	public FileListAdapter(Context context, List<String> fileList,
			boolean isgrid) {
		this.context = context;
		this.isgrid = isgrid;
		this.fileList.clear();
		for (String s : fileList) {
			File f = new File(s);
			if (f.isFile()) {
				// Takes the text after the last dot; a path without a dot yields the whole path,
				// which will not match.
				String ext = s.substring(s.lastIndexOf(".") + 1).toLowerCase();				
				if (ExtFilter.contains(ext))
					this.fileList.add(s);
			} else {
				// Directories, and paths that are not existing files, are kept without an
				// extension check.
				this.fileList.add(s);
			}
		}
	}

	/**
	 * Divides by the largest power of 1024 not above the size and keeps two decimals: 1536 gives
	 * "1.50KB" and 500 gives "500.00B". Because "#.00" requires no integer digit, 0 gives ".00B".
	 */
	public String formatFileSize(long files) {
		String filesizestring = null;
		DecimalFormat df = new DecimalFormat("#.00");
		if (files < 1024) {
			filesizestring = df.format((double) files) + "B";
		} else if (files < 1048576) {
			filesizestring = df.format((double) files / 1024) + "KB";
		} else if (files < 1073741824) {
			filesizestring = df.format((double) files / 1048576) + "MB";
		} else {
			filesizestring = df.format((double) files / 1073741824) + "GB";
		}
		return filesizestring;
	}

	@Override
	public int getCount() {
		return fileList.size();
	}

	/**
	 * Takes the byte count available from a newly opened stream. A missing file is created empty
	 * and reports 0, and open or create failures go to the caller.
	 */
	public long getFileSize(File f) throws Exception {
		long s = 0;
		if (f.exists()) {
			FileInputStream fis = null;
			fis = new FileInputStream(f);
			s = fis.available();
			fis.close();
		} else {
			f.createNewFile();
		}
		return s;
	}
	
	public class ViewHolder{
		ImageView iv;
		TextView tv1;
		TextView tv2;
		int pos = -1;
		
		public int getPos() {
			return pos;
		}
	}
	
	@Override
	public Object getItem(int position) {
		return fileList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Views of the row being bound; they are set early in each getView call and are only
	 * meaningful within it.
	 */
	ImageView file_icon;
	TextView file_name;
	TextView file_size;
	ViewHolder viewHolder;
	@SuppressLint("DefaultLocale")
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		String modlefile = fileList.get(position);
		
		// The preview name is the text after the last backslash plus ".png", so "C:\m\a.svl" looks
		// for "a.svl.png".
		String previewFile = modlefile.substring(modlefile.lastIndexOf("\\")+1)+".png";
		File pre = new File(previewFile);
		if (pre.exists() && IsShowPreview) {
			// A view built for plain rows has no R.id.preview tag, so it is replaced rather than
			// reused; grid mode inflates the same cell layout either way.
			if (view == null || view.getTag(R.id.preview)==null) {
				if (!isgrid) {
					view = LayoutInflater.from(context).inflate(
							R.layout.sview_view_filepreview_item, null);
				} else {
					view = LayoutInflater.from(context).inflate(
							R.layout.sview_view_filegridnopre_item, null);
				}
				viewHolder = new ViewHolder();
				viewHolder.iv = (ImageView) view.findViewById(R.id.imageView1);
				viewHolder.tv1 = (TextView) view.findViewById(R.id.textView1);
				viewHolder.tv2 = (TextView) view.findViewById(R.id.textView2);
				viewHolder.pos = position;
				view.setTag(R.id.preview, viewHolder);
				view.setTag(VIEW_POS_TAG,viewHolder);
				// Attached only when the view is created, so views made before setViewListener get
				// no listener.
				if (viewListener!=null) {
					view.setOnClickListener(viewListener);
				}
			} 
			file_icon = ((ViewHolder) view.getTag(R.id.preview)).iv;
			file_name = ((ViewHolder) view.getTag(R.id.preview)).tv1;
			file_size = ((ViewHolder) view.getTag(R.id.preview)).tv2;
		} else {
			if (view == null || view.getTag(R.id.nopreview)==null) {
				if (!isgrid) {
					view = LayoutInflater.from(context).inflate(
							R.layout.sview_view_file_item, null);
				} else {
					view = LayoutInflater.from(context).inflate(
							R.layout.sview_view_filegridnopre_item, null);
				}
				viewHolder = new ViewHolder();
				viewHolder.iv = (ImageView) view.findViewById(R.id.imageView1);
				viewHolder.tv1 = (TextView) view.findViewById(R.id.textView1);
				viewHolder.tv2 = (TextView) view.findViewById(R.id.textView2);
				viewHolder.pos = position;
				view.setTag(R.id.nopreview, viewHolder);
				view.setTag(VIEW_POS_TAG,viewHolder);
				
				if (viewListener!=null) {
					view.setOnClickListener(viewListener);
				}
			} 
			file_icon = ((ViewHolder) view.getTag(R.id.nopreview)).iv;
			file_name = ((ViewHolder) view.getTag(R.id.nopreview)).tv1;
			file_size = ((ViewHolder) view.getTag(R.id.nopreview)).tv2;
		}
		((ViewHolder) view.getTag(VIEW_POS_TAG)).pos = position;
		
		String fname = modlefile.substring(modlefile.lastIndexOf("/") + 1);
		File currentFile = new File(modlefile);

		// Counts the entries whose extension is in ExtFilter; a folder holding "a.svl", "b.txt"
		// and "sub" counts 1.
		if (currentFile.isDirectory() && currentFile.list()!=null) {
			String[] tmpList = currentFile.list();
			filterCount = 0;
			
			for (String file : tmpList) {
				File tmp = new File(file);
				String ext = file.substring(tmp.getName().lastIndexOf(".") + 1).toLowerCase();
				if (ExtFilter.contains(ext))
					filterCount++;
			}
		}

		// Row 0 shows the path with ".." and counts all of its entries; if listFiles returns null,
		// the exception is caught and the size is left blank.
		if (position == 0) {
			file_name.setText(modlefile + "..");
			file_icon.setBackgroundResource(R.drawable.sview_openfile_pfolder);
			try {
				File f = new File(modlefile);
				file_size.setText(f.listFiles().length + " files");

			} catch (Exception e) {
				file_size.setText("");
				e.printStackTrace();
			}
		} else {
			file_name.setText(fname);
			if (currentFile.isDirectory()) {
				file_icon.setBackgroundResource(R.drawable.sview_openfile_folder);
				file_size.setText(filterCount + " files");
				filterCount = 0;
			} else {
				String extentionName = fname.substring(
						fname.lastIndexOf(".") + 1).toLowerCase();
				try {
					long fileSize = getFileSize(currentFile);
					String fsize = formatFileSize(fileSize);
					file_size.setText(fsize);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// A preview image takes precedence; otherwise svl and svl2 share one icon and
				// every other extension uses the stl icon.
				if (pre.exists() && IsShowPreview) {
					SViewFrame.imageLoader.displayImage("file://" + previewFile, file_icon);
				} else if (extentionName.equals("svl")) {
					file_icon.setBackgroundResource(R.drawable.sview_svl_icon);
				} else if (extentionName.equals("stl")) {
					file_icon.setBackgroundResource(R.drawable.sview_stl_icon);
				} else if (extentionName.equals("svl2")) {
					file_icon.setBackgroundResource(R.drawable.sview_svl_icon);
				} else {
					file_icon.setBackgroundResource(R.drawable.sview_stl_icon);
				}
			}
		}
		return view;
	}
	
	private View.OnClickListener viewListener = null;

	public View.OnClickListener getViewListener() {
		return viewListener;
	}

	public void setViewListener(View.OnClickListener viewListener) {
		this.viewListener = viewListener;
	}
}
