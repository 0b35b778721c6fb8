/*
 * Ties each level the server may send to the colour resource that its list swatch is painted with.
 */
package polen.argentina;

/**
 * The levels that the station-data server sends, each with its swatch's colour resource.
 */
public enum PollenIndexEnum {
	LOW(R.color.level_low),
	MODERATE(R.color.level_moderate),
	HIGH(R.color.level_high);

	private final int color;

	PollenIndexEnum(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}
}
