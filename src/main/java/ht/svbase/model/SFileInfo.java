/*
 * Describes one model file: its path, the paths of its note and preview files, an optional Uri and
 * a property map that is created lazily. The accessors only store and return values, with no
 * checks. Two helpers touch the file system: a static one lists a directory filtered by suffix,
 * and LogAllPathFile logs the sorted contents of the model's folder.
 */
package ht.svbase.model;

import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * @symbol 文件信息类
 *
 */
public class SFileInfo {

    /**
     * Returns full paths. With a null or empty suffix every entry is kept; otherwise, for example,
     * suffix ".svl" keeps "a.svl" and drops "a.txt". If pathStr is not a readable directory,
     * listFiles returns null and the loop throws NullPointerException.
     */
    public static ArrayList<String> getFilesByPathAndSuffix(String pathStr,
            final String sufixStr) {
        ArrayList<String> filePathArrayList = new ArrayList<String>();
        File path = new File(pathStr);
        File[] filearr = path.listFiles(new FilenameFilter() {
            public boolean accept(File dir, String name) {
                if (sufixStr == null || sufixStr.length() == 0) {
                    return true;
                } else {
                    // dir is the directory being listed rather than the entry itself, so the
                    // filter selects by name suffix only.
                    return dir.isDirectory() && name.endsWith(sufixStr);
                }
            }
        });

        for (File file : filearr) {
            filePathArrayList.add(file.getPath());
        }
        return filePathArrayList;
    }

    private String modelFile;
    private String noteFile;
    private String preFile;
    private Uri uri;

    /**
     * Stays null until getProperties first runs.
     */
    private HashMap<String, Object> fileInfo;

    /**
     * 默认构造
     */
    public SFileInfo() {
    }

    /**
     * 构造带模型路径的SFileInfo类
     * @param modelPathString 模型路径
     */
    public SFileInfo(String modelPathString) {
        modelFile = modelPathString;
    }

    /**
     * 构造SFileInfo类
     * @param uri Uri
     */
    public SFileInfo(Uri uri) {
        this.uri = uri;
    }

    /**
     *  获取视图路径
     * @return 视图路径
     */
    public String GetModelViewsPath() {
        // Appends to the full model path, for example "/m/a.svl" becomes "/m/a.svl.views"; a null
        // model path gives "null.views".
        String path = modelFile + ".views";
        return path;
    }

    /**
     * 获取模型路径
     * @return 模型路径
     */
    public String getFile() {
        return modelFile;
    }

    /**
     * 获取笔记路径
     * @return 笔记路径
     */
    public String getNoteFile() {
        return noteFile;
    }

    /**
     * 获取预览模型路径
     * @return 预览模型路径
     */
    public String getPreFile() {
        return preFile;
    }

    /**
     * 获取出所有属性
     * @return 属性
     */
    public Map<String, Object> getProperties() {

        // Created on the first call and the same map is returned afterwards, so entries that
        // callers add remain there.
        if (fileInfo == null) {

            fileInfo = new HashMap<String, Object>();

        }

        return fileInfo;

    }

    /**
     * 获取文件Uri
     * @return Uri
     */
    public Uri getUri() {
        return uri;
    }

    /**
     * 打印出模型所在目录下的所有文件
     */
    public void LogAllPathFile() {

        // Keeps everything before the last "/", for example "/sdcard/m/a.svl" gives "/sdcard/m". A
        // path with no "/" makes lastIndexOf return -1 and substring throw.
        String pathStr = modelFile.substring(0, modelFile.lastIndexOf("/"));

        File path = new File(pathStr);

        // list() returns null when the folder cannot be read. Arrays.asList wraps the array in a
        // fixed-size list, which still allows the in-place sort below.
        List<String> fileList = Arrays.asList(path.list());

        Collections.sort(fileList);
        
        for (String curPath : fileList) {
            Log.i("SFileInfo.LogAllPathFile", String.format("file:%s", pathStr + "/" + curPath));
        }
    }

    /**
     * 设置模型路径
     * @param file 模型路径
     */
    public void setFile(String file) {
        modelFile = file;
    }

    /**
     * 设置笔记路径
     * @param noteFile 笔记路径
     */
    public void setNoteFile(String noteFile) {
        this.noteFile = noteFile;
    }

    /**
     * 设置预览文件路径
     * @param preFile 预览文件路径
     */
    public void setPreFile(String preFile) {
        this.preFile = preFile;
    }

    /**
     * 设置Uri
     * @param uri Uri
     */
    public void setUri(Uri uri) {
        this.uri = uri;
    }

}
