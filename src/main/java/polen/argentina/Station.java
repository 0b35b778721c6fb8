/*
 * Holds a station's display name and its sample list as filled from the server's JSON; the list is
 * returned and stored by reference, never copied here.
 */
package polen.argentina;

import java.util.List;

/**
 * A station's name and its air samples, as the station-data server sends them.
 */
public class Station {

	private String name;
	private List<AirSample> airSamples;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<AirSample> getAirSamples() {
		return airSamples;
	}

	public void setAirSamples(List<AirSample> airSamples) {
		this.airSamples = airSamples;
	}
}
