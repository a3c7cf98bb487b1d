/*
 * Decides whether the user is in a busy meeting at this moment and sets the ringer mode and a
 * status notification to match. readCalendar collects the IDs of calendars that
 * Settings.findCalendar accepts, from the platform calendar provider and from a calendarEx
 * provider. It then queries each calendar's event instances within one minute either side of now
 * and counts the timed events that Settings.findBusy accepts. With no busy events it restores the
 * ringer mode saved in the Singleton and cancels notification 1. Otherwise it saves the current
 * mode once, applies the configured mode and posts notification 1 once. stopCalendarReading and
 * callWhenDeleted undo that state when reading ends.
 */
package com.melriza.widget;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import java.util.Date;
import java.util.HashSet;

public class CalendarReader {
	/**
	 * When true, the platform calendar provider is skipped and only the calendarEx provider is
	 * read.
	 */
	private static boolean Debug = false;

	/**
	 * Assigned and used only in callWhenDeleted, to cancel the service alarm.
	 */
	private static PendingIntent mAlarmSender;
	/**
	 * Notification icon resource, set just before each meeting notification is built.
	 */
	private static int icon = 0;

	static CalendarReader sMe;

	public static final CalendarReader Instance() {
		return sMe;
	}

	/**
	 * Reads and writes the Singleton's default, showing and ringer values, so the caller must load
	 * them before this call and save them after it.
	 */
	public static void readCalendar(final Context context) {
		Uri calendars;
		Date markStart = null;
		Date markEnd = null;
		// Starts true for the legacy provider and becomes false whenever the newer calendar URI is
		// queried; later it picks which instances URI to use.
		boolean oldApi = true;
		// Counts busy timed instances across every queried calendar of both providers; zero means
		// the phone goes back to its saved state.
		int iTotalBusyCount = 0;

		Cursor managedCursor = null;

		AudioManager mAudMan = (AudioManager) context.getApplicationContext()
				.getSystemService(Context.AUDIO_SERVICE);

		// Begin to get Calandar Info
		Settings settings = new Settings();

		if (Debug == false) {
			HashSet<String> activeCalendars = new HashSet<String>();
			ContentResolver contentResolver = context
					.getApplicationContext().getContentResolver();

			try {
				// Build.VERSION.SDK is a string, so it is parsed before comparing. Newer platforms
				// query the newer provider with calendar_displayName, while older ones use the
				// legacy provider with displayName and selected.
				if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) // check if
																// next
																// gen
																// calendar
																// api
				{
					calendars = Uri
							.parse("content://com.android.calendar/calendars"); // next
																				// gen
																				// cal
																				// api
																				// uri
					managedCursor = contentResolver
							.query(calendars, new String[] { "_id",
									"calendar_displayName", }, null, null,
									null);
					oldApi = false;
				} else {
					calendars = Uri.parse("content://calendar/calendars"); // early
																			// platform
																			// cal api
					managedCursor = contentResolver.query(calendars,
							new String[] { "_id", "displayName",
									"selected" }, null, null, null);

					// On this retry the legacy column names are kept, even though the URI is the
					// newer one.
					if (managedCursor == null) {
						// old provider not available so try next gen api
						calendars = Uri
								.parse("content://com.android.calendar/calendars");
						managedCursor = contentResolver.query(calendars,
								new String[] { "_id", "displayName",
										"selected" }, null, null, null);
						oldApi = false;
					}

				}

				if (managedCursor != null) {
					while (managedCursor.moveToNext()) {

						// Column 1 is the display name in every projection above, so the name
						// filter works for both providers; the HashSet drops duplicate IDs.
						String _id = managedCursor.getString(0);
						String calName = managedCursor.getString(1);

						if (!settings.findCalendar(calName, context)) {
							continue;
						}
						activeCalendars.add(_id);
					}
				}
			} catch (SQLiteException ex) {
				// calendar provider unavailable, skip it
			} finally {
				if (managedCursor != null)
					managedCursor.close();
			}

			// Grab the appropriate Calendar
			for (String calendarId : activeCalendars) {
				// Grab the events for this activeCalendars
				Uri content;

				if (oldApi) {
					content = Uri.parse("content://calendar/instances/when");
				} else {
					content = Uri.parse("content://com.android.calendar/instances/when");
				}

				Uri.Builder builder = content.buildUpon();
				Date now = new Date();
				long start = now.getTime();
				String title = null;

				// The instance window runs from now minus one minute to now plus one minute. For
				// now = 1,000,000 ms the appended begin and end are 940,000 and 1,060,000, so only
				// events that overlap the present moment come back.
				start -= 60000;

				ContentUris.appendId(builder, start);
				// Advance to one minute past now
				start += (2 * 60000);

				ContentUris.appendId(builder, start);

				String Where = null;
				String freeBusyField = null;

				managedCursor = null;

				try {
					// The where clause and the free/busy column follow the SDK level, not oldApi.
					// A pre-ICS device that fell back to the newer URI still uses Calendars._id
					// and transparency.
					int SDKint = Integer.parseInt(Build.VERSION.SDK);

					if (SDKint >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
						freeBusyField ="availability";
						Where = "calendar_id="+ calendarId;
					}
					else{
						freeBusyField = "transparency";
						Where = "Calendars._id="+ calendarId;
					}

					managedCursor = contentResolver
							.query(builder.build(),
									new String[] { "title", "begin", "end",
											"allDay", freeBusyField },
									Where, null,
									"startDay ASC, startMinute ASC");

					if (managedCursor != null) {
						while (managedCursor.moveToNext()) {

							title = managedCursor.getString(0);
							markStart = new Date(managedCursor.getLong(1));
							String allDay = managedCursor.getString(3);
							// Any allDay value other than "0" counts as all-day, and all-day
							// events are never counted as busy.
							Boolean isallDay = (!(allDay.equals("0")));
							int BusyFree = managedCursor.getInt(4);
							// Raw values 2 and 3 become 100 and 101 before findBusy sees them, and
							// every other value passes through unchanged.
							if (BusyFree == 2)
								BusyFree = 100;
							if (BusyFree == 3)
								BusyFree = 101;
							if (!isallDay){
								if(settings.findBusy(BusyFree, context)) {
									iTotalBusyCount++;
									markEnd = new Date(managedCursor.getLong(2));
								}
							}
						}
					}
				} catch (SQLiteException ex) {
					// skip this calendar
				} finally {
					if (managedCursor != null)
						managedCursor.close();
				}

			}
		}

