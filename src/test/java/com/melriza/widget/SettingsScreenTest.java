/*
 * Opens the Preferences activity against seeded calendars and checks that every setting it lists
 * reaches the matching Settings getter. The other tests cover the options menu dialogs, the
 * repeating tick scheduled when the screen is left, and the DONE broadcast, which schedules or
 * cancels ticks and ends a meeting in progress.
 */
package com.melriza.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceScreen;
import android.os.Looper;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;

public class SettingsScreenTest extends PhoneCase {

	@Test
	public void listsTheSettingsAndSavesEachWhereSettingsReadsIt() {
		// Two standard calendars and one Exchange calendar, so the two calendar screens should
		// hold 2 and 1 checkboxes.
		calendar(STANDARD, "Work");
		calendar(STANDARD, "Home");
		calendar(EXCHANGE, "Exchange");
		Preferences screen = Robolectric.setupActivity(Preferences.class);
		Settings settings = new Settings();

		PreferenceScreen calendars = (PreferenceScreen) screen.findPreference("calendar_preference");
		assertEquals(2, calendars.getPreferenceCount());
		((CheckBoxPreference) calendars.getPreference(0)).setChecked(false);
		// The checkbox saves under the calendar's name in the default preferences, where
		// findCalendar looks, so the change is visible at once.
		assertFalse(settings.findCalendar("Work", app));
		PreferenceScreen exchange = (PreferenceScreen) screen.findPreference("excalendar_preference");
		// With an Exchange calendar present, the Exchange screen is expected to be enabled.
		assertTrue(exchange.isEnabled());
		assertEquals(1, exchange.getPreferenceCount());
		((CheckBoxPreference) exchange.getPreference(0)).setChecked(false);
		assertFalse(settings.findCalendar("Exchange", app));

		ListPreference ringer = (ListPreference) screen.findPreference("ringer_preference");
		assertArrayEquals(new String[] { "Silent", "Vibrate", "Normal" }, ringer.getEntries());
		assertArrayEquals(new String[] { "0", "1", "2" }, ringer.getEntryValues());
		ringer.setValue("2");
		// The list saves the string "2", and ringerType gives it back as the int 2, the value of
		// AudioManager.RINGER_MODE_NORMAL.
		assertEquals(2, settings.ringerType(app));
		// Each busy kind has a checkbox keyed "fb_" plus the kind number, and findBusy takes that
		// same number.
		for (int kind : new int[] { 1, 0, 100, 101 }) {
			((CheckBoxPreference) screen.findPreference("fb_" + kind)).setChecked(false);
			assertFalse(settings.findBusy(kind, app));
		}
		((CheckBoxPreference) screen.findPreference("activation_preference")).setChecked(false);
		assertFalse(settings.getActive(app));
		((CheckBoxPreference) screen.findPreference("icon_preference")).setChecked(false);
		assertFalse(settings.getIcon(app));
		((CheckBoxPreference) screen.findPreference("sms")).setChecked(false);
		assertFalse(settings.getSMSActive(app));
		((EditTextPreference) screen.findPreference("sms_text")).setText("Later");
		assertEquals("Later", settings.getSMSText(app));
	}

	@Test
	public void menuOpensHelpAndAbout() {
		Preferences screen = Robolectric.setupActivity(Preferences.class);
		RoboMenu menu = new RoboMenu(screen);
		screen.onCreateOptionsMenu(menu);
		assertEquals(2, menu.size());
		for (int i = 0; i < menu.size(); i++) {
			// Each item must be handled (true) and open an alert dialog whose title is the item's
			// title.
			assertTrue(screen.onOptionsItemSelected(menu.getItem(i)));
			assertEquals(menu.getItem(i).getTitle(),
					shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		}
	}

	@Test
	public void leavingSchedulesATickEveryMinuteFromTheNextWholeMinute() {
		// The time is read before the screen is set up, so the trigger must fall strictly after
		// it.
		long now = System.currentTimeMillis();
		Robolectric.buildActivity(Preferences.class).setup().pause();
		shadowOf(Looper.getMainLooper()).idle();

		// The tick set for now uses the same PendingIntent, so the repeating one replaces it.
		ScheduledAlarm tick = ticks().get(0);
		assertEquals(60000, tick.getIntervalMs());
		// The trigger must land on a whole minute: for example, now = 125,300 ms gives 180,000,
		// which is within (now, now + 60,000].
		assertEquals(0, tick.getTriggerAtMs() % 60000);
		assertTrue(tick.getTriggerAtMs() > now && tick.getTriggerAtMs() <= now + 60000);
	}

	@Test
	public void doneWhenOffCancelsTheTicks() {
		// With default settings, DONE leaves one tick scheduled; once the app is inactive, the
		// same broadcast removes it.
		broadcast(new Intent("com.melriza.widget.DONE"));
		assertEquals(1, ticks().size());
		settings().edit().putBoolean("activation_preference", false).commit();
		broadcast(new Intent("com.melriza.widget.DONE"));
		assertTrue(ticks().isEmpty());
	}

	@Test
	public void doneEndsAMeetingInProgress() {
		meeting();
		tick();
		assertTrue(vdmPrefs().getBoolean("showing", false));
		// DONE during a meeting must restore the normal ringer, remove the notification and clear
		// both VDMPrefs flags.
		broadcast(new Intent("com.melriza.widget.DONE"));
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
		assertEquals(0, notificationCount());
		assertFalse(vdmPrefs().getBoolean("default", true));
		assertFalse(vdmPrefs().getBoolean("showing", true));
	}
}
