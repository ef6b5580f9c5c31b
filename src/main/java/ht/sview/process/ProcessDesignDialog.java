/*
 * Drag-and-drop panel that lists the boxes not yet placed. Show rebuilds the list from the root
 * model's children: it hides the box and number models, parks them at one world point, and pairs
 * them by sorted name into BoxBeans. Touches on the ListView select a row. Dragging past the right
 * edge hands that bean to PutBoxCommand.putBoxStep, and a release either finishes the drag or runs
 * the command through initCommand. boxList is shared by the adapter, the touch listener and two
 * callbacks. A PutBoxCommand success with flag 1 removes the selected bean, and ProcessManager's
 * scene listener removes beans whose IDs appear in a loaded file. Every removal is followed by
 * notifyDataSetChanged.
 */
package ht.sview.process;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import ht.svbase.base.Vector3;
import ht.svbase.model.SModel;
import ht.svbase.model2d.Vector2;
import ht.svbase.natives.ShapeNatives;
import ht.svbase.util.UIHelper;
import ht.svbase.views.SView;
import ht.sview.frame.R;
import ht.sview.frame.SViewDialog;
import ht.sview.frame.SViewFrame;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@SuppressLint("ClickableViewAccessibility")
public class ProcessDesignDialog extends SViewDialog
{

	/**
	 * Key under which each inflated row stores its ViewHolder a second time, besides the plain
	 * tag; getView reads the holder through this key to record the row position on it.
	 */
	public final static int VIEW_POS_TAG = -1000;
	protected SView sview;
	private List<SModel> numberModelList = new ArrayList<SModel>(); // 数字模型列表
	private List<SModel> boxModelList = new ArrayList<SModel>(); // 盒子模型列表
	/**
	 * Rows shown by the ListView, in order. The adapter reads this list directly, so a change here
	 * shows only after notifyDataSetChanged.
	 */
	private List<BoxBean> boxList = new ArrayList<BoxBean>(); // 盒子列表
	/**
	 * Created on the first initData and reused after that. Its success listener is replaced on
	 * every initData.
	 */
	public PutBoxCommand command; // 装配的命令
	private ListView boxsListView; // 盒子显示列表
	/**
	 * Set when a press lands on a row and highlighted by getView. It is cleared after a drag-out
	 * release or by restoreData, and it is the bean removed when a placement succeeds.
	 */
	private BoxBean checkedBoxBean; // 选中的盒子
	/**
	 * Returned by the touch listener: true only while a move is past the list's right edge, so the
	 * ListView does not take the drag as a scroll.
	 */
	private boolean retur = false;
	private Vector2 from_2;
	public SView sView;
	public ProcessManager processManager;
	private float lastX, lastY; // ListView 触碰点相对ListView 的坐标
	private float scrX, scrY; // 触碰点屏幕坐标
	private int[] lvPos = new int[2]; // ListView 位置坐标
	/**
	 * Becomes true once a move crosses the list's right edge. It is reset on each press and read
	 * on release to pick the drag-out path.
	 */
	private boolean isOut = false;
	int pos = -1;

	public ProcessDesignDialog(View view, SView sview, SViewFrame sViewFrame)
	{
		super(view, R.layout.sview_dialog_processdesign, sViewFrame);
		this.sview = sview;
		this.sViewFrame = sViewFrame;
		// initView must run before the listener below is registered, because removeById reaches
		// the list through boxsListView.
		initView();
		if (null == processManager)
		{
			processManager = new ProcessManager(sViewFrame);
		}
		// 初始化装配组件
		sView = processManager.getSView();

		// When a process file is applied, drops each bean whose ID appears in the file's steps.
		// For example, IDs [2, 5] remove the rows for boxes 2 and 5, whether or not those boxes
		// could be placed.
		processManager
				.setInitSceneSuccessListener(new ProcessManager.InitSceneSuccessListener()
				{
					@Override
					public void onSuccess(List<Integer> boxIds)
					{
						if (boxIds != null && boxIds.size() > 0)
						{
							// Matches are gathered first and removed afterwards, so boxList is not
							// changed while the nested loop iterates it.
							List<BoxBean> delList = new ArrayList<BoxBean>();
							for (Integer index : boxIds)
							{
								for (BoxBean bean : boxList)
								{
									if (bean.getBoxID() == index.intValue())
									{
										delList.add(bean);
									}
								}
							}
							removeById(delList);
						}
					}
				});
	}

