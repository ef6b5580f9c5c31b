package ht.svbase.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片帮助类
 * 
 */
public class ImageHelper {

	/**
	 * 保存图片到文件
	 * 
	 * @param bitmap
	 * @param file
	 *            文件路径, its folder is created when missing
	 * @param format
	 *            图片格式
	 * @return 是否成功
	 */
	public static boolean SaveImage(Bitmap bitmap, String file, Bitmap.CompressFormat format) {
		FileHelper.checkPath(file);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(file));
			boolean saved = bitmap.compress(format, 100, out);
			out.flush();
			return saved;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 将图片切分为 widthCount x heightCount 个小图
	 * 
	 * Tiles are listed row by row, left to right: with 3 columns, tile 4 is row 1, column 1. Each
	 * tile is the image's width / widthCount by height / heightCount; leftover edge pixels are
	 * dropped. A missing image gives no tiles.
	 */
	public static List<Bitmap> splitBitmap(Bitmap bitmap, int widthCount, int heightCount) {
		List<Bitmap> pieces = new ArrayList<Bitmap>();
		if (bitmap == null || widthCount <= 0 || heightCount <= 0) {
			return pieces;
		}
		int pieceWidth = bitmap.getWidth() / widthCount;
		int pieceHeight = bitmap.getHeight() / heightCount;
		if (pieceWidth <= 0 || pieceHeight <= 0) {
			return pieces;
		}
		for (int row = 0; row < heightCount; row++) {
			for (int col = 0; col < widthCount; col++) {
				pieces.add(Bitmap.createBitmap(bitmap, col * pieceWidth,
						row * pieceHeight, pieceWidth, pieceHeight));
			}
		}
		return pieces;
	}
}
