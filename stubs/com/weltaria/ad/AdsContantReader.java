/* Stand-in for the maker's common library (AdsContantReader): the app's ad settings, read from
 * the asset ads_constant.properties of the app. Only the members this project calls. */
package com.weltaria.ad;

import com.weltaria.common.UserApp;

import java.io.InputStream;
import java.util.Properties;

public class AdsContantReader {
    private static Properties sValues;

    private static synchronized Properties values() {
        if (sValues == null) {
            sValues = new Properties();
            try (InputStream in = UserApp.curApp().getAssets().open("ads_constant.properties")) {
                sValues.load(in);
            } catch (Exception e) {
                // No settings: every key falls back to its default.
            }
        }
        return sValues;
    }

    public static String getAdsContantValueString(String key, String defValue) {
        return values().getProperty(key, defValue);
    }

    public static boolean getAdsContantValueBool(String key, boolean defValue) {
        String value = values().getProperty(key);
        return value == null ? defValue : Boolean.parseBoolean(value.trim());
    }
}
