/* Stand-in for the Yandex Mobile Ads SDK class ImpressionData: only the members this project calls; plain local behaviour. */
package com.yandex.mobile.ads.common;

public class ImpressionData {
}
