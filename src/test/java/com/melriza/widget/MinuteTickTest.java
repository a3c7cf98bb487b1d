/*
 * Runs the minute tick of AlarmService_Service against rows in the stub calendar providers, then
 * checks the ringer mode, the meeting notification (id 1) and the VDMPrefs flags. Each test builds
 * its calendars and events through PhoneCase, runs one or more ticks, and reads the results back
 * from AudioManager, the NotificationManager shadow and VDMPrefs.
 */
package com.melriza.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.content.Intent;
import android.media.AudioManager;
import org.junit.Test;

public class MinuteTickTest extends PhoneCase {

	@Test
	public void busyEventSetsTheChosenModeAndPostsTheMeetingNotification() {
		meeting();
		tick();
		// No ringer_preference is written in this test, so vibrate is the mode the app is expected
		// to use when none is chosen.
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
		Notification shown = notification(1);
		assertEquals("Currently In Meeting", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertTrue(shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith("Ends "));
		assertTrue((shown.flags & Notification.FLAG_ONGOING_EVENT) != 0);

		// The second tick happens while the meeting is still on; "ringer" must still hold NORMAL,
		// the mode startPhone set, so a later tick must not overwrite the saved mode with vibrate.
		tick();
		assertTrue(vdmPrefs().getBoolean("showing", false));
		assertEquals(AudioManager.RINGER_MODE_NORMAL, vdmPrefs().getInt("ringer", -1));
	}

	@Test
	public void savedModeComesBackWhenTheMeetingEnds() {
		meeting();
		tick();
		// Unchecking "Work" takes the only busy event out of the count and so stands in for the
		// meeting ending; the rows cannot be deleted, because the stub provider throws on delete.
		settings().edit().putBoolean("Work", false).commit();
		tick();
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
		assertEquals(0, notificationCount());
		assertFalse(vdmPrefs().getBoolean("showing", true));
	}

	@Test
	public void uncheckedCalendarsAndKindsAndAllDayEventsDoNotCount() {
		// Each event fails one rule only: the first two are in unchecked calendars, the third is
		// FREE while fb_1 is off, and the fourth is all-day.
		event(STANDARD, calendar(STANDARD, "Unchecked"), false, BUSY);
		event(EXCHANGE, calendar(EXCHANGE, "Unchecked Exchange"), false, BUSY);
		event(STANDARD, calendar(STANDARD, "Free"), false, FREE);
		event(STANDARD, calendar(STANDARD, "Holidays"), true, BUSY);
		settings().edit().putBoolean("Unchecked", false).putBoolean("Unchecked Exchange", false)
				.putBoolean("fb_1", false).commit();
		tick();
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
		assertEquals(0, notificationCount());
	}

	@Test
	public void exchangeEventCounts() {
		// With no settings written, an Exchange event marked BUSY through transparency still
		// counts.
		event(EXCHANGE, calendar(EXCHANGE, "Exchange"), false, BUSY);
		tick();
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
	}

	@Test
	public void iconSettingOffPostsNoNotification() {
		settings().edit().putBoolean("icon_preference", false).commit();
		meeting();
		tick();
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
		assertNull(notification(1));
	}

	@Test
	public void bootSchedulesTheTicksAndTheFirstClearsVdmPrefs() {
		// Stale VDMPrefs are seeded as if silent had been saved; the first tick after boot must
		// clear them rather than restore silent.
		vdmPrefs().edit().putBoolean("default", true).putInt("ringer", AudioManager.RINGER_MODE_SILENT).commit();
		broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertEquals(1, ticks().size());
		tick();
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
		assertFalse(vdmPrefs().getBoolean("default", true));
	}

	@Test
	public void onlyTheFirstTickAfterBootClearsVdmPrefs() {
		broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		tick();
		// Once the boot tick has passed, the same seeded values are acted on, so with no meeting
		// the saved silent mode comes back.
		vdmPrefs().edit().putBoolean("default", true).putInt("ringer", AudioManager.RINGER_MODE_SILENT).commit();
		tick();
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
	}
}
