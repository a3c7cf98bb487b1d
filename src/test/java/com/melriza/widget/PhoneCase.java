/*
 * Base class for the widget tests: before each test it resets the app's static state, registers
 * the stub CalendarProvider under both authorities and sets the ringer to normal. Helpers add
 * calendars and events, run one tick, send broadcasts, and read alarms and notifications from
 * Robolectric shadows. An event must be added under the same authority as its calendar, since the
 * calendar id comes from that provider's own table.
 */
package com.melriza.widget;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import stubs.CalendarProvider;

/** The phone that each test starts from: both calendar providers empty, the ringer normal. */
@RunWith(RobolectricTestRunner.class)
public abstract class PhoneCase {
	static final String STANDARD = "com.android.calendar";
	static final String EXCHANGE = "calendarEx";
	/**
	 * These are written to availability or transparency; BUSY = 0 is also the stub's column
	 * default.
	 */
	static final int BUSY = 0, FREE = 1;

	final Application app = RuntimeEnvironment.getApplication();
	AudioManager audio;

	@Before
	public void startPhone() {
		// The Singleton flags and phoneListener are static and outlive a single test's
		// application, so without this reset a meeting or boot flag from one test would carry into
		// the next.
		Singleton.getInstance().setGotDefault(false);
		Singleton.getInstance().setIsShowing(false);
		Singleton.getInstance().setOnBootup(false);
		ServiceReceiver.phoneListener = null;
		Robolectric.setupContentProvider(CalendarProvider.class, STANDARD);
		Robolectric.setupContentProvider(CalendarProvider.class, EXCHANGE);
		audio = app.getSystemService(AudioManager.class);
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
	}

	/** Adds a calendar to the provider of that authority and gives its id. */
	long calendar(String authority, String name) {
		ContentValues values = new ContentValues();
		// The two authorities name a calendar in different columns, matching the stub's two name
		// columns.
		values.put(authority.equals(EXCHANGE) ? "displayName" : "calendar_displayName", name);
		return ContentUris.parseId(app.getContentResolver()
				.insert(Uri.parse("content://" + authority + "/calendars"), values));
	}

	/** Adds an event that runs from an hour ago to an hour from now. */
	void event(String authority, long calendar, boolean allDay, int freeBusy) {
		long now = new Date().getTime();
		ContentValues values = new ContentValues();
		values.put("calendar_id", calendar);
		values.put("title", "Meeting");
		// The event spans from now - 3,600,000 ms to now + 3,600,000 ms, a two-hour window, so a
		// tick run within the next hour still falls inside it.
		values.put("begin", now - 3600000);
		values.put("end", now + 3600000);
		values.put("allDay", allDay ? 1 : 0);
		// The busy kind also goes in a different column for each authority.
		values.put(authority.equals(EXCHANGE) ? "transparency" : "availability", freeBusy);
		app.getContentResolver().insert(Uri.parse("content://" + authority + "/instances"), values);
	}

	/** A busy, timed event covering now in the checked calendar "Work". */
	void meeting() {
		event(STANDARD, calendar(STANDARD, "Work"), false, BUSY);
	}

	/**
	 * The default shared preferences, where the Preferences screen saves and which Settings reads.
	 */
	SharedPreferences settings() {
		return PreferenceManager.getDefaultSharedPreferences(app);
	}

	SharedPreferences vdmPrefs() {
		return app.getSharedPreferences("VDMPrefs", 0);
	}

	/** One minute tick, as the alarm starts it. */
	void tick() {
		// setupService creates and starts the service directly, so one call is one tick whatever
		// alarms are scheduled.
		Robolectric.setupService(AlarmService_Service.class);
	}

	void broadcast(Intent intent) {
		app.sendBroadcast(intent);
		// Idling the main looper runs the receivers now, so the caller's asserts see their
		// effects.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The alarms that start AlarmService_Service. */
	List<ScheduledAlarm> ticks() {
		List<ScheduledAlarm> ticks = new ArrayList<ScheduledAlarm>();
		for (ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
			// Keeps only the alarms whose PendingIntent targets AlarmService_Service.
			if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName()
					.equals(AlarmService_Service.class.getName())) {
				ticks.add(alarm);
			}
		}
		return ticks;
	}

	Notification notification(int id) {
		// Gives null when no notification was posted under that id, which is what assertNull
		// relies on.
		return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(id);
	}

	int notificationCount() {
		return shadowOf(app.getSystemService(NotificationManager.class)).size();
	}
}
