/*
 * Tests push tags and alias and local reminders as set up through GameEmpireUniverse and
 * GameNotifyCenter. Push answers come from the JPushInterface callback, reminders are read back
 * from the shadowed AlarmManager, and a fired reminder is replayed by calling AlarmReceiver
 * directly with the saved intent.
 */
package com.selsaria.GameEmpireUniverse.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GameNotifyCenterTest {
	private GameEmpireUniverse game;
	private AlarmManager alarms;

	@Before
	public void startGame() {
		game = Robolectric.setupActivity(GameEmpireUniverse.class);
		alarms = (AlarmManager) game.getSystemService(Context.ALARM_SERVICE);
	}

	/**
	 * Returns the latest message the game got under the cocos2dcpp tag, or null when it got none.
	 */
	private static String gameGot() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("cocos2dcpp");
		return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
	}

	/**
	 * Runs the tasks waiting on the main looper, such as the JPushInterface callback.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void tagsAndAliasReachPushAndTheGame() {
		JPushInterface.alias = null;
		// A tag with a space must be refused before JPush is called, so the alias stays null and
		// the game hears nothing.
		GameEmpireUniverse.setTagAndAlias("fleet,bad tag|Nova");
		idle();
		assertNull(JPushInterface.alias);
		assertNull(gameGot());

		GameEmpireUniverse.setTagAndAlias("fleet,vip|Nova");
		idle();
		assertEquals("Nova", JPushInterface.alias);
		assertEquals(new LinkedHashSet<String>(Arrays.asList("fleet", "vip")), JPushInterface.tags);
		// NS0 follows the callback code 0, which JPushInterface here gives only after init has
		// run.
		assertEquals("99904:NS0", gameGot());

		// A failing answer fed straight to the callback must reach the game as NS1 and the code:
		// 6002 gives NS1|6002.
		GameNotifyCenter.getInstance().gotResult(6002, "Nova", JPushInterface.tags);
		assertEquals("99904:NS1|6002", gameGot());
	}

	@Test
	public void reminderSetsOneAlarm() {
		long before = System.currentTimeMillis();
		// Fields are title|text|id|delay in seconds; the second call lacks id and delay and must
		// schedule nothing, leaving one alarm.
		GameEmpireUniverse.addLocalMsg("Fleet|Back home|7|60");
		GameEmpireUniverse.addLocalMsg("Fleet|Back home");
		idle();
		List<ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
		assertEquals(1, scheduled.size());
		long at = scheduled.get(0).getTriggerAtMs();
		// A delay of 60 puts the trigger 60000 ms after now, so it must fall between the start
		// time plus 60000 and the current time plus 60000.
		assertTrue(at >= before + 60000 && at <= System.currentTimeMillis() + 60000);
		Intent fired = shadowOf(scheduled.get(0).operation).getSavedIntent();
		assertEquals(AlarmReceiver.class.getName(), fired.getComponent().getClassName());
	}

	@Test
	public void cancelsEachReminder() {
		GameEmpireUniverse.addLocalMsg("Fleet|Back home|7|60");
		GameEmpireUniverse.addLocalMsg("Mine|Full|8|90");
		idle();
		assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
		// Ids joined by | cancel each reminder, so 7|8 must clear both alarms.
		GameEmpireUniverse.delLocalMsg("7|8");
		idle();
		assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
	}

	@Test
	public void firedReminderNotifiesOnlyInBackground() {
		GameEmpireUniverse.addLocalMsg("Fleet|Back home|7|60");
		idle();
		Intent fired = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
		NotificationManager nm = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);

		GameEmpireUniverse.isForeground = true;
		new AlarmReceiver().onReceive(game, fired);
		assertEquals(0, shadowOf(nm).size());

		GameEmpireUniverse.isForeground = false;
		new AlarmReceiver().onReceive(game, fired);
		// In the background the notification is posted under the reminder's id, 7, and tapping it
		// must open the game.
		Notification n = shadowOf(nm).getNotification(7);
		assertEquals("Fleet", n.tickerText.toString());
		assertEquals("Back home", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(R.drawable.icon, n.icon);
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(GameEmpireUniverse.class.getName(), tap.getComponent().getClassName());
	}
}
