/*
 * Runs the model quick bar: it listens to seven buttons and, once a model is loaded, opens or
 * closes the matching popup dialog, goes home or starts process design. Each dialog getter first
 * hides dialogs that would overlap, builds its dialog on first use, measures it and sets its
 * placement, and showDialog then toggles it. Home restores the view, asking first when a measure
 * or note dialog is the command bar's current dialog. Process design hides the bar and shows the
 * design dialog with a command dialog that saves the process XML beside the model file. clear
 * hides the open dialogs except the process ones.
 */
package ht.sview.frame;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.io.FileOutputStream;
import java.io.IOException;

import ht.svbase.util.Log;
import ht.svbase.util.UIHelper;
import ht.sview.dialog.AssemblyDialog;
import ht.sview.dialog.DisplayDialog;
import ht.sview.dialog.OrbitModeDialog;
import ht.sview.dialog.PerspectiveDialog;
import ht.sview.process.OnProcessDesignExitListener;
import ht.sview.process.OnSaveProcessFileListener;
import ht.sview.process.ProcessDesignDialog;
import ht.sview.process.ProcessOperateDialog;
import ht.sview.walkthrough.WalkThroughDialog;

public class SViewQuickBar extends SViewBar {

	public SViewQuickBar(SViewFrame activity) {
		setSViewFrame(activity);
		onCreate();
	}

	public OrbitModeDialog orbitModeDialog = null;
	public PerspectiveDialog perspectiveDialog = null;
	public AssemblyDialog assemblyDialog = null;
	public DisplayDialog displayDialog = null;
	public WalkThroughDialog walkingDialog = null;
	public ProcessDesignDialog processDialog = null;
	public ProcessOperateDialog processCommandDialog = null;

	protected void initMenuHideShowState() {

	}

	public LinearLayout getInnerBarLayout() {

		LinearLayout quickBarLayout = (LinearLayout) (sViewFrame
				.findViewById(R.id.sview_activity_quickbar));
		return quickBarLayout;
	}
	
	/**
	 * Registers this bar as touch listener on each button so its own touch handling sees them; the
	 * process dialog is built here at once, while the other dialogs are built by their getters on
	 * first use.
	 */
	public void onCreate() {
		setViewGroup((ViewGroup) sViewFrame
				.findViewById(R.id.sview_activity_quickbar));
		sViewFrame.findViewById(R.id.sview_modelbar_home).setOnTouchListener(this);
		sViewFrame.findViewById(R.id.sview_modelbar_orbitmode).setOnTouchListener(this);
		sViewFrame.findViewById(R.id.sview_modelbar_perspective).setOnTouchListener(this);
		sViewFrame.findViewById(R.id.sview_modelbar_display).setOnTouchListener(this);
		sViewFrame.findViewById(R.id.sview_modelbar_views).setOnTouchListener(this);
		sViewFrame.findViewById(R.id.sview_modelbar_walking).setOnTouchListener(this);
		sViewFrame.findViewById(R.id.sview_modelbar_process).setOnTouchListener(this);
		initView();
		
		processDialog = new ProcessDesignDialog(getSView(),
				getSView(),sViewFrame);
	}

	/**
	 * Searches only the bar's inner view group by tag; null when nothing matches.
	 */
	public View getBarItem(String key) {
		View sViewBarItem = null;
		View view = innerbar.findViewWithTag(key);
		if(view != null) {
			sViewBarItem = view;
		}
		return sViewBarItem;
	}
	
	
	public void initView() {
		initMenuHideShowState();
	}

