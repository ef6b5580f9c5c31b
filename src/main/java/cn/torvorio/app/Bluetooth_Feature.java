/*
 * Exposes Bluetooth control to page scripts: each public method taking an IWebview and a JSONArray
 * is called from JavaScript and returns its result wrapped by JSUtil. Only openBlueTooth fills the
 * adapter field, so until it runs the state, device-list and device-selection methods see no
 * adapter and report false, an empty list or do nothing. setCurrentDevice picks a bonded device by
 * address, connectDevice starts a MesageThread on it, and startScan hooks a Handler onto that
 * thread whose messages are written into a page element. Both disconnectDevice overloads tear the
 * thread down in the same way.
 */
package cn.torvorio.app;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.torvorio.common.MesageThread;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.StandardFeature;
import io.dcloud.common.util.JSUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Bluetooth_Feature extends StandardFeature {
	/**
	 * Null until openBlueTooth first runs; after that it is kept for the life of this object.
	 */
	private BluetoothAdapter blueToothAdapter;
	/**
	 * Chosen by setCurrentDevice; it keeps its last value when a later address matches nothing.
	 */
	private BluetoothDevice blueToothDevice;

	/**
	 * Non-null only between a connectDevice and the next disconnect; the methods test it for null
	 * to tell whether a connection exists.
	 */
	private MesageThread mesageThread;

	@Override
	public void onStart(Context pContext, Bundle pSavedInstanceState, String[] pRuntimeArgs) {
	}

	// 判断是否打开蓝牙
	public String isBlueToothOpened(final IWebview pWebview, JSONArray array) {
		// False both when the adapter is off and when openBlueTooth has not yet been called.
		return JSUtil.wrapJsVar(blueToothAdapter != null && blueToothAdapter.isEnabled());
	}

	// 打开蓝牙
	public String openBlueTooth(final IWebview pWebview, JSONArray array) {
		// Stays empty, rather than a wrapped value, when no Bluetooth hardware is found.
		String result = "";
		if (null == blueToothAdapter)
			blueToothAdapter = BluetoothAdapter.getDefaultAdapter();
		// 判断有没有找到蓝牙硬件或驱动
		if (null == blueToothAdapter) {
			Toast.makeText(pWebview.getActivity(), "本机没有找到蓝牙硬件或驱动！", Toast.LENGTH_SHORT).show();
		} else {
			// 判断蓝牙是否打开
			if (!blueToothAdapter.isEnabled()) {
				// 打开蓝牙设备
				Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// This only asks the system to enable Bluetooth; the method still returns "ok"
				// without waiting for the user's answer.
				pWebview.getActivity().startActivity(intent);
			}
			result = JSUtil.wrapJsVar("ok");
		}
		return result;
	}

	// 关闭蓝牙
	public String closeBlueTooth(final IWebview pWebview, JSONArray array) {
		if (null != blueToothAdapter) {
			// 关闭蓝牙设备
			blueToothAdapter.disable();
		}

		// 如果当前已经连接了，断开连接
		if (null != mesageThread) {
			// The thread is torn down even when no adapter was ever found.
			disconnectDevice();
		}
		return JSUtil.wrapJsVar("ok");
	}

	// 查找已配对的蓝牙设备
	public String getEnableDevices(final IWebview pWebview, JSONArray array) {
		Set<BluetoothDevice> devices = null;
		if (blueToothAdapter != null) {
			devices = blueToothAdapter.getBondedDevices();
		}
		List<BluetoothDevice> list = null;
		// Each bonded device becomes {"name", "address"}; the array stays empty when there is no
		// adapter or no bonded device, and a device whose put fails is left out.
		JSONArray array1 = new JSONArray();
		JSONObject object = null;
		if (devices != null) {
			list = new ArrayList<BluetoothDevice>(devices);
			// 循环拿到每个设备的信息
			if (list != null && list.size() > 0) {
				for (BluetoothDevice device : list) {
					object = new JSONObject();
					try {
						object.put("name", device.getName());
						object.put("address", device.getAddress());
						array1.put(object);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return JSUtil.wrapJsVar(array1);
	}

	// 设置当前设备
	public String setCurrentDevice(final IWebview pWebview, JSONArray array) {
		String address = "";
		try {
			if (array.length()>0){
				// The address comes from the first argument; with no arguments it stays empty and
				// no device is chosen.
				address = array.getString(0);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Set<BluetoothDevice> devices = null;
		if (blueToothAdapter != null && (!"".equals(address))) {
			devices = blueToothAdapter.getBondedDevices();
			List<BluetoothDevice> list = null;
			if (devices != null) {
				list = new ArrayList<BluetoothDevice>(devices);
				// 循环拿到每个设备的信息
				if (list != null && list.size() > 0) {
					for (BluetoothDevice device : list) {
						// Exact string match: the first matching bonded device wins and any
						// running discovery is cancelled.
						if (device.getAddress().equals(address)) {
							blueToothDevice = device;
							stopDiscovery();
							break;
						} else {
							continue;
						}
					}
				}
			}
		}
		// Returns "ok" whether or not a device matched.
		return JSUtil.wrapJsVar("ok");
	}

	// 连接设备
	public String connectDevice(final IWebview pWebview, JSONArray array) {

		String result;
		try {
			// 如果当前已经连接了，断开连接
			if (null != mesageThread) {
				// Any existing connection is closed first, so only one MesageThread is held at a
				// time.
				disconnectDevice();
			}
			mesageThread = new MesageThread();
			mesageThread.connect(blueToothDevice);
			mesageThread.start();
			// True means only that connect and start threw nothing; any exception returns false.
			result = JSUtil.wrapJsVar(true);
		} catch (Exception e) {
			result = JSUtil.wrapJsVar(false);
		}

		return result;
	}

	// 断开连接
	public String disconnectDevice(final IWebview pWebview, JSONArray array) {
		// Same steps as disconnectDevice(); clearing the field lets the next connectDevice create
		// a fresh thread.
		if (null != mesageThread) {
			if (!mesageThread.isInterrupted()) {
				mesageThread.interrupt();
			}
			mesageThread.clear();
			mesageThread = null;
		}
		return  JSUtil.wrapJsVar("ok");
	}

	// 扫描
	public String startScan(final IWebview pWebview, JSONArray array) {
		final String elementId;
		String result;
		try {
			if (array.length()>0){
				elementId = array.getString(0);
			}else{
				// Without an argument the id is empty, so the page lookup uses ''.
				elementId = "";
			}
			if (mesageThread != null) {
				// Replaces the thread's handler; the obj of each message is written into the
				// element's value.
				mesageThread.setSyncHandler(new Handler() {
					@Override
					public void handleMessage(Message msg) {
						// 扫描结果作为转义后的字符串字面量写入页面
						pWebview.evalJS("document.getElementById('" + elementId + "').value=" + JSONObject.quote(msg.obj.toString()));
	                    // Focusing and then blurring fires the element's focus and blur events
	                    // after its value changes.
	                    pWebview.evalJS("document.getElementById('" + elementId + "').focus();document.getElementById('" + elementId + "').blur();");
					}
				});
			} else {
				Toast.makeText(pWebview.getActivity(), "请连接设备", Toast.LENGTH_LONG).show();
			}
			// Returns "ok" in every branch, including when no device is connected or an exception
			// occurs.
			result = JSUtil.wrapJsVar("ok");
		} catch (Exception e) {
			Toast.makeText(pWebview.getActivity(), "唤醒蓝牙失败", Toast.LENGTH_LONG).show();
			result = JSUtil.wrapJsVar("ok");
		}
		return result;
	}

	/**
	 * 断开连接
	 */
	public void disconnectDevice() {
		if (null != mesageThread) {
			if (!mesageThread.isInterrupted()) {
				// Interrupts only if the thread is not already interrupted, then clears it and
				// drops the reference.
				mesageThread.interrupt();
			}
			mesageThread.clear();
			mesageThread = null;
		}
	}

	/**
	 * 停止扫描
	 */
	public void stopDiscovery() {
		// Cancels only while a discovery is running; setCurrentDevice calls this once a device
		// matches.
		if (blueToothAdapter != null && blueToothAdapter.isDiscovering()) {
			blueToothAdapter.cancelDiscovery();
		}
	}
}
