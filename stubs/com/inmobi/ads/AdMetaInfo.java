/* Stand-in for the InMobi SDK class AdMetaInfo: only the members this project calls; plain local behaviour. */
package com.inmobi.ads;

public class AdMetaInfo {
}