	private void removeById(List<BoxBean> delList)
	{
		// BoxBean does not override equals, so removeAll drops exactly the instances collected
		// from boxList.
		this.boxList.removeAll(delList);
		ProcessAdapter itemAdapter = (ProcessAdapter) boxsListView
				.getAdapter();
		if (itemAdapter != null)
		{
			itemAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * The base dialog is shown first, then the box list is rebuilt from the scene, and then the
	 * view's orbit mode and interaction flags are switched for design.
	 */
	public void Show()
	{
		super.Show();
		System.out.println("Show()...");
		initData();
		sview.getParameters().setDefaultOrbitMode(2);
		initScene();
	}

	/**
	 * 初始化场景相关属性
	 */
	private void initScene()
	{
		sview.setDoubleClickType(false);
		sview.setWalkThrough(0);
		sview.setAutoSeletRotateCenter(false);
	}

	/**
	 * 初始化所有模型 数据
	 */
	private void initData()
	{
		// Clearing first lets initData run again; Show and restoreData both call it.
		boxList.clear();
		boxModelList.clear();
		numberModelList.clear();

		List<SModel> models = sview.getRootModel().getSubModels();
		// One world point, found under screen point (100, 100) on the root model, becomes the
		// shared parking spot for every hidden box and number model.
		Vector3 originalPos = ShapeNatives.screenToWorldPointByShape(
				new Vector2(100.0f, 100.0f), sview.getRootModel()
						.getID(), sview.getNativeViewID());

		for (SModel model : models)
		{
			// Names containing "g box_" are treated as boxes. Number labels must match one of the
			// exact names "g 1" to "g 8", and all other children are left untouched.
			if (model.getName().contains("g box_"))
			{
				boxModelList.add(model);
				model.setVisible(false);
				ShapeNatives.setPosition(originalPos, model.getID(),
						sview.getNativeViewID());
			} else if (model.getName().equals("g 1")
					|| model.getName().equals("g 2")
					|| model.getName().equals("g 3")
					|| model.getName().equals("g 4")
					|| model.getName().equals("g 4")
					|| model.getName().equals("g 5")
					|| model.getName().equals("g 6")
					|| model.getName().equals("g 7")
					|| model.getName().equals("g 8"))
			{
				numberModelList.add(model);
				model.setVisible(false);
				ShapeNatives.setPosition(originalPos, model.getID(),
						sview.getNativeViewID());
			}
		}

		// 对盒子模型排序
		Collections.sort(boxModelList, new Comparator<SModel>()
		{
			@Override
			public int compare(SModel lhs, SModel rhs)
			{
				return lhs.getName().compareTo(rhs.getName());
			}
		});

		// 对数字模型进行排序
		Collections.sort(numberModelList, new Comparator<SModel>()
		{
			@Override
			public int compare(SModel lhs, SModel rhs)
			{
				return lhs.getName().compareTo(rhs.getName());
			}
		});

		// 初始化所有盒子的列表
		if (!boxModelList.isEmpty())
		{
			// Only as many beans as the shorter list are made, and IDs run from 1 in sorted order.
			// For example, 3 boxes and 8 labels give beans 1 to 3, paired with labels "g 1" to "g
			// 3".
			for (int i = 0; i < Math.min(boxModelList.size(), numberModelList.size()); i++)
			{
				BoxBean boxBean = new BoxBean(i + 1, numberModelList.get(i),
						boxModelList.get(i), new Vector3(0, 0, 0));

				boxList.add(boxBean);
			}

		}

		if (command == null)
		{
			command = new PutBoxCommand(sViewFrame, processManager);
		}
		// Flag 1 means the selected box was placed, so its bean leaves the list. Any other flag
		// only redraws the rows and keeps the selection.
		command.setOnSuccessListener(new PutBoxCommand.OnSuccessListener()
		{
			@Override
			public void success(int flag)
			{
				if (flag == 1)
				{
					if (checkedBoxBean != null)
					{
						boxList.remove(checkedBoxBean);
						@SuppressWarnings("unchecked")
						BaseAdapter itemAdapter = (BaseAdapter) boxsListView
								.getAdapter();
						if (itemAdapter != null)
						{
							itemAdapter.notifyDataSetChanged();
						}
					}
				} else
				{
					@SuppressWarnings("unchecked")
					BaseAdapter itemAdapter = (BaseAdapter) boxsListView
							.getAdapter();
					if (itemAdapter != null)
					{
						itemAdapter.notifyDataSetChanged();

					}
				}
			}
		});
	}

	private void initView()
	{
		boxsListView = (ListView)dialog
				.findViewById(R.id.sview_viewdialog_boxlist);
		ProcessAdapter adapter = new ProcessAdapter();
		// A press selects the row under the finger, and each move past the right edge sends the
		// new point to the command. On release, a drag that left the list finishes through
		// putBoxStep; otherwise the command starts for the selected bean.
		boxsListView.setOnTouchListener(new View.OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				switch (event.getActionMasked())
				{
				case MotionEvent.ACTION_DOWN:
					// pointToPosition gives INVALID_POSITION for a point below the last row; in
					// that case the earlier selection is kept.
					int pos = boxsListView.pointToPosition(
							(int) event.getX(), (int) event.getY());
					lastX = event.getX();
					lastY = event.getY();
					boxsListView.getLocationOnScreen(lvPos);
					scrX = lastX + lvPos[0];
					scrY = lastY;
					from_2 = new Vector2(scrX, scrY);

					if (pos != AdapterView.INVALID_POSITION)
					{
						// The adapter position equals the boxList index, because the adapter reads
						// boxList directly.
						checkedBoxBean = boxList.get(pos);
						@SuppressWarnings("unchecked")
						BaseAdapter itemAdapter = (BaseAdapter) boxsListView
								.getAdapter();
						if (itemAdapter != null)
						{
							itemAdapter.notifyDataSetChanged();
						}
					}
					isOut = false;
					break;
				case MotionEvent.ACTION_UP:
					if (isOut)
					{
						// The release point is sent as the last step of the drag. The selection is
						// then cleared, so the next press starts fresh.
						command.setCheckedBoxBean(checkedBoxBean);
						command.putBoxStep(event.getX(), event.getY());
						checkedBoxBean = null;
					} else
					{
						// checkedBoxBean is passed as it stands: it may be null, or an earlier row
						// if this press missed every row.
						initCommand(checkedBoxBean);
					}
					retur = false;
					break;
				case MotionEvent.ACTION_MOVE:
					if (checkedBoxBean != null)
					{
						float lvX = event.getX();
						float lvY = event.getY();
						boxsListView.getLocationOnScreen(lvPos);
						// 在Listview 外面
						if (lvX > boxsListView.getWidth())
						{
							// 在Listview 外
							isOut = true;
							// isOut stays true until the next press, even if the finger comes back
							// inside, so the release still takes the drag-out path.
							retur = true;
							command.setCheckedBoxBean(checkedBoxBean);
							command.putBoxStep(event.getX(), event.getY());
						} else
						{
							retur = false;
						}
					}
					break;

				default:
					break;
				}
				return retur;
			}
		});
		boxsListView.setAdapter(adapter);		
	}

