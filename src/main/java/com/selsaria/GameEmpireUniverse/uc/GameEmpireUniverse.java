/*
 * Hosts the Cocos2d-x game and connects it to the UC game SDK, JPush and Android services. The
 * static entry points read the static mActivity set in onCreate, so onCreate must run before any
 * of them. They post Messages to its MyHandler, so opening URLs, managing alarms, tagging and
 * showing the input screen run on the looper that built the activity. The lifecycle methods drive
 * isRunning and isForeground, which AlarmReceiver reads. Text input goes out to InputViewActivity
 * and returns to native code through onActivityResult.
 */
package com.selsaria.GameEmpireUniverse.uc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;

import cn.uc.gamesdk.jni.UCGameSdk;

import com.selsaria.hoholive.InputViewActivity;

import java.lang.ref.WeakReference;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class GameEmpireUniverse extends Cocos2dxActivity {
		
	/**
	 * Cleared in onDestroy only if it still points at the instance being destroyed, so an older
	 * instance's teardown never wipes a newer one.
	 */
	private static GameEmpireUniverse mActivity = null;
	/**
	 * True between onResume and onPause; while it is true, AlarmReceiver posts nothing.
	 */
	public static boolean isForeground = false;//前台运行标识需要放在启动方法执行
	public static boolean isRunning = false;//游戏运行标识
	/**
	 * Created with the field initialisers, so it is bound to the looper of the thread that
	 * constructs the activity.
	 */
	private MyHandler mHandler = new MyHandler(this);
	private boolean isInputFinish = false;	//输入完成标识
	private String inputValue = "";		//输入值
	
	/**
	 * Registers this instance with the UC SDK and starts JPush only after the static fields point
	 * at it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		//游戏保持屏幕常亮不锁屏 
		GameEmpireUniverse.this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,  
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
		
		//初始化SDK
		mActivity = this;
		isRunning = true;
		UCGameSdk.setCurrentActivity(this);
		GameNotifyCenter.initJPushSDK(this);
	}
	
	@Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // GameEmpireUniverse should create stencil buffer
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

        return glSurfaceView;
    }
	
	//返回前台
	@Override
	protected void onResume(){
		super.onResume();
		Log.d(Constant._GameLogTag, "GameResume");
		//返回前台,消除所有推送信息
		isForeground = true;
		// Coming to the front clears both the notifications this app posted through
		// NotificationManager and those shown by JPush.
		GameNotifyCenter.removeAllLocalNotify(GameEmpireUniverse.this, Context.NOTIFICATION_SERVICE);
		GameNotifyCenter.removeAllRemoteNotify(GameEmpireUniverse.this);
	}
	
	//切换到后台
	@Override
	protected void onPause() {
		super.onPause();
		Log.d(Constant._GameLogTag, "GamePause");
		//切换到后台
		isForeground = false;
	}
	
	//完全退出游戏
	@Override
	protected void onDestroy() {
		// Tears down the UC SDK before releasing the static state; isRunning goes false only when
		// the destroyed instance is the current one.
		System.out.println("============onDestroy=============");
		UCGameSdk.destroyFloatButton();
		UCGameSdk.exitSDK();
		if(mActivity == this){
			mActivity = null;
			isRunning = false;
		}
		super.onDestroy();
	}
	
	private void dialogExitShow() {
        new AlertDialog.Builder(GameEmpireUniverse.this)
    	.setMessage("是否退出游戏？")
    	.setTitle(Constant.appChannel_GameName)
    	.setPositiveButton("确定", new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int whichButton) {
    			Log.d("星际帝国", "Exit Call C++");
    			GameNotifyCenter.androidNotify(String.valueOf(Constant.appMsgHandle_ExitGame),"B0");
    		}
    	})
    	.setNegativeButton("取消", new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int whichButton) {
    			dialog.dismiss();
    		}
    	}).show();
	}
	
	/**
	 * Dispatches on msg.what. The weak reference only decides whether to act at all; each branch
	 * then works through the static mActivity.
	 */
	private static class MyHandler extends Handler {
	    private final WeakReference<Activity> myActivity;

	    public MyHandler(Activity activity) {
	        myActivity = new WeakReference<Activity>(activity);
	    }

	    @Override
	    public void handleMessage(Message msg) {
	      Activity activity = myActivity.get();
	      // The exit code is accepted but handled as a no-op here.
	      if (activity == null || msg.what == Constant.appMsgHandle_ExitGame) {
	        return;
	      }else if(msg.what == Constant.appMsgHandle_Download){
	    	  String downloadURL = msg.getData().getString("_DownloadURL");
		      Uri uri = Uri.parse(downloadURL); 
		      Intent it = new Intent(Intent.ACTION_VIEW, uri); 
		      mActivity.startActivity(it); 
	      }else if(msg.what == GameNotifyCenter.appMsgHandle_InitJPushSDK){	//极光推送初始化
	    	  GameNotifyCenter.initJPushSDK(mActivity);
	      }else if(msg.what == GameNotifyCenter.appMsgHandle_AddNotifyLocalMessage){		//添加本地消息
	    	  String userInfo = msg.getData().getString("_UserInfo");
		      // split takes a regex, so the bar is escaped. Exactly four fields are needed:
		      // title|info|index|delay. For example, Raid|Fleet home|3|60 schedules alarm 3 for 60
		      // seconds later. Any other field count is dropped silently, and a non-numeric index
		      // or delay throws NumberFormatException.
		      String sArray[] = userInfo.split("\\|");
		      if(sArray.length == 4){
		    	  String msgTitle = sArray[0];
		    	  String msgInfo = sArray[1];
		    	  String msgIndex = sArray[2];
		    	  String msgDelay = sArray[3];
		    	  GameNotifyCenter.addLocalNotify(mActivity, GameEmpireUniverse.class, Context.ALARM_SERVICE, msgTitle, msgInfo, Integer.valueOf(msgDelay), Integer.valueOf(msgIndex));
		      }
	      }else if(msg.what == GameNotifyCenter.appMsgHandle_DelNotifyLocalMessage){	//删除本地消息
	    	  String userInfo = msg.getData().getString("_UserInfo");
		      // The whole string is passed on unsplit; delLocalNotifyAlarm splits it on bars
		      // itself.
		      GameNotifyCenter.delLocalNotifyAlarm(mActivity, GameEmpireUniverse.class, Context.ALARM_SERVICE, userInfo);
	      }else if(msg.what == GameNotifyCenter.appMsgHandle_SetNotifyTagAndAlias){	//设置Notify的Tag和Alias
	    	  String userInfo = msg.getData().getString("_UserInfo");
		      // Needs exactly tags|alias; for example, a,b|pilot gives tags a,b and alias pilot.
		      // Because split drops trailing empty fields, a,b| yields one field, so it is only
		      // logged.
		      String sArray[] = userInfo.split("\\|");
		      if(sArray.length != 2){
		    	  for(int i = 0;i < sArray.length;i++){
		    		  Log.d(Constant._GameLogTag, "ArrayValue[" + i + "]:" + sArray[i]);
		    	  }
		    	  Log.d(Constant._GameLogTag, "设置Tag和Alias参数错误:[" + userInfo + "], len:" + sArray.length);
		      }else{
		    	  String setTags = sArray[0];
			      String setAlias = sArray[1];
		    	  GameNotifyCenter.setRemoteNotifyTagsAndAlias(mActivity, setTags, setAlias);
		      }
	      }else if(msg.what == Constant.appMsgHandle_InputView){
	    	  String inputEditValue = msg.getData().getString("_InputEditValue");
			  String inputType = msg.getData().getString("_InputType");
		      // Both branches open the input screen with request code appMsgHandle_ExitGame,
		      // passing an empty edit value on as an empty string. The result comes back in
		      // onActivityResult.
		      if(!inputEditValue.equals("")){
		    	  Intent intent = new Intent(mActivity, InputViewActivity.class);
		    	  intent.putExtra("_GameInputValue", inputEditValue);
		    	  intent.putExtra("_GameInputType", inputType);
		    	  mActivity.startActivityForResult(intent, Constant.appMsgHandle_ExitGame); 
		      }else{
		    	  Intent intent = new Intent(mActivity, InputViewActivity.class);
	    	   	  intent.putExtra("_GameInputValue", "");
	    	   	  intent.putExtra("_GameInputType", inputType);
	    		  mActivity.startActivityForResult(intent, Constant.appMsgHandle_ExitGame); 
		      }
	      }
	    }
	}
	
	/**
	 * 发送消息到Handler处理
	 * @param handleType 处理类型
	 */
	public void sendHandelMsg(int handleType, Bundle msg){
		//发送一个消息到handler中处理
		Message myMsg = Message.obtain();
		// Message.obtain reuses a pooled message, and the bundle is attached only when one is
		// given. The message goes to the handler of the static mActivity, not this instance's.
		myMsg.what = handleType;
		if(msg != null){
			myMsg.setData(msg);
		}
		this.mActivity.mHandler.sendMessage(myMsg);
	}
	
	/**
	 * 游戏退出
	 */
	public static void gameExit(){
		Log.d("UCLoginSID", "UCExit");
		// Posts the exit code, which MyHandler returns from without doing anything.
		mActivity.sendHandelMsg(Constant.appMsgHandle_ExitGame, null);
	}

	
	/**
	 * 获取Android MAC地址
	 */
	public static String getAndroidMAC(){
		String macAddress = "FF";
		if(mActivity != null){
			WifiManager wifi = (WifiManager) mActivity.getSystemService(Context.WIFI_SERVICE);   
		    WifiInfo info = wifi.getConnectionInfo();   
		    macAddress = info.getMacAddress();   
		}
		return macAddress;
	}
	
	/**
	 * UC渠道Bean获取登入ID
	 */
	public static String getAndroidGameID(){
		// Blocks on a network round trip through GameLoginCheck.sendJSON and prefixes a returned
		// ucid with the channel code. For example, ucid 12345 gives 90000212345. No activity or an
		// empty ucid gives FF.
		String gameUserID = "FF";
		if(mActivity != null){
			String ucid =  GameLoginCheck.sendJSON(UCGameSdk.getSid());
			Log.d("UCLoginSID", ucid);
			if(!ucid.equals("")){
				gameUserID = Constant.appChannel_UCBean + ucid;
			}
		}
		return gameUserID;
	}

	/**
	 * 网络状态
	 */
	public static boolean getNetState(){
		// Any exception, including one from a null mActivity, is swallowed and reported as no
		// network.
		try {
			ConnectivityManager connectivity = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				NetworkInfo networkinfo = connectivity.getActiveNetworkInfo();
				if (networkinfo != null) {
					return networkinfo.isAvailable();
				}
			}
		} catch (Exception e) {
	
		}
		return false;
	}
	
	/**
	 * 打开下载链接
	 * @param url 下载链接
	 * @return 下载成功标识
	 */
	public static boolean download(String url){
		// Returns true once the message is posted; this says nothing about whether the URL opened.
		Log.d(Constant._GameLogTag, "download: " + url);
		Bundle bundle = new Bundle();
		bundle.putString("_DownloadURL", url);
        mActivity.sendHandelMsg(Constant.appMsgHandle_Download, bundle);
        return true;
	}
	
	/**
	 * 添加本地消息
	 * @param msg 消息:标题|内容|唯一ID|推送时间
	 */
	public static String addLocalMsg(String msg){
		// OK only means the request was queued; MyHandler checks the four-field format later and
		// drops a malformed string.
		Log.d(Constant._GameLogTag, "Add Local Notify: " + msg);
		Bundle bundle = new Bundle();
		bundle.putString("_UserInfo", msg);
        mActivity.sendHandelMsg(GameNotifyCenter.appMsgHandle_AddNotifyLocalMessage, bundle);
        return "OK";
	}
	
	/**
	 * 删除本地消息（支持多组数据删除，分隔|）
	 * @param idx 唯一ID
	 */
	public static String delLocalMsg(String idx){
		// Several IDs may be joined by bars; for example, 3|7 cancels alarms 3 and 7.
		Log.d(Constant._GameLogTag, "Del Local Notify Idx: " + idx);
		Bundle bundle = new Bundle();
		bundle.putString("_UserInfo", idx);
        mActivity.sendHandelMsg(GameNotifyCenter.appMsgHandle_DelNotifyLocalMessage, bundle);
        return "OK";
	}
	
	/**
	 * 设置Tag和Alias属性（标签支持多组，分隔,）
	 * @param tagAndAlias Tag|Alias 标签|别名
	 */
	public static String setTagAndAlias(String tagAndAlias){
		// Validation and the JPush result both happen later, so OK means only that the request was
		// queued.
		Log.d(Constant._GameLogTag, "TagAndAlias: " + tagAndAlias);
		Bundle bundle = new Bundle();
		bundle.putString("_UserInfo", tagAndAlias);
        mActivity.sendHandelMsg(GameNotifyCenter.appMsgHandle_SetNotifyTagAndAlias, bundle);
        return "OK";
	}
	
	public static String showInput(String value, String inputType){
		Log.d(Constant._GameLogTag, "edit value:" + value + ", type:" + inputType);
		Bundle bundle = new Bundle();
		bundle.putString("_InputEditValue", value);
		bundle.putString("_InputType", inputType);
		//发送一个消息到handler中处理
		Message myMsg = Message.obtain();
		myMsg.what = Constant.appMsgHandle_InputView;
		myMsg.setData(bundle);
		mActivity.mHandler.sendMessage(myMsg);
        return "OK";
	}
	
	/** 
	 * 输入界面返回输入结果，通知C++
	 */  
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result without data is ignored. Otherwise the typed text is forwarded to native code
		// with the input-view code as its message ID, whatever the request or result code.
		if(data != null){
			String result = data.getExtras().getString("_GameInputValue");
			Log.d(Constant._GameLogTag, "Test : [" +resultCode + "]" + result);
			isInputFinish = true;
			inputValue = result;
			InputViewActivity.androidNotify(String.valueOf(Constant.appMsgHandle_InputView), inputValue);
		}
	}
	
	static {
        // Loads the native game library when the class is first initialised, before any native
        // method can be called.
        System.loadLibrary("cocos2dcpp");
	}
}
