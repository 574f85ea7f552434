/*
 * The config text is parsed twice: once into the AdzConfig bean, whose app-wide fields are copied
 * into the AdsController singleton, and once as a JSON tree. The tree is walked over adzConfigs so
 * that each zone is deserialized into the bean subclass its adzType selects. The zones come back
 * keyed by adzId for the controllers.
 */
package com.jh.configmanager;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jh.sdk.AdsController;
import com.jh.utils.LogUtil;

import config.AdConfigApplovin;
import config.AdzConfig2;
import config.BannerConfig;
import config.InterstitialAdConfig;
import gson.config.bean.local.AdzConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Parses the zone config that DAUConfigFileManger picks into the config beans, one class per
 * adzType, and fills the AdsController fields that come from the same file.
 */
public class AdsType {
    /**
     * The codes a zone's adzType carries; getConfigClass turns each into its bean class.
     */
    public static final int ADS_TYPE_BANNER = 0;
    public static final int ADS_TYPE_INTERS = 1;
    public static final int ADS_TYPE_VIDEO = 4;

    private static AdsType instance;

    /**
     * Lazily created singleton; the synchronized second check keeps two threads from both creating
     * it.
     */
    public static AdsType getInstance() {
        if (instance == null) {
            synchronized (AdsType.class) {
                if (instance == null) {
                    instance = new AdsType();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the zones keyed by adzId, or null when there is no config or it cannot be parsed.
     */
    public Map<String, AdzConfig2> loadConfig(Context context) {
        String rawData = DAUConfigFileManger.getInstance().getConfigContant(context);
        // A null or empty config gives null, not an empty map.
        if (TextUtils.isEmpty(rawData)) {
            return null;
        }
        try {
            Gson gson = new Gson();
            AdzConfig root = gson.fromJson(rawData, AdzConfig.class);
            // These fields are set before the zones are parsed, so a later failure returns null
            // but leaves them updated.
            AdsController controller = AdsController.getInstance();
            controller.appId = root.getAppId();
            controller.adsUpMoreDtl = root.adsUpMoreDtl;
            controller.cfgVer = root.cfgVer;
            controller.chanl_TestAB = root.chanl_TestAB;
            controller.storeUrl = root.storeUrl;
            controller.category = root.category;
            controller.adzTag = root.adzTag;

            Map<String, AdzConfig2> configs = new HashMap<>();
            // A missing adzConfigs array gives an empty map, not null.
            JsonArray zones = JsonParser.parseString(rawData).getAsJsonObject().getAsJsonArray("adzConfigs");
            if (zones != null) {
                for (JsonElement zone : zones) {
                    AdzConfig2 config = gson.fromJson(zone, getConfigClass(zone.getAsJsonObject()));
                    // A later zone with the same adzId replaces the earlier one.
                    configs.put(config.adzId, config);
                }
            }
            return configs;
        } catch (Exception e) {
            LogUtil.LogDForConfig("loadConfig Exception e : " + e.getMessage());
            return null;
        }
    }

    private Class<? extends AdzConfig2> getConfigClass(JsonObject zone) {
        // For example, adzType 4 gives AdConfigApplovin, while an unlisted value such as 2 falls
        // back to the AdzConfig2 base class.
        switch (zone.get("adzType").getAsInt()) {
            case ADS_TYPE_BANNER:
                return BannerConfig.class;
            case ADS_TYPE_INTERS:
                return InterstitialAdConfig.class;
            case ADS_TYPE_VIDEO:
                return AdConfigApplovin.class;
            default:
                return AdzConfig2.class;
        }
    }
}
