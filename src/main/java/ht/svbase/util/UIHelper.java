/*
 * Static Android UI helpers for toasts, progress and info dialogs, the soft keyboard, screen
 * measurements and dp/sp/px conversion. The toast methods reuse one shared Toast per kind and
 * change only its text. Methods that take no Context read a default one, which setDefaultContext
 * must supply first; until then they do nothing or return 0. A static Handler shows or hides hint
 * text in a RelativeLayout and TextView that must be registered through the setters first. Some
 * screen helpers also store their results in the public fields screenInches and mHeight.
 */
package ht.svbase.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import ht.svbase.views.SView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

/**
 * UI帮助类
 * 
 */
public class UIHelper {

	/**
	 * Shared by both showMessage overloads and showMacroMessage. It is built on the first call
	 * with that caller's gravity and offset, so later callers keep the first position and only
	 * change the text.
	 */
	private static Toast toast = null;

	/**
	 * Written by getNavigationBarHeight as a side effect, and 0 until that runs.
	 */
	public static int mHeight = 0;

	/**
	 * Null until setDefaultContext is called. showMessage(String), showLongMessage,
	 * getStatusBarHight and mHandler all depend on it.
	 */
	private static Context defaultContext = null;
	public static boolean toastCancel = true;

	private static TextView ToastByTextView;// 用于显示提示信息的TextView。
	private static RelativeLayout TextContentLayout;// 存放提示信息布局
	/**
	 * Separate from toast because the 1500 ms cancel timer in execToast is never applied to this
	 * one, so long messages keep their full LENGTH_LONG display.
	 */
	private static Toast mToast;

	/**
	 * Overwritten by every isPad call, so it holds the diagonal from the most recent
	 * DisplayMetrics passed in.
	 */
	public static double screenInches;

	public static TextView getToastByTextView() {
		return ToastByTextView;
	}

	public static void setToastByTextView(TextView toastByTextView) {
		UIHelper.ToastByTextView = toastByTextView;
	}

	public static RelativeLayout getTextContentLayout() {
		return TextContentLayout;
	}

	public static void setTextContentLayout(RelativeLayout textContentLayout) {
		UIHelper.TextContentLayout = textContentLayout;
	}

	/**
	 * 隐藏进度条
	 * 
	 * @param progDialog
	 *            进度条对话框
	 */
	public static void hideProgressDialog(ProgressDialog progDialog) {
		if (progDialog != null) {
			progDialog.dismiss();
		}
	}

	/**
	 * 显示消息提示
	 * 
	 * @param context
	 * @param message
	 */
	public static void showMessage(Context context, String message) {
		if (context != null) {
			// Only the first call creates the Toast, so the gravity below is set just once.
			if (toast == null) {
				toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
				// The 250 offset is raw pixels, unlike the other overloads, which convert 50 dp
				// with dip2px.
				toast.setGravity(Gravity.TOP, 0, 250);
				toast.setDuration(500);
			} else {
				toast.setText(message);
			}
			toast.show();
			// Cancels this same shared toast 1500 ms after it is shown.
			execToast(toast);
		}
	}

