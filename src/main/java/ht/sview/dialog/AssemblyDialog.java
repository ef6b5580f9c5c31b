/*
 * Runs a side panel over an SView with three tabs: the assembly tree, the saved model views, and a
 * property list for the root model or the selected shape, including any wearing-part problems.
 * Clicks registered in initialize reach onClickHandle, which either switches tabs through viewID
 * and setLayoutState or opens one of two popup menus. The tools menu sends insert, delete, copy,
 * cut, paste, rename, resave and move to the AssemblyCommand built in the constructor, and the
 * view menu adds or removes user views. onShow builds the adapters and adds a selector listener
 * that keeps the command's target and the property list in step with the selection. The isCopy and
 * isCut flags gate paste and are cleared whenever the panel hides.
 */
package ht.sview.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import ht.svbase.macro.SMacrosRecorder;
import ht.svbase.model.SModel;
import ht.svbase.model.SModelView;
import ht.svbase.model.SModelViewType;
import ht.svbase.model.SShape;
import ht.svbase.natives.ViewNatives;
import ht.svbase.repair.bean.SProblem;
import ht.svbase.repair.bean.SWearingPart;
import ht.svbase.util.DeviceHelper;
import ht.svbase.util.UIHelper;
import ht.svbase.views.ModelViewManger;
import ht.svbase.views.SView;
import ht.svbase.views.Selector;
import ht.sview.assembly.AssemblyCommand;
import ht.sview.assembly.AssemblyMoveDialog;
import ht.sview.assembly.AssemblyTreeNode;
import ht.sview.assembly.CommdListener;
import ht.sview.assembly.FilesListviewListener;
import ht.sview.dialog.adapter.AssemblyFileadapter;
import ht.sview.dialog.adapter.AssemblyTreeAdapter;
import ht.sview.dialog.adapter.ModelViewAdapter;
import ht.sview.frame.R;
import ht.sview.frame.SViewCommandBar;
import ht.sview.frame.SViewDialog;
import ht.sview.frame.SViewFrame;
import ht.sview.repair.PropertyAdapter;
import ht.sview.repair.RepariDataEnginer;
import ht.sview.repair.TreeElement;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

//提供最基本的模型树操作：插入，删除，复制，剪切，粘贴
@SuppressLint("SimpleDateFormat")
public class AssemblyDialog extends SViewDialog {
	View preView = null;// 全局变量，保存上次选择的那个item
	/**
	 * Position of the model-view row clicked last; the next click uses it to find that row on
	 * screen and clear its highlight.
	 */
	private int lastPos;
	/**
	 * Scratch values reused by the rename callback's search loop; they hold whatever node was
	 * checked last.
	 */
	private AssemblyTreeNode mNode;
	private SShape mObj;
	/**
	 * Set by showSwearingProperty to the wearing part of the shape shown; only while it is
	 * non-null does a click on a property row open the repair dialog.
	 */
	private SWearingPart checkedWearingPart = null;
	/**
	 * Clipboard state: the tools menu sets at most one of these after a successful copy or cut,
	 * paste needs one of them, and Hide clears both.
	 */
	protected boolean isCopy = false;
	protected boolean isCut = false;
	public AssemblyMoveDialog assemblyMoveDialog = null;
	protected AssemblyCommand gAssemblyCommand;
	protected View assemblyView;
	protected View modelView;
	protected View propertyView;
	public AssemblyTreeAdapter assemblyAdapter;
	protected PropertyAdapter propertyAdapter;
	protected ListView assemblyList;
	protected ListView modleViewList;
	protected ListView noteViewList;
	protected ListView fileViewList;
	protected ListView propertyViewList;
	protected View modelViewToolbar;
	protected EditText editText = null;
	protected LinearLayout searchopera = null;
	/**
	 * Selects the visible tab: 0 assembly tree, 1 model views, 2 notes, 3 properties;
	 * setLayoutState reads it.
	 */
	protected int viewID = 0;
	protected View viewGroup;
	TreeElement propertyElement;
	protected ImageView openToolsMenuView;
	protected ImageView openViewMenuView;
	protected ImageView addImageView;
	protected ImageView delImageView;
	protected String[] popFunArray;
	/**
	 * Icons in the same order as the R.array.assembletools strings and the position cases 0 to 7
	 * handled in initToolsMenu, so all three must change together.
	 */
	protected int[] popDrawArray = { R.drawable.sview_assembly_assembly_insert, R.drawable.sview_assembly_assembly_del, R.drawable.sview_assembly_assembly_copy, R.drawable.sview_assembly_assembly_cut, R.drawable.sview_assembly_assembly_paste, R.drawable.sview_assembly_assembly_rename, R.drawable.sview_assembly_assembly_resave, R.drawable.sview_assembly_assembly_move };
	protected String[] viewMenuArray;
	/**
	 * Icons for the view menu rows, matching position 0 (add view) and 1 (remove view) in
	 * initViewMenu.
	 */
	protected int[] viewMenuDrawArray = { R.drawable.sview_assembly_views_add, R.drawable.sview_assembly_views_remove };
	protected String localPath = null;
	protected String curPath;
	protected SView sview;
	File currentPath;
	/**
	 * Last listing returned by getFiles, kept by setFileList.
	 */
	protected String[] files;
	public String[] fileArray;
	public PopupWindow toolsPopupWindow = null;
	protected PopupWindow viewMenuPopupWindow = null;
	protected AssembleToolsMenuAdapter popWindowAdapter; // 模型树菜单Adapter
	protected AssembleToolsMenuAdapter viewMenuAdapter; // 视图树菜单Adapter
	protected ListView popListView; // 模型树菜单
	protected ListView viewMenuListView; // 视图树菜单
	protected SViewCommandBar commandBar = null;
	SViewDialog curDialog;
	AlertDialog assemblyFileListDialog;
	AssemblyFileadapter adapter;
	ArrayList<String> fileList;
	String previewName;
	String insertFileName;
	ModelViewAdapter modelViewAdapter;
	ModelViewManger modelViewManger;
	/**
	 * Passed to AssembleToolsMenuAdapter.setData to tell it which of the two menus it is filling.
	 */
	protected static final int TOOLS_MENU = 1;
	protected static final int VIEW_MENU = 2;

