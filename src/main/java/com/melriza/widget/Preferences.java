/*
 * Builds the app's settings screen in code and, each time the screen is paused, announces that
 * settings may have changed. onCreate installs the tree from createPreferenceHierarchy, whose keys
 * are the ones Settings reads back: activation_preference, icon_preference, ringer_preference, fb_
 * plus a number, sms, sms_text, and one key per calendar display name. The calendar checkboxes
 * come from live queries to calendar content providers, so the tree varies with the device and its
 * calendars. onPause broadcasts the com.melriza.widget.DONE action, which widget.onReceive handles
 * by redrawing without the normal widget dispatch.
 */
package com.melriza.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

public class Preferences extends PreferenceActivity {
	/**
	 * Holds the calendar query result only while createPreferenceHierarchy runs; its finally block
	 * closes it.
	 */
	Cursor cursor = null;
	/**
	 * Same role for the second provider's calendar query.
	 */
	Cursor excursor = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every key and default below must stay in step with the getters in Settings, which read
		// these same keys.
		setPreferenceScreen(createPreferenceHierarchy());
	}

	/**
	 * Categories appear in the order they are added to root; only the children of the two calendar
	 * screens depend on which providers answer.
	 */
	private PreferenceScreen createPreferenceHierarchy() {
		// Root
		PreferenceScreen root = getPreferenceManager().createPreferenceScreen(
				this);

		// Inline preferences
		PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
		inlinePrefCat.setTitle(R.string.activate);
		root.addPreference(inlinePrefCat);

		// Prefs for activation
		CheckBoxPreference togglePref = new CheckBoxPreference(this);
		togglePref.setKey("activation_preference");
		togglePref.setTitle(R.string.activate_title);
		togglePref.setSummary(R.string.activate_summary);
		// Default true matches the fallback in getActive, so a fresh install counts as active here
		// and in the receivers.
		togglePref.setDefaultValue(true);
		inlinePrefCat.addPreference(togglePref);

		// Prefs for icon
		PreferenceCategory iconPrefCat = new PreferenceCategory(this);
		iconPrefCat.setTitle("Display Titlebar Icon when in Meetings");
		root.addPreference(iconPrefCat);

		// Toggle for the titlebar icon
		CheckBoxPreference toggleIconPref = new CheckBoxPreference(this);
		toggleIconPref.setKey("icon_preference");
		toggleIconPref.setTitle("Show Titlebar Icon");
		toggleIconPref
				.setSummary("Check to Show Application Icon in Titlebar when in Meetings");
		toggleIconPref.setDefaultValue(true);
		iconPrefCat.addPreference(toggleIconPref);

		// Dialog based preferences
		PreferenceCategory dialogBasedPrefCat = new PreferenceCategory(this);
		dialogBasedPrefCat.setTitle(R.string.dialog_ringer_preference);
		root.addPreference(dialogBasedPrefCat);

		// List preference
		ListPreference listPref = new ListPreference(this);
		listPref.setEntries(R.array.entries_list_preference);
		listPref.setEntryValues(R.array.entryvalues_list_preference);
		listPref.setDialogTitle(R.string.dialog_ringer_preference);
		listPref.setKey("ringer_preference");
		// Settings.ringerType parses the stored value with Integer.parseInt, and widget maps 0, 1
		// and 2 to Silent, Vibrate and Normal, so the default "1" shows Vibrate until another
		// entry is picked.
		listPref.setDefaultValue("1");
		listPref.setTitle(R.string.dialog_ringer_title);
		listPref.setSummary(R.string.dialog_ringer_summary);
		dialogBasedPrefCat.addPreference(listPref);

		// Launch preferences
		PreferenceCategory launchPrefCat = new PreferenceCategory(this);
		launchPrefCat.setTitle(R.string.calendar_preferences);
		root.addPreference(launchPrefCat);

		// Calendar prefs
		PreferenceScreen screenPref = getPreferenceManager()
				.createPreferenceScreen(this);
		screenPref.setKey("calendar_preference");
		screenPref.setTitle(R.string.calendar_title_screen_preference);
		screenPref.setSummary(R.string.calendar_summary_screen_preference);
		launchPrefCat.addPreference(screenPref);

		ContentResolver contentResolver = getApplicationContext()
				.getContentResolver();
		// Only SQLiteException is caught; checkboxes added before a failure stay, and the finally
		// block closes the cursor either way.
		try {

			// if api version is 4.0 or latest
			if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				// Build.VERSION.SDK is the API level as a string. Level 14 and above read the
				// calendar_displayName column, and older levels ask for displayName and selected.
				cursor = contentResolver.query(
						Uri.parse("content://com.android.calendar/calendars"),
						new String[] { "_id", "calendar_displayName" }, null,
						null, null);
			}

			// if api version is below 4.0
			else {
				cursor = contentResolver.query(
						Uri.parse("content://calendar/calendars"), new String[] {
								"_id", "displayName", "selected" }, null, null,
						null);
				// A null result from the first authority triggers a retry with the same columns on
				// com.android.calendar.
				if (cursor == null) {
					cursor = contentResolver
							.query(Uri
									.parse("content://com.android.calendar/calendars"),
									new String[] { "_id", "displayName",
											"selected" }, null, null, null);
				}
			}
			// A null cursor, meaning neither query got an answer, leaves the calendar screen with
			// no children.
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String _id = cursor.getString(0);
					String displayname = cursor.getString(1);
					CheckBoxPreference nextScreenCheckBoxPref = new CheckBoxPreference(
							this);
					// The display name is both key and title, so two calendars with the same name,
					// here or on the Exchange screen, share one stored boolean.
					// Settings.findCalendar looks a calendar up by this name with a fallback of
					// true, matching the default below.
					nextScreenCheckBoxPref.setKey(displayname);
					nextScreenCheckBoxPref.setTitle(displayname);
					nextScreenCheckBoxPref.setDefaultValue(true);
					screenPref.addPreference(nextScreenCheckBoxPref);
				}
			}
		} catch (SQLiteException e) {
			Log.v("", "VDM SqlException caught:: " + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Option to enable the Exchange Calendars
		ContentResolver excontentResolver = getApplicationContext()
				.getContentResolver();
		try {
			{
				// A null cursor from this provider means the Exchange screen is never added.
				excursor = excontentResolver.query(
						Uri.parse("content://calendarEx/calendars"),
						new String[] { "_id", "displayName", "selected" },
						null, null, null);
				if (excursor != null) {

					PreferenceScreen exscreenPref = getPreferenceManager()
							.createPreferenceScreen(this);
					exscreenPref.setKey("excalendar_preference");
					exscreenPref
							.setTitle(R.string.excalendar_title_screen_preference);
					exscreenPref
							.setSummary(R.string.excalendar_summary_screen_preference);
					// Added disabled, so an existing but empty calendar list appears greyed out;
					// the first row in the loop below enables it.
					exscreenPref.setEnabled(false);
					launchPrefCat.addPreference(exscreenPref);

					Log.v("", "IN EXCALENDAR PREFS");

					while (excursor.moveToNext()) {
						exscreenPref.setEnabled(true);
						String _id = excursor.getString(0);
						String displayname = excursor.getString(1);
						Boolean selected = !excursor.getString(2).equals("0");

						CheckBoxPreference nextScreenCheckBoxPref = new CheckBoxPreference(
								this);
						nextScreenCheckBoxPref.setKey(displayname);
						nextScreenCheckBoxPref.setTitle(displayname);
						nextScreenCheckBoxPref.setDefaultValue(true);
						exscreenPref.addPreference(nextScreenCheckBoxPref);
					}
				}
			}
		} catch (SQLiteException e) {
			Log.v("", "VDM SqlException caught:: " + e);
		} finally {
			if (excursor != null) {
				excursor.close();
			}
		}

		// Free/Busy Category
		PreferenceCategory busyPrefCat = new PreferenceCategory(this);
		busyPrefCat.setTitle(R.string.FreeBusy_preferences);
		root.addPreference(busyPrefCat);

		// Busy prefs
		PreferenceScreen busyPref = getPreferenceManager()
				.createPreferenceScreen(this);
		busyPref.setKey("busy_preference");
		busyPref.setTitle(R.string.busy_title_screen_preference);
		busyPref.setSummary(R.string.busy_summary_screen_preference);
		busyPrefCat.addPreference(busyPref);

		// Settings.findBusy builds its key as "fb_" + type, so type 100 reads fb_100, the
		// Tentative box. A type with no box here falls back to true.
		CheckBoxPreference nextScreenCheckBoxPref = new CheckBoxPreference(this);
		nextScreenCheckBoxPref.setKey("fb_1");
		nextScreenCheckBoxPref.setTitle("Free/Available");
		nextScreenCheckBoxPref.setDefaultValue(true);
		busyPref.addPreference(nextScreenCheckBoxPref);

		CheckBoxPreference nextScreenCheckBoxPref2 = new CheckBoxPreference(
				this);
		nextScreenCheckBoxPref2.setKey("fb_0");
		nextScreenCheckBoxPref2.setTitle("Busy");
		nextScreenCheckBoxPref2.setDefaultValue(true);
		busyPref.addPreference(nextScreenCheckBoxPref2);

		CheckBoxPreference nextScreenCheckBoxPref3 = new CheckBoxPreference(
				this);
		nextScreenCheckBoxPref3.setKey("fb_100");
		nextScreenCheckBoxPref3.setTitle("Tentative");
		nextScreenCheckBoxPref3.setDefaultValue(true);
		busyPref.addPreference(nextScreenCheckBoxPref3);

		CheckBoxPreference nextScreenCheckBoxPref4 = new CheckBoxPreference(
				this);
		nextScreenCheckBoxPref4.setKey("fb_101");
		nextScreenCheckBoxPref4.setTitle("Out of Office");
		nextScreenCheckBoxPref4.setDefaultValue(true);
		busyPref.addPreference(nextScreenCheckBoxPref4);

		// SMS Preferences
		PreferenceCategory smsPrefCat = new PreferenceCategory(this);
		smsPrefCat.setTitle(R.string.SMS_preferences);
		root.addPreference(smsPrefCat);

		CheckBoxPreference smsPref = new CheckBoxPreference(this);
		smsPref.setKey("sms");
		smsPref.setTitle("SMS Quick Reply?");
		smsPref.setSummary("Notification for quick SMS reply when someone calls during a meeting");
		smsPref.setDefaultValue(true);
		smsPrefCat.addPreference(smsPref);

		// Edit text Preference
		EditTextPreference editTextPref = new EditTextPreference(this);
		editTextPref.setDialogTitle("Default SMS Message");
		editTextPref.setKey("sms_text");
		editTextPref.setTitle("Set Default SMS Message");
		// Equals the fallback in Settings.getSMSText, so the message is the same before and after
		// the user first edits it.
		editTextPref.setDefaultValue("I am currently in a meeting, will call you back as soon as possible.");
		editTextPref
				.setSummary("Set the default message to be populated in the SMS Quick Message");
		smsPrefCat.addPreference(editTextPref);
		return root;
	}

	/* ****************************OPTIONS MENU Starts************************* */
	private static final int HELP = Menu.FIRST;
	/**
	 * Menu item ids double as dialog ids in showDialog and onCreateDialog, so both switches must
	 * use these constants.
	 */
	private static final int ABOUT = Menu.FIRST + 1;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, HELP, 0, "Help").setIcon(R.drawable.ic_menu_help);
		menu.add(0, ABOUT, 0, "About").setIcon(R.drawable.ic_menu_info_details);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Log.v("", "in options selected");
		// Returning false for other ids leaves those items to the framework.
		switch (item.getItemId()) {
		case HELP:
			showDialog(HELP);
			return true;
		case ABOUT:
			showDialog(ABOUT);
			return true;
		}
		return false;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		// Runs once per id on the first showDialog, and the activity reuses the dialog after that.
		// Ids other than HELP and ABOUT return null.
		switch (id) {
		case HELP:
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.help_title)
					.setMessage(R.string.help_text)
					.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								// The empty listener only supplies the button; pressing it
								// dismisses the dialog.
								public void onClick(
										DialogInterface dialoginterface, int i) {
								}
							}).create();
			return dialog;

		case ABOUT:
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.about_title)
					.setMessage(R.string.about_text)
					.setPositiveButton(R.string.about_ok,
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialoginterface, int i) {
								}
							}).create();
			return dialog;
		}
		return null;
	}
	/*****************************OPTIONS MENU Ends****************************/
	
	@Override
	protected void onPause() {
		super.onPause();
		// Sent on every pause, whether or not a value changed, so receivers must cope with
		// repeated broadcasts.
		Intent result = new Intent();
		result.setAction("com.melriza.widget.DONE");
		setResult(RESULT_OK, result);
		sendBroadcast(result);
	}
}
