/*
 * Decodes the file named by the intent's extra and hands the resulting bitmap to the zoomable
 * image view of the base class.
 */
package ht.sview.repair;

import android.graphics.BitmapFactory;
import android.os.Bundle;

import ht.sview.widget.StandardImageProgrammatic;

/**
 * 图片查看界面：显示 intent 的 "imgPath" 所指的图片文件，可缩放拖动。
 */
public class ShowImgActivity extends StandardImageProgrammatic {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 文件不存在或无法解码时不显示图片
		view.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("imgPath")));
	}
}
