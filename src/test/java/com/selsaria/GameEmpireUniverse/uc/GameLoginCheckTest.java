/*
 * Checks getAndroidGameID against a local sid server: a signed-in sid yields an id ending in its
 * ucid, while an unknown sid, or a sign made with another app key, yields FF.
 */
package com.selsaria.GameEmpireUniverse.uc;

import static org.junit.Assert.assertEquals;

import cn.uc.gamesdk.jni.UCGameSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.UCSidServer;

@RunWith(RobolectricTestRunner.class)
public class GameLoginCheckTest {
	private UCSidServer server;

	@Before
	public void startGame() {
		Robolectric.setupActivity(GameEmpireUniverse.class);
	}

	@After
	public void stopServer() {
		server.stop();
		// sid is a static field, so it is reset here; otherwise the next test would start signed
		// in.
		UCGameSdk.sid = "";
	}

	private void startServer(String appKey) throws Exception {
		server = new UCSidServer(appKey);
		server.sessions.put("sid-nova", "778899");
		// The uc.sdk.url system property points the game's sid check at the local server.
		System.setProperty("uc.sdk.url", server.start());
	}

	@Test
	public void signedInSessionGivesItsUcid() throws Exception {
		startServer(Constant.appKEY_UCBean);
		UCGameSdk.sid = "sid-nova";
		assertEquals("900002778899", GameEmpireUniverse.getAndroidGameID());
		UCGameSdk.sid = "sid-unknown";
		assertEquals("FF", GameEmpireUniverse.getAndroidGameID());
	}

	@Test
	public void serverWithAnotherAppKeyRefusesTheSign() throws Exception {
		startServer("ANOTHER_APP_KEY");
		UCGameSdk.sid = "sid-nova";
		assertEquals("FF", GameEmpireUniverse.getAndroidGameID());
	}
}
