package com.google.ads.consent;

import android.content.Context;
import android.text.TextUtils;

import com.weltaria.common.UserAppHelper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * GDPR state of the user for the ad SDKs. The region comes from the device's country; this
 * program asks no consent, so users in the EEA, or of an unknown country, get non-personalised ads.
 */
public class GDPRHelper {
    private static final Set<String> EEA_COUNTRIES = new HashSet<>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IS", "IE", "IT",
            "LV", "LI", "LT", "LU", "MT", "NL", "NO", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "GB", "CH"));
    private static GDPRHelper instance;

    public static GDPRHelper getInstance() {
        if (instance == null) {
            instance = new GDPRHelper();
        }
        return instance;
    }

    public boolean isRequestLocationInEeaOrUnknown(Context context) {
        String country = UserAppHelper.getOsCountryCode(context);
        return TextUtils.isEmpty(country) || EEA_COUNTRIES.contains(country.toUpperCase());
    }

    public boolean isAllowShowPersonalAds(Context context) {
        return !isRequestLocationInEeaOrUnknown(context);
    }
}
