/*
 * Forwards custom analytics events to Umeng's MobclickAgent.
 */
package ht.sview.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class UMUtil {
	
	public static void sendUMData(Context mContext,String id){
		// Passes the id as both the event id and its label.
		MobclickAgent.onEvent(mContext, id, id);
	}
	
	public static void sendUMData(Context mContext,String id,Map<String, String> map){
		// Sends the map as the event's attributes.
		MobclickAgent.onEvent(mContext, id, map);
	}
}
