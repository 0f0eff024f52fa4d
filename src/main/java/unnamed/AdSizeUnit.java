/*
 * Three ad size units as bare enum constants, carrying no data or behavior.
 */
package unnamed;

public enum AdSizeUnit {

	ADSIZE_UNIT_320,

	ADSIZE_UNIT_468,

	ADSIZE_UNIT_728
}
