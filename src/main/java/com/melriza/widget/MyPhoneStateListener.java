/*
 * Offers an SMS quick reply to incoming callers while a meeting is in progress. onCallStateChanged
 * acts only on the ringing state; idle and off-hook are just logged. When the stored "showing"
 * flag in VDMPrefs is true and Settings reports SMS replies enabled, it posts notification id 2.
 * That notification opens an SMS composer for the caller's number, prefilled with the configured
 * text.
 */
package com.melriza.widget;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

public class MyPhoneStateListener extends PhoneStateListener {

	/**
	 * Kept from construction and used for preferences, Settings lookups and the notification.
	 */
	Context m_context;
	Settings settings = new Settings();

	public MyPhoneStateListener(Context c) {
		m_context = c;
	}

	public void onCallStateChanged(int state, String incomingNumber) {

		SharedPreferences psettings = m_context.getSharedPreferences(
				"VDMPrefs", Context.MODE_PRIVATE);

		switch (state) {
		case TelephonyManager.CALL_STATE_IDLE:
			Log.d("DEBUG", "IDLE");
			break;

		case TelephonyManager.CALL_STATE_OFFHOOK:
			Log.d("DEBUG", "OFFHOOK");
			break;

		case TelephonyManager.CALL_STATE_RINGING:
			Log.d("DEBUG", "RINGING - Incoming Number is:" + incomingNumber);
			// The persisted flag is read rather than the Singleton, so this reflects the last
			// value the alarm service committed.
			if ((psettings.getBoolean("showing", false))
					&& (settings.getSMSActive(m_context))) {

				Log.v("", "IN SET SMS");

				Intent sendIntent = new Intent(Intent.ACTION_SENDTO,
						Uri.parse("sms:" + incomingNumber));
				sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				sendIntent.putExtra("sms_body", settings.getSMSText(m_context));
				long when = System.currentTimeMillis();
				int icon = R.drawable.statusbar_call;

				NotificationManager mNotificationManager = (NotificationManager) m_context
						.getApplicationContext().getSystemService(
								Context.NOTIFICATION_SERVICE);

				Notification notification = new Notification(icon, "SMS Quick Reply - "
						+ incomingNumber, when);

				PendingIntent contentIntent = PendingIntent.getActivity(
						m_context, 0, sendIntent, 0);

				notification.setLatestEventInfo(m_context, "Send SMS to: "
						+ incomingNumber, "Click to Compose SMS Message",
						contentIntent);

				// FLAG_AUTO_CANCEL removes the notification once tapped. Id 2 differs from the
				// meeting notification's id 1, so both can show at once.
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				mNotificationManager.notify(2, notification);
			}
			break;
		}
	}
}
