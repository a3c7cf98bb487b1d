package com.melriza.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

public class ServiceReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context c, Intent intent) {
		Log.v("", "IN SERVICERECIEVER");
		// Each broadcast registers a new listener. TelephonyManager holds it, so it lives on after
		// onReceive returns.
		MyPhoneStateListener phoneListener = new MyPhoneStateListener(c);
		// Register listener for LISTEN_CALL_STATE
		TelephonyManager telephonyManager = (TelephonyManager) c
				.getSystemService(Context.TELEPHONY_SERVICE);
		telephonyManager.listen(phoneListener,
				PhoneStateListener.LISTEN_CALL_STATE);
	}
}
