/* Stand-in for the Facebook Audience Network interface Ad: this project only receives it. */
package com.facebook.ads;

public interface Ad {
}