	@Override
	public boolean onClickHandle(View view) {

		// With no model loaded every button only shows a message; both paths return true.
		if (getSView().getRootModel() == null) {

			String text = this.getSViewFrame().getResources()
					.getString(R.string.openmodelfirst);
			UIHelper.showMessage("" + text);
		} else {
			if (view.getId() == R.id.sview_modelbar_home) {
				if (getSView().getAnimationPlayer().isPlaying()) {
					getSView().getAnimationPlayer().stopPlayer();
				}
				// If the command bar or either of its measure and note dialogs is missing, or no
				// dialog is current, Home goes straight to onHome without asking.
				if (sViewFrame.getCommandBar() == null
						|| sViewFrame.getCommandBar().measuresDialog == null
						|| sViewFrame.getCommandBar().notesDialog == null
						|| sViewFrame.getCommandBar().getCurDialog() == null) {
					onHome();
				} else {
					// ask before leaving an active measure or note session
					if (sViewFrame.getCommandBar().getCurDialog()
							.equals(sViewFrame.getCommandBar().measuresDialog)
							|| sViewFrame.getCommandBar().getCurDialog()
									.equals(sViewFrame.getCommandBar().notesDialog)) {
						showExitDialog();
					} else {
						onHome();
					}
				}
			} else{ 
				if(view.getId() == R.id.sview_modelbar_orbitmode){
					showDialog(getOrbitModeDialog());
				} else if (view.getId() ==  R.id.sview_modelbar_perspective) {
					showDialog(getPerspectiveDialog());
				} else if (view.getId() == R.id.sview_modelbar_display) {
					showDialog(getDisplayDialog());
				} else if (view.getId() == R.id.sview_modelbar_views) {
					showDialog(getAssemblyDialog());
				} else if (view.getId() == R.id.sview_modelbar_walking) {
					showDialog(getWalkingDialog());
				} else if (view.getId() == R.id.sview_modelbar_process) {
					startProcessDesign();
				}
			}

			return true;
		}
		return true;
	}
	

	@Override
	public int getStatusBarHeight() {
		return super.getStatusBarHeight();
	}

	@Override
	public String toString() {

		return super.toString();
	}


	public void hideQuickBar(){
		innerbar.setVisibility(View.GONE);
	}
	
	public void showQuickBar() {
		innerbar.setVisibility(View.VISIBLE);
	}
	
	/**
	 * The quick bar is hidden whichever way the toggle went, and exitProcessDesign shows it again;
	 * the command dialog follows the design dialog's shown state.
	 */
	public void startProcessDesign() {

		showDialog(getProcessDialogDialog());
		getProcessCommandDialog();
		if (processDialog.isShow()) {
			processCommandDialog.Show();
		} else {
			processCommandDialog.Hide();
		}
		processCommandDialog.setProcessDesignDialog(processDialog);
		hideQuickBar();
	}

	public void exitProcessDesign() {
		showQuickBar();
	}

	
	public void showDialog(SViewDialog dialog) {
		// Any hide here also closes the assembly dialog's tools popup if it is open and drops it,
		// whichever dialog was hidden.
		if (dialog.isShow()) {
			dialog.Hide();
			
			if (assemblyDialog != null
					&& assemblyDialog.getToolsPopupWindow() != null
					&& assemblyDialog.getToolsPopupWindow().isShowing()) {
				
				assemblyDialog.getToolsPopupWindow().dismiss();
				assemblyDialog.setToolsPopupWindow(null);
				
			}
		} else {
			dialog.Show();
		}
	}





	public OrbitModeDialog getOrbitModeDialog() {

		if (displayDialog != null && displayDialog.isShow()) {
			displayDialog.Hide();
		}
		
		if (walkingDialog != null && walkingDialog.isShow()) {
			walkingDialog.Hide();
		}
		
		if (walkingDialog != null && walkingDialog.isShowRocker) {
			walkingDialog.hideRocker();
		}
		if (orbitModeDialog == null) {
			orbitModeDialog = new OrbitModeDialog(getSView(),
					 getSView(),sViewFrame);

		}
		orbitModeDialog.setOutsideTouchable(true);
		orbitModeDialog.reMeasureSize();
		// reMeasureSize must come first, since the offsets use the measured size. By default the
		// window's top-left is the anchor's bottom-left plus the offsets: a 400 by 200 dialog
		// gives x -415 and y -50, so its right edge sits 15 px left of the button and its top 50
		// px above the button's bottom.
		orbitModeDialog.setDropDown(clickedView, -orbitModeDialog
				.getWidth() - 15, -orbitModeDialog.getHeight() / 4, true);
		return orbitModeDialog;
	}

