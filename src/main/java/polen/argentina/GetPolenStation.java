/*
 * Fetches one station's pollen readings off the UI thread and parses the JSON reply into a Station
 * with its AirSample list. doInBackground checks connectivity, builds the request from the calling
 * MainActivity's station field and passes the stream to readStream. Any failure ends in a null
 * result rather than an exception.
 */
package polen.argentina;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPolenStation extends AsyncTask<Context, Void, Station> {

	private HttpURLConnection urlConnection;
	
	@Override
	protected Station doInBackground(Context...contexts) {
		try {
			
			ConnectivityManager connectivityManager = (ConnectivityManager) 
			contexts[0].getSystemService(Context.CONNECTIVITY_SERVICE);
			
			// Anything thrown in this block is caught below and yields null. That includes a
			// missing network info object.
			if( ! connectivityManager.getActiveNetworkInfo().isConnected() )
				return null;
			
			// The context must be a MainActivity, or the cast fails and the task returns null.
			String station = ((MainActivity)contexts[0]).station;
			
			URL url = new URL("http://station-data.example/resources/station?name=" + station);
			// This static setting applies to every HttpURLConnection opened later in the process,
			// not just this one.
			HttpURLConnection.setFollowRedirects(false);

		    urlConnection = (HttpURLConnection) url.openConnection();
		    urlConnection.setConnectTimeout(7000);
		    try {
		        InputStream in = new BufferedInputStream(urlConnection.getInputStream());
		        return readStream(in);
		    } finally {
		        // Runs whether parsing succeeded or threw, so the connection is released either
		        // way.
		        urlConnection.disconnect();
		    }
		} catch (Exception e) {
			// no network or unreadable response: no station data
		}
		return null;
	}
	
	/**
	 * Lines are joined without separators, which JSON tolerates. A missing key throws
	 * JSONException. A level that is not a PollenIndexEnum constant name makes valueOf throw. Both
	 * reach doInBackground's catch. An empty airSamples array gives an empty list.
	 */
	private Station readStream(InputStream in) throws IOException, JSONException {

		Reader reader = new InputStreamReader(in);
		StringBuilder builder = new StringBuilder();
		BufferedReader bufferedReader =  new BufferedReader(reader);
		String line = bufferedReader.readLine();
		while( line != null ) {
			builder.append(line);
			line = bufferedReader.readLine();
		}
		
		JSONObject jStation = new JSONObject(builder.toString());
		
		Station station = new Station();
		station.setName(jStation.getString("name"));
		
		List<AirSample> airSamples = new ArrayList<AirSample>();
		
		JSONArray jArraySamples = jStation.getJSONArray("airSamples");
		
		for(int sampleIndex = 0; sampleIndex < jArraySamples.length(); sampleIndex++ ) {
			JSONObject jSample = jArraySamples.getJSONObject(sampleIndex);
			AirSample airSample = new AirSample();
			airSample.setDate(jSample.getString("date"));
			airSample.setId(jSample.getString("id"));
			airSample.setName(jSample.getString("name"));
			airSample.setValue(jSample.getDouble("value"));
			airSample.setLevel(PollenIndexEnum.valueOf(jSample.getString("level")));
			airSamples.add(airSample);
		}
		station.setAirSamples(airSamples);
		return station;
	}
	
	@Override
	protected void onCancelled() {
		// The field stays null until doInBackground opens a connection.
		if (urlConnection != null) {
			urlConnection.disconnect();
		}
		super.onCancelled();
	}
    
}
