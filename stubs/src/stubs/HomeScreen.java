/*
 * Stand-in for the phone's home screen, which Robolectric does not have. It starts the launcher
 * activity that the manifest names, places one widget as a home screen does (a bound widget id, then
 * APPWIDGET_UPDATE to the provider) and prints what shows. Run: mvn -q test -Dtest=HomeScreen
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.RemoteViews;
import android.widget.TextView;
import com.melriza.widget.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class HomeScreen {

	/** The widget host's part: an update for a provider goes to each widget bound to it. */
	@Implements(AppWidgetManager.class)
	public static class Widgets extends ShadowAppWidgetManager {
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}

	private static int nextId = 1;

	/** Binds a new widget id to the app's widget provider and sends it APPWIDGET_UPDATE. */
	public static int placeWidget(Context context) {
		Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
				.setPackage(context.getPackageName());
		// Takes the first receiver in the package that answers APPWIDGET_UPDATE, whereas a home
		// screen lists only providers that declare appwidget-provider metadata.
		ResolveInfo provider = context.getPackageManager().queryBroadcastReceivers(update, 0).get(0);
		int id = nextId++;
		update.setComponent(new ComponentName(context, provider.activityInfo.name));
		shadowOf(AppWidgetManager.getInstance(context)).bindAppWidgetId(id, update.getComponent());
		context.sendBroadcast(update.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { id }));
		shadowOf(Looper.getMainLooper()).idle();
		return id;
	}

	/** The text that the widget shows. */
	public static String widgetText(Context context, int id) {
		TextView title = shadowOf(AppWidgetManager.getInstance(context)).getViewFor(id)
				.findViewById(R.id.word_title);
		return title.getText().toString();
	}

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar");
		Robolectric.setupContentProvider(CalendarProvider.class, "calendarEx");
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity main = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		CheckBox box = main.findViewById(R.id.vdmcheckbox);
		int id = placeWidget(context);
		System.out.println("On/off screen: " + box.getText() + " " + (box.isChecked() ? "[x]" : "[ ]"));
		System.out.println("Widget: " + widgetText(context, id));
	}
}
