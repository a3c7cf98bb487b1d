/*
 * Redraws the home-screen widget with the chosen ringer mode, or Inactive, and makes a tap open
 * Preferences. onReceive takes every broadcast. A deletion goes to onDeleted, which calls
 * CalendarReader.callWhenDeleted. Other actions except com.melriza.widget.DONE go through the
 * AppWidgetProvider dispatch. Then one RemoteViews is pushed to every instance of this provider.
 */
package com.melriza.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

public class widget extends AppWidgetProvider {

	private static PendingIntent mAlarmSender;
	public static boolean onbootup = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Log.v("", "in onreceive " + action);

		if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {
			final int appWidgetId = intent.getExtras().getInt(
					AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
			if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
				this.onDeleted(context, new int[] { appWidgetId });
			}
		}
		RemoteViews updateViews = new RemoteViews(context.getPackageName(),
				R.layout.main);

		// DONE comes from Preferences and means nothing to the base dispatch, so it only triggers
		// the redraw below.
		if (!action.equals("com.melriza.widget.DONE")) {
			super.onReceive(context, intent);
		}

		Settings settings = new Settings();

		if (settings.getActive(context)) {

			String ringerName = "";
			// A stored value outside 0 to 2 leaves the title empty.
			int ringmode = settings.ringerType(context);

			switch (ringmode) {
			case 0:
				ringerName = "Silent";
				break;
			case 1:
				ringerName = "Vibrate";
				break;
			case 2:
				ringerName = "Normal";
				break;
			}

			updateViews.setTextViewText(R.id.word_title, ringerName);
		} else {
			updateViews.setTextViewText(R.id.word_title, "Inactive");
		}
		// Launch over to settings
		Intent sintent = new Intent(context.getApplicationContext(),
				Preferences.class);
		// Request code 0 and an identical intent give the same PendingIntent that onUpdate builds.
		PendingIntent pendingIntent = PendingIntent.getActivity(
				context.getApplicationContext(), 0, sintent, 0);
		updateViews.setOnClickPendingIntent(R.id.widget, pendingIntent);

		// Push update for this widget to the home screen
		ComponentName thisWidget = new ComponentName(context, widget.class);
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		manager.updateAppWidget(thisWidget, updateViews);
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		Log.v("", "In onDeleted()");
		CalendarReader.callWhenDeleted(context);
	}

	@Override
	public void onEnabled(Context context) {
		Log.v("", "in onenabled");
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		// Only attaches the tap action to each instance; when reached through onReceive, the full
		// redraw follows.
		final int N = appWidgetIds.length;

		for (int i = 0; i < N; i++) {
			Log.v("", "Appwidget ID " + i);
			int appWidgetId = appWidgetIds[i];

			Intent intent = new Intent(context.getApplicationContext(),
					Preferences.class);

			PendingIntent pendingIntent = PendingIntent.getActivity(context
					.getApplicationContext(), 0, intent, 0);

			// Get the layout for the App Widget and attach an on-click listener
			// to the button
			RemoteViews views = new RemoteViews(context.getPackageName(),
					R.layout.main);
			views.setOnClickPendingIntent(R.id.widget, pendingIntent);

			// Tell the AppWidgetManager to perform an update on the current app
			// widget
			appWidgetManager.updateAppWidget(appWidgetId, views);
		}
	}

}
