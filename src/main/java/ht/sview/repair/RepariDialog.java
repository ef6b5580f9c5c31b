/*
 * Drives a slide-out side panel that shows a repair manual's wearing parts as an expandable tree
 * and turns taps on its rows into actions on the 3D view. parseData turns a list of wearing parts
 * into tree rows in the adapter. The item click handler then switches on each row's type to expand
 * groups, highlight models, open the hotspot sector menu, play related animations or open an
 * image. A companion WearingInfoDialog shows details of the tapped row, and getWearingPartAniIndex
 * ticks an animation row using the group stored by the last related-animation tap. A drag handle
 * slides the list sideways and snaps the panel open or closed on release.
 */
package ht.sview.repair;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import ht.svbase.animation.AnimationPlayer;
import ht.svbase.model.SModel;
import ht.svbase.model2d.Vector2;
import ht.svbase.natives.ShapeNatives;
import ht.svbase.repair.bean.SHotSpot;
import ht.svbase.repair.bean.SPart;
import ht.svbase.repair.bean.SProblem;
import ht.svbase.repair.bean.SRelationAnimation;
import ht.svbase.repair.bean.SRelationImage;
import ht.svbase.repair.bean.SWearingPart;
import ht.svbase.util.UIHelper;
import ht.svbase.views.SView;
import ht.sview.dialog.adapter.DetaiTreeAdapter;
import ht.sview.frame.R;
import ht.sview.frame.SViewDialog;
import ht.sview.frame.SViewFrame;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class RepariDialog extends SViewDialog{
	public DetaiTreeAdapter adapter;
	private SView sView;
	public Context context;
	private ListView exListView;
	private LinearLayout container;
	private ImageView imageArrow;
	private FrameLayout cursorView;
	private int height, width;
	/**
	 * Created by getInfoDialog in the constructor and hidden at once; click branches fill it with
	 * details of the tapped row.
	 */
	public WearingInfoDialog wearingDialog = null;

	int pointX = -1;
	int pointY = -1;
	/**
	 * Adapter position of the group whose related animation was last tapped; -1 until such a tap.
	 */
	int grounpId = -1;
	boolean isExpandble = true; // 标记默认为扩展状态
	/**
	 * Group row of the last tapped related animation; getWearingPartAniIndex only ticks rows while
	 * this group is expanded.
	 */
	TreeElement animElement = null;
	float startX = 0;
	float moveX = 0;
	float dx = 0;
	int leftMargin = 0;
	/**
	 * Captured on ACTION_DOWN and reused by MOVE and UP, so a drag must begin with DOWN on the
	 * handle.
	 */
	LinearLayout.LayoutParams params;
	/**
	 * List last given to parseData; the PROBLEM and RELATIONAPART branches pass it to the info
	 * dialog.
	 */
	private LinkedList<SWearingPart> sWearingParts;
	int index;// 动画索引值

	// 侧边拖动触摸监听器
	View.OnTouchListener cursorTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startX = event.getRawX();
				// Stores the finger's screen X and the current margin so MOVE can apply a relative
				// offset.
				params = (LinearLayout.LayoutParams) container.getLayoutParams();
				leftMargin = params.leftMargin;
				getPopupWindow().update(container.getWidth(),
						RepariDialog.this.getHeight());
				break;
			case MotionEvent.ACTION_MOVE:
				moveX = event.getRawX();
				dx = moveX - startX;
				// The margin is clamped to [-list width, 0], from list fully hidden to fully
				// shown; e.g. list width 300, start 0, drag -350 gives -300.
				params.leftMargin = leftMargin + (int) dx;
				if (params.leftMargin < -exListView.getWidth()) {
					params.leftMargin = -exListView.getWidth();
				} else if (params.leftMargin > 0) {
					params.leftMargin = 0;
				}
				container.setLayoutParams(params);
				break;
			case MotionEvent.ACTION_UP:
				// Snaps closed once more than half the popup width is hidden: with width 400,
				// margin -250 closes and -150 reopens.
				if (params.leftMargin <= -getPopupWindow().getWidth() * 0.5) {
					dialogClose();
				} else {
					dialogOpen();
				}
				break;
			default:
				break;
			}
			// Consuming DOWN keeps the following MOVE and UP events coming to this handle.
			return true;
		}
	};
	public boolean isOpen = false;



	/**
	 * Views are looked up first because the info dialog is anchored to exListView and initialize
	 * sets the adapter on it.
	 */
	public RepariDialog(View parentView, SView sView,
			SViewFrame sViewFrame) {
		super(parentView, R.layout.sview_dialog_repari, sViewFrame);
		this.sView = sView;
		context = sView.getContext();
		exListView = (ListView) dialog.findViewById(R.id.listView);
		container = (LinearLayout) dialog.findViewById(R.id.container);
		cursorView = (FrameLayout) dialog.findViewById(R.id.frame_cursor);
		imageArrow = (ImageView) cursorView.findViewById(R.id.image_arrrow);
		cursorView.setOnTouchListener(cursorTouchListener);
		wearingDialog = getInfoDialog();
		// getInfoDialog shows the dialog as part of its setup, so it is hidden again here.
		wearingDialog.Hide();
		initialize();
		initListener();
		sViewFrame.initSectMenu();
	}

	@Override
	public void reMeasureSize() {
		// A quarter of the view width, but never under 200dp; e.g. a 600px view at density 2 gives
		// 150px, raised to 400px.
		int width = sView.getWidth() / 4;
		if (width < UIHelper.dip2px(context, 200)) {
			width = UIHelper.dip2px(context, 200);
		}
		setSize(width, sViewFrame.getHeight());
	}

	@Override
	protected void initialize() {
		super.initialize();

		adapter = new DetaiTreeAdapter(new ArrayList<TreeElement>(), context,
				sView);
		exListView.setAdapter(adapter);
	}

	private void initListener() {
		width = UIHelper.dip2px(context, 260);
		height = UIHelper.dip2px(context, 260);
		exListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent,
					final View container, int position, long id) {
				//设置多选
				adapter.setChecked(position);
				// setChecked runs for every tap before the type switch; data is cast by type, so
				// each row type must carry its matching bean.
				TreeElement element = adapter.elementList.get(position);
				if (element.type == TreeElement.ElementType.PIC) {
					adapter.onExpandClick(position);
				} else if (element.type == TreeElement.ElementType.PARTS) {
					adapter.onExpandClick(position);
				}
				// 部件热点列表
				else if (element.type == TreeElement.ElementType.PARTHOTSLIST) {
					adapter.onExpandClick(position);
				}
				// 部件热点
				else if (element.type == TreeElement.ElementType.HOTSPOT) {
					/**
					 * 弹出部件热点面板
					 */
					sView.getSelector().clear();

					// The hotspot's parent row holds the wearing part; its manual path is mapped
					// to an SVL path and then to a model ID.
					SWearingPart sr = (SWearingPart) element.getParent().data;
					String path = sView.getSWearingManual().getWearingPartPath(
							sr.getPartID());
					// 根据导修模型路径转换为SVL模型路径
					path = ShapeNatives.M3DPathToSVLPath(
							sView.getNativeViewID(), path);
					// 通过SVL模型路径获取SVLModelID
					int modelID = ShapeNatives.getId(path, sView.getNativeViewID());
					//由于传过来的只有一个热点，所以为这样
					LinkedList<SHotSpot> aahotList = new LinkedList<SHotSpot>();
					aahotList.add((SHotSpot) element.data);
					// The whole model is dimmed to 0.3 and only the hotspot's model is made opaque
					// and selected.
					sView.getRootModel().setTransparent(0.3f, false);
					SModel selModel = sView.getModel(modelID);
					if (selModel != null) {
						selModel.setTransparent(1.0f, false);
						sView.getSelector().addShape(selModel);
					}
					Vector2 pos = sView.getShapeScreenPositionByShapeID(modelID);
					// The sector menu opens at the model's screen position with a list holding
					// just this hotspot.
					sViewFrame.openMenu(aahotList, (int) pos.x, (int) pos.y);

				} else if (element.type == TreeElement.ElementType.ANIMS) {
					wearingDialog.isHotAnim = false;
					adapter.onExpandClick(position);
					// The expansion state is recorded only for the group of the last
					// related-animation tap; when the group is expanded, the stored index is
					// applied again.
					if (element.getPosition() == grounpId) {
						isExpandble = element.isExpandAble();
					}
					if (element.isExpandAble()) {
						getWearingPartAniIndex(index);
					}
				} else if (element.type == TreeElement.ElementType.SWEARINGPART) {
					// 零件信息页面初始化
					SWearingPart sWearingPart = (SWearingPart) element.data;
					wearingDialog.setWearingInfo(sWearingPart);

					List<SWearingPart> list = new ArrayList<SWearingPart>();
					list.add(sWearingPart);
					wearingDialog.setModelClicked(sWearingPart.getName()
							.toLowerCase(), list);
				} else if (element.type == TreeElement.ElementType.PROBLEM) {

					// 故障信息页面初始化
					SProblem sProblem = (SProblem) element.data;
					wearingDialog.setProblemInfo(sProblem, sWearingParts);
				} else if (element.type == TreeElement.ElementType.RELATIONANI) {
					wearingDialog.isHotAnim = false;
					// 相关动画信息页面
					int position0 = 0;

					// 从动画所在的List遍历，存放ProcessID和StepID，方便
					// doAnimation进行遍历播放
					int relateProcessPosition = 0;
					animElement = element.getParent();
					// Collects process ID and step ID pairs for every sibling and stores this
					// group for later ticking.
					grounpId = element.getParent().getPosition();
					LinkedList<String> relateAniResult = new LinkedList<String>();
					for (TreeElement te : element.getParent().getDataList()) {
						SRelationAnimation sra = (SRelationAnimation) te.data;
						relateAniResult.add(sra.getProcessID());
						relateAniResult.add(sra.getStepID());
						position0++;
						// Counts siblings after the tapped one: with 4 siblings and the third
						// tapped, position0 is 3 at the match, giving 4 - 3 = 1.
						if (te == element) {
							relateProcessPosition = element.getParent()
									.getDataList().size()
									- position0;
						}
					}
					doAnimation(relateAniResult, relateProcessPosition);
				} else if (element.type == TreeElement.ElementType.RELATIONAPART) {
					// 相关部件信息页面
					SPart sPart = (SPart) element.data;
					wearingDialog.setPartInfo(sPart, sWearingParts);

					if (sPart != null) {
						// The placement path goes from animation path to M3D path to SVL path
						// before the ID lookup; if no model matches, nothing is highlighted.
						String svlPath = ShapeNatives.animationPathToM3D(sView.getNativeViewID(), sPart.getPlcPath());
						svlPath = ShapeNatives.M3DPathToSVLPath(
								sView.getNativeViewID(), svlPath);
						int modelID = ShapeNatives.getId(svlPath, sView.getNativeViewID());
						SModel shape = sView.getModel(modelID);
						if (shape != null) {
							Vector2 pos = sViewFrame.getSView()
									.getShapeScreenPositionByShapeID(modelID);
							sViewFrame.setPosition((int) pos.x, (int) pos.y);
							//先清除其他部件
							sViewFrame.getSView().getSelector().clear();
							sViewFrame.getSView().getSWearingManual().setPartHight(modelID);
						}

					}
				} else if (element.type == TreeElement.ElementType.RELATEDPIC) {
					// 相关图片
					SRelationImage sRelationImage = (SRelationImage) element.data;
					String imagePath = sRelationImage.getImagePath();
					// Images sit in a folder named after the model file without its extension plus
					// _manual, e.g. dir/engine.svl and img/a.png give dir/engine_manual/img/a.png;
					// the model file name must contain a dot.
					String path = sView.getModelFile().substring(
							0,
							sView.getModelFile()
									.lastIndexOf("."));
					imagePath = path 
							+ "_manual/" + imagePath;
					
					final Intent intent = new Intent(getContext(),
								ShowImgActivity.class);
					intent.putExtra("imgPath", imagePath);
					getContext().startActivity(intent);
				}
			}
		});
	}

	@TargetApi(11)
	public void dialogClose() {
		Hide();
		isOpen = false;

	}

	@TargetApi(11)
	public void dialogOpen() {
		Show();
		isOpen = true;
	}

	/**
	 * 解析数据
	 * 
	 * @param sWearingParts
	 */
	public void parseData(LinkedList<SWearingPart> sWearingParts) {
		this.sWearingParts = sWearingParts;
		LinkedList<TreeElement> list = new LinkedList<TreeElement>();
		if (sWearingParts == null || sWearingParts.size() == 0) {
			// Null or empty input yields one level-0 placeholder row with the no-related-info text
			// and no data.
			TreeElement element = new TreeElement(0,
					context.getString(R.string.no_relat_info), null, true, 0);
			list.add(element);
		} else {
			list = RepariDataEnginer.parseData(sView, sWearingParts);
		}

		// Without an adapter, one is created and each root opened into it; otherwise rows are
		// cleared and pos reset so the new roots replace the old tree.
		if (adapter == null) {
			adapter = new DetaiTreeAdapter(context, sView);

			for (TreeElement element : list) {
				adapter.open(element);
			}
			exListView.setAdapter(adapter);
		} else {
			adapter.elementList.clear();
			adapter.pos = 0;
			for (TreeElement element : list) {
				adapter.open(element);
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Builds the info dialog once, anchored on the list; whenever it is not showing, it is linked
	 * back to this panel, sized 160x80dp, shown and placed.
	 */
	public WearingInfoDialog getInfoDialog() {
		if (wearingDialog == null) {
			wearingDialog = new WearingInfoDialog(exListView, sView,
					sViewFrame);
		}
		if (wearingDialog != null && !wearingDialog.isShow())
		{
			wearingDialog.setRepadiDialog(this);
			wearingDialog.reMeasureSize();
			wearingDialog.setSize(UIHelper.dip2px(context, 160),
					UIHelper.dip2px(context, 80));
			wearingDialog.Show();
			wearingDialog.setLocation(
					null,
					0,
					UIHelper.dip2px(context, 200),
					UIHelper.dip2px(context, 80), true);
		}
		// These run on every call, not just the first, so setProertyData also clears the quick bar
		// and closes the command bar.
		sViewFrame.getQuickBar().clear();
		sViewFrame.getQuickBar().getInnerBarLayout().setVisibility(View.GONE);
		// 关闭命令栏面板
		sViewFrame.getCommandBar().hideCommandBar();
		return wearingDialog;
	}

	/**
	 * 动画断飞入口
	 * 
	 * @param aniStepList
	 * @param curPos
	 */
	public void doAnimation(LinkedList<String> aniStepList, int curPos) {
		LinkedList<AnimationPlayer.AnimationTask> list = new LinkedList<AnimationPlayer.AnimationTask>();
		// aniStepList holds (process ID, step ID) pairs and must have even length, or get(i + 1)
		// runs past the end.
		for (int i = 0; i < aniStepList.size(); i += 2) {
			// Step ID "0" selects a whole process, whose tasks are appended in order.
			if (aniStepList.get(i + 1).equals("0")) {
				AnimationPlayer.AnimationProcess ap = sView.getAnimationPlayer().getProcess(
						aniStepList.get(i));
				List<AnimationPlayer.AnimationTask> aniSteps = sView.getAnimationPlayer()
						.filterTasks(ap.getId());
				for (AnimationPlayer.AnimationTask step : aniSteps) {
					list.add((AnimationPlayer.AnimationStep) step);
				}
			} else {
				AnimationPlayer.AnimationStep step = sView
						.getAnimationPlayer()
						.getAniStep(aniStepList.get(i), aniStepList.get(i + 1));
				// Single steps go to the front in reverse input order, e.g. [P1,0, P2,S3, P4,S5]
				// gives S5, S3, then P1's tasks.
				list.addFirst(step);
			}
		}

		sView.getAnimationPlayer().setSWearingPartAni(true);
		sView.getAnimationPlayer().setAniSetPosByUser(true);
		sView.getAnimationPlayer().setsWearingPartAnimationTaskList(list);
		sView.getAnimationPlayer().setCurSWearingPartAniPos(curPos);

		sViewFrame
				.getCommandBar()
				.showDialog(sViewFrame.getCommandBar().getAnimationDialog());
	}

	public void getWearingPartAniIndex(int index) {
		
		this.index = index;
		// The outer if has no braces and guards the inner one: a negative index is stored but
		// ticks nothing.
		if(index >= 0)
		if (animElement != null && animElement.isExpandAble()
				&& !wearingDialog.isHotAnim) {
			// Child rows follow their group row, so group at 5 and index 2 ticks row 8.
			adapter.setChecked(grounpId + index + 1);
		}

	}

	/**
	 * The tree is rebuilt from this single part, its info filled in and any open sector menu
	 * closed.
	 */
	public void setProertyData(SWearingPart sWearingPart) {
		LinkedList<SWearingPart> list = new LinkedList<SWearingPart>();
		list.add(sWearingPart);
		parseData(list);
		getInfoDialog().setWearingInfo(sWearingPart);
		SectorMenuView menuView = sViewFrame.getSectorMenuView();
		if(menuView != null){
			menuView.closeMenu();
		}
	}
}