	public PerspectiveDialog getPerspectiveDialog() {
		if (displayDialog != null && displayDialog.isShow()) {
			displayDialog.Hide();
		}
		
		if (walkingDialog != null && walkingDialog.isShow()) {
			walkingDialog.Hide();
		}
		
		if (walkingDialog != null && walkingDialog.isShowRocker) {
			walkingDialog.hideRocker();
		}
		
		if (perspectiveDialog == null) {
			perspectiveDialog = new PerspectiveDialog(getSView(),
					 getSView(),sViewFrame);

		}
		perspectiveDialog.setOutsideTouchable(true);
		perspectiveDialog.reMeasureSize();
		perspectiveDialog.setDropDown(clickedView, -perspectiveDialog
				.getWidth() - 15, -perspectiveDialog.getHeight() / 4, true);
		return perspectiveDialog;
	}

	/**
	 * Resets the view and the command bar, hides the display dialog, and restores the perspective
	 * and walk-through dialogs where they exist; the walk-through restore runs only when
	 * getWalkThrough returns 0.
	 */
	private void onHome() {
		getSView().restoreView();
		sViewFrame.getCommandBar().clear();

		if (displayDialog != null && displayDialog.isShow()) {
			displayDialog.Hide();
		}
		
		if (perspectiveDialog != null) {
			perspectiveDialog.retransparent();
		}
		
		if (walkingDialog != null) {
			if (sview.getWalkThrough() == 0)
				walkingDialog.homeRestoreData();
		}
	}

	public AssemblyDialog getAssemblyDialog() {
		if (displayDialog != null && displayDialog.isShow()) {
			displayDialog.Hide();
		}
		
		if (walkingDialog != null && walkingDialog.isShow()) {
			walkingDialog.Hide();
		}
		if (assemblyDialog == null) {
			assemblyDialog = new AssemblyDialog(getSView(),
					getSView(),sViewFrame);
		} 
		// Unlike the drop-down dialogs, the assembly panel does not close on an outside touch;
		// ResizeAssemblyDialog then sets its size and placement.
		assemblyDialog.setOutsideTouchable(false);

		ResizeAssemblyDialog(clickedView);
		return assemblyDialog;
	}
	
	public DisplayDialog getDisplayDialog() {
		if (walkingDialog != null) {
			if( walkingDialog.isShowRocker)
				walkingDialog.hideRocker();
			if(walkingDialog.isShow())
				walkingDialog.Hide();
		}
		if (perspectiveDialog != null && perspectiveDialog.isShow()) {
			perspectiveDialog.Hide();
		}
		
		if (displayDialog == null) {
			displayDialog = new DisplayDialog(getSView(),
					 getSView(),sViewFrame);
		}
		displayDialog.reMeasureSize();
		displayDialog.setDropDown(clickedView, -displayDialog
				.getWidth() - 15, -displayDialog.getHeight() / 4, true);
		return displayDialog;
	}

	
	/**
	 * Width is half the screen in portrait and a third in landscape, raised to at least 300 dp:
	 * landscape at 1920 px and density 3 gives 640, raised to 900; portrait at 1080 px gives 540.
	 * Height matches the model view, and setSize replaces the measured size.
	 */
	void ResizeAssemblyDialog(View ancher) {
		int[] titlebarLoc = new int[] { 0, 0 };
		int height, width, x, y;

		// width
		assemblyDialog.reMeasureSize();

		boolean isLandscape = false;
		Configuration mCfg = getSViewFrame().getResources().getConfiguration();
		if (mCfg.orientation == Configuration.ORIENTATION_LANDSCAPE)
			isLandscape = true;

		{
			DisplayMetrics dm = getSViewFrame().getResources()
					.getDisplayMetrics();

			int screenWidthPX = dm.widthPixels;
			float density = dm.density;
			width = screenWidthPX / 2;
			if (isLandscape) {
				width = screenWidthPX / 3;
				int minWidth = (int) (300f * density);
				if (width < minWidth)
					width = minWidth;
			}

		}

		// height
		height = getSView().getHeight();

		assemblyDialog.setSize(width, height);

		// titlebarLoc keeps its initial zeros, so the panel sits at offset 0, 0 with gravity 0.
		x = titlebarLoc[0];

		y = titlebarLoc[1];

		// Both setLocation calls select showAtLocation on the parent; the anchor only decides
		// whose pressed state follows the panel.
		if (ancher != null) {
			assemblyDialog.setLocation(ancher, 0, x, y, true);
		} else {
			assemblyDialog.setLocation(0, x, y, true);
		}

	}