	public void initCommand(BoxBean _boxBean)
	{
		// The handler message goes out first. The command is then closed before it receives the
		// new bean, registered with the view's command manager, and run.
		UIHelper.mHandler.sendEmptyMessage(33);
		command.close();
		command.setCheckedBoxBean(_boxBean);
		sview.getCommandManager().addCommand(command);
		command.execute();
	}
	/**
	 * 装配成功 移除列表内相关数据
	 */
	private void assemblySuccess()
	{
		if (checkedBoxBean != null)
		{
			boxList.remove(checkedBoxBean);
			BaseAdapter itemAdapter = (BaseAdapter) boxsListView.getAdapter();
			if (itemAdapter != null)
			{
				itemAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Reads boxList live, so row count and contents always follow that list once
	 * notifyDataSetChanged is called.
	 */
	class ProcessAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			int num = 0;
			for (BoxBean box : boxList)
			{
				num++;
			}

			return num;
		}

		@Override
		public Object getItem(int position)
		{
			BoxBean box = boxList.get(position);
			return box;
		}

		@Override
		public long getItemId(int position)
		{
			// The ID is the 1-based row position, not the box ID.
			return (position + 1);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			if (convertView == null)
			{
				convertView = View.inflate(
						ProcessDesignDialog.this.sview.getContext(),
						R.layout.sview_dialog_process_item, null);
				holder = new ViewHolder();
				holder.indexTextView = (TextView)convertView
						.findViewById(R.id.sview_viewdialog_image_no);
				// The same holder is stored under VIEW_POS_TAG and as the plain tag. Recycled
				// views reuse both, which is why the read below works for every row.
				convertView.setTag(VIEW_POS_TAG, holder);
				convertView.setTag(holder);
			} else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			// The background is cleared first because a recycled view may still carry another
			// row's highlight. Only the row whose box ID matches checkedBoxBean gets the
			// translucent dark fill.
			convertView.setBackgroundColor(Color.TRANSPARENT);
			BoxBean boxBean = boxList.get(position);
			int boxID = boxBean.getBoxID();
			holder.indexTextView.setText(String.valueOf(boxID));
			((ViewHolder) convertView.getTag(VIEW_POS_TAG)).pos = position;
			if (checkedBoxBean != null
					&& checkedBoxBean.getBoxID() == boxBean.getBoxID())
			{
				convertView.setBackgroundColor(Color.parseColor("#44000000"));
			}
			// A click listener is attached only when one has been set through setViewListener.
			if (viewListener != null)
			{
				convertView.setOnClickListener(viewListener);
			}
			return convertView;
		}

		public View.OnClickListener getViewListener()
		{
			return viewListener;
		}

		public void setViewListener(View.OnClickListener viewListener)
		{
			this.viewListener = viewListener;
		}

		private View.OnClickListener viewListener = null;
	}

	public class ViewHolder
	{
		TextView indexTextView;
		int pos = -1;
	}

	/**
	 * 重置所有模型数据
	 */
	@Override
	public void restoreData()
	{
		// Rebuilding through initData hides every box and label again and moves them back to the
		// parking point. The command is then closed and PutBoxUtil's placement state reset.
		super.restoreData();

		UIHelper.mHandler.sendEmptyMessage(500);
		initData();

		if (command != null)
		{
			command.close();
		}
		PutBoxUtil.init();
		if (checkedBoxBean != null)
		{
			checkedBoxBean = null;
		}
		// Emptying the steps means a later saveXMLParam writes no Step elements.
		processManager.processStepList.clear();
		ProcessAdapter itemAdapter = (ProcessAdapter) boxsListView
				.getAdapter();
		if (itemAdapter != null)
		{
			itemAdapter.notifyDataSetChanged();
		}
	}

	public void Hide()
	{
		super.Hide();
		// Hiding discards the design: the placed boxes and recorded steps are reset before the
		// view's orbit mode and double-click behaviour are switched back.
		restoreData();
		sview.getParameters().setDefaultOrbitMode(0);

		sview.setAutoSeletRotateCenter(false);
		sview.setDoubleClickType(true);
	}

}