	public AssemblyDialog(View parent, SView sview, SViewFrame sViewFrame) {
		// The base class inflates the layout, so the lookups in initialize can run; the command is
		// built after them and then given to the frame.
		super(parent, R.layout.sview_dialog_assembly, sViewFrame);
		this.sview = sview;
		this.sViewFrame = sViewFrame;
		this.modelViewManger = sview.getModelViewManger();
		initialize();
		initcommd(sview);
		sViewFrame.setgAssemblyCommand(gAssemblyCommand);
	}

	protected void initcommd(final SView sview) {
		// Builds the command object for this panel and hooks its two callbacks back into the tree
		// and the lists before init binds it to the view.
		gAssemblyCommand = new AssemblyCommand(sViewFrame);
		gAssemblyCommand.setRenameSuccess(new AssemblyCommand.RenameSuccess() {

			@Override
			public void renameSuccess(String newName) {
				// After a rename, the tree node attached to the selector's current shape takes the
				// new name; the loop stops at the first match, then the adapter refilters and
				// redraws.
				List<AssemblyTreeNode> allsCache = assemblyAdapter.allsCache;
				SShape shape = sview.getSelector().getShape();
				for (int i = 0; i < allsCache.size(); i++) {
					mNode = allsCache.get(i);
					mObj = (SShape) mNode.getAttachObj();
					if (mObj.equals(shape)) {
						mNode.setText(newName);
						break;
					}
				}
				assemblyAdapter.filterNode();
				assemblyAdapter.notifyDataSetChanged();
			}
		});
		gAssemblyCommand.setCommdListener(new CommdListener() {

			@Override
			public void onRefrushListener() {
				// The command asks for a refresh after edits; this reloads both the tree and the
				// model-view list.
				AssemblyDialog.this.refresh();
			}
		});
		gAssemblyCommand.init(sview);
		gAssemblyCommand.setGcontext(this.getContext());

	}

	private void addView() {
		// Does nothing until a model is loaded. previewName must already hold the chosen name,
		// which getPreviewName sets just before calling here.
		if (sview.getRootModel() != null) {
			SModelView modelView = this.modelViewManger.create(SModelViewType.UserView.getValue(), previewName);
			// The new entry takes the id of the view the native side reports as current, and
			// update then stores its state.
			int modelViewId = ViewNatives.getCurrentModelView(sview.getNativeViewID());
			modelView.setId(modelViewId);
			modelView.update();
			this.modelViewManger.add(modelView);
			modelViewManger.setCurrentModelView(modelView);
			sview.showMessage(parent.getResources().getString(R.string.ViewAdduccess));
			// The adapter may not exist yet if the panel has never been shown, so it is created
			// here on demand before init reloads it.
			if (this.modelViewAdapter == null)
				this.modelViewAdapter = new ModelViewAdapter(getContext(), this.sview);
			this.modelViewAdapter.init();

		}
	}

