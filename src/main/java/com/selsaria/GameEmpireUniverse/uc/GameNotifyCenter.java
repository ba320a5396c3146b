/*
 * Wraps JPush remote notifications and alarm-driven local notifications in static helpers.
 * addLocalNotify schedules an AlarmManager broadcast to AlarmReceiver keyed by an index.
 * AlarmReceiver calls sendLocalNotify when the game is not in front, and delLocalNotifyAlarm
 * cancels by the same index. Tag and alias requests go to JPush with a lazily created instance as
 * the TagAliasCallback. Its gotResult reports back to native code through androidNotify.
 */
package com.selsaria.GameEmpireUniverse.uc;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.jpush.android.api.InstrumentedActivity;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GameNotifyCenter extends InstrumentedActivity implements TagAliasCallback  {
	/**
	 * AlarmReceiver compares this case-insensitively to recognise the alarms scheduled here.
	 */
	public static final String appMsgHandle_AlarmNotifyFlag = "appMsgHandle_AlarmNotifyFlag";
	//JPush处理
	public static final int appMsgHandle_InitJPushSDK = 99901;
	public static final int appMsgHandle_AddNotifyLocalMessage = 99902;
	public static final int appMsgHandle_DelNotifyLocalMessage = 99903;
	public static final int appMsgHandle_SetNotifyTagAndAlias = 99904;
	
    private static GameNotifyCenter ntActivity = null;  

    /**
     * The instance is made with new rather than started by Android, and serves only as the
     * callback object.
     */
    public static synchronized GameNotifyCenter getInstance(){ 
        if(ntActivity == null){  
        	ntActivity = new GameNotifyCenter();  
        } 
            return ntActivity;  
    }

    /**
     * 验证Tag和Alias的值是否合法
     * @param s 待验证的值
     * @return 是否合法
     */
	public static boolean isValidTagAndAlias(String s) {
	    // Allows the escaped Unicode range plus ASCII letters, digits, underscore and hyphen.
	    // Because of {0,} it also accepts an empty string; vip_1 passes, while vip 1 fails on the
	    // space.
	    Pattern p = Pattern.compile("^[\u4E00-\u9FA50-9a-zA-Z_-]{0,}$");
	    Matcher m = p.matcher(s);
	    return m.matches();
	}
	
	/**
	 * 初始化JPush SDK
	 * @param ctx 游戏主Activity
	 */
	public static void initJPushSDK(Context ctx){
		Log.d(Constant._GameLogTag, "JPush Init OK");
		JPushInterface.setDebugMode(Constant._GameDebugMode);
		JPushInterface.init(ctx);
	}
	
	/**
	 * 设置推送Tag和Alias属性
	 * @param ctx 游戏主Activity
	 * @param tagList Tag标签集合,逗号(,)隔开
	 * @param alias 别名
	 * @return 返回值
	 */
	public static String setRemoteNotifyTagsAndAlias(Context ctx, String tagList, String alias){
		// Tags are split on commas and deduplicated in order, so a,b,a becomes [a, b]. One invalid
		// tag returns E1 before JPush is called, and the alias is not checked. OK only means the
		// request was sent; the outcome arrives in gotResult.
		String sArray[] = tagList.split(",");
        Set<String> tagSet = new LinkedHashSet<String>();
        for(String sTagItme : sArray){
        	if(!isValidTagAndAlias(sTagItme)){
        		return "E1";
        	}
        	tagSet.add(sTagItme);
        }
        JPushInterface.setAliasAndTags(ctx.getApplicationContext(), alias, tagSet, getInstance());
        return "OK";
	}
	
	/**
	 * 删除所有推送的消息通知
	 * @param ctx 游戏主Activity
	 */
	public static void removeAllRemoteNotify(Context ctx){
		JPushInterface.clearAllNotifications(ctx);
	}
	
	
	/**
	 * 添加推送延迟推送定时器
	 * @param ctx 游戏主Activity
	 * @param cls 游戏主Activity
	 * @param service 定时服务类型
	 * @param title 提示标题
	 * @param info 提示信息
	 * @param delay 延迟秒数
	 * @param idx 唯一ID
	 */
	public static String addLocalNotify(Context ctx, Class<?> cls, String service, String title, String info, int delay, int idx){
		 Intent intent = new Intent(ctx, AlarmReceiver.class);
		 intent.putExtra("IntentOpenType", GameNotifyCenter.appMsgHandle_AlarmNotifyFlag);
		 intent.putExtra("_LocalNotifyTitle", title);
	 	 intent.putExtra("_LocalNotifyInfo", info);
	 	 intent.putExtra("_LocalNotifyIndex", String.valueOf(idx));
	 	 // The index is the request code and FLAG_UPDATE_CURRENT refreshes the extras, so
	 	 // scheduling an index again replaces its earlier alarm.
	 	 PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, idx, intent, PendingIntent.FLAG_UPDATE_CURRENT); 
	 	 /**
	 	 * 定时器
	 	 */
	 	 Calendar calendar = Calendar.getInstance();
	 	 calendar.setTimeInMillis(System.currentTimeMillis());
	 	 // The fire time is now plus delay seconds; for example, 60 gives one minute from now.
	 	 // RTC_WAKEUP wakes the device for it.
	 	 calendar.add(Calendar.SECOND, delay);
	 	 AlarmManager am = (AlarmManager) ctx.getSystemService(service);
	 	 am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
		 return "OK";
	}
	
	/**
	 * 删除本地延迟推送
	 * @param ctx 游戏主Activity
	 * @param cls 游戏主Activity
	 * @param service 定时服务类型
	 * @param idxList ID集合,以"|"隔开
	 */
	public static String delLocalNotifyAlarm(Context ctx, Class<?> cls, String service, String idxList){
		AlarmManager am = (AlarmManager) ctx.getSystemService(service);
		String sArray[] = idxList.split("\\|");
		for(String idxValue : sArray){
			Log.d(Constant._GameLogTag, "del idx:" + idxValue);
		  	Intent intent = new Intent(ctx, AlarmReceiver.class);
		  	// A bare intent is enough to match, because PendingIntent equality ignores extras and
		  	// compares the request code and target component. A non-numeric ID throws
		  	// NumberFormatException.
		  	PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, Integer.valueOf(idxValue), intent, PendingIntent.FLAG_UPDATE_CURRENT); 
		  	am.cancel(pendingIntent);
		}
		return "OK";
	}
	
	/**
	 * 立即发送一条通知
	 * @param ctx 游戏主Activity
	 * @param cls 游戏主Activity
	 * @param service 通知消息类型
	 * @param title 提示标题
	 * @param info 提示信息
	 * @param idx 广播ID
	 */
	public static String sendLocalNotify(Context ctx, Class<?> cls, String service, String title, String info, int idx){
		Notification n = new Notification();
		n.icon  = R.drawable.icon;
		n.tickerText = title;
		n.when = System.currentTimeMillis();
		// Auto-cancel removes the entry when it is tapped, and tapping opens cls with
		// IntentOpenType Notify. Posting with the same index replaces that index's notification.
		n.flags |= Notification.FLAG_AUTO_CANCEL;
		Intent it = new Intent(ctx, cls);
		it.putExtra("IntentOpenType", "Notify");
		PendingIntent appIntent = PendingIntent.getActivity(ctx, idx, it, PendingIntent.FLAG_UPDATE_CURRENT); 
		n.setLatestEventInfo(ctx, Constant.appChannel_GameName, info, appIntent);
		NotificationManager nm = (NotificationManager) ctx.getSystemService(service);
		nm.notify(idx, n);
		return "OK";
	}
	
	/**
	 * 清理所有本地推送消息栏的消息
	 * @param ctx 游戏主Activity
	 * @param service 通知信息类型
	 */
	public static String removeAllLocalNotify(Context ctx, String service){
		NotificationManager nm = (NotificationManager) ctx.getSystemService(service);
		// Removes every notification this app posted through NotificationManager, including those
		// from sendLocalNotify.
		nm.cancelAll();
		return "OK";
	}
	

	@Override
	public void gotResult(int code, String alias, Set<String> tags) {
	    // Code 0 reports NS0 to native code; any other code reports NS1 with the code appended,
	    // for example 5 gives NS1|5.
	    switch (code) {
	        case 0:
	            String logs = "Set tag and alias success" + ", alias = " + alias + "; tags = " + tags;
	            Log.d(Constant._GameLogTag, logs);
	            androidNotify(String.valueOf(appMsgHandle_SetNotifyTagAndAlias), "NS0");
	            break;

	        default:
	        	// logs is declared under case 0, but its scope is the whole switch block, so this
	        	// branch can assign it.
	        	logs = "Failed with errorCode = " + code + " alias = " + alias + "; tags = " + tags;
	        	Log.d(Constant._GameLogTag, logs);
				androidNotify(String.valueOf(appMsgHandle_SetNotifyTagAndAlias), "NS1|" + code);
	            break;
    	}
	}
	
	//游戏主动调用
	public static native String androidNotify(String msgID, String msgData);
}
