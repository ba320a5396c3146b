/*
 * Checks a UC login session ID against the UC SDK server and returns the user's ucid. sendJSON
 * builds a request from the session ID, fixed game identifiers and a signature made with MD5, then
 * posts it over HTTP. The JSON reply's state code must be 1 before the ucid is read from its data
 * object. The call blocks until the server answers, and every failure yields an empty string.
 */
package com.selsaria.GameEmpireUniverse.uc;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.security.MessageDigest;

import org.json.JSONException;
import org.json.JSONObject;

public class GameLoginCheck {
	
	public GameLoginCheck(){
		
	}
	
	/**
	 * 向服务器发送JSON数据，判断是否登入有效
	 * @param loginSID 登入的SID
	 * @return UC用户的ID，空的时候表示无效
	 */
	public static String sendJSON(String loginSID){
		// Stays empty on any failure, which callers read as an invalid login.
		String retucid = "";
		try {
			// The current time in milliseconds serves as the request id.
			long t1 = System.currentTimeMillis();
			
			String service = "ucid.user.sidInfo";
			int cpId = 766;
			int gameId = 536046;
			String channelId = "JY_2";
			int serverId = 2527;
			 
			JSONObject jsonData = new JSONObject();
			jsonData.put("sid", loginSID);
			
			JSONObject jsonGame = new JSONObject();
			jsonGame.put("cpId", cpId);
			jsonGame.put("gameId", gameId);
			jsonGame.put("channelId", channelId);
			jsonGame.put("serverId", serverId);
			
			
			// The signature is the MD5 of cpId, then sid= and the session ID, then the app key.
			// For session abc, that is the MD5 of 766sid=abc followed by the key.
			StringBuilder strSign = new StringBuilder();
			strSign.append(cpId);
			strSign.append("sid=");
			strSign.append(loginSID);
			strSign.append(Constant.appKEY_UCBean);//游戏的key
			String sign = MD5(strSign.toString());
			Log.d("JsonSend Start", "sig:"+sign);
			JSONObject jsonSendBuf = new JSONObject();
			jsonSendBuf.put("id", t1);
			jsonSendBuf.put("service", service);
			jsonSendBuf.put("data", jsonData);
			jsonSendBuf.put("game", jsonGame);
			jsonSendBuf.put("sign", sign);

			//连接SDK服务器验证UCSID
			String urlStr = System.getProperty("uc.sdk.url", "http://sdk.g.uc.cn/ss");
			
			// The endpoint comes from the uc.sdk.url system property, with a fixed default when
			// the property is unset.
			URL url = new URL(urlStr);
			
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("content-type", "text/html");

			OutputStream os = conn.getOutputStream();
			BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(os,"utf-8"));

			System.out.println("sendto["+urlStr+"] json data is : "+jsonSendBuf.toString());
			
			//发送DATA
			bw.write(jsonSendBuf.toString());
			bw.flush();
			// Closing the writer completes the request body before getInputStream reads the reply.
			bw.close();
			
			//接收DATA
			InputStream is = conn.getInputStream();
			InputStreamReader isr = new InputStreamReader(is,"utf-8");
			BufferedReader br = new BufferedReader(isr);

			String retStr = "";
			String line = "";
			while( (line = br.readLine()) != null ){
				// Lines are joined without newlines, which leaves the JSON text intact.
				retStr += line;
			}
			br.close();
			conn.disconnect();
			Log.d("JsonSend Start", "ReceiveJSON.do return the msg is : "+retStr);
			if(!retStr.equals("") && retStr!=null){
				JSONObject jsonRecvBuf = new JSONObject(retStr);
				System.out.println(jsonRecvBuf.toString());
				String strstate = null;
				String strdata = null;
				if(jsonRecvBuf != null && jsonRecvBuf.length() > 0)
				{
					// getString throws JSONException when state or data is missing; the catch
					// below turns that into an empty result.
					strstate = jsonRecvBuf.getString("state");
					strdata = jsonRecvBuf.getString("data");
				}
				
				if(strstate!=null && !strstate.equals("")){
					// state and data arrive as nested objects, so their text is read as strings
					// and parsed again.
					JSONObject jsonState = new JSONObject(strstate);
					//返回值检测
					Log.d("****************", "响应码"+jsonState.getString("code") );
					int retcode  = jsonState.getInt("code");
					// Only code 1 counts as success; any other code is logged and leaves the ucid
					// empty.
					if(retcode != 1)
					{
						Log.d("****************", "返回码"+jsonState.getString("code") );
					}
					else if(!strdata.equals("") && strdata!=null){
						JSONObject Data = new JSONObject(strdata);
						
						//取得用户UCID
						retucid = Data.getString("ucid");
					}
				}
			}

		}catch (MalformedURLException e) {
			e.printStackTrace();
		}catch (ProtocolException e) {
			e.printStackTrace();
		}catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
		}catch (JSONException e) {
			e.printStackTrace();
		}

		System.out.println("Sim UC Server Action run Finished . ");
		return retucid;
	}


	/**
	 * Returns 32 lowercase hex characters, or an empty string when MD5 is unavailable. Each char
	 * is cast to a byte, keeping its low 8 bits, so ASCII text hashes as its ASCII bytes.
	 */
	public static String MD5(String str) {
		MessageDigest md;
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		char[] charArray = str.toCharArray();
		byte[] byteArray = new byte[charArray.length];

		for (int i = 0; i < charArray.length; i++) {
			byteArray[i] = (byte) (charArray[i]);
		}
		byte[] md5Bytes = md.digest(byteArray);

		StringBuffer hexValue = new StringBuffer();
		for (int i = 0; i < md5Bytes.length; i++) {
			int val = md5Bytes[i] & 0xff;
			// Pads single-digit bytes; for example, 0x0a gives val 10 and is written as 0a rather
			// than a.
			if (val < 16) {
				hexValue.append("0");
			}
			hexValue.append(Integer.toHexString(val));
		}

		return hexValue.toString();
	}
}
