/*
 * Holds one sample as the station-data server's JSON gives it: the date text, an id, the pollen's
 * name, its measured value and the level whose colour the list swatch shows.
 */
package polen.argentina;

/**
 * One pollen sample of a station.
 */
public class AirSample {

	private String date;
	private String id;
	private String name;
	private double value;
	private PollenIndexEnum level;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
	}

	public PollenIndexEnum getLevel() {
		return level;
	}

	public void setLevel(PollenIndexEnum level) {
		this.level = level;
	}
}
