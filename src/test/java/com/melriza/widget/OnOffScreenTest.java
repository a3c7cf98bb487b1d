/*
 * Turns the app off and on through MainActivity's vdmcheckbox and checks the activation setting,
 * the scheduled ticks and the widget text. The change only takes effect when the screen pauses, so
 * each half pauses the activity and idles the main looper before it asserts.
 */
package com.melriza.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CheckBox;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import stubs.HomeScreen;

public class OnOffScreenTest extends PhoneCase {

	@Test
	public void checkboxTurnsTheAppOffAndOn() {
		int id = HomeScreen.placeWidget(app);
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		CheckBox box = screen.get().findViewById(R.id.vdmcheckbox);
		assertTrue(box.isChecked());
		box.performClick();
		screen.pause().stop();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(new Settings().getActive(app));
		assertTrue(ticks().isEmpty());
		assertEquals("Inactive", HomeScreen.widgetText(app, id));

		// A fresh activity reads the saved state, so the box must now start unchecked.
		screen = Robolectric.buildActivity(MainActivity.class).setup();
		box = screen.get().findViewById(R.id.vdmcheckbox);
		assertFalse(box.isChecked());
		box.performClick();
		screen.pause();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ticks().size());
		// Once the app is active again, the widget goes back to the ringer mode, vibrate by
		// default.
		assertEquals("Vibrate", HomeScreen.widgetText(app, id));
	}
}
