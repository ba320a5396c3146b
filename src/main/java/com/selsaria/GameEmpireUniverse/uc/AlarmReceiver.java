/*
 * Receives the alarm broadcasts that GameNotifyCenter.addLocalNotify schedules and turns them into
 * status-bar notifications. It ignores broadcasts whose IntentOpenType extra lacks the alarm flag.
 * For a matching broadcast it reads the title, text and index extras and passes them to
 * GameNotifyCenter.sendLocalNotify, unless the game activity is both running and in the
 * foreground.
 */
package com.selsaria.GameEmpireUniverse.uc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class AlarmReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(Constant._GameLogTag, "Recevie Alarm Msg");
		
		Bundle bundle = intent.getExtras();
		if(bundle != null){
			String iotValue = bundle.getString("IntentOpenType");
			if(iotValue != null){
				if(iotValue.equalsIgnoreCase(GameNotifyCenter.appMsgHandle_AlarmNotifyFlag)){
					String sTitle = intent.getStringExtra("_LocalNotifyTitle"); 
					String sInfo = intent.getStringExtra("_LocalNotifyInfo");
					String sIndex = intent.getStringExtra("_LocalNotifyIndex");
					Log.d(Constant._GameLogTag, "Notify Index " + sIndex);
					if(GameEmpireUniverse.isRunning == false){
						Log.d(Constant._GameLogTag, "Game no running");
						// The index arrives as the decimal string written by addLocalNotify and
						// becomes the notification ID, so each index maps to one notification.
						GameNotifyCenter.sendLocalNotify(context, GameEmpireUniverse.class, "notification", sTitle, sInfo, Integer.valueOf(sIndex));
					}else{
						if(GameEmpireUniverse.isForeground == false){
							Log.d(Constant._GameLogTag, "Game isForeground false");
							GameNotifyCenter.sendLocalNotify(context, GameEmpireUniverse.class, "notification", sTitle, sInfo, Integer.valueOf(sIndex));
						}else{
							//游戏前台运行不发送推送
							Log.d(Constant._GameLogTag, "Game isForeground true");
						}
					}
					Log.d(Constant._GameLogTag, "IntentOpenType:" + iotValue);
				}
			}
		}
	}
}
