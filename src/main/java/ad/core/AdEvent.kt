/*
 * Fixed set of six ad lifecycle event constants, from updates to impression results.
 */
package ad.core

enum class AdEvent {
	UPDATE,
	SHOW_FOR_LOCATION,
	IMPRESSION_SHOWN_FULLY,
	IMPRESSION_ERROR,
	SHOW_CANCELED,
	DISCARD_READY_APP_REQUEST
}
