/*
 * Shows the pollen readings of one chosen station and lets the user switch station or refresh from
 * the action bar menu. The station name lives in the public station field, which GetPolenStation
 * reads from its background thread. It is also saved in private preferences, so the next launch
 * starts with it. Every fetch goes through the inner GetStation task. That task toggles the
 * spinner, loads an ad, and then either shows the reused error dialog or fills the list and the
 * station title.
 */
package polen.argentina;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.List;

public class MainActivity extends SherlockFragmentActivity {

	/**
	 * Public because GetPolenStation reads it directly. It holds a StationEnum constant name.
	 */
	public String station;
	private Context context;
	private AlertDialog.Builder dialogBuilder;
	private AdView adView;
	
	private static final String POLEN_ARG = "POLEN_ARG";
	private static final String STATION = "station";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		createErrorDialog();
		
		context = this;
		
		// Must come before setContentView, since window features cannot be requested once content
		// is set.
		requestWindowFeature( (long) Window.FEATURE_INDETERMINATE_PROGRESS);
		
		setContentView(R.layout.activity_main);
		
		SharedPreferences settings = getSharedPreferences(POLEN_ARG, Context.MODE_PRIVATE);
		// With nothing saved yet, the app starts on bb.
		station = settings.getString(STATION, StationEnum.bb.toString());
		
		// Keeps the spinner hidden until GetStation.onPreExecute shows it.
		this.setSupportProgressBarIndeterminateVisibility(false);
		
		adView = (AdView)this.findViewById(R.id.adView);
		new GetStation().execute(this);
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = this.getSupportMenuInflater();
        inflater.inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		// Each station item sets the field, persists it synchronously with commit and starts a new
		// fetch. Refresh only refetches. Unmatched ids still report the item as handled.
		switch (item.getItemId()) {
		case R.id.action_station_neuquen:
			station = StationEnum.neuquen.toString();
			getSharedPreferences(POLEN_ARG, Context.MODE_PRIVATE)
			.edit()
			.putString(STATION, StationEnum.neuquen.toString())
			.commit();
			new GetStation().execute(this);
		    break;
		case R.id.action_station_bb:
			station = StationEnum.bb.toString();
			getSharedPreferences(POLEN_ARG, Context.MODE_PRIVATE)
			.edit()
			.putString(STATION, StationEnum.bb.toString())
			.commit();
			new GetStation().execute(this);
		    break;
		case R.id.action_station_ba:
			station = StationEnum.ba.toString();
			getSharedPreferences(POLEN_ARG, Context.MODE_PRIVATE)
			.edit()
			.putString(STATION, StationEnum.ba.toString())
			.commit();
			new GetStation().execute(this);
		    break;
		case R.id.action_station_mdq:
			station = StationEnum.mdq.toString();
			getSharedPreferences(POLEN_ARG, Context.MODE_PRIVATE)
			.edit()
			.putString(STATION, StationEnum.mdq.toString())
			.commit();
			new GetStation().execute(this);
		    break;
		case R.id.action_station_br:
			station = StationEnum.br.toString();
			getSharedPreferences(POLEN_ARG, Context.MODE_PRIVATE)
			.edit()
			.putString(STATION, StationEnum.br.toString())
			.commit();
			new GetStation().execute(this);
		    break;
		case R.id.action_refresh:
			new GetStation().execute(this);    
			break;		    
		}
		return true;
	}
	
	private void createErrorDialog() {
		// One builder is kept. Each failed fetch sets its message before creating a fresh dialog
		// from it.
		dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setNeutralButton("Aceptar", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// closing the dialog is enough
			}
		});
	}
	
	class GetStation extends GetPolenStation {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			MainActivity.this.setSupportProgressBarIndeterminateVisibility(true);
		}

		@Override
		protected void onPostExecute(Station result) {
			super.onPostExecute(result);
			
			MainActivity.this.setSupportProgressBarIndeterminateVisibility(false);
			
			// An ad is requested after every fetch, before the check below, so this happens even
			// on failure or while the activity is going away.
			MainActivity.this.adView.loadAd(new AdRequest());
			
			// Avoids touching views or showing a dialog on an activity that is closing or being
			// recreated.
			if( isFinishing() || isChangingConfigurations() )
				return;
			
			if( result == null ) {
				dialogBuilder.setMessage("No se puede actualizar los datos. Verifique su conexi\u00f3n a internet.");
				AlertDialog dialog = dialogBuilder.create();
				dialog.show();
				return;
			}
			
			List<AirSample> airSamples = result.getAirSamples();
			
			ArrayAdapter<AirSample> adapter = new ArrayAdapter<AirSample>(
					context, R.layout.list_polen, android.R.id.text1, airSamples ) {
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					View view = super.getView(position, convertView, parent);
					TextView itemText = (TextView)view.findViewById(android.R.id.text1);
					TextView itemText2 = (TextView)view.findViewById(android.R.id.text2);
					View polenIndex = view.findViewById(R.id.pollenIndex);
					AirSample item = getItem(position);
					GradientDrawable drawable = (GradientDrawable)polenIndex.getBackground();
					// The level gives a color resource id, which is resolved and painted onto the
					// pollenIndex view's background. That background must be a GradientDrawable,
					// or the cast fails.
					drawable.setColor(getResources().getColor(item.getLevel().getColor()));
					itemText.setText(item.getName() +" "+ item.getValue() +" g/m3");
				    itemText2.setText(item.getDate());
					return view;
				}
			};
			
			ListView listView = (ListView)findViewById(R.id.polens);
			listView.setAdapter(adapter);
			
			TextView nombreEstacionView = (TextView)findViewById(R.id.nombreEstacion);
			nombreEstacionView.setText(result.getName());
		}
	}
}
