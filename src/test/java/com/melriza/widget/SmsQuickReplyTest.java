/*
 * Checks the quick-reply notification (id 2) offered when a call rings during a meeting: its
 * ticker names the caller, and its content intent opens an SMS compose to that number carrying the
 * Settings text. It also checks that no reply appears outside a meeting or with SMS off, and that
 * repeated calls reuse one listener.
 */
package com.melriza.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import org.junit.Test;

public class SmsQuickReplyTest extends PhoneCase {

	private void ring() {
		// The broadcast comes first so the app can register its PhoneStateListener; setting the
		// shadow's state to ringing then calls that listener with the number.
		broadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		shadowOf(app.getSystemService(TelephonyManager.class))
				.setCallState(TelephonyManager.CALL_STATE_RINGING, "5551234");
	}

	@Test
	public void ringingInAMeetingOffersAnSmsToTheCaller() {
		meeting();
		tick();
		ring();
		Notification reply = notification(2);
		assertEquals("SMS Quick Reply - 5551234", reply.tickerText.toString());
		Intent compose = shadowOf(reply.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_SENDTO, compose.getAction());
		assertEquals("sms:5551234", compose.getDataString());
		assertEquals(new Settings().getSMSText(app), compose.getStringExtra("sms_body"));
	}

	@Test
	public void noReplyOutsideAMeetingOrWithSmsOff() {
		ring();
		assertNull(notification(2));
		meeting();
		tick();
		// SMS is turned off only after the meeting has begun, so this is the setting alone
		// suppressing the reply.
		settings().edit().putBoolean("sms", false).commit();
		ring();
		assertNull(notification(2));
	}

	@Test
	public void everyCallReachesTheOneListener() {
		ring();
		PhoneStateListener listener = shadowOf(app.getSystemService(TelephonyManager.class)).getListener();
		ring();
		// A second PHONE_STATE_CHANGED must not register a new listener; PhoneCase clears the
		// static one before each test.
		assertSame(listener, shadowOf(app.getSystemService(TelephonyManager.class)).getListener());
	}
}
