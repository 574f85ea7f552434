/* Stand-in for the AppLovin MAX interface MaxReward: this project only receives it. */
package com.applovin.mediation;

public interface MaxReward {
}
