package polen.argentina;

/**
 * The constant names are the levels that the station-data server sends. Each holds the colour
 * resource of its swatch.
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
