/*
 * JNI bridge for reading model files into a native view: it opens files, polls read progress,
 * cancels or closes the reader, fills Java model and mesh objects, adds a model and saves. Each
 * wrapper calls native code only when Natives.isLoaded is true; otherwise it returns -1 or null,
 * or does nothing. GetSourceFiles sends a JSON operator request and reads the file paths from
 * indexed keys in the reply.
 */
package ht.svbase.natives;

import ht.svbase.model.SMeshDrawData;
import ht.svbase.model.SModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 读文件的抽象类
 * 
 * 
 */
public class ReadNatives {
	public static void readerCancel(int nativeViewID) {
		if (Natives.isLoaded) {
			nativeReaderCancel(nativeViewID);
		}
	}

	public static void readerClose(int nativeViewID) {
		if (Natives.isLoaded) {
			nativeReaderClose(nativeViewID);
		}
	}

	/**
	 * The native side fills the supplied data object; it is left untouched when the library is
	 * absent.
	 */
	public static void readerGetMeshData(int id, SMeshDrawData data, int nativeViewID) {
		if (Natives.isLoaded) {
			nativeReaderGetMeshData(id, data, nativeViewID);
		}

	}

	/**
	 * -1 marks an unloaded library, as a value outside any real percentage.
	 */
	public static float readerGetReadPercent(int nativeViewID) {
		return Natives.isLoaded ? nativeReaderGetReadPercent(nativeViewID) : -1;
	}

	public static void readerGetModel(int id, SModel model, int nativeViewID) {
		if (Natives.isLoaded) {
			nativeReaderGetModel(id, model, nativeViewID);
			// InitFromNative runs only after the native fill, so it sees the data just written
			// into model.
			model.InitFromNative();
		}
	}

	/**
	 * Returns null when the library is absent, otherwise a new SModel filled by native code;
	 * unlike readerGetModel, this does not call InitFromNative.
	 */
	public static SModel ddModel(String pathName, int nativeViewID) {
		SModel model = null;
		if (Natives.isLoaded) {
			model = new SModel();
			nativeReaderAddModel(pathName, model, nativeViewID);
		}
		return model;
	}

	public static void saveFile(String pathname, int nativeViewID) {
		if (Natives.isLoaded) {
			nativeSaveFile(pathname, nativeViewID);
		}

	}

	public static int readerOpen(String file, boolean bUseBufferDisplay,
			int nativeViewID) {
		// -1 marks an unloaded library.
		return Natives.isLoaded ? nativeReaderOpen(file, bUseBufferDisplay, nativeViewID)
				: -1;
	}

	/**
	 * Returns null when the library is absent or the reply fails before the list is created; a
	 * JSON error later keeps the paths already collected.
	 */
	public static List<String> GetSourceFiles(int nativeViewID) {
		List<String> filesPathList = null;
		if (Natives.isLoaded) {
			JSONObject jsObject = new JSONObject();
			try {
				jsObject.put("Operator", "GetSrcFiles");
				String scrFilesResult = nativeReaderOperator(jsObject.toString(), nativeViewID);

				// 返回格式：{"scrFilesCount":n,"src_0":"路径0","src_1":"路径1",...}
				JSONObject jsObject1 = new JSONObject(scrFilesResult);
				int srcFilesCount = jsObject1.getInt("scrFilesCount");
				filesPathList = new ArrayList<String>();
				String srcPrefix = "src_";
				for (int index = 0; index < srcFilesCount; index++) {
					String srcFileValue = srcPrefix + String.valueOf(index);
					String pathValue = jsObject1.getString(srcFileValue);
					// Empty paths are skipped, so a count of 3 with src_1 set to "" yields two
					// entries.
					if (pathValue.length() > 0) {
						filesPathList.add(pathValue);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return filesPathList;
	}

	private static native void nativeReaderAddModel(String pathName, SModel model, int nativeViewID);

	private static native void nativeReaderCancel(int nativeViewID);

	private static native void nativeReaderClose(int nativeViewID);

	private static native void nativeReaderGetMeshData(int id, SMeshDrawData data, int nativeViewID);

	private static native void nativeReaderGetModel(int id, SModel model, int nativeViewID);

	private static native float nativeReaderGetReadPercent(int nativeViewID);

	private static native int nativeReaderOpen(String file,
			boolean bUseBufferDisplay, int nativeViewID);

	private static native String nativeReaderOperator(String string, int nativeViewID);

	private static native void nativeSaveFile(String pathname, int nativeViewID);

}
