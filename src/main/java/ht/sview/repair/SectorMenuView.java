/*
 * Shows a set of hotspots as a fan of icon buttons that fly out from a common center. setAnimStype
 * stores the style, list and name flag, then initImageView builds one item per hotspot, tagged
 * with it and iconed by its first action's type. startAnim then moves each item from the center to
 * a point on a circle of radius 100dp. Tapping an item hides the whole menu and hands that item's
 * hotspot to the listener; closeMenu hides it without a callback.
 */
package ht.sview.repair;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ht.svbase.repair.bean.SHotSpot;
import ht.svbase.repair.bean.SHotSpotAction;
import ht.sview.frame.R;
import ht.svbase.util.DeviceHelper;

import java.util.LinkedList;

public class SectorMenuView extends RelativeLayout {

	private RelativeLayout container;
	/**
	 * Step between items in radians; initImageView derives it, and style 0 in startAnim overrides
	 * it with π/4.
	 */
	private float angle;// 菜单项之间的角弧度
	private Context context;
	private LinkedList<SHotSpot> hotSpots = new LinkedList<SHotSpot>();
	// 存放菜单项
	private LinkedList<View> menuList = new LinkedList<View>();
	private boolean isOpen = false;// 标识菜单的状态
	private int radius = 0;// 半径
	private int intervalTime = 250;// 菜单项弹出的动画时长
	/**
	 * startAnim changes this, so the step computed by the next initImageView call depends on the
	 * last style used.
	 */
	private float offAngle = (float) (Math.PI / 6);// 第一项菜单项的偏移角度
	// 0：弧形分布，1：向下分布，-1：向上分布
	private int style = 0;

	private int[] popDrawarray = { R.drawable.sview_repair_hotspot_text,
			R.drawable.sview_repair_hotspot_img,
			R.drawable.sview_repair_hotspot_ani,
			R.drawable.sview_repair_hotspot_addfile,
			R.drawable.sview_repair_hotspot_link,
			R.drawable.sview_repair_hotspot_changemodelview,
			R.drawable.sview_repair_hotspot_highligth };

	// 设置菜单项点击监听
	public MenuListener listener;

