/*
 * Sample JS-callable methods that take a path argument but do nothing with it; the async form
 * reports a fixed success string through a callback, and the sync form returns that string
 * directly.
 */
package cn.torvorio.app;

import android.content.Context;
import android.os.Bundle;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.StandardFeature;
import io.dcloud.common.util.JSUtil;

import org.json.JSONArray;
import org.json.JSONException;

public class Demo_Feature extends StandardFeature {

	@Override
	public void onStart(Context pContext, Bundle pSavedInstanceState,String[] pRuntimeArgs) {
	}
	/**以异步方式来暴露原生方法*/
	public void OpenSviewAsync(IWebview pWebview, JSONArray array){
		// optString gives "" for a missing argument, so the callback still runs when no arguments
		// are passed.
		String CallBackID=array.optString(0); //获得JS层传递过来的回调ID
		String FileAddress=array.optString(1);//JS层传递过来的路径参数
		String ReturnString="调用成功";
		JSUtil.execCallback(pWebview, CallBackID, ReturnString, JSUtil.OK, false);//返回调用结果。
	}
	/**以同步方式来暴露原生方法*/
	public String OpenSviewSync(IWebview pWebview, JSONArray array){
		String FileAddress=null;
		String ReturnString=null;
		try {
			// getString throws when argument 0 is missing, which leaves the return value null.
			FileAddress=array.getString(0);//JS层传递过来的路径参数
			ReturnString="调用成功";
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ReturnString;
	}
}
