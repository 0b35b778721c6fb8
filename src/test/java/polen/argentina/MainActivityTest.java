/*
 * Checks MainActivity against a local station-data server whose answers are JSON files written
 * into a temporary folder. Background fetches are held by a paused executor, so after each action
 * a test must call fetched, or start, which calls it, before the views change. The tests cover the
 * default station, switching stations and reopening on the last choice, refresh, and the error
 * dialog on a missing station, an unknown level or no network. They also check the menu's items.
 */
package polen.argentina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stationdata.StationDataServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Rule
	public TemporaryFolder stations = new TemporaryFolder();
	/**
	 * Handed to AsyncTask in startServer, so background work waits until runAll.
	 */
	private final PausedExecutorService executor = new PausedExecutorService();
	private HttpServer server;

	@Before
	public void startServer() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(executor);
		// The server reads the folder on every request, so serve can change an answer between two
		// fetches.
		server = StationDataServer.start(stations.getRoot(), Integer.getInteger("http.proxyPort"));
		// bb is the station a first start opens on, which the tests expect to be named Bahia
		// Blanca.
		serve("bb", "Bahia Blanca", "HIGH");
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private void serve(String station, String name, String level) throws Exception {
		// The level is spliced in as text, so a name outside PollenIndexEnum, like EXTREMO, can be
		// served.
		Files.writeString(stations.getRoot().toPath().resolve(station + ".json"), "{'name': '" + name
				+ "', 'airSamples': [{'date': 'hoy', 'id': '1', 'name': 'Pasto', 'value': 12.5, 'level': '" + level + "'}]}");
	}

	/**
	 * runAll first runs the queued fetch, then idle lets its result reach the views on the main
	 * thread.
	 */
	private MainActivity fetched(MainActivity activity) {
		executor.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private MainActivity start() {
		return fetched(Robolectric.buildActivity(MainActivity.class).setup().get());
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	private static String station(MainActivity activity) {
		return text(activity.findViewById(R.id.nombreEstacion));
	}

	/**
	 * Menu ids are action_station_ plus the enum's toString, the same text that names the served
	 * file, such as action_station_mdq for mdq.
	 */
	private static int stationItem(StationEnum station) throws Exception {
		return R.id.class.getField("action_station_" + station).getInt(null);
	}

	@Test
	public void startShowsTheDefaultStationWithItsSamplesAndAnAd() {
		MainActivity activity = start();
		assertEquals("Bahia Blanca", station(activity));
		ListView list = (ListView) activity.findViewById(R.id.polens);
		assertEquals(1, list.getCount());
		View row = list.getAdapter().getView(0, null, list);
		// text1 joins name, value and unit, so Pasto and 12.5 give Pasto 12.5 g/m3.
		assertEquals("Pasto 12.5 g/m3", text(row.findViewById(android.R.id.text1)));
		assertEquals("hoy", text(row.findViewById(android.R.id.text2)));
		GradientDrawable swatch = (GradientDrawable) row.findViewById(R.id.pollenIndex).getBackground();
		// The swatch must take the colour of the served level, HIGH here.
		assertEquals(activity.getColor(R.color.level_high), swatch.getColor().getDefaultColor());
		assertEquals("Publicidad", text(activity.findViewById(R.id.adView)));
	}

	@Test
	public void eachStationItemShowsThatStationAndTheNextStartOpensOnIt() throws Exception {
		MainActivity activity = start();
		// Each pass serves a new name before the click, so the shown name proves that file was
		// fetched; the second check builds a new activity, which must open on the station chosen
		// last.
		for (StationEnum station : StationEnum.values()) {
			serve(station.toString(), "Estacion " + station, "LOW");
			shadowOf(activity).clickMenuItem(stationItem(station));
			assertEquals("Estacion " + station, station(fetched(activity)));
			assertEquals("Estacion " + station, station(start()));
		}
	}

	@Test
	public void refreshFetchesTheCurrentStationAgain() throws Exception {
		MainActivity activity = start();
		serve("bb", "Bahia Blanca hoy", "LOW");
		shadowOf(activity).clickMenuItem(R.id.action_refresh);
		assertEquals("Bahia Blanca hoy", station(fetched(activity)));
	}

	@Test
	public void aFailedFetchShowsTheErrorDialogAndKeepsTheList() throws Exception {
		MainActivity activity = start();
		// No mdq file exists yet, so the server answers 404; the selection still moves to mdq,
		// since the refreshes below fetch mdq.
		AlertDialog noSuchStation = failedFetch(activity, R.id.action_station_mdq);
		serve("mdq", "Mar del Plata", "EXTREMO");
		// An unknown level also fails the fetch and shows a new dialog, which the assertNotSame
		// calls below prove.
		AlertDialog unknownLevel = failedFetch(activity, R.id.action_refresh);
		serve("mdq", "Mar del Plata", "LOW");
		// With a valid file served, clearing the active network is what makes this third fetch
		// fail.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertNotSame(unknownLevel, failedFetch(activity, R.id.action_refresh));
		assertNotSame(noSuchStation, unknownLevel);
		// The extra activity's fetches, run by fetched below through the shared executor, must add
		// only one dialog to the three above.
		Robolectric.buildActivity(MainActivity.class).setup().recreate();
		fetched(activity);
		assertEquals(4, ShadowAlertDialog.getShownDialogs().size());
	}

	private AlertDialog failedFetch(MainActivity activity, int item) {
		shadowOf(activity).clickMenuItem(item);
		fetched(activity);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("No se puede actualizar los datos. Verifique su conexi\u00f3n a internet.",
				shadowOf(dialog).getMessage().toString());
		assertEquals("Aceptar", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
		// Every failure must leave the first fetch's station and its single row in place, even
		// after the selection moved.
		assertEquals("Bahia Blanca", station(activity));
		assertEquals(1, ((ListView) activity.findViewById(R.id.polens)).getCount());
		return dialog;
	}

	@Test
	public void theOptionsMenuHoldsTheStationsAndRefresh() throws Exception {
		RoboMenu menu = new RoboMenu();
		start().onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		// Six items in all, which the loop below shows include refresh and one item per
		// StationEnum constant.
		assertEquals(6, menu.size());
		assertNotNull(menu.findItem(R.id.action_refresh));
		for (StationEnum station : StationEnum.values()) {
			assertNotNull(menu.findItem(stationItem(station)));
		}
	}
}