	public SectorMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		View.inflate(context, R.layout.view_sector_menu, this);
		container = (RelativeLayout) findViewById(R.id.container);
		radius = DeviceHelper.dp2px(context, 100);
	}

	public SectorMenuView(Context context) {
		this(context, null);
	}

	float tempangle;

	private LinearLayout itemSector = null;
	private boolean boolShowHotName = false;

	private void initImageView() {
		menuList.clear();
		container.removeAllViews();
		for (int i = 0; i < hotSpots.size(); i++) {
			itemSector = (LinearLayout) View.inflate(context,
					R.layout.item_view_sector, null);

			ImageView imageMenuItem = (ImageView) itemSector
					.findViewById(R.id.image_sector);
			// The icon comes from the first action's type, so each hotspot needs a non-empty
			// action list.
			imageMenuItem.setImageResource(getHotSpotBackGround(
					hotSpots.get(i).getActionList().get(0).getType()));
			if (boolShowHotName) {
				TextView textHotSpot = (TextView) itemSector
						.findViewById(R.id.text_sector_name);
				textHotSpot.setText("" + hotSpots.get(i).getName());
				textHotSpot.setEllipsize(TextUtils.TruncateAt.END);
				textHotSpot.setSingleLine(true);
				textHotSpot.setSelected(true);
				textHotSpot.setFocusable(true);
				textHotSpot.setFocusableInTouchMode(true);
				itemSector.findViewById(R.id.text_sector_name).setVisibility(
						View.VISIBLE);
			}
			container.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			// Item i sits at child index i and menuList index i, so startAnim and closeMenu index
			// both by hotspot position.
			container.addView(itemSector, i);
			itemSector.setTag(hotSpots.get(i));
			menuList.add(itemSector);
		}

		for (int i = 0; i < menuList.size(); i++) {
			final View view = menuList.get(i);
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The menu hides before the listener check, so a tap closes it even with no
					// listener set.
					SectorMenuView.this.setVisibility(View.GONE);
					if (listener == null || !(hotSpots.size() > 0)) {
						return;
					}
					listener.onMenuTouch((SHotSpot) view.getTag());
				}
			});
		}
		// A single hotspot gets a step of 0 instead of a division by zero. With offAngle π/6
		// and 3 hotspots the step is (π - π/3) / 2 = π/3. Note that startAnim may have changed
		// offAngle on an earlier call.
		angle = hotSpots.size() > 1 ? (float) (Math.PI - 2 * offAngle) / (hotSpots.size() - 1) : 0;

	}

	/**
	 * 关闭菜单
	 */
	public void closeMenu() {

		this.setVisibility(View.GONE);
		if (menuList != null && menuList.size() > 0) {
			// menuList holds one view per hotspot from initImageView, so indexing it by hotspot
			// count stays in range.
			for (int i = 0; i < hotSpots.size(); i++) {
				final View imageView = menuList.get(i);
				imageView.setVisibility(View.GONE);
			}
		}
	}

	public void setAnimStype(int style, LinkedList<SHotSpot> hotSpots, boolean boolShowHotName) {
		this.boolShowHotName = boolShowHotName;
		this.style = style;
		// The previous list is held by reference and is emptied here, unless the same list is
		// passed again.
		if (this.hotSpots != hotSpots) {
			this.hotSpots.clear();
		}
		this.hotSpots = hotSpots;
		initImageView();
		startAnim();
	}

	@TargetApi(11)
	public void startAnim() {
		if (hotSpots != null && hotSpots.size() > 0) {
			double temp = 0;
			// Style -1 starts at angle π, which is left of center, and steps clockwise over the
			// top.
			if (style == -1) {
				temp = Math.PI;
				offAngle = 0;
				tempangle = angle;
			} else if (style == 0) {
				temp = Math.PI;
				angle = (float) (Math.PI / 4f);
				// Centers the fan above the origin: with 3 items, offAngle = (π - π/2) / 2 = π/4,
				// giving angles 3π/4, π/2 and π/4.
				offAngle = (float) (Math.PI - (hotSpots.size() - 1) * angle)
						/ 2f;
				tempangle = angle;
			} else if (style == 1) {
				// Style 1 starts at angle 0, which is right of center, and steps with negative
				// angles, so items fan downward.
				temp = 0;
				offAngle = 0;
				tempangle = -angle;
			}
			for (int i = 0; i < hotSpots.size(); i++) {
				menuList.get(i).setVisibility(View.VISIBLE);
				// Screen y grows downward, so y is -r·sin: at angle π/2 the offset is (0,
				// -radius), straight up.
				final float offsetX = (float) (radius * Math.cos(temp
						- offAngle - angle * i));
				final float offsetY = (float) (-radius * Math.sin(temp
						- offAngle - angle * i));
				ObjectAnimator ObjX = ObjectAnimator.ofFloat(menuList.get(i),
						"translationX", 0, offsetX);
				ObjectAnimator ObjY = ObjectAnimator.ofFloat(menuList.get(i),
						"translationY", 0, offsetY);
				AnimatorSet set = new AnimatorSet();
				set.playTogether(ObjX, ObjY);
				// Every item animates from offset 0 over the same 250ms, so all items fly out
				// together.
				set.setDuration(intervalTime);
				set.start();
			}
			isOpen = true;
		}
	}

	public void setMenuListener(MenuListener listener) {
		this.listener = listener;
	}

	public interface MenuListener {
		public void onMenuTouch(SHotSpot action);
	}

	/**
	 * Several types share an icon, and any other type gets the last one; actionType must not be
	 * null, since equals is called on it.
	 */
	private int getHotSpotBackGround(String actionType) {
		if (actionType.equals("ShowDescription"))
		{
			return popDrawarray[0];
		}
		else if (actionType.equals("OpenFile"))
		{
			return popDrawarray[1];
		}
		else if (actionType.equals("PlayAnimation"))
		{
			return popDrawarray[2];
		}
		else if (actionType.equals("OpenWeb"))
		{
			return popDrawarray[4];
		}
		else if (actionType.equals("OpenFtp"))
		{
			return popDrawarray[4];
		}
		else if (actionType.equals("OpenView"))
		{
			return popDrawarray[5];

		}else if (actionType.equals("ShowNote"))
		{
			return popDrawarray[5];
		}
		else
		{
			return popDrawarray[6];
		}
	}

}
