package com.melriza.widget;

import android.content.Context;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

/**
 * Created with new as a plain helper. Every method reads the default shared preferences of the
 * context it is given and never uses this activity's own state.
 */
public class Settings extends PreferenceActivity {

	// this file checks settings to see whats turned on/off and returns values
	// back to all the other files

	// look for a specific calendar
	public boolean findCalendar(String calendarName, Context con) {
		// Defaults to true, so a calendar never listed on the settings screen counts as found.
		return PreferenceManager.getDefaultSharedPreferences(
				con.getApplicationContext()).getBoolean(calendarName, true);
	}

	// grab if application is turned on/off
	public boolean getActive(Context con) {
		return PreferenceManager.getDefaultSharedPreferences(
				con.getApplicationContext()).getBoolean(
				"activation_preference", true);
	}
	
	// grab if application icon is to be shown in titlebar
	public boolean getIcon(Context con) {
		return PreferenceManager.getDefaultSharedPreferences(
				con.getApplicationContext()).getBoolean(
				"icon_preference", true);
	}

	// grab the selected ringer type
	public int ringerType(Context con) {
		// Throws NumberFormatException if the stored value is not an integer string.
		return Integer.parseInt(PreferenceManager
				.getDefaultSharedPreferences(con.getApplicationContext())
				.getString("ringer_preference", "1"));
	}

	// grab meeting type (tentative, busy, free, etc) for filtering
	public boolean findBusy(int type, Context con) {
		// For example, type 101 reads fb_101. Any type with no stored box defaults to true.
		return PreferenceManager.getDefaultSharedPreferences(
				con.getApplicationContext()).getBoolean("fb_" + type, true);
	}

	// grab the default text message body
	public String getSMSText(Context con) {
		return PreferenceManager.getDefaultSharedPreferences(
				con.getApplicationContext()).getString("sms_text",
				"I am currently in a meeting, will call you back as soon as possible.");
	}

	// grab if sms function is active
	public boolean getSMSActive(Context con) {
		return PreferenceManager.getDefaultSharedPreferences(
				con.getApplicationContext()).getBoolean("sms", true);
	}
}
