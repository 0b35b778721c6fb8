/*
 * Station codes. Each name is stored in preferences and sent as the query value.
 */
package polen.argentina;

public enum StationEnum {
	mdq,
	bb,
	neuquen,
	ba,
	br
}
