/* Stand-in for the Chartboost SDK class Mediation: the type of the third ad constructor argument (the project passes null). */
package com.chartboost.sdk;

public class Mediation {
}