		// Check the Extended Calendar...
		{

			// This block runs even when Debug is true. It applies the same name filter, time
			// window and busy rules, but always uses the legacy column names and Calendars._id.
			ContentResolver contentResolver2 = context
					.getApplicationContext().getContentResolver();

			Cursor managedCursorEx = null;
			HashSet<String> activeCalendarsEx = new HashSet<String>();

			try {
				Uri calendarsEx = Uri
						.parse("content://calendarEx/calendars"); 
				managedCursorEx = contentResolver2.query(calendarsEx,
						new String[] { "_id", "displayName", "selected" }, null, null,
						null);

				if (managedCursorEx != null) {
					while (managedCursorEx.moveToNext()) {

						String _id = managedCursorEx.getString(0);
						String calName = managedCursorEx.getString(1);

						if (!settings.findCalendar(calName, context)) {
							continue;
						}
						activeCalendarsEx.add(_id);
					}
				}
			} catch (SQLiteException ex) {
				Log.v("", "VDM SqlException caught:: " + ex);
			} finally {
				if (managedCursorEx != null)
					managedCursorEx.close();
			}
			
			// Grab the appropriate Extended Calendar
			for (String calendarId : activeCalendarsEx) {
	
				Cursor calendarDateCursor = null;
	
				Uri calendarEx = Uri.parse("content://calendarEx/instances/when");
				Uri.Builder builder = calendarEx.buildUpon();
				Date now = new Date();
				long start = now.getTime();
				String title = null;
				start -= 60000;
				ContentUris.appendId(builder, start);
				// Advance to one minute past now
				start += (2 * 60000);
				ContentUris.appendId(builder, start);
	
				
				try {
					calendarDateCursor = contentResolver2
							.query(builder.build(),
									new String[] { "title", "begin", "end",
											"allDay", "transparency" },
									"Calendars._id="
											+ calendarId, null,
									"startDay ASC, startMinute ASC");
	
					if (calendarDateCursor != null){
						while (calendarDateCursor.moveToNext()) {

							title = calendarDateCursor.getString(0);
							markStart = new Date(calendarDateCursor.getLong(1));
							String allDay = calendarDateCursor.getString(3);
							Boolean isallDay = (!(allDay.equals("0")));
							int BusyFree = calendarDateCursor.getInt(4);
							if (BusyFree == 2)
								BusyFree = 100;
							if (BusyFree == 3)
								BusyFree = 101;
							if (!isallDay){
								if(settings.findBusy(BusyFree, context)) {
									iTotalBusyCount++;
									markEnd = new Date(calendarDateCursor.getLong(2));
								}
							}
						}
					}
				} catch (SQLiteException ex) {
					Log.v("", "VDM SqlException caught:: " + ex);
				} finally {
					if (calendarDateCursor != null)
						calendarDateCursor.close();
				}							
			}
		}
		
