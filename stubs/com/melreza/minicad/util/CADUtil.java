/*
 * Stand-in for the drawing library's CADUtil. The library (a native .dwg renderer) is not to be
 * had; initAssets does the plain part of its start-up: it copies the library's assets folder
 * ("minicad"), when the app ships one, into the app's files dir.
 */
package com.melreza.minicad.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CADUtil {

    private static final String TAG = "CADUtil";
    /** The drawing library's folder, both in the assets and in the files dir. */
    private static final String ASSETS_DIR = "minicad";

    /**
     * Copies assets/minicad into <files dir>/minicad; does nothing when the assets hold no such
     * folder.
     */
    public static void initAssets(Context context) {
        try {
            copyDir(context.getAssets(), ASSETS_DIR, new File(context.getFilesDir(), ASSETS_DIR));
        } catch (IOException e) {
            Log.e(TAG, "copy assets failed", e);
        }
    }

    private static void copyDir(AssetManager assets, String path, File target) throws IOException {
        String[] names = assets.list(path);
        if (names == null) {
            return;
        }
        for (String name : names) {
            String child = path + "/" + name;
            String[] sub = assets.list(child);
            if (sub != null && sub.length > 0) {
                copyDir(assets, child, new File(target, name));
            } else {
                copyFile(assets, child, new File(target, name));
            }
        }
    }

    private static void copyFile(AssetManager assets, String path, File target) throws IOException {
        target.getParentFile().mkdirs();
        InputStream in = assets.open(path);
        try {
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