	/**
	 * 系统宏等短暂信息提示
	 * 
	 * @param context
	 * @param message
	 */
	public static void showMacroMessage(Context context, String message) {
		if (context != null) {
			if (toast == null) {
				toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
						UIHelper.dip2px(context, 50));
				toast.setDuration(500);
			} else {
				toast.setText(message);
			}
			toast.show();
			execToast(toast);
		}
	}

	/**
	 * 使用默认上下文显示长消息提示
	 * 
	 * @param message
	 */
	public static void showLongMessage(String message) {
		Context context = getDefaultContext();
		if (context != null) {
			if (mToast == null) {
				mToast = Toast.makeText(context, message, Toast.LENGTH_LONG);
				mToast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, dip2px(context, 50));
			} else {
				mToast.setText(message);
			}
			// execToast is not called here, so the toast stays for its whole LENGTH_LONG duration.
			mToast.show();
		}
	}
	
	
	
	/**
	 * 使用默认上下文显示消息提示
	 * 
	 * @param message
	 */
	public static void showMessage( String message) {
		Context context = getDefaultContext();
		if (context != null) {
			if (toast == null) {
				toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, UIHelper.dip2px(context, 50));
				toast.setDuration(500);
			} else {
				toast.setText(message);
			}
			toast.show();
			execToast(toast);
		}
	}

	/**
	 * 创建进度条
	 * 
	 * @param context
	 * @param title
	 *            标题
	 * @param message
	 *            内容
	 * @return 进度条对话框
	 */
	public static ProgressDialog showProgressDialog(Context context,
			String title, String message) {

		// The dialog is returned without being shown, so the caller must call show() and later
		// pass it to hideProgressDialog. The progress range is 0 to 100.
		ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setTitle(title);
		progressDialog.setMessage(message);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setProgress(0);
		progressDialog.setMax(100);
		progressDialog.setCanceledOnTouchOutside(false);

		return progressDialog;

	}

	/**
	 * 显示确认对话框
	 * 
	 * @param context
	 * @param title
	 * @param message
	 * @param buttonText
	 * @return
	 */
	public static AlertDialog.Builder showChoiceDialog(Context context,
			int title, String message, int buttonText) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle(title);
		builder.setMessage(message);
		// The builder is returned unbuilt, so the caller can add buttons and must call show().
		// This button only dismisses the dialog.
		builder.setNegativeButton(buttonText,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}

				});

		return builder;

	}

	/**
	 * 显示软键盘
	 * 
	 * @param view
	 */
	public static void showSoftInput(View view) {
		InputMethodManager inputMeManager = (InputMethodManager) view
				.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// This is a toggle, so it hides the keyboard if it is already visible. The view is used
		// only to reach a Context.
		inputMeManager.toggleSoftInput(0,
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 隐藏软键盘
	 * 
	 * @param view
	 */
	public static void hideSoftInput(View view) {
		InputMethodManager inputMeManager = (InputMethodManager) view
				.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Needs the view to be attached to a window so its token is valid.
		inputMeManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Each call makes a new Timer. Its task runs 1500 ms later on the Timer's own thread and
	 * cancels the given toast.
	 */
	private static void execToast(final Toast toast) {

		Timer timer = new Timer();

		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				toast.cancel();
			}
		}, 1500);

	}

	public static Context getDefaultContext() {
		return defaultContext;
	}

	public static void setDefaultContext(Context defaultContext) {
		UIHelper.defaultContext = defaultContext;
	}

	/**
	 * 是否是Pad
	 * 
	 * @param dm
	 * @return
	 */
	public static boolean isPad(DisplayMetrics dm) {
		
		// The diagonal in pixels is divided by 160 × density to get inches. For example, 1080×1920
		// at density 3.0 gives √4852800 ≈ 2202.9 / 480 ≈ 4.59, which is not a pad.
		double x = Math.pow(dm.widthPixels, 2);
		double y = Math.pow(dm.heightPixels, 2);
		// 屏幕尺寸
		screenInches = Math.sqrt(x + y) / (160 * dm.density);
		// Strictly greater than 5.5 inches counts as a pad.
		if (screenInches > 5.5) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 获取控件宽度
	 * 
	 * @param view
	 * @return
	 */
	public static int getGroupWidth(View view) {
		// Measuring with UNSPECIFIED and size 0 lets the view report its preferred width, not the
		// width it was laid out with.
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		view.measure(w, h);
		int width = view.getMeasuredWidth();
		return width;
	}

	/**
	 * 初始化水平滚动框的宽度
	 * 
	 * @param sview
	 * @param myHorizontalScrollview
	 * @param showWidth
	 * @param deleteWidth
	 */
	public static void initHorizontalScrollviewWidth(SView sview,
			View myHorizontalScrollview, int showWidth, int deleteWidth) {

		Configuration mConfiguration = sview.getResources()
				.getConfiguration(); // 获取设置的配置信息

		int ori = mConfiguration.orientation; // 获取屏幕方向

		// The width is the smaller of showWidth and sview's width minus deleteWidth. In portrait
		// the clamped value gets 20 extra px. For example, with sview 1000, delete 200 and show
		// 900, landscape gives 800 and portrait gives 820. Other orientations leave the width
		// unchanged. sview.getWidth() is 0 before layout.
		if (ori == Configuration.ORIENTATION_LANDSCAPE) {
			if (showWidth > (sview.getWidth() - deleteWidth)) {
				myHorizontalScrollview.getLayoutParams().width = sview
						.getWidth() - deleteWidth;
			} else {
				myHorizontalScrollview.getLayoutParams().width = showWidth;
			}
		} else if (ori == Configuration.ORIENTATION_PORTRAIT) {
			if (showWidth > (sview.getWidth() - deleteWidth)) {
				myHorizontalScrollview.getLayoutParams().width = sview
						.getWidth() - deleteWidth + 20;
			} else {
				myHorizontalScrollview.getLayoutParams().width = showWidth;
			}
		}
	}

	/**
	 * 根据值, 设置spinner默认选中:
	 * 
	 * @param spinner
	 * @param value
	 */
	public static void setSpinnerItemSelectedByValue(Spinner spinner, String value) {
		SpinnerAdapter apsAdapter = spinner.getAdapter();
		int k = apsAdapter.getCount();
		// Selects the first item whose toString equals value and animates to it. With no match the
		// selection is unchanged. A null value throws NullPointerException.
		for (int i = 0; i < k; i++) {
			if (value.equals(apsAdapter.getItem(i).toString())) {
				spinner.setSelection(i, true);// 默认选中项
				break;
			}
		}
	}

	public static int getStatusBarHight() {
		/**
		 * 获得状态栏高度
		 * */
		int statusBarHeight = 0;
		try {
			// Reads the framework's internal dimension id for the status bar height through
			// reflection, then resolves it with the default context. Any failure, including a null
			// default context, is caught, logged, and returns 0.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = getDefaultContext().getResources()
					.getDimensionPixelSize(x);
		} catch (Exception e1) {
			Log.Err("get status bar height fail");
			e1.printStackTrace();
		}
		return statusBarHeight;
	}

	/**
	 * 获取虚拟按键的高度
	 * 
	 * @param mContext
	 *            上下文
	 * @return
	 */
	public static int getNavigationBarHeight(Context mContext) {
		// mContext must be an Activity, or the cast throws ClassCastException.
		int height = ((Activity) mContext).getWindowManager()
				.getDefaultDisplay().getHeight();
		System.out.println("屏幕的高度(不包括虚拟按键) " + height);
		int h = getDpi(mContext);
		// The real display height minus the height reported by getDefaultDisplay(). For example,
		// 2340 − 2200 = 140. If getDpi fails it returns 0, and the result becomes negative.
		mHeight = h - height;
		System.out.println("包括虚拟键的原始高度>>>>>>>>>>>>>>>>>>>>>" + h);
		return h - height;
	}

	/**
	 * 获取屏幕的实际高度(包括虚拟按键)
	 * 
	 * @param mContext
	 *            上下文
	 * @return
	 */
	public static int getDpi(Context mContext) {
		// Returns the display's heightPixels from getRealMetrics, which is called through
		// reflection. It returns 0 if the reflective call fails.
		int dpi = 0;
		Display display = ((Activity) mContext).getWindowManager()
				.getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();

		Class<?> c;
		try {
			c = Class.forName("android.view.Display");
			Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
			method.invoke(display, displayMetrics);
			dpi = displayMetrics.heightPixels;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dpi;
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds positive values to the nearest integer. For example,
		// 50 dp at density 2.75 gives 137.5 + 0.5 = 138 px.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int px2dip(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// For example, 138 px at density 2.75 gives 50.18 + 0.5, which truncates to 50 dp.
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 sp
	 */
	public static int px2sp(Context context, float pxValue) {
		// scaledDensity includes the user's font-size setting, so sp results differ from dp when
		// that setting changes.
		float fontSacale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (pxValue / fontSacale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 sp 的单位 转成为 px(像素)
	 */
	public static int sp2px(Context context, float spValue) {
		float fontSacale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontSacale + 0.5f);
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that first loads UIHelper, so that
	 * thread needs a Looper.
	 */
	public static Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Messages are ignored until both the layout and the TextView have been registered
			// through the setters.
			if (null == getTextContentLayout() || null == getToastByTextView())
				return;

			// Code 500 hides the layout. Every other listed code shows it and sets a string
			// resource found by name through ResUtil with the default context. Unlisted codes
			// change nothing.
			switch (msg.what) {
			case 101:
				getTextContentLayout().setVisibility(View.VISIBLE);
				getToastByTextView().setText(ResUtil.getStringId(getDefaultContext(), "measure_noteposition"));
				break;
			case 102:
				getTextContentLayout().setVisibility(View.VISIBLE);
				getToastByTextView().setText(ResUtil.getStringId(getDefaultContext(), "measure_showpositon"));
				break;
			case 500:
				getTextContentLayout().setVisibility(View.GONE);
				break;
			case 501:
				getTextContentLayout().setVisibility(View.VISIBLE);
				getToastByTextView().setText(ResUtil.getStringId(getDefaultContext(), "measure_showresult"));
				break;

			case 1:
				getTextContentLayout().setVisibility(View.VISIBLE);
				getToastByTextView().setText(ResUtil.getStringId(getDefaultContext(), "measure_fristshapepnt"));
				break;
			case 2:
				getTextContentLayout().setVisibility(View.VISIBLE);
				getToastByTextView().setText(ResUtil.getStringId(getDefaultContext(), "measure_fristshapeline"));
				break;
			case 3:
				getTextContentLayout().setVisibility(View.VISIBLE);
				getToastByTextView().setText(ResUtil.getStringId(getDefaultContext(), "measure_fristshapeface"));
				break;
			case 4:
				getTextContentLayout().setVisibility(View.VISIBLE);
				getToastByTextView().setText(ResUtil.getStringId(getDefaultContext(), "measure_secendshapepnt"));
				break;
			case 5:
				getTextContentLayout().setVisibility(View.VISIBLE);
				getToastByTextView().setText(ResUtil.getStringId(getDefaultContext(), "measure_secendshapeline"));
				break;
			case 6:
				getTextContentLayout().setVisibility(View.VISIBLE);
				getToastByTextView().setText(ResUtil.getStringId(getDefaultContext(), "measure_secendshapeface"));
				break;
			case 7:
				getTextContentLayout().setVisibility(View.VISIBLE);
				getToastByTextView().setText(ResUtil.getStringId(getDefaultContext(), "measure_shapepnt"));
				break;
			case 8:
				getTextContentLayout().setVisibility(View.VISIBLE);
				getToastByTextView().setText(ResUtil.getStringId(getDefaultContext(), "measure_shapeline"));
				break;
			case 9:
				getTextContentLayout().setVisibility(View.VISIBLE);
				getToastByTextView().setText(ResUtil.getStringId(getDefaultContext(), "measure_shapeface"));
				break;
			case 32: // walkthrough提示信息
				getTextContentLayout().setVisibility(View.VISIBLE);
				getToastByTextView().setText(ResUtil.getStringId(getDefaultContext(), "walkthrough_tips"));
				break;
			case 33:
				getTextContentLayout().setVisibility(View.VISIBLE);
				getToastByTextView().setText(ResUtil.getStringId(getDefaultContext(), "putbox_tips"));
				break;
			default:
				break;
			}

			// Passes the message on to the base Handler after the switch.
			super.handleMessage(msg);
		};
	};
}
