/*
 * Resets the once-a-minute alarm that starts AlarmService_Service. It cancels the existing alarm
 * and calls CalendarReader.stopCalendarReading first, and it rearms the alarm only when the
 * activation setting is on, so turning the app off leaves nothing scheduled.
 */
package com.melriza.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class PrefsDoneReceiver extends BroadcastReceiver {

	static private PendingIntent mAlarmSender;

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.v("", "************************ IN PREFSDONERECEIVER");
		// Request code 0 and the same service intent make this PendingIntent match the one
		// StartupReceiver schedules, so cancel also removes the alarm set at boot.
		mAlarmSender = PendingIntent.getService(context.getApplicationContext(), 0,
				new Intent(context.getApplicationContext(), AlarmService_Service.class), 0);
		Settings settings = new Settings();
		AlarmManager am = (AlarmManager) context.getApplicationContext().getSystemService(
				Context.ALARM_SERVICE);
		am.cancel(mAlarmSender);
		CalendarReader.stopCalendarReading(context.getApplicationContext());

		if (settings.getActive(context)) {

			// Schedule an immediate one shot tick
			long timeoneshot = System.currentTimeMillis();
			AlarmManager oneshot = (AlarmManager) context.getApplicationContext().getSystemService(
					Context.ALARM_SERVICE);
			// This immediate tick runs the service now instead of waiting up to a minute for the
			// first repeat.
			oneshot.set(AlarmManager.RTC_WAKEUP, timeoneshot, mAlarmSender);

			// Schedule tick for every minute, aligned to the next full minute
			long firstTime = System.currentTimeMillis();
			firstTime = firstTime + (60 * 1000 - (firstTime % (60 * 1000)));

			am.setRepeating(AlarmManager.RTC_WAKEUP, firstTime, 60 * 1000, mAlarmSender);
		}
	}
}
