package ht.svbase.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件帮助类
 * 
 */
public class FileHelper {

	/** Returned by getRealPathFromURI when the Uri names no file. */
	public static final String NOTHING = "nothing";

	/**
	 * 获取应用工作目录
	 * 
	 * @param subPath
	 *            相对外部存储根目录的路径, e.g. "/examplesoft/Sview/"
	 * @return
	 */
	public static String getAppWorkPath(String subPath) {
		return Environment.getExternalStorageDirectory().getPath() + subPath;
	}

	/**
	 * 由Uri获取文件真实路径
	 * 
	 * A content Uri is resolved through the media store; any other Uri gives its decoded path.
	 * A null Uri, or one with no path, gives "nothing".
	 */
	public static String getRealPathFromURI(Context context, Uri uri) {
		if (uri == null) {
			return NOTHING;
		}
		String path = null;
		if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			Cursor cursor = null;
			try {
				cursor = context.getContentResolver().query(uri,
						new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					path = cursor.getString(cursor
							.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		} else {
			path = uri.getPath();
		}
		if (path == null || path.length() == 0) {
			return NOTHING;
		}
		return path;
	}

	/**
	 * 编码路径中无法识别的字符
	 * 
	 * '#' and '?' would start a fragment or query, and a '%' that starts no "%XX" escape cannot be
	 * decoded, so they are escaped; a space becomes "%20". Uri.decode, or Uri.getPath after
	 * Uri.parse, gives back the original text: "/a/b c#1.svl" gives "/a/b%20c%231.svl".
	 */
	public static String encodeUnRecognChar(String path) {
		if (path == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(path.length());
		for (int i = 0; i < path.length(); i++) {
			char c = path.charAt(i);
			switch (c) {
			case '#':
				sb.append("%23");
				break;
			case '?':
				sb.append("%3F");
				break;
			case ' ':
				sb.append("%20");
				break;
			case '%':
				if (i + 2 < path.length() && isHex(path.charAt(i + 1))
						&& isHex(path.charAt(i + 2))) {
					sb.append(c);
				} else {
					sb.append("%25");
				}
				break;
			default:
				sb.append(c);
				break;
			}
		}
		return sb.toString();
	}

	private static boolean isHex(char c) {
		return (c >= '0' && c <= '9') || (c >= 'a' && c <= 'f')
				|| (c >= 'A' && c <= 'F');
	}

	/**
	 * 确保文件所在目录存在
	 * 
	 * @param filePath
	 *            文件路径
	 */
	public static void checkPath(String filePath) {
		File parent = new File(filePath).getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
	}

	/**
	 * 读取文件全部内容
	 * 
	 * An unreadable file gives an empty array.
	 */
	public static byte[] getByte(String filePath) {
		File file = new File(filePath);
		byte[] data = new byte[0];
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			data = readAll(in);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(in);
		}
		return data;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		copyStream(in, out);
		return out.toByteArray();
	}

	private static void copyStream(InputStream in, OutputStream out)
			throws IOException {
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		out.flush();
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 复制文件到指定目录
	 * 
	 * @param srcPath
	 *            源文件
	 * @param targetDir
	 *            目标目录, created when missing; the copy keeps the source's name
	 * @return 是否成功
	 */
	public static boolean copyFile(String srcPath, String targetDir) {
		File src = new File(srcPath);
		if (!src.isFile()) {
			return false;
		}
		File dir = new File(targetDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File target = new File(dir, src.getName());
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(src);
			out = new FileOutputStream(target);
			copyStream(in, out);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			close(in);
			close(out);
		}
	}

	/**
	 * 删除文件或目录(含子目录)
	 * 
	 * @param file
	 * @return 是否已删除
	 */
	public static boolean deleteFile(File file) {
		if (file == null || !file.exists()) {
			return false;
		}
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteFile(child);
				}
			}
		}
		return file.delete();
	}

	/**
	 * 删除目录及其中所有文件
	 * 
	 * @param path
	 * @return 是否已删除
	 */
	public static boolean deleteDirectory(String path) {
		return deleteFile(new File(path));
	}

	/**
	 * 遍历目录, 获取其中所有文件(含子目录中的文件)
	 * 
	 * A folder's own files come before those of its subfolders, each group sorted by name, except
	 * that a package's info.xml leads its folder, so it is read before the models it names. A
	 * missing folder gives an empty list.
	 */
	public static List<File> getFiles(String path) {
		List<File> result = new ArrayList<File>();
		collectFiles(new File(path), result);
		return result;
	}

	private static void collectFiles(File dir, List<File> result) {
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		java.util.Arrays.sort(children);
		List<File> dirs = new ArrayList<File>();
		int first = result.size();
		for (File child : children) {
			if (child.isDirectory()) {
				dirs.add(child);
			} else if (child.getName().equals("info.xml")) {
				result.add(first, child);
			} else {
				result.add(child);
			}
		}
		for (File sub : dirs) {
			collectFiles(sub, result);
		}
	}

	/**
	 * 拷贝assets中的文件到本地目录
	 * 
	 */
	public static class AssetCopyer {

		private final AssetManager mAssetManager;
		private File mAppDirectory;

		public AssetCopyer(Context context) {
			mAssetManager = context.getAssets();
		}

		public void setmAppDirectory(File appDirectory) {
			mAppDirectory = appDirectory;
		}

		/**
		 * 列出assets目录下的所有文件
		 * 
		 * @param path
		 *            assets中的目录, e.g. "SViewData"
		 * @return paths relative to that folder, e.g. "fonts/a.ttf"; subfolders are walked
		 */
		public List<String> getAssetsList(String path) throws IOException {
			List<String> result = new ArrayList<String>();
			listAssets(path, "", result);
			return result;
		}

		private void listAssets(String root, String relative, List<String> result)
				throws IOException {
			String[] names = mAssetManager.list(join(root, relative));
			if (names == null) {
				return;
			}
			for (String name : names) {
				String child = join(relative, name);
				String[] grandChildren = mAssetManager.list(join(root, child));
				if (grandChildren != null && grandChildren.length > 0) {
					listAssets(root, child, result);
				} else {
					result.add(child);
				}
			}
		}

		/**
		 * 拷贝单个文件
		 * 
		 * @param assetsPath
		 *            assets中的目录
		 * @param file
		 *            相对该目录的文件, copied to the same relative path under the app directory
		 */
		public void copy(String assetsPath, String file) throws IOException {
			File target = new File(mAppDirectory, file);
			File parent = target.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			InputStream in = null;
			OutputStream out = null;
			try {
				in = mAssetManager.open(join(assetsPath, file));
				out = new FileOutputStream(target);
				copyStream(in, out);
			} finally {
				close(in);
				close(out);
			}
		}

		private static String join(String parent, String child) {
			if (parent == null || parent.length() == 0) {
				return child;
			}
			if (child == null || child.length() == 0) {
				return parent;
			}
			return parent + "/" + child;
		}
	}
}
