/*
 * Robolectric tests that drive GameEmpireUniverse through its lifecycle and its static entry
 * points, and check what each one does on the Android side. Calls that hand work to the main
 * thread are followed by idling the main looper before anything is checked. Results meant for the
 * game are read back as log lines under the cocos2dcpp tag.
 */
package com.selsaria.GameEmpireUniverse.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import cn.uc.gamesdk.jni.UCGameSdk;

import com.selsaria.hoholive.InputViewActivity;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class GameEmpireUniverseTest {

	@Test
	public void startsGoesBackgroundComesBackAndLeaves() {
		ActivityController<GameEmpireUniverse> controller = Robolectric.buildActivity(GameEmpireUniverse.class).setup();
		GameEmpireUniverse game = controller.get();
		assertTrue(GameEmpireUniverse.isRunning);
		assertTrue(GameEmpireUniverse.isForeground);
		// FLAG_KEEP_SCREEN_ON must be set on the window, so the screen stays lit while the game
		// runs.
		assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertTrue(((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		// setup() runs create, start and resume, so by this point the game must have handed itself
		// to the UC SDK.
		assertSame(game, UCGameSdk.currentActivity);

		controller.pause();
		assertFalse(GameEmpireUniverse.isForeground);
		NotificationManager nm = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
		// A notification posted while the game is paused must be gone once it resumes, which the
		// count of zero below checks.
		nm.notify(7, new Notification());
		controller.resume();
		assertTrue(GameEmpireUniverse.isForeground);
		assertEquals(0, shadowOf(nm).size());

		// Running through destroy must make the SDK let go of the activity; the SDK class here
		// clears currentActivity only in exitSDK.
		controller.pause().stop().destroy();
		assertNull(UCGameSdk.currentActivity);
	}

	@Test
	public void downloadOpensTheUrl() {
		GameEmpireUniverse game = Robolectric.setupActivity(GameEmpireUniverse.class);
		assertTrue(GameEmpireUniverse.download("http://127.0.0.1/game.apk"));
		// The activity start is checked only after the main looper has run its waiting tasks.
		shadowOf(Looper.getMainLooper()).idle();
		Intent view = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("http://127.0.0.1/game.apk"), view.getData());
	}

	@Test
	public void exitRequestIsDropped() {
		GameEmpireUniverse game = Robolectric.setupActivity(GameEmpireUniverse.class);
		// gameExit must not finish the activity, start another one, or send the game anything.
		GameEmpireUniverse.gameExit();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(game.isFinishing());
		assertNull(shadowOf(game).getNextStartedActivity());
		assertTrue(ShadowLog.getLogsForTag("cocos2dcpp").isEmpty());
	}

	@Test
	public void readsNetStateAndMac() {
		GameEmpireUniverse game = Robolectric.setupActivity(GameEmpireUniverse.class);
		assertTrue(GameEmpireUniverse.getNetState());
		// Robolectric reports a connected network by default; clearing the active network info
		// must turn the answer to false.
		shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(GameEmpireUniverse.getNetState());

		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setMacAddress("0a:1b:2c:3d:4e:5f");
		shadowOf((WifiManager) game.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		// getAndroidMAC must return the MAC address of the Wi-Fi connection info exactly as it was
		// set.
		assertEquals("0a:1b:2c:3d:4e:5f", GameEmpireUniverse.getAndroidMAC());
	}

	@Test
	public void typedTextReachesTheGame() {
		GameEmpireUniverse game = Robolectric.setupActivity(GameEmpireUniverse.class);
		// Round trip through InputViewActivity: showInput starts it for a result with the text and
		// the input type, the result is handed back by hand, and the game must get one message of
		// the form id:text.
		GameEmpireUniverse.showInput("Nova", "1");
		shadowOf(Looper.getMainLooper()).idle();
		Intent request = shadowOf(game).getNextStartedActivityForResult().intent;
		assertEquals(InputViewActivity.class.getName(), request.getComponent().getClassName());
		assertEquals("1", request.getStringExtra("_GameInputType"));
		InputViewActivity input = Robolectric.buildActivity(InputViewActivity.class, request).setup().get();
		EditText edit = input.findViewById(R.id.input_edit);
		assertEquals("Nova", edit.getText().toString());
		edit.setText("Nova Prime");
		input.findViewById(R.id.input_ok).performClick();
		assertTrue(input.isFinishing());
		shadowOf(game).receiveResult(request, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
		assertEquals("990001:Nova Prime", ShadowLog.getLogsForTag("cocos2dcpp").get(0).msg);

		// An empty value followed by a Back press gives a cancelled result, which must send the
		// game nothing, so the log count stays at one.
		GameEmpireUniverse.showInput("", "1");
		shadowOf(Looper.getMainLooper()).idle();
		request = shadowOf(game).getNextStartedActivityForResult().intent;
		input = Robolectric.buildActivity(InputViewActivity.class, request).setup().get();
		assertEquals("", ((EditText) input.findViewById(R.id.input_edit)).getText().toString());
		input.onBackPressed();
		shadowOf(game).receiveResult(request, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
		assertEquals(1, ShadowLog.getLogsForTag("cocos2dcpp").size());
	}
}
