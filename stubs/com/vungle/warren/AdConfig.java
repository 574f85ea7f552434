/* Stand-in for the Vungle SDK class AdConfig: the type of playAd's settings argument (the project passes null). */
package com.vungle.warren;

public class AdConfig {
}
