/*
 * Places the widget through the HomeScreen stub and checks what it shows: the chosen ringer mode,
 * refreshed on each DONE broadcast, or "Inactive" when the app is off. A click on it must open
 * Preferences, and removing it must cancel the ticks and end a meeting in progress.
 */
package com.melriza.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.media.AudioManager;
import org.junit.Test;
import stubs.HomeScreen;

public class WidgetTest extends PhoneCase {

	@Test
	public void showsTheRingerModeOnEveryDoneAndOpensTheSettings() {
		int id = HomeScreen.placeWidget(app);
		// No ringer mode has been chosen yet, so the widget shows the default.
		assertEquals("Vibrate", HomeScreen.widgetText(app, id));

		// The list stores its values as strings; "0" is silent.
		settings().edit().putString("ringer_preference", "0").commit();
		broadcast(new Intent("com.melriza.widget.DONE"));
		assertEquals("Silent", HomeScreen.widgetText(app, id));

		// getViewFor builds the widget's RemoteViews, and the click fires their PendingIntent.
		shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id).performClick();
		assertEquals(Preferences.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void showsInactiveWhenTheAppIsOff() {
		settings().edit().putBoolean("activation_preference", false).commit();
		assertEquals("Inactive", HomeScreen.widgetText(app, HomeScreen.placeWidget(app)));
	}

	@Test
	public void removingItCancelsTheTicksAndEndsTheMeeting() {
		int id = HomeScreen.placeWidget(app);
		// DONE is sent first so that a tick is scheduled; otherwise the later check that no ticks
		// remain would pass without the deletion doing anything.
		broadcast(new Intent("com.melriza.widget.DONE"));
		meeting();
		tick();
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
		assertNotNull(notification(1));

		broadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).setClass(app, widget.class)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
		assertTrue(ticks().isEmpty());
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
		assertEquals(0, notificationCount());
	}
}
