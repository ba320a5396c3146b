/*
 * Holds the channel and key values for the UC login check, the log tag and the game title. It also
 * holds the integer codes that MyHandler and the native bridge dispatch on.
 */
package com.selsaria.GameEmpireUniverse.uc;

public class Constant {
	//应用的 ID 和 KEY
	public static final String appChannel_UCBean = "900002";			//UC渠道
	/**
	 * Appended after the session ID when GameLoginCheck builds its request signature.
	 */
	public static final String appKEY_UCBean = "YOUR_UC_APP_KEY";	//UC渠道
	/**
	 * Passed to JPushInterface.setDebugMode before JPush is initialised.
	 */
	public static final boolean _GameDebugMode = false;						//调试模式
	public static final String _GameLogTag = "GameEmpireUniversTag";						//LOG标签
	
	public static final String appChannel_GameName = "星际帝国UC版";		//游戏名称
	
    //Self Handler  处理消息
    //Java->C++
    public static final int appMsgHandle_ExitGame = 999;
    public static final int appMsgHandle_BuyProduct = 888;
    public static final int appMsgHandle_BackgroundRun = 777;
    public static final int appMsgHandle_CloseGame = 666;
    public static final int appMsgHandle_Login = 555;
    public static final int appMsgHandle_Logout = 444;
    public static final int appMsgHandle_UserCenter = 333;
    public static final int appMsgHandle_ChangeUser = 222;
    public static final int appMsgHandle_InitSDK = 111;
    public static final int appMsgHandle_Download = 1010;
    /**
     * These handler codes must stay distinct from GameNotifyCenter's 99901 to 99904, because
     * MyHandler matches all of them in one chain.
     */
    public static final int appMsgHandle_InputView = 990001;
}