		// The decision uses the combined count from both providers.
		if (iTotalBusyCount == 0) // everything is all good
		{
			// getGotDefault marks that a ringer mode was saved and replaced. Restoring only in
			// that case leaves the ringer alone when no meeting had changed it.
			if (Singleton.getInstance().getGotDefault()) {

				Singleton.getInstance().setGotDefault(false);
				int iring = Singleton.getInstance().getNumberRingerMode();

				// The saved value comes from AudioManager.getRingerMode. Any other value falls back to
				// normal.
				switch (iring) {
				case AudioManager.RINGER_MODE_SILENT:
					mAudMan.setRingerMode(AudioManager.RINGER_MODE_SILENT);
					break;
				case AudioManager.RINGER_MODE_VIBRATE:
					mAudMan.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
					break;
				case AudioManager.RINGER_MODE_NORMAL:
					mAudMan.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
					break;
				default:
					mAudMan.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
				}
			}
			// getIsShowing guards the cancel, so notification 1 is cancelled once when a meeting
			// ends.
			if (Singleton.getInstance().getIsShowing()) {
				Singleton.getInstance().setIsShowing(false);
				NotificationManager mNotificationManager = (NotificationManager) context
						.getApplicationContext().getSystemService(
								Context.NOTIFICATION_SERVICE);
				// Only the meeting notification, id 1; the SMS quick-reply notification, id 2, stays.
				mNotificationManager.cancel(1);
			}			
		} else {
			// Setting VideoDrome On...
			if (Singleton.getInstance().getGotDefault() == false) {

				// The mode in effect before the meeting is captured only on the first busy run.
				// Later busy runs skip this, so the meeting mode never overwrites the saved value.
				int iring = mAudMan.getRingerMode();
				Singleton.getInstance().setNumberRingerMode(iring);
				Singleton.getInstance().setGotDefault(true);

				// ringerType 0, 1 and 2 map to silent, vibrate and normal. Any other value leaves
				// the ringer unchanged, yet the mode is still marked as saved.
				switch (settings.ringerType(context)) {
				case (0):
					mAudMan.setRingerMode(AudioManager.RINGER_MODE_SILENT);
					break;
				case (1):
					mAudMan.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
					break;
				case (2):
					mAudMan.setRingerMode(AudioManager.RINGER_MODE_NORMAL);

					break;
				}
			}

			CharSequence contentTitle = "Currently In Meeting";
			// markEnd is non-null here, since it is set with each busy count. It holds the end of the
			// last busy row read across all calendars.
			CharSequence contentText = "Ends " + markEnd.toString();

			// The notification is set up once per meeting, so its "Ends" text keeps the end time
			// found on the first busy run.
			if (Singleton.getInstance().getIsShowing() == false) {
				CharSequence tickerText = "";
				switch (settings.ringerType(context)) {
				case (0):
					tickerText = "Setting to Silent";
					break;
				case (1):
					tickerText = "Setting to Vibrate";
					break;
				case (2):
					tickerText = "Setting to Normal";
					break;
				}
				if (settings.getIcon(context)) {
					icon = R.drawable.statusbar;

					// Set the icon, scrolling text and timestamp
					// The PendingIntent to launch our activity if the user
					// selects
					// this notification

					long when = System.currentTimeMillis();

					NotificationManager mNotificationManager = (NotificationManager) context
							.getApplicationContext().getSystemService(
									Context.NOTIFICATION_SERVICE);

					Notification notification = new Notification(icon,
							tickerText, when);

					Intent notificationIntent = new Intent(context.getApplicationContext(),
							widget.class);
					// Tapping the notification opens the widget activity.
					PendingIntent contentIntent = PendingIntent.getActivity(
							context.getApplicationContext(), 0, notificationIntent, 0);

					// Set the info for the views that show in the notification
					// panel.
					notification.setLatestEventInfo(
							context.getApplicationContext(), contentTitle,
							contentText, contentIntent);

					// Send the notification.
					// A fixed id is used so it can be cancelled later.

					notification.flags = Notification.FLAG_ONGOING_EVENT;
					mNotificationManager.notify(1, notification);
				}
				// This flag is set even when getIcon is false and nothing was posted; the alarm
				// service persists it as the "showing" value that MyPhoneStateListener reads.
				Singleton.getInstance().setIsShowing(true);
			}
		}
	}

	/**
	 * Resets only the in-memory flags and persists nothing, so the next service start, which loads
	 * VDMPrefs, replaces them.
	 */
	public void startCalendarReading(Context context) {
		Singleton.getInstance().setGotDefault(false);
		Singleton.getInstance().setIsShowing(false);
	}

	/**
	 * Restores the saved ringer mode if one was replaced, then clears both flags in memory and in
	 * VDMPrefs. The stored ringer value is not rewritten; it is restored only after a busy run has
	 * replaced it.
	 */
	public static void stopCalendarReading(Context context) {

		AudioManager mAudMan = (AudioManager) context.getApplicationContext()
				.getSystemService(Context.AUDIO_SERVICE);

		if (Singleton.getInstance().getGotDefault()) {

			Singleton.getInstance().setGotDefault(false);
			int iring = Singleton.getInstance().getNumberRingerMode();

			switch (iring) {
			case AudioManager.RINGER_MODE_SILENT:
				mAudMan.setRingerMode(AudioManager.RINGER_MODE_SILENT);
				break;
			case AudioManager.RINGER_MODE_VIBRATE:
				mAudMan.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
				break;
			case AudioManager.RINGER_MODE_NORMAL:
				mAudMan.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
				break;
			default:
				mAudMan.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			}
		}

		// The flags are cleared again outside the if, so default and showing end up false whatever
		// the starting state.
		Singleton.getInstance().setGotDefault(false);
		Singleton.getInstance().setIsShowing(false);

		SharedPreferences settings = context.getSharedPreferences("VDMPrefs",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Store updated prefs Data
		editor.putBoolean("default", Singleton.getInstance().getGotDefault());
		editor.putBoolean("showing", Singleton.getInstance().getIsShowing());
		editor.commit();

		NotificationManager mNotificationManager = (NotificationManager) context
				.getApplicationContext().getSystemService(
						Context.NOTIFICATION_SERVICE);
		// cancelAll also removes the SMS quick-reply notification, id 2, along with the meeting
		// notification.
		mNotificationManager.cancelAll();

	}

	public static void callWhenDeleted(Context context) {

		AlarmManager am = (AlarmManager) context.getApplicationContext()
				.getSystemService(Context.ALARM_SERVICE);

		// The same PendingIntent that PrefsDoneReceiver and StartupReceiver schedule.
		mAlarmSender = PendingIntent.getService(context.getApplicationContext(), 0,
				new Intent(context.getApplicationContext(), AlarmService_Service.class), 0);
		// AlarmManager matches PendingIntents by their intent, so this cancels the alarm that
		// starts AlarmService_Service.
		am.cancel(mAlarmSender);
		stopCalendarReading(context.getApplicationContext());

		Singleton.getInstance().setFirstTime(true);
	}

}
