/*
 * Runs one pass of the calendar check each time the service is created, then stops itself.
 * onCreate loads three values from the "VDMPrefs" preferences into the Singleton and lets
 * CalendarReader.readCalendar act on them and update them. It then writes them back, so the state
 * survives between service starts. On the first start after boot, which the Singleton flags, the
 * stored values are wiped first, so the defaults apply.
 */
package com.melriza.widget;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

public class AlarmService_Service extends Service {
	NotificationManager mNM;

	// This is the object that receives interactions from clients.
	private final IBinder mBinder = new Binder() {

		protected boolean onTransact(int code, Parcel data, Parcel reply,
				int flags) throws RemoteException {

			return super.onTransact(code, data, reply, flags);

		}
	};

	@Override
	public void onCreate() {

		mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		SharedPreferences settings = getSharedPreferences("VDMPrefs",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		// The boot flag is cleared right after the wipe, so only the first start after boot
		// discards saved state.
		if (Singleton.getInstance().getOnBootup()) {
			Log.v("", "VDM: Clearing Prefs");
			editor.clear();
			editor.commit();
			Singleton.getInstance().setOnBootup(false);
		}

		// grap variables from shared prefs
		Singleton.getInstance().setGotDefault(
				settings.getBoolean("default", false));
		Singleton.getInstance().setIsShowing(
				settings.getBoolean("showing", false));
		// A missing value restores normal ringing.
		Singleton.getInstance().setNumberRingerMode(
				settings.getInt("ringer", AudioManager.RINGER_MODE_NORMAL));
		
		// Start reading the calendar
		CalendarReader.readCalendar(getApplicationContext());

		// Store updated prefs Data
		editor.putBoolean("default", Singleton.getInstance().getGotDefault());
		editor.putBoolean("showing", Singleton.getInstance().getIsShowing());
		editor.putInt("ringer", Singleton.getInstance().getNumberRingerMode());
		// The commit comes after readCalendar so that the flags and saved ringer mode it may have
		// changed are what the next start and the phone listener read.
		editor.commit();

		stopSelf();
	}

	@Override
	public void onDestroy() {

	}

	@Override
	public IBinder onBind(Intent intent) {
		// The returned binder's onTransact only delegates to Binder's default handling.
		return mBinder;
	}

	Runnable mTask = new Runnable() {
		public void run() {
			CalendarReader.readCalendar(getApplicationContext());
			stopSelf();
		}

	};

}
