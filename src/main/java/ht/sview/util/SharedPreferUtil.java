/*
 * Stores and reads small string and boolean values in the app-private preferences file named
 * config, which each static method opens again. Every write uses commit, which writes
 * synchronously, and the returned result is not checked. The getters differ in what they return
 * for a missing key, so callers must know which default applies.
 */
package ht.sview.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferUtil {
	
	/**
	 * Stores any string under any key in the shared config file.
	 */
	public static void setValue(Context context, String key,String value){
		SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		sp.edit().putString(key, value).commit();
	}
	
	/**
	 * Returns an empty string, not null, for a missing key.
	 */
	public static String getValue(Context context,String key){
		SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		return sp.getString(key, "");
	}
	
	public static void setonlineId(Context context, String onlineId){
		SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		sp.edit().putString("onlineid", onlineId).commit();
	}
	
	/**
	 * Returns an empty string when no online id has been stored.
	 */
	public static String getonlineId(Context context){
		SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		String onlineID = sp.getString("onlineid", "");
		return onlineID;
	}
	
	public static void setUserId(Context context, String userId){
		SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		sp.edit().putString("user_id", userId).commit();
	}
	
	/**
	 * Returns null when no nick name has been stored, unlike getonlineId, which returns an empty
	 * string.
	 */
	public static String getNickName(Context context){
		SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		return sp.getString("nickName", null);
	}
	
	/**
	 * Whatever the parameter is called, the argument is stored under the nickName key.
	 */
	public static void setNickName(Context context, String userId){
		SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		sp.edit().putString("nickName", userId).commit();
	}
	
	/**
	 * Returns null when no user id has been stored.
	 */
	public static String getUserId(Context context){
		SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		return sp.getString("user_id", null);
	}
	
	public static void setLocalFileSql(Context context, boolean sql){
		SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		sp.edit().putBoolean("localFileSql", sql).commit();
	}
	
	/**
	 * Defaults to true when the flag has never been set.
	 */
	public static Boolean getLocalFileSql(Context context){
		SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		return sp.getBoolean("localFileSql", true);
	}


	/**
	 * Clears both onlineid and user_id with two separate commits; nickName is left in place.
	 */
	public static void removeOlineId(Context context){
		SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		sp.edit().remove("onlineid").commit();
		sp.edit().remove("user_id").commit();
	}

	public static void setBooleanValue(Context context,String key ,boolean value) {
		SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		sp.edit().putBoolean(key,value).commit();
	}

	public static boolean getBooleanValue(Context context,String key) {
		SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		// Missing keys read as true here but as false in getBooleanValueHot, so the same unset key
		// gives different answers through the two methods.
		return sp.getBoolean(key, true);
	}
	
	public static boolean getBooleanValueHot(Context context,String key) {
		SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		return sp.getBoolean(key, false);
	}
	

}
