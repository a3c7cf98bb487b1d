/*
 * When the activation setting is on, marks the process as booting and schedules
 * AlarmService_Service to run now and then every minute; when the setting is off it does nothing.
 */
package com.melriza.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class StartupReceiver extends BroadcastReceiver
{
	static private PendingIntent mAlarmSender;
	@Override
	public void onReceive(Context context, Intent intent)
	{
		Settings settings = new Settings();

		if (settings.getActive(context)){
			Log.v("", "******************* IN STARTUPRECEIVER");
			// Set before any alarm is scheduled, so the first tick can already read it.
			Singleton.getInstance().setOnBootup(true);

			mAlarmSender = PendingIntent.getService(context.getApplicationContext(), 0,
					new Intent(context.getApplicationContext(), AlarmService_Service.class), 0);

			// Schedule an immediate one shot tick
			long timeoneshot = System.currentTimeMillis();
			AlarmManager oneshot = (AlarmManager) context.getApplicationContext().getSystemService(
					Context.ALARM_SERVICE);
			oneshot.set(AlarmManager.RTC_WAKEUP, timeoneshot, mAlarmSender);

			// Schedule tick for every minute, aligned to the next full minute
			long firstTime = System.currentTimeMillis();
			// Rounds up to the next minute boundary. At 125,000 ms the remainder is 5,000, so the
			// first repeat lands at 180,000. Exactly on a boundary it adds a full minute.
			firstTime = firstTime + (60 * 1000 - (firstTime % (60 * 1000)));

			AlarmManager am = (AlarmManager) context.getApplicationContext().getSystemService(
					Context.ALARM_SERVICE);
			am.setRepeating(AlarmManager.RTC_WAKEUP, firstTime, 60 * 1000, mAlarmSender);

		}
	}
}
