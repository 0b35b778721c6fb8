/*
 * Drives the app as a script against the stationdata server, which serves the stations folder. For
 * each word of the actions property, it either builds a fresh MainActivity or clicks the menu item
 * whose R.id field has that name. After every step it runs the held background tasks and idles the
 * main looper, so fetched data reaches the views. It then prints the station name, each list row
 * with its swatch colour, the ad text and any dialog's message.
 */
package polen.argentina;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stationdata.StationDataServer;

/**
 * Starts the app against the station-data stand-in, carries out -Dactions and prints each screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void launch() throws Exception {
		PausedExecutorService executor = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(executor);
		// The http.proxyPort property must be set: a missing one gives null, which throws when
		// unboxed to the int port.
		StationDataServer.start(new File(System.getProperty("stations", "stubs/stations")),
				Integer.getInteger("http.proxyPort"));
		MainActivity activity = null;
		// Prefixing start makes the first step always build the activity; with no actions, trim
		// leaves just the word start.
		for (String action : ("start " + System.getProperty("actions", "")).trim().split("\\s+")) {
			// endsWith also matches words like restart, which likewise build a new activity.
			if (action.endsWith("start")) {
				activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			} else {
				// The word must equal a static R.id field name such as action_refresh; any other
				// word throws NoSuchFieldException.
				shadowOf(activity).clickMenuItem(R.id.class.getField(action).getInt(null));
			}
			// The paused executor holds AsyncTask work until runAll; idling afterwards delivers
			// the results posted to the main thread.
			executor.runAll();
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println("== " + action + "\n" + text(activity.findViewById(R.id.nombreEstacion)));
			ListView list = (ListView) activity.findViewById(R.id.polens);
			for (int i = 0; i < list.getCount(); i++) {
				View row = list.getAdapter().getView(i, null, list);
				GradientDrawable swatch = (GradientDrawable) row.findViewById(R.id.pollenIndex).getBackground();
				// %X prints the ARGB colour in hex, so opaque red shows as FF0000 preceded by FF.
				System.out.printf("[%X] %s | %s%n", swatch.getColor().getDefaultColor(),
						text(row.findViewById(android.R.id.text1)), text(row.findViewById(android.R.id.text2)));
			}
			System.out.println(text(activity.findViewById(R.id.adView)));
			// The latest dialog may come from an earlier step; the isShowing check and the dismiss
			// keep one message from printing twice.
			AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
			if (dialog != null && dialog.isShowing()) {
				System.out.println(shadowOf(dialog).getMessage());
				dialog.dismiss();
			}
		}
	}

	private static CharSequence text(View view) {
		return ((TextView) view).getText();
	}
}
