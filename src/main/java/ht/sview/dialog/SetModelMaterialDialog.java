/*
 * Lets the user pick one of eighteen surface material images and apply it to the shape currently
 * selected in the shared 3D view. onCreate sizes the activity window as a translucent bottom
 * panel, takes the view from DisplayDialog.sView and wires the listeners in initView. A segment
 * control switches between the diamond and metal panels. Each swatch click moves the highlight
 * border and records a bitmap path under the app work folder. The OK button hands that path to
 * setShapeMaterial before finishing, and the listeners share the chosen path and the highlighted
 * swatch through fields.
 */
package ht.sview.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;

import ht.svbase.util.Log;
import ht.svbase.util.UIHelper;
import ht.svbase.views.SView;
import ht.svbase.views.SViewParameters;
import ht.sview.frame.R;
import ht.sview.widget.CircleImageView;
import ht.sview.widget.MaterialSegment;

public class SetModelMaterialDialog extends Activity {
	/**
	 * Taken from DisplayDialog.sView in onCreate; setShapeMaterial reads it when OK is pressed, so
	 * it has to be set by then.
	 */
	SView sView;
	MaterialSegment segmentView;
	/**
	 * Full path of the chosen bitmap; it stays null until a swatch is clicked, and while it is
	 * null the OK button applies nothing.
	 */
	String MaterialPath;
	/**
	 * Swatch that currently carries the highlight border; handleBorder clears its background
	 * before moving the border to the newly clicked swatch.
	 */
	CircleImageView curImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sview_dialog_set_material);
		
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		android.view.WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
		// On a 1920-pixel-tall display the window becomes 960 pixels high, while the width factor
		// of 1.0 fills the screen, for example 1080 pixels.
		p.height = (int) (d.getHeight() * 0.5); // 高度设置为屏幕的0.5
		p.width = (int) (d.getWidth() * 1.0); // 宽度设置为屏幕的1.0
		// Alpha 0.8 makes the whole panel slightly see-through over the model behind it.
		p.alpha = 0.8f;
		p.dimAmount = 0.0f; // 设置背景部分变暗的程度
		this.getWindow().setAttributes(p); // 设置生效
		// Anchors the half-height panel to the bottom edge, centred horizontally, so the upper
		// half of the screen stays uncovered.
		this.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

		// Touching outside the panel finishes the activity without applying anything, which has
		// the same outcome as Cancel.
		setFinishOnTouchOutside(true);
		
		// Assigned before initView wires the OK button, which reads this view through
		// setShapeMaterial.
		this.sView = DisplayDialog.sView;
		
		initView();
	}
	
	/**添加材质图片点击监听器*/
	OnClickListener setMaterialClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Maps each of the eighteen swatch ids to a bitmap file under data/material in the app
			// work path, highlights that swatch and overwrites any earlier choice. The path is
			// only stored here and is applied later on OK. A click from an id not listed changes
			// nothing.
			if (v.getId() == R.id.material_diamond_Iv1) {
				handleBorderWithId(R.id.material_diamond_Iv1);
				MaterialPath = SViewParameters.getAppDefaultWorkPath()+ "data/material/d_blue.bmp";
			} else if (v.getId() == R.id.material_diamond_Iv2) {
				handleBorderWithId(R.id.material_diamond_Iv2);
				MaterialPath = SViewParameters.getAppDefaultWorkPath()+ "data/material/d_cyan.bmp";
			} else if (v.getId() == R.id.material_diamond_Iv3) {
				handleBorderWithId(R.id.material_diamond_Iv3);
				MaterialPath = SViewParameters.getAppDefaultWorkPath()+ "data/material/d_purple.bmp";
			} else if (v.getId() == R.id.material_diamond_Iv4) {
				handleBorderWithId(R.id.material_diamond_Iv4);
				MaterialPath = SViewParameters.getAppDefaultWorkPath()+ "data/material/d_red.bmp";
			} else if (v.getId() == R.id.material_diamond_Iv5) {
				handleBorderWithId(R.id.material_diamond_Iv5);
				MaterialPath = SViewParameters.getAppDefaultWorkPath()+ "data/material/d_yellow.bmp";
			} else if (v.getId() == R.id.material_diamond_Iv6) {
				handleBorderWithId(R.id.material_diamond_Iv6);
				MaterialPath = SViewParameters.getAppDefaultWorkPath()+ "data/material/d_stone1.bmp";
			} else if (v.getId() == R.id.material_diamond_Iv7) {
				handleBorderWithId(R.id.material_diamond_Iv7);
				MaterialPath = SViewParameters.getAppDefaultWorkPath()+ "data/material/d_stone2.bmp";
			} else if (v.getId() == R.id.material_diamond_Iv8) {
				handleBorderWithId(R.id.material_diamond_Iv8);
				MaterialPath = SViewParameters.getAppDefaultWorkPath()+ "data/material/d_stone3.bmp";
			} else if (v.getId() == R.id.material_diamond_Iv9) {
				handleBorderWithId(R.id.material_diamond_Iv9);
				MaterialPath = SViewParameters.getAppDefaultWorkPath()+ "data/material/d_stone4.bmp";
			} else if (v.getId() == R.id.material_metal_Iv1) {
				handleBorderWithId(R.id.material_metal_Iv1);
				MaterialPath = SViewParameters.getAppDefaultWorkPath()+ "data/material/m_gold_1.bmp";
			} else if (v.getId() == R.id.material_metal_Iv2) {
				handleBorderWithId(R.id.material_metal_Iv2);
				MaterialPath = SViewParameters.getAppDefaultWorkPath()+ "data/material/m_gold_2.bmp";
			} else if (v.getId() == R.id.material_metal_Iv3) {
				handleBorderWithId(R.id.material_metal_Iv3);
				MaterialPath = SViewParameters.getAppDefaultWorkPath()+ "data/material/m_gold_3.bmp";
			} else if (v.getId() == R.id.material_metal_Iv4) {
				handleBorderWithId(R.id.material_metal_Iv4);
				MaterialPath = SViewParameters.getAppDefaultWorkPath()+ "data/material/m_j_green.bmp";
			} else if (v.getId() == R.id.material_metal_Iv5) {
				handleBorderWithId(R.id.material_metal_Iv5);
				MaterialPath = SViewParameters.getAppDefaultWorkPath()+ "data/material/m_j_red.bmp";
			} else if (v.getId() == R.id.material_metal_Iv6) {
				handleBorderWithId(R.id.material_metal_Iv6);
				MaterialPath = SViewParameters.getAppDefaultWorkPath()+ "data/material/m_p_white.bmp";
			} else if (v.getId() == R.id.material_metal_Iv7) {
				handleBorderWithId(R.id.material_metal_Iv7);
				MaterialPath = SViewParameters.getAppDefaultWorkPath()+ "data/material/m_r_cyan.bmp";
			} else if (v.getId() == R.id.material_metal_Iv8) {
				handleBorderWithId(R.id.material_metal_Iv8);
				MaterialPath = SViewParameters.getAppDefaultWorkPath()+ "data/material/m_s_white.bmp";
			} else if (v.getId() == R.id.material_metal_Iv9) {
				handleBorderWithId(R.id.material_metal_Iv9);
				MaterialPath = SViewParameters.getAppDefaultWorkPath()+ "data/material/m_silver.bmp";
			}
		}
	};        
	
	
	
	/**
	 * Position 0 shows the diamond panel and hides the metal one, and position 1 does the reverse;
	 * any other position leaves both as they are. Hiding a panel keeps the stored path, so a metal
	 * choice survives switching back to the diamond panel.
	 */
	MaterialSegment.onSegmentViewClickListener segmentViewClickListener = new MaterialSegment.onSegmentViewClickListener() {
		@Override
		public void onSegmentViewClick(View v, int position) {
			switch (position) {
			case 0:
				findViewById(R.id.sview_material_diamond).setVisibility(View.VISIBLE);
				findViewById(R.id.sview_material_metal).setVisibility(View.GONE);
				break;
			case 1:
				findViewById(R.id.sview_material_diamond).setVisibility(View.GONE);
				findViewById(R.id.sview_material_metal).setVisibility(View.VISIBLE);
				break;
			}
		}
	};

	OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {

			// OK applies the stored material before closing, and finish runs whether or not
			// anything was applied.
			if (v.getId() == R.id.id_material_ok) {
				/********* 表面材质实现 *********/
				setShapeMaterial();
				finish();
			} else if (v.getId() == R.id.id_material_cancel) {
				Log.Err("取消了");
				finish();
			}
		}
	};

	private void initView() {
		segmentView = (MaterialSegment) findViewById(R.id.sview_material_segment);
		segmentView.setOnSegmentViewClickListener(segmentViewClickListener);

		// Starts the highlight bookkeeping at the first diamond swatch, so the first handleBorder
		// call has a non-null view to clear.
		curImageView = (CircleImageView) findViewById(R.id.material_diamond_Iv1);
		/**以下是设置钻石材质*/
		findViewById(R.id.material_diamond_Iv1).setOnClickListener(setMaterialClickListener);
		findViewById(R.id.material_diamond_Iv2).setOnClickListener(setMaterialClickListener);
		findViewById(R.id.material_diamond_Iv3).setOnClickListener(setMaterialClickListener);
		findViewById(R.id.material_diamond_Iv4).setOnClickListener(setMaterialClickListener);
		findViewById(R.id.material_diamond_Iv5).setOnClickListener(setMaterialClickListener);
		findViewById(R.id.material_diamond_Iv6).setOnClickListener(setMaterialClickListener);
		findViewById(R.id.material_diamond_Iv7).setOnClickListener(setMaterialClickListener);
		findViewById(R.id.material_diamond_Iv8).setOnClickListener(setMaterialClickListener);
		findViewById(R.id.material_diamond_Iv9).setOnClickListener(setMaterialClickListener);
		
		/**以下是设置金属材质*/
		findViewById(R.id.material_metal_Iv1).setOnClickListener(setMaterialClickListener);
		findViewById(R.id.material_metal_Iv2).setOnClickListener(setMaterialClickListener);
		findViewById(R.id.material_metal_Iv3).setOnClickListener(setMaterialClickListener);
		findViewById(R.id.material_metal_Iv4).setOnClickListener(setMaterialClickListener);
		findViewById(R.id.material_metal_Iv5).setOnClickListener(setMaterialClickListener);
		findViewById(R.id.material_metal_Iv6).setOnClickListener(setMaterialClickListener);
		findViewById(R.id.material_metal_Iv7).setOnClickListener(setMaterialClickListener);
		findViewById(R.id.material_metal_Iv8).setOnClickListener(setMaterialClickListener);
		findViewById(R.id.material_metal_Iv9).setOnClickListener(setMaterialClickListener);
		
		// Only OK and Cancel share clickListener; the swatches and the segment control use their
		// own listeners.
		findViewById(R.id.id_material_ok).setOnClickListener(clickListener);
		findViewById(R.id.id_material_cancel).setOnClickListener(clickListener);
	}
	
	/** 表面材质实现  **/
	public void setShapeMaterial() {
		// With no selected shape the user gets a message asking to select a model, and the stored
		// path is kept for another try. A null path with a selected shape does nothing.
		if (sView.getSelector().getShape() == null) {
			UIHelper.showMacroMessage(sView.getContext(), sView.getContext().getString(R.string.selectmodel));
		} else if (MaterialPath != null) {
			// The material is set while the shape is still selected. Only afterwards is the
			// selection cleared, a select event fired and the view redrawn.
			sView.setMaterial(MaterialPath);
			sView.getSelector().clear();
			sView.getSelector().fireSelectEvent();

			sView.refresh();
		}
	}
	
	private void handleBorder(CircleImageView circleImageView) {
		// The previous swatch is cleared first, so clicking the same swatch again removes the
		// border and immediately sets it back, leaving it highlighted.
		curImageView.setBackground(null);
		circleImageView.setBackgroundResource(R.drawable.sview_imageview_border_press);
		curImageView = circleImageView;
	}
	
	private void handleBorderWithId(int id) {
		// Casts the found view; every id passed in comes from the swatch branches in
		// setMaterialClickListener.
		handleBorder((CircleImageView)findViewById(id));
	}
	
}