	public WalkThroughDialog getWalkingDialog() {
		if (displayDialog != null && displayDialog.isShow()) {
			displayDialog.Hide();
		}
		
		if (perspectiveDialog != null && perspectiveDialog.isShow()) {
			perspectiveDialog.Hide();
		}
		
		if (walkingDialog == null) {
			walkingDialog = new WalkThroughDialog (getSView(),
					 getSView(),sViewFrame);
		}
		walkingDialog.setOutsideTouchable(true);
		walkingDialog.reMeasureSize();
		walkingDialog.setDropDown(clickedView, -walkingDialog
				.getWidth() - 15, -walkingDialog.getHeight() / 4, true);
		return walkingDialog;
	}

	public ProcessDesignDialog getProcessDialogDialog() {
		if (displayDialog != null && displayDialog.isShow()) {
			displayDialog.Hide();
		}
		
		if (walkingDialog != null && walkingDialog.isShow()) {
			walkingDialog.Hide();
		}

		if (perspectiveDialog != null && perspectiveDialog.isShow()) {
			perspectiveDialog.Hide();
		}

		// Dismissing the window directly still runs the dismiss listener from SViewDialog, so the
		// assembly dialog's isShow and anchor state are reset.
		if (assemblyDialog != null && assemblyDialog.isShow()) {
			assemblyDialog.getPopupWindow().dismiss();
		}
		
		if (processDialog == null) {
			processDialog = new ProcessDesignDialog(getSView(),
					 getSView(),sViewFrame);
		}
		processDialog.setOutsideTouchable(false);
		ResizeProcessDesignDialog(clickedView);
		return processDialog;
	}
	
	/**
	 * Width is a fixed 100 dp, e.g. 275 px at density 2.75, and height matches the model view.
	 * Anchored to the model view with a y offset of minus its height, the window's top lines up
	 * with the model view's top instead of its bottom.
	 */
	private void ResizeProcessDesignDialog(View ancher) {
		int[] titlebarLoc = new int[] { 0, 0 };
		int height, titleBarX, titleBarY, width;
		processDialog.reMeasureSize();
		boolean isLandscape = false;
		Configuration mCfg = getSViewFrame().getResources().getConfiguration();
		if (mCfg.orientation == Configuration.ORIENTATION_LANDSCAPE)
			isLandscape = true;
		DisplayMetrics dm = getSViewFrame().getResources().getDisplayMetrics();

		int screenWidthPX = dm.widthPixels;
		float density = dm.density;
		int halfWidth = screenWidthPX / 2;
		width = (int) (100f * density);
		
		height = getSView().getHeight();

		processDialog.setSize(width, height);
		titleBarX = titlebarLoc[0];
		titleBarY = titlebarLoc[1];

		processDialog.setDropDown(sview, 0, -sview.getHeight(),
				true);

	}