	public void getPreviewName(final String viewName) {
		SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
		final EditText inputServer = new EditText(sview.getContext());
		AlertDialog.Builder builder = new AlertDialog.Builder(sview.getContext());
		// Cancel only hides and reshows the panel so it redraws over the closed dialog.
		builder.setTitle("视图名称").setIcon(android.R.drawable.ic_dialog_info).setView(inputServer).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				if (AssemblyDialog.this.isShow()) {
					AssemblyDialog.this.Hide();
					AssemblyDialog.this.Show();
				}
			}
		});
		builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Typed text wins, prefixed by viewName when that is non-empty; with no text a
				// timestamp is used instead. For example, viewName "" and input "Front" give
				// "Front", while viewName "V" and no input give "V" followed by a time such as
				// 24-03-01 10:15:00.
				previewName = inputServer.getText().toString();
				if (!previewName.equals("")) {
					if (!viewName.equals("")) {
						previewName = String.format(viewName + "%s", previewName);
					}
				} else {
					SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
					if (viewName.equals("")) {
						previewName = String.format("%s", sdf.format(new Date()));
					} else {
						previewName = String.format(viewName + "%s", sdf.format(new Date()));
					}
				}
				dialog.dismiss();
				// The preview image is saved before the view entry is added, and both use the same
				// previewName.
				addPreViewPNG(previewName);
				addView();
				// Hiding and reshowing redraws the panel so the new view appears in its list.
				if (AssemblyDialog.this.isShow()) {
					AssemblyDialog.this.Hide();
					AssemblyDialog.this.Show();
				}
			}
		});
		builder.setCancelable(false);// 是否可以手动取消输入框
		builder.show();
	}

	public void addPreViewPNG(String previewName) {

		// The working path is joined with no separator, so the folder lands inside it only when
		// that path ends with one.
		String perviewFolder = SView.getConfig().getWorkingPath() + "data/perview";
		File folder = new File(perviewFolder);
		if (!folder.exists()) {
			folder.mkdirs();
		}

		// Redraws the scene so the snapshot shows its current state.
		sview.refresh();

		String perviewPath = perviewFolder + "/" + previewName + ".png";

		savePreview(perviewPath, sview);

	}

	public void savePreview(String preview, SView sview) {

		// Without a loaded model there is nothing to capture, so no file is written.
		if (sview.getRootModel() == null)
			return;

		// The snapshot is taken at a fifth of full size in PNG format, matching the .png name
		// built by addPreViewPNG.
		sview.getParameters().SnapShotScale = 0.2f;

		sview.getParameters().SnapShotFormat = Bitmap.CompressFormat.PNG;

		sview.snapShot(preview);
	}

	public void onHide() {
		sview.refresh();
	}

	/**
	 * Called through the command's refresh callback set in initcommd, as well as directly.
	 */
	public void refresh() {
		assemblyAdapter.refresh();
		modelViewAdapter.refresh();

	}

	@Override
	public void reMeasureSize() {
		// A quarter of the view's width, but never under 300 pixels: a 1080-wide view gives 270,
		// raised to 300, while 1600 gives 400. The height always matches the frame.
		int width = sview.getWidth() / 4;
		if (width < 300) {
			width = 300;
		}
		setSize(width, sViewFrame.getHeight());
	}

	public void removeView() {

		if (sview.getRootModel() != null) {

			// Acts on the current model view; only user views may be deleted, and other view types
			// just show a tip.
			SModelView mv = sview.getModelViewManger().getCurrentModelView();
			if (mv == null) {
				sview.showMessage(this.getContext().getResources().getString(R.string.selViewTip));
			} else {

				if (mv.getViewType() == SModelViewType.UserView) {
					modelViewManger.delete(mv);
					modelViewAdapter.refresh();
					// 提示操作成功
					sview.showMessage(this.getContext().getResources().getString(R.string.ViewDeletesuccess));
				} else
					sview.showMessage(this.getContext().getResources().getString(R.string.defaultViewDeleteTip));

			}
		}
	}

	/**
	 * Only reloads the views list; the name change itself happens elsewhere.
	 */
	public void renameView() {
		if (sview.getRootModel() != null) {
			modelViewAdapter.refresh();
		}
	}

	protected void removeEditFocus() {
		// Both the edit text and the popup lose focus, and update applies that at once; the
		// keyboard is hidden half a second later on a Timer thread.
		editText.setFocusable(false);
		editText.setFocusableInTouchMode(false);
		getPopupWindow().setFocusable(false);
		getPopupWindow().update();// 使一些方法的修改立即生效
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager imManager = (InputMethodManager) sview.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
				imManager.hideSoftInputFromWindow(sview.getWindowToken(), 0);
			}
		}, 500);
	}

	/**
	 * Searches for every shape whose name contains the typed text.
	 */
	protected void searchAll() {
		removeEditFocus();
		this.sview.getModelView().getSearch().searchAllFromNameContain(editText.getText().toString());

	}

	/**
	 * Only drops the edit focus and hides the keyboard.
	 */
	protected void searchConfig() {
		removeEditFocus();
	}

	protected void searchNext() {
		removeEditFocus();
		this.sview.getModelView().getSearch().searchPriShape(editText.getText().toString());
	}

	protected void searchPri() {
		removeEditFocus();
		this.sview.getModelView().getSearch().searchNextShape(editText.getText().toString());

	}

	protected void setEditeFocus() {
		// The popup must be focusable before the edit text can take focus and the keyboard; the
		// keyboard is forced open half a second later, and the final update applies the focus
		// change.
		getPopupWindow().setFocusable(true);
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();

		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager imManager = (InputMethodManager) sview.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
				imManager.showSoftInput(sview, InputMethodManager.SHOW_FORCED);
				imManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
			}
		}, 500);

		getPopupWindow().update();// 使一些方法的修改立即生效
	}

	protected void showSearchView() {
		// Toggles the search bar, moving focus and the keyboard with it.
		if (this.searchopera.getVisibility() == View.VISIBLE) {
			this.searchopera.setVisibility(View.GONE);
			removeEditFocus();
		} else {
			this.searchopera.setVisibility(View.VISIBLE);
			setEditeFocus();

		}
	}

	protected void initialize() {

		// Each view passed to addClickHandle sends its clicks to onClickHandle, where they are
		// told apart by id.
		addClickHandle(dialog.findViewById(R.id.sview_viewdialog_closebutton));

		assemblyView = dialog.findViewById(R.id.sview_viewdialog_assemblyview);
		addClickHandle(assemblyView);
		modelView = dialog.findViewById(R.id.sview_viewdialog_modelview);
		addClickHandle(modelView);
		propertyView = dialog.findViewById(R.id.sview_viewdialog_property);
		addClickHandle(propertyView);
		addClickHandle(dialog.findViewById(R.id.sview_viewdialog_opentoolsmenu_button));
		addClickHandle(dialog.findViewById(R.id.sview_viewdialog_openaddremonvmenu_button));
		addClickHandle(dialog.findViewById(R.id.sview_viewdialog_rename_button));
		addClickHandle(dialog.findViewById(R.id.sview_viewdialog_insert_button));
		addClickHandle(dialog.findViewById(R.id.sview_viewdialog_delete_button));
		addClickHandle(dialog.findViewById(R.id.sview_viewdialog_copy_button));
		addClickHandle(dialog.findViewById(R.id.sview_viewdialog_cut_button));
		addClickHandle(dialog.findViewById(R.id.sview_viewdialog_paste_button));
		modelViewToolbar = dialog.findViewById(R.id.sview_viewdialog_toolbar);
		viewGroup = dialog.findViewById(R.id.sview_viewdialog_viewgroup);
		propertyViewList = (ListView) dialog.findViewById(R.id.sview_viewdialog_propertylist);
		// 点击磨损备件相关的属性项时跳转到维修对话框
		propertyViewList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				TreeElement element = (TreeElement) propertyAdapter.getItem(position);
				// Plain model properties have type -1 and top-level headers have parent level 0,
				// so only rows inside a wearing-part tree, shown while a part is checked, hide the
				// panel and pass that part to the repair dialog.
				if (checkedWearingPart != null && element.type != -1 && element.getParentLevel() > 0) {
					Hide();
					sViewFrame.getCommandBar().getRepariDialog().setProertyData(checkedWearingPart);
				}
			}
		});
		assemblyList = (ListView) dialog.findViewById(R.id.sview_viewdialog_assemblylist);
		modleViewList = (ListView) dialog.findViewById(R.id.sview_viewdialog_pmilist);
		noteViewList = (ListView) dialog.findViewById(R.id.sview_viewdialog_notelist);
		fileViewList = (ListView) dialog.findViewById(R.id.sview_viewdialog_filelist);

		addImageView = (ImageView) dialog.findViewById(R.id.sview_viewdialog_add_button);
		delImageView = (ImageView) dialog.findViewById(R.id.sview_viewdialog_remove_button);
		openToolsMenuView = (ImageView) dialog.findViewById(R.id.sview_viewdialog_opentoolsmenu_button);
		openViewMenuView = (ImageView) dialog.findViewById(R.id.sview_viewdialog_openaddremonvmenu_button);
		// Tool strip that setLayoutState keeps hidden on the tabs it handles.
		llassembletools = (LinearLayout) dialog.findViewById(R.id.sview_linearlayout_assembly_tools);

	}

	protected LinearLayout llassembletools;

	@Override
	protected void onClickHandle(View view) {
		// Closing dismisses both popups and drops them so they are rebuilt next time, hides the
		// move dialog, and resets viewID so the panel reopens on the tree tab.
		if (view.getId() == R.id.sview_viewdialog_closebutton) {
			if (toolsPopupWindow != null && toolsPopupWindow.isShowing()) {
				toolsPopupWindow.dismiss();
				toolsPopupWindow = null;

			}

			if (viewMenuPopupWindow != null && viewMenuPopupWindow.isShowing()) {
				viewMenuPopupWindow.dismiss();
				viewMenuPopupWindow = null;
			}

			if (assemblyMoveDialog != null && assemblyMoveDialog.isShow()) {
				assemblyMoveDialog.Hide();
			}

			viewID = 0;
			Hide();
		} else if (view.getId() == R.id.sview_viewdialog_assemblyview) {
			viewID = 0;
			setLayoutState();
		} else if (view.getId() == R.id.sview_viewdialog_modelview) {
			viewID = 1;
			// The views tab reloads its adapter, which onShow creates, before the layout switches.
			modelViewAdapter.refresh();
			setLayoutState();
		} else if (view.getId() == R.id.sview_viewdialog_property) {
			viewID = 3;
			setLayoutState();
		} else if (view.getId() == R.id.sview_viewdialog_opentoolsmenu_button) {
			// 会议中或obj模型时不允许打开模型树菜单
			SharedPreferences sp = getContext().getSharedPreferences("meeting", Context.MODE_PRIVATE);
			// The menu is blocked while the "meeting" preferences flag is set, and also for models
			// whose name ends in .obj.
			boolean ismetting = sp.getBoolean("ismeeting", false);
			if (ismetting) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
				builder.setMessage(sViewFrame.getContext().getString(R.string.assemblydialog_toolsmenu_errormsg));
				builder.setNegativeButton(sViewFrame.getContext().getString(R.string.sure), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
				return;
			}
			if (sViewFrame.getModelName().endsWith(".obj")) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
				builder.setMessage(sViewFrame.getContext().getString(R.string.assemblydialog_toolsmenu_error));
				builder.setNegativeButton(sViewFrame.getContext().getString(R.string.sure), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
				return;
			}
			// initToolsMenu builds a new popup each time, so this new window is not showing yet
			// and the else branch displays it.
			initToolsMenu();
			if (toolsPopupWindow.isShowing()) {
				toolsPopupWindow.dismiss();
				toolsPopupWindow = null;
			} else {
				int[] pos = new int[2];
				viewGroup.getLocationOnScreen(pos);// 获取list的父组件的屏幕坐标
				// The popup's right edge lines up with the panel's right edge, and its top sits at
				// the screen top of viewGroup plus viewGroup's layout height.
				toolsPopupWindow.showAtLocation((View) sview, Gravity.NO_GRAVITY, this.getWidth() - toolsPopupWindow.getWidth(), pos[1] + viewGroup.getLayoutParams().height);// 设置弹出窗口显示位置
			}
		} else if (view.getId() == R.id.sview_viewdialog_openaddremonvmenu_button) {
			// Rebuilds the view menu's list, then toggles the popup at the same place as the tools
			// menu.
			initViewMenu();
			if (viewMenuPopupWindow.isShowing()) {
				viewMenuPopupWindow.dismiss();
				viewMenuPopupWindow = null;
			} else {
				int[] pos = new int[2];
				viewGroup.getLocationOnScreen(pos);// 获取list的父组件的屏幕坐标
				viewMenuPopupWindow.showAtLocation((View) sview, Gravity.NO_GRAVITY, this.getWidth() - viewMenuPopupWindow.getWidth(), pos[1] + viewGroup.getLayoutParams().height);// 设置弹出窗口显示位置
			}
		}

		Log.d(this.getClass().getName(), view.getId() + "");
	}

	protected void insertModel() {
		// Inserting needs a selected target that is an assembly model; otherwise a message
		// explains why nothing happens.
		if (gAssemblyCommand.getGsModel() == null) {
			UIHelper.showMacroMessage(dialog.getContext(), dialog.getContext().getString(R.string.result_unselected_assembly));
		} else if (((SModel) gAssemblyCommand.getGsModel()).isAssemby() == false) {
			UIHelper.showMacroMessage(dialog.getContext(), dialog.getContext().getString(R.string.result_not_assembly_model));
		} else {
			showAssemblyFileListDialog();
		}
	}

	private void showAssemblyFileListDialog() {
		LayoutInflater inflaterDl2 = LayoutInflater.from(sview.getContext());
		View customdialog2view = inflaterDl2.inflate(R.layout.sview_dialog_anilist, null);
		ListView listView = (ListView) customdialog2view.findViewById(R.id.listView1);
		// Browsing starts in the sample folder under the working path.
		String footPath = SViewFrame.getSViewConfig().getWorkingPath() + "/sample";
		fileList = setFileList(footPath);
		adapter = new AssemblyFileadapter(getContext(), fileList, false);
		adapter.setListViewItemClickListener(new FilesListviewListener() {
			@Override
			public void onFileListViewClick(View view, int pos) {
				// A directory click enters it and clears any chosen file; a file click chooses it
				// for insertion.
				String fileName = adapter.getItem(pos).toString();
				File file = new File(fileName);
				if (file.isDirectory()) {
					insertFileName = null;
					curPath = fileName;
					ArrayList<String> files = setFileList(fileName);
					if (files == null)
						return;
					fileList.clear();
					for (String fName : files) {
						File entry = new File(fName);
						if (entry.isFile()) {
							// The extension is the text after the last dot, lower-cased, so
							// "part.SVL" gives "svl"; a name with no dot gives the whole name.
							String ext = fName.substring(fName.lastIndexOf(".") + 1).toLowerCase();

							if (adapter.ExtFilter.contains(ext)) {
								fileList.add(fName);
							}
						} else
							fileList.add(fName);
					}
					adapter.fileList = fileList;
					adapter.notifyDataSetChanged();
				} else {
					insertFileName = fileName;
					// Only one row stays highlighted: the last chosen row is cleared before the
					// new one is marked.
					if (preView != null) {
						preView.setBackgroundColor(0);
					}
					// 选中的item背景设为浅灰色
					view.setBackgroundColor(Color.parseColor("#DCDCDC"));
					preView = view;

				}
			}
		});
		listView.setAdapter(adapter);

		AlertDialog.Builder builder = new AlertDialog.Builder(sview.getContext());
		builder.setTitle(sview.getResources().getString(R.string.assembly_add));
		builder.setView(customdialog2view);
		builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// With no file chosen, OK just closes the dialog and inserts nothing.
				if (insertFileName != null) {
					gAssemblyCommand.insert(insertFileName);
				}
			}
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				assemblyFileListDialog.dismiss();
			}
		});
		assemblyFileListDialog = builder.create();
		assemblyFileListDialog.show();

	}

	public ArrayList<String> setFileList(String path) {
		// Returns the listing of path with its parent directory first as an "up" entry; for
		// "/x/sample" the first entry is "/x". It returns null, after a message, when the
		// directory cannot be listed.
		localPath = path;// 用于单文件显示文件名
		File file = new File(path);
		String parent = file.getParent();
		ArrayList<String> fileList = new ArrayList<String>();
		if (parent != null) {
			fileList.add(parent);
		}
		files = getFiles(path);
		if (files == null) {
			UIHelper.showMessage(this.getContext().getResources().getString(R.string.nofile));
			fileList = null;
		}

		else {
			for (String f : files) {
				// Directories whose path ends in 3ds, ms3d or obj are left out, as are files
				// ending in the two names checked below; the checks run on the full path string.
				if ((new File(f)).isDirectory() && (!f.endsWith("3ds")) && (!f.endsWith("ms3d")) && (!f.endsWith("obj"))) {
					fileList.add(f);
				} else if ((new File(f)).isFile()) {
					if ((!f.endsWith("lost_empire.obj")) && (!f.endsWith("elbow.asm.lz4.svl"))) {
						fileList.add(f);

					}
				}
			}
		}
		return fileList;
	}

	/**
	 * Lists the entries of path as full path strings, directories first, each group sorted by name
	 * ignoring case. For entries "b.svl", "A" and "c", where A and c are directories, the result
	 * is "A", "c", "b.svl". It returns null when path cannot be listed.
	 */
	public String[] getFiles(String path) {
		Log.i("sview", "getFiles:" + path);
		// Clearing the last result first means a failed listing returns null instead of the
		// previous folder.
		if (fileArray != null)
			fileArray = null;
		try {
			currentPath = new File(path);
			File[] dialogFileList = currentPath.listFiles();
			if (dialogFileList == null)
				return fileArray;
			List<String> list = new ArrayList<String>();
			int count = 0;
			List<File> fileList = new ArrayList<File>();

			// sort files name
			Arrays.sort(dialogFileList, new Comparator<File>() {
				public int compare(File object1, File object2) {
					return object1.getName().compareToIgnoreCase(object2.getName());
				}
			});

			// First pass: counts readable entries and collects the readable directories, already
			// in sorted order.
			for (File file : dialogFileList) {
				if (file.canRead() == false)
					continue;
				++count;
				String name = file.toString();
				if (file.isDirectory()) {
					list.add(name);
				}
				fileList.add(file);
			}

			// Second pass: appends every entry not already in the list, so files follow the
			// directories in the same sorted order.
			for (File file : dialogFileList) {
				String name = file.toString();
				if (name != null && list.contains(name) == false) {
					list.add(name);
				}
			}

			dialogFileList = fileList.toArray(dialogFileList);
			fileArray = new String[count];
			for (int i = 0; i < list.size(); i++) {
				fileArray[i] = list.get(i);
			}
		} catch (SecurityException se) {
			// Exceptions are printed, and whatever fileArray holds at that point is returned.
			se.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fileArray;

	}

	protected void pasetModel() {
		gAssemblyCommand.paste();
	}

	protected void delModel(SShape shape) {
		// The command deletes the shape from the model, and the tree adapter then drops its node.
		gAssemblyCommand.delete(shape);
		assemblyAdapter.deleteList(shape);
	}

	/**
	 * The boolean result decides whether the tools menu sets the clipboard flags.
	 */
	protected boolean copyModel() {
		return gAssemblyCommand.copy();
	}

	protected void renameModel() {
		// Passes a fixed name; the tree text is updated through the RenameSuccess callback
		// registered in initcommd.
		gAssemblyCommand.rename("test");
	}

	protected boolean cutModel() {
		return gAssemblyCommand.cut();
	}

	protected void resaveModel() {
		gAssemblyCommand.resave();
	}

	/**
	 * A null map leaves the current property list untouched. Otherwise a new adapter replaces the
	 * old one, with the header alone for an empty map. Type -1 marks these rows as plain
	 * properties, which the click handler checks.
	 */
	private void showModelProperty(Map<String, String> properties) {
		if (properties != null) {
			String modelProperty = getContext().getString(R.string.model_property);
			LinkedList<TreeElement> root = new LinkedList<>();
			propertyElement = new TreeElement(0, modelProperty, null, true, 0);
			LinkedList<TreeElement> propertyList = new LinkedList<>();
			Iterator<String> keyIt = properties.keySet().iterator();
			int i = 0;
			while (keyIt.hasNext()) {
				String key = keyIt.next();
				TreeElement element = new TreeElement(1, key, null, true, i, -1, properties.get(key));
				i++;
				element.setParent(propertyElement);
				// Each row is inserted at the head, so rows show in reverse of the map's order
				// while their index counts forward: keys k1, k2, k3 become k3, k2, k1 with indices
				// 2, 1, 0.
				propertyList.add(0, element);
			}
			propertyElement.setDataList(propertyList);
			root.add(propertyElement);
			// A new adapter replaces any earlier one, which drops problems set on it before;
			// showSwearingProperty must therefore run after this.
			propertyAdapter = new PropertyAdapter(sview.getContext());
			propertyAdapter.oepn(propertyElement);
			propertyViewList.setAdapter(propertyAdapter);
		}

	}

	@Override
	protected void onShow() {
		// The tree adapter is built once and kept across shows; the model-view adapter below is
		// rebuilt on every show.
		if (assemblyAdapter == null)
			assemblyAdapter = new AssemblyTreeAdapter(getContext(), sview, assemblyList);
		assemblyList.setAdapter(assemblyAdapter);

		if (this.sview != null) {
			SShape shape = this.sview.getSelector().getShape();
			if (shape != null)
				assemblyAdapter.scrollToSelectedItem();
		}

		modelViewAdapter = new ModelViewAdapter(getContext(), sview);
		modleViewList.setAdapter(modelViewAdapter);
		modelViewAdapter.setLv(modleViewList);
		modleViewList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 清除上次点击item的选中状态,改变上次点击的字体颜色
				View childAt = modleViewList.getChildAt(lastPos - modleViewList.getFirstVisiblePosition());
				// The row at lastPos has its highlight reset only while it is on screen. The click
				// then clears explosion before switching views, and records the switch as a macro.
				if (childAt != null) {
					ModelViewAdapter.ViewHolder holder = (ModelViewAdapter.ViewHolder) childAt.getTag();
					childAt.setBackgroundColor(sview.getResources().getColor(android.R.color.transparent));
					holder.nameView.setTextColor(0xff000000);
				}
				SModelView modelView = modelViewAdapter.viewList.get(position);
				// Explosion is set back to none before the chosen view becomes current.
				sview.setExplosive(0, 0.0f);
				sview.getModelViewManger().setCurrentModelView(modelView);
				lastPos = position;// 更新记录点击的点
				// 设置选中状态,改变点击的字体颜色
				view.setBackgroundColor(sview.getResources().getColor(R.color.transparentWhite));
				ModelViewAdapter.ViewHolder viewTag = (ModelViewAdapter.ViewHolder) view.getTag();
				viewTag.nameView.setTextColor(0xffff0000);
				// 录制Macro事件
				int changeModelViewID = modelView.getID();
				SMacrosRecorder.changeModelView(AssemblyDialog.this.sview, changeModelViewID);
				modelViewAdapter.notifyDataSetChanged();
				sview.refresh();
			}
		});

		RepariDataEnginer.setSview(sview);
		// Properties are filled in on the first show only. The root model must be loaded here; if
		// exactly one shape is selected, its properties then replace the root's and its wearing
		// part is added.
		if (propertyAdapter == null) {
			List<SShape> shapes = sview.getSelector().getShapes();
			// 显示模型的属性
			showModelProperty(sview.getRootModel().getProperties().getProperties());
			if (shapes.size() == 1) {
				// 显示shape的属性
				showModelProperty(shapes.get(0).getProperties().getProperties());
				// 显示磨损备件的信息
				showSwearingProperty(shapes.get(0));
			}
		}
		sview.getSelector().addListener(new Selector.Listener() {

			@Override
			public void onHandle(Object obj, int msg) {
				// On any selector message the command's target follows the current selected shape,
				// which insert, delete and the tools menu state depend on.
				gAssemblyCommand.setGsModel(sview.getSelector().getShape());
			}

			/**
			 * Called when remove a shape from selector.
			 * 
			 * @param selector
			 * @param shape
			 *            removed shape.
			 */
			public void onRemoveShape(Selector selector, SShape shape) {
				super.onRemoveShape(selector, shape);
				// Removing a shape falls back to the root model's properties.
				showModelProperty(sview.getRootModel().getProperties().getProperties());
			}

			public void onClear(Selector selector) {
				super.onClear(selector);
				// Clearing also falls back to the root, but only while a model is loaded.
				if (sview.getRootModel() != null)
					showModelProperty(sview.getRootModel().getProperties().getProperties());
			}

			/**
			 * 添加shape到selector的回调函数 Called when add a shape to selector.
			 * 
			 * @param selector
			 * @param shape
			 *            added shape.
			 */
			public void onAddShape(Selector selector, SShape shape) {
				super.onAddShape(selector, shape);
				// The shape's properties build a new adapter first, then its wearing part is added
				// to that adapter.
				if (shape != null && shape.getProperties() != null) {
					showModelProperty(shape.getProperties().getProperties());
					showSwearingProperty(shape);
				}
			}
		});

	}

	/**
	 * 显示磨损备件的信息
	 * 
	 * @param shape
	 */
	private void showSwearingProperty(SShape shape) {
		// Looks up the wearing part for the shape's id and remembers it for the property-click
		// handler, even when it is null.
		SWearingPart wearingPart = sview.getSWearingManual().getReportSWearingPart(shape.getID());
		// 保存当前的选中的磨损备件
		checkedWearingPart = wearingPart;
		LinkedList<TreeElement> dataList = new LinkedList<>();
		LinkedList<TreeElement> wearingList = new LinkedList<>();
		if (wearingPart != null) {
			String swearingInfo = getContext().getString(R.string.swearing_info);
			TreeElement rootElement = new TreeElement(0, swearingInfo, null, true, 0);

			// The part is a level-1 row of type 1 and each problem a level-2 row of type 2; these
			// types differ from -1, so the property-click handler treats them as wearing-part
			// rows.
			TreeElement problemElement = new TreeElement(1, wearingPart.getName(), null, true, 0, 1, wearingPart);
			wearingList.addFirst(problemElement);
			problemElement.setParent(rootElement);
			LinkedList<SProblem> problemList = wearingPart.getProblemList();
			for (int i = 0; i < problemList.size(); i++) {
				TreeElement element = new TreeElement(2, problemList.get(i).getName(), null, true, i, 2, problemList.get(i));
				element.setParent(problemElement);

				// Problems are inserted at the head, so they show in reverse order of the part's
				// problem list.
				dataList.addFirst(element);
			}

			rootElement.setDataList(wearingList);
			problemElement.setDataList(dataList);
			rootElement.setDataList(wearingList);
			// The adapter must already exist, which showModelProperty ensures when called first
			// with a non-null map.
			propertyAdapter.setProblems(rootElement);
			propertyAdapter.notifyDataSetChanged();
		} else {
			// 没有磨损备件时清空磨损备件的树
			propertyAdapter.setProblems(null);
			propertyAdapter.notifyDataSetChanged();
		}

	}

	@Override
	protected void setLayoutState() {
		// Tree tab: only the tree list and the tools-menu button show.
		if (viewID == 0) {
			openToolsMenuView.setVisibility(View.VISIBLE);
			propertyView.setPressed(false);
			assemblyView.setPressed(true);
			assemblyList.setVisibility(View.VISIBLE);
			modelView.setPressed(false);
			propertyViewList.setVisibility(View.GONE);
			modleViewList.setVisibility(View.GONE);
			noteViewList.setVisibility(View.GONE);
			fileViewList.setVisibility(View.GONE);
			modelViewToolbar.setVisibility(View.GONE);
			openViewMenuView.setVisibility(View.GONE);

			llassembletools.setVisibility(View.GONE);

			openToolsMenuView.setVisibility(View.VISIBLE);
		} else if (viewID == 1) {
			openToolsMenuView.setVisibility(View.VISIBLE);
			propertyView.setPressed(false);
			assemblyView.setPressed(false);
			assemblyList.setVisibility(View.GONE);
			modelView.setPressed(true);
			propertyViewList.setVisibility(View.GONE);
			modleViewList.setVisibility(View.VISIBLE);
			noteViewList.setVisibility(View.GONE);
			fileViewList.setVisibility(View.GONE);
			modelViewToolbar.setVisibility(View.GONE);
			openViewMenuView.setVisibility(View.VISIBLE);
			llassembletools.setVisibility(View.GONE);
			openToolsMenuView.setVisibility(View.GONE);
			if (toolsPopupWindow != null && toolsPopupWindow.isShowing()) {
				toolsPopupWindow.dismiss();
				toolsPopupWindow = null;
			}

		} else if (viewID == 2) {

			assemblyView.setPressed(false);
			assemblyList.setVisibility(View.GONE);

			modelView.setPressed(false);
			modleViewList.setVisibility(View.GONE);
			noteViewList.setVisibility(View.VISIBLE);
			fileViewList.setVisibility(View.GONE);
			modelViewToolbar.setVisibility(View.GONE);

		} else if (viewID == 3) {

			propertyView.setPressed(true);
			propertyViewList.setVisibility(View.VISIBLE);

			assemblyView.setPressed(false);
			assemblyList.setVisibility(View.GONE);
			modelView.setPressed(false);
			modleViewList.setVisibility(View.GONE);
			noteViewList.setVisibility(View.GONE);
			fileViewList.setVisibility(View.GONE);
			modelViewToolbar.setVisibility(View.GONE);
			openToolsMenuView.setVisibility(View.GONE);
			openViewMenuView.setVisibility(View.GONE);

		}

	}

	// 是否复制模型
	public void setCopy(boolean isCopy) {
		this.isCopy = isCopy;
	}

	// 是否剪切模型
	public void setCut(boolean isCut) {
		this.isCut = isCut;
	}

	// 模型树菜单
	public void initToolsMenu() {
		// Builds a new menu and popup on every call, reading the current clipboard flags and
		// command target into the adapter.
		LayoutInflater inflater = LayoutInflater.from(getParent().getContext());
		View v = inflater.inflate(R.layout.assemble_tools_menu, null);
		popListView = (ListView) v.findViewById(R.id.toospopwindowlist);
		popFunArray = getParent().getContext().getResources().getStringArray(R.array.assembletools);
		popWindowAdapter = new AssembleToolsMenuAdapter(this.getParent().getContext(), this.sViewFrame);
		popWindowAdapter.setData(popFunArray, popDrawArray, isCut, isCopy, TOOLS_MENU, (SModel) gAssemblyCommand.getGsModel());
		popListView.setAdapter(popWindowAdapter);
		popWindowAdapter.setLV(popListView);
		toolsPopupWindow = new PopupWindow(v, popListView.getLayoutParams().width, popListView.getLayoutParams().height);
		toolsPopupWindow.setOutsideTouchable(true);
		toolsPopupWindow.setFocusable(true);

		// Any touch on the popup's content dismisses it and clears the field; returning false lets
		// the same touch still reach the list, so the item click below still runs.
		toolsPopupWindow.getContentView().setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				toolsPopupWindow.setFocusable(false);
				toolsPopupWindow.dismiss();
				toolsPopupWindow = null;
				return false;
			}
		});

		popListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				switch (position) {
				case 0: // 插入
					String insertString = getContext().getResources().getString(R.string.result_insert_operate);
					insertModel();
					break;
				case 1: // 删除
					String deleteString = getContext().getResources().getString(R.string.result_delete_operate);
					showDeleteDialog();
					break;
				case 2: // 复制
					String copyString = getContext().getResources().getString(R.string.result_copy_operate);
					// The flags change only when the command reports success, and copy and cut
					// cancel each other.
					if (copyModel()) {
						isCopy = true;
						isCut = false;
					}
					break;
				case 3: // 剪切
					String cutString = getContext().getResources().getString(R.string.result_cut_operate);
					if (cutModel()) {
						isCut = true;
						isCopy = false;
					}
					break;
				case 4: // 粘贴
					String pasteString = getContext().getResources().getString(R.string.result_paste_operate);
					// Without a prior successful copy or cut, paste only shows that the clipboard
					// is empty.
					if (isCopy == false && isCut == false) {
						UIHelper.showMacroMessage(dialog.getContext(), dialog.getContext().getString(R.string.result_gclipboard_is_null));
						break;
					}
					pasetModel();
					break;
				case 5: // 重命名
					String renameString = getContext().getResources().getString(R.string.result_rename_operate);

					renameModel();
					break;
				case 6: // 重新保存
					String resaveString = getContext().getResources().getString(R.string.result_resave_operate);
					resaveModel();
					break;
				case 7: // 快速移动
					// Other open panels and the command bar are closed before the move dialog is
					// shown.
					closeDialogWhichNeedToClose();
					showAssemblyMoveDialog(getAssemblyMoveDialog());
					break;

				}

				// The touch listener may already have cleared the field, hence the null check.
				if (toolsPopupWindow != null) {
					toolsPopupWindow.dismiss();
					toolsPopupWindow = null;
				}

			}

		});
	}

	/**
	 * 构建删除对话框，点击到确定
	 */
	public void showDeleteDialog() {

		// Deletion needs a selected target and refuses the root model; the title names the target,
		// as in the confirm text followed by 'Bolt'?.
		if (gAssemblyCommand.getGsModel() == null) {
			UIHelper.showMacroMessage(dialog.getContext(), dialog.getContext().getString(R.string.result_unselected));
		} else if (sview.getRootModel() == gAssemblyCommand.getGsModel()) {
			UIHelper.showMacroMessage(dialog.getContext(), dialog.getContext().getString(R.string.result_not_delete_root_assembly));
		} else {
			String preNameString = gAssemblyCommand.getGsModel().getName();
			String deleteString = sview.getResources().getString(R.string.result_confirm_del);
			new AlertDialog.Builder(sViewFrame.getContext()).setIcon(android.R.drawable.ic_menu_delete).setTitle(deleteString + "'" + preNameString + "'?").setCancelable(false)
					.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// The target is read again when OK is pressed, so it follows any
							// change in the selection while the dialog is open.
							delModel(gAssemblyCommand.getGsModel());
						}

					}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {

						}

					}).show();
		}

	}

	public void closeDialogWhichNeedToClose() {

		// Hides whichever of the notes, gDialog or explosive panels is current, then hides the
		// command bar itself.
		commandBar = sViewFrame.getCommandBar();
		if (commandBar != null && commandBar.notesDialog != null && commandBar.getCurDialog() != null && commandBar.getCurDialog().equals(commandBar.notesDialog)) {
			commandBar.notesDialog.Hide();
			// Leaving notes restores the view's shape-selection type from the notes dialog.
			sview.getModelView().setSelShapeType(commandBar.notesDialog.getSelectShapeType());

		} else if (commandBar != null && commandBar.gDialog != null && commandBar.getCurDialog() != null && commandBar.getCurDialog().equals(commandBar.gDialog)) {
			commandBar.gDialog.Hide();
		} else if (commandBar != null && commandBar.explosiveDialog != null && commandBar.getCurDialog() != null && commandBar.getCurDialog().equals(commandBar.explosiveDialog)) {
			commandBar.explosiveDialog.Hide();
		}

		if (commandBar != null) {
			commandBar.hideCommandBar();
		}
	}

	// 视图树菜单
	public void initViewMenu() {
		// The list and its adapter are rebuilt on every call, while the popup window is created
		// only when none is held.
		LayoutInflater inflater = LayoutInflater.from(getParent().getContext());
		View v = inflater.inflate(R.layout.assemble_view_menu, null);
		viewMenuListView = (ListView) v.findViewById(R.id.viewmenupopwindowlist);
		viewMenuArray = getParent().getContext().getResources().getStringArray(R.array.assembleviewmenu);
		viewMenuAdapter = new AssembleToolsMenuAdapter(this.getParent().getContext(), this.sViewFrame);
		viewMenuAdapter.setData(viewMenuArray, viewMenuDrawArray, isCut, isCopy, VIEW_MENU, (SModel) gAssemblyCommand.getGsModel());
		viewMenuListView.setAdapter(viewMenuAdapter);
		viewMenuAdapter.setLV(viewMenuListView);
		if (viewMenuPopupWindow == null) {
			viewMenuPopupWindow = new PopupWindow(v, viewMenuListView.getLayoutParams().width, viewMenuListView.getLayoutParams().height);
		}
		viewMenuPopupWindow.setOutsideTouchable(true);
		viewMenuPopupWindow.setFocusable(true);
		viewMenuPopupWindow.getContentView().setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				viewMenuPopupWindow.setFocusable(false);
				viewMenuPopupWindow.dismiss();
				viewMenuPopupWindow = null;
				return false;
			}
		});
		viewMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (position) {
				case 0: // 增加视图
					// An empty prefix means the view is named by the user's text alone, or by a
					// timestamp.
					getPreviewName("");
					break;
				case 1: // 删除视图
					removeView();
					break;
				}
				viewMenuPopupWindow.dismiss();
				viewMenuPopupWindow = null;
			}
		});

	}

	/**
	 * Clearing the clipboard flags makes paste unavailable after the panel has closed.
	 */
	public void Hide() {
		super.Hide();
		isCopy = false;
		isCut = false;
	}

	public AssemblyMoveDialog getAssemblyMoveDialog() {
		// Created once; when reused, its move manager's dragger mode and axis type are set back to
		// the values passed here.
		if (assemblyMoveDialog == null) {
			assemblyMoveDialog = new AssemblyMoveDialog(sview, sview, sViewFrame);
		} else {
			assemblyMoveDialog.assemblyMoveManager.setDraggerMode(0);
			assemblyMoveDialog.assemblyMoveManager.setAssemblyMoveAxisType(3);
		}
		return assemblyMoveDialog;
	}

	public void showAssemblyMoveDialog(SViewDialog dialog) {
		// Toggles the dialog: a showing one is hidden, otherwise it is placed and shown.
		if (dialog.isShow()) {
			dialog.Hide();
		} else {
			curDialog = dialog;
			dialog.reMeasureSize();
			int y = 0;
			if (sViewFrame.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				y = UIHelper.getNavigationBarHeight(sViewFrame.getContext());
			}
			// Centred horizontally: a frame 1080 wide with a dialog 600 wide gives x = 240.
			int x = (sViewFrame.getWidth() - dialog.getWidth()) / 2;
			// On API level 24 it drops down from the frame, raised by the navigation bar height in
			// portrait; elsewhere it is centred on the screen width and its bottom meets the
			// display's bottom edge.
			if (Build.VERSION.SDK_INT == 24) {
				dialog.setDropDown(sViewFrame, x, -y, false);
			} else {
				x = DeviceHelper.GetScreenInfo((Activity) sViewFrame.getContext()).widthPixels / 2 - dialog.getWidth() / 2;
				int y1 = ((Activity) sViewFrame.getContext()).getWindowManager().getDefaultDisplay().getHeight();
				y = y1 - dialog.getHeight();
				dialog.setLocation(0, x, y, false);
			}
			dialog.Show();
			// The command bar's controls are hidden while the move dialog is up.
			sViewFrame.getCommandBar().getViewGroup().setVisibility(View.GONE);
		}
	}

	public AssemblyTreeAdapter getAssemblyAdapter() {
		return assemblyAdapter;
	}

	public PopupWindow getToolsPopupWindow() {
		return toolsPopupWindow;
	}

	public void setToolsPopupWindow(PopupWindow toolsPopupWindow) {
		this.toolsPopupWindow = toolsPopupWindow;
	}

	public PopupWindow getViewMenuPopupWindow() {
		return viewMenuPopupWindow;
	}

	public void setViewMenuPopupWindow(PopupWindow viewMenuPopupWindow) {
		this.viewMenuPopupWindow = viewMenuPopupWindow;
	}

	public SharedPreferences getSharedPrf() {
		// Reads the "config" preferences, which are separate from the "meeting" preferences
		// checked before opening the tools menu.
		SharedPreferences sp = sview.getContext().getSharedPreferences("config", Context.MODE_PRIVATE);
		return sp;
	}

}
