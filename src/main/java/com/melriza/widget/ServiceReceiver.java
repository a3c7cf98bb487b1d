package com.melriza.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

public class ServiceReceiver extends BroadcastReceiver {

	// TelephonyManager holds the listener after onReceive returns, so one is registered for the
	// process, on the first broadcast, with the application context.
	static MyPhoneStateListener phoneListener;

	@Override
	public void onReceive(Context c, Intent intent) {
		Log.v("", "IN SERVICERECIEVER");
		if (phoneListener != null)
			return;
		phoneListener = new MyPhoneStateListener(c.getApplicationContext());
		// Register listener for LISTEN_CALL_STATE
		TelephonyManager telephonyManager = (TelephonyManager) c
				.getSystemService(Context.TELEPHONY_SERVICE);
		telephonyManager.listen(phoneListener,
				PhoneStateListener.LISTEN_CALL_STATE);
	}
}