	public ProcessOperateDialog getProcessCommandDialog() {
		if (processCommandDialog == null) {
			processCommandDialog = new ProcessOperateDialog(
					getSView(), getSView(),sViewFrame);
		}
		processCommandDialog.setOutsideTouchable(false);
		processCommandDialog.reMeasureSize();
		processCommandDialog.setDropDown(clickedView, 0,
				0, false);
		// The exit and save listeners are set again each time the command dialog is fetched.
		processCommandDialog.setOnExitListener(new OnProcessDesignExitListener() {
			
			@Override
			public void exit() {
				processDialog.Hide();
			}
		});
		// Saves the process beside the model, e.g. "/d/pump.svl" gives "/d/pump_process.xml".
		processCommandDialog.setOnSaveListener(new OnSaveProcessFileListener() {

			@Override
			public void save(String xmlStr) {
				String modelFile = getSView().getModelFile();
				// try-with-resources closes the stream on success or failure, and an IOException
				// is logged and shown, not thrown. A model path with no dot makes lastIndexOf
				// return -1, and substring then throws StringIndexOutOfBoundsException, which this
				// catch does not take.
				try (FileOutputStream out = new FileOutputStream(
						modelFile.substring(0, modelFile.lastIndexOf(".")) + "_process.xml")) {
					// The XML is written as UTF-8 bytes, overwriting any file with that name.
					out.write(xmlStr.getBytes("UTF-8"));
					UIHelper.showMacroMessage(sViewFrame.getContext(),
							sViewFrame.getResources().getString(R.string.saveassuccess));
				} catch (IOException e) {
					Log.Err("保存工艺文件失败:" + e.getMessage());
					UIHelper.showMessage("保存工艺文件失败:" + e.getMessage());
				}
			}
		});
		return processCommandDialog;
	}

	@Override
	public void clear() {
		if (displayDialog != null && displayDialog.isShow()) {
			displayDialog.Hide();
		}
		if (assemblyDialog != null
				&& assemblyDialog.getToolsPopupWindow() != null
				&& assemblyDialog.getToolsPopupWindow().isShowing()) {
			assemblyDialog.getToolsPopupWindow().dismiss();
			assemblyDialog.setToolsPopupWindow(null);
		}
		if (assemblyDialog != null
				&& assemblyDialog.getViewMenuPopupWindow() != null
				&& assemblyDialog.getViewMenuPopupWindow().isShowing()) {
			assemblyDialog.getViewMenuPopupWindow().dismiss();
			assemblyDialog.setViewMenuPopupWindow(null);
		}
		if (assemblyDialog != null && assemblyDialog.isShow()) {
			assemblyDialog.Hide();
		}
		if (walkingDialog != null && walkingDialog.isShow()) {
			walkingDialog.Hide();
		}
		
		if (perspectiveDialog != null && perspectiveDialog.isShow()) {
			perspectiveDialog.Hide();
		}
		if (orbitModeDialog != null && orbitModeDialog.isShow()) {
			orbitModeDialog.Hide();
		}
		
	}

	@Override
	public void onSizeChanged() {
		clear();
		initMenuHideShowState();
	}

	public void showExitDialog() {
		// Only confirming clears the command bar data and goes home; cancel keeps the current
		// measure or note session.
		AlertDialog.Builder builder = new AlertDialog.Builder(getSView().getContext());
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle(R.string.closenotedialog);
		
		builder.setNegativeButton(R.string.cancel,
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setPositiveButton(R.string.sure,
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						sViewFrame.getCommandBar().clearData();
						onHome();
					}
				});
		builder.show();
	}
	
	@Override
	public void addItem(View view) {
		// Items go into the quick bar layout, looked up by id on each call.
		getInnerBarLayout().addView(view);
	}

	@Override
	public void addItem(View view, int index) {
		// hidden children before the index do not count as positions
		int trueIndex = index;
		// With children [GONE, A, B] and index 1, the view lands at 2, after A. index must not
		// exceed the child count.
		for (int i = 0; i < trueIndex && i < getInnerBarLayout().getChildCount(); i++) {
			View childView = getInnerBarLayout().getChildAt(i);
			if (childView.getVisibility() == View.GONE) {
				trueIndex++;
			}
		}
		// Math.min appends when the adjusted index passes the end: with two children and index 4,
		// the view goes to position 2.
		getInnerBarLayout().addView(view, Math.min(trueIndex, getInnerBarLayout().getChildCount()));
	}

	@Override
	public void removeItem(View view) {
		getInnerBarLayout().removeView(view);
	}
}
