/*
 * Lets page scripts open a file in a native viewer: both exposed methods pass the path to
 * openSview, which chooses SimpleDwgActivity for DWG paths and Sview_Activity otherwise, and puts
 * the path into the intent's data. The async form reports a fixed success string through the
 * callback id; the sync form returns it, or null when argument 0 is missing.
 */
package cn.torvorio.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.StandardFeature;
import io.dcloud.common.util.JSUtil;

import org.json.JSONArray;
import org.json.JSONException;

public class Sview_Feature extends StandardFeature {

	@Override
	public void onStart(Context pContext, Bundle pSavedInstanceState,String[] pRuntimeArgs) {
	}
	/**以异步方式来暴露原生方法*/
	public void OpenSviewAsync(IWebview pWebview, JSONArray array){
		String CallBackID=array.optString(0); //获得JS层传递过来的回调ID
		// optString yields "" for a missing path, which routes to Sview_Activity with an empty
		// Uri.
		String FileAddress=array.optString(1);//JS层传递过来的文件路径参数
		Sview_Feature.this.openSview(pWebview.getActivity(), FileAddress);
		String ReturnString="调用成功";
		JSUtil.execCallback(pWebview, CallBackID, ReturnString, JSUtil.OK, false);//返回调用结果。
	}
	/**以同步方式来暴露原生方法*/
	public String OpenSviewSync(IWebview pWebview, JSONArray array){
		String FileAddress=null;
		String ReturnString=null;
		try {
			FileAddress=array.getString(0);//JS层传递过来的文件路径参数
			Sview_Feature.this.openSview(pWebview.getActivity(), FileAddress);
			ReturnString="调用成功";
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ReturnString;
	}

	/**
	 * 打开文件操作函数
	 * @param activity
	 * @param address
	 */
	private void openSview(Activity activity,String address){
		Intent openSview=new Intent();
		// .dwg 文件用小看图打开，其余用 SView 打开
		if(address.toLowerCase().indexOf(".dwg")>0){
			openSview.setClass(activity,com.melreza.minicad.activity.SimpleDwgActivity.class);
			// Only the DWG viewer also gets the path as the "file" extra.
			openSview.putExtra("file", address);
		}else{
			openSview.setClass(activity,Sview_Activity.class);
		}
		// The address goes through unchanged as the intent data, which Sview_Activity reads
		// with getData().
		Uri file=Uri.parse(address);
		openSview.setData(file);
		activity.startActivity(openSview);
	}
}
