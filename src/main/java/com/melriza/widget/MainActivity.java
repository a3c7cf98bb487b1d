package com.melriza.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Screen holding the on/off checkbox, stored as "activation_preference" in the default shared
 * preferences, the value Settings.getActive reads and the settings screen's toggle writes.
 */
public class MainActivity extends Activity {
	public static final String PREFS_NAME = "MyPrefsFile";

	public static TextView mStatusText;
	private static Context mycontext;
	private CheckBox checkbox;
	private boolean active;
	public boolean vdmison = false;

	Toast mToast;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity);

		
		checkbox = (CheckBox) findViewById(R.id.vdmcheckbox);
		// active is still false at this point. onResume, which always follows onCreate, loads the
		// stored value.
		checkbox.setChecked(active);
		checkbox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (checkbox.isChecked()) {
					vdmison = true;
				} else {
					vdmison = false;
				}
			}
		});
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.v("", "in stop");
		saveSettings();// Save the user's preferences

	}


	@Override
	protected void onPause() {
		Log.v("", "in pause");
		super.onPause();
		// Saving on both pause and stop keeps the value even if the process is killed after
		// onPause.
		saveSettings();// Save the user's preferences;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.v("", "in restart");
		loadSettings();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.v("", "in resume");
		loadSettings();
	}

	private void loadSettings() {
		// Restore preferences
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		active = settings.getBoolean("activation_preference", true);

		checkbox = (CheckBox) findViewById(R.id.vdmcheckbox);
		checkbox.setChecked(active);

	}

	private void saveSettings() {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("activation_preference", checkbox.isChecked());
		editor.commit();

		// Every save broadcasts com.melriza.widget.DONE so receivers of that action can pick up
		// the new setting.
		Intent i = new Intent();		
		i.setAction("com.melriza.widget.DONE");
		setResult(RESULT_OK, i);
		sendBroadcast(i);

	}

}
