/* Stand-in for the Chartboost SDK class DismissEvent: an opaque event value passed to the callbacks. */
package com.chartboost.sdk.events;

public class DismissEvent {
}
