/*
 * createAdapters reads the adapter classes registered for a format from AdsController. For each
 * platform of the zone it picks a class by reflecting over public static fields, then builds it
 * through the first public constructor whose parameters accept the arguments. It finally sorts the
 * results, so the controllers get a ready waterfall and never call a constructor directly.
 */
package com.jh.controllers;

import com.jh.mediation.adapters.BaseAdapter;
import com.jh.mediation.adapters.DbtApiIdsProvider;
import com.jh.sdk.AdsController;
import com.jh.utils.LogUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import config.AdPlatConfig;
import config.AdzConfig2;

/**
 * Builds a zone's waterfall: for each platform of the zone, the registered adapter class of the
 * format that serves its platId (an ADPLAT_ID* constant, or the DBT API table for IS_DBT_API
 * adapters), in request order: group, then priority and percent, highest first.
 */
final class AdapterLoader {

    /**
     * Static helpers only; never instantiated.
     */
    private AdapterLoader() {
    }

    /**
     * leadingArgs are the constructor arguments before the AdPlatConfig; the listener comes after.
     */
    static List<BaseAdapter> createAdapters(String format, AdzConfig2 config, Object[] leadingArgs, Object listener) {
        // The result is never null: an unknown format, a null config or a null platform list give
        // an empty list.
        List<BaseAdapter> adapters = new ArrayList<>();
        List<Class<?>> classes = AdsController.getInstance().getAdapterClass().get(format);
        if (classes == null || config == null || config.adPlatDistribConfigs == null) {
            return adapters;
        }
        for (AdPlatConfig platConfig : config.adPlatDistribConfigs) {
            Class<?> cls = findClass(classes, platConfig.platId);
            // A platform with no matching class is logged and skipped; the other platforms still
            // get adapters.
            if (cls == null) {
                LogUtil.LogE(format + " no adapter for platId : " + platConfig.platId);
                continue;
            }
            // For example, BannerController passes {adView, ctx, config}, giving the five
            // arguments {adView, ctx, config, platConfig, listener}.
            Object[] args = new Object[leadingArgs.length + 2];
            System.arraycopy(leadingArgs, 0, args, 0, leadingArgs.length);
            args[leadingArgs.length] = platConfig;
            args[leadingArgs.length + 1] = listener;
            BaseAdapter adapter = newInstance(cls, args);
            // Adapters that could not be built are left out, so the list can be shorter than the
            // platform list.
            if (adapter != null) {
                adapters.add(adapter);
            }
        }
        // Groups ascend and, within a group, percents descend; group 0 at 10 comes before group 1
        // at 90, and group 1 at 70 before group 1 at 30. The sort is stable, so ties keep config
        // order.
        Collections.sort(adapters, new Comparator<BaseAdapter>() {
            @Override
            public int compare(BaseAdapter a, BaseAdapter b) {
                if (a.getAdGroupId() != b.getAdGroupId()) {
                    return Integer.compare(a.getAdGroupId(), b.getAdGroupId());
                }
                return Double.compare(b.getAdPriorityPercent(), a.getAdPriorityPercent());
            }
        });
        return adapters;
    }

    /**
     * The first registered class that matches wins; getFields also returns inherited public
     * fields, so a superclass constant counts too.
     */
    private static Class<?> findClass(List<Class<?>> classes, int platId) {
        for (Class<?> cls : classes) {
            for (Field field : cls.getFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                try {
                    if (field.getName().startsWith("ADPLAT_ID") && field.getType() == int.class && field.getInt(null) == platId) {
                        return cls;
                    }
                    // A DBT API adapter serves every platId that has an entry in the
                    // DbtApiIdsProvider table.
                    if (field.getName().equals("IS_DBT_API") && field.getBoolean(null) && DbtApiIdsProvider.getDbtApiIds(platId) != null) {
                        return cls;
                    }
                } catch (IllegalAccessException e) {
                    // An unreadable field is logged and the search goes on with the next field.
                    LogUtil.LogE("findClass " + cls.getName() + " : " + e.getMessage());
                }
            }
        }
        return null;
    }

    private static BaseAdapter newInstance(Class<?> cls, Object[] args) {
        // The arity must match and each non-null argument must be an instance of its parameter
        // type; a null argument fits any type.
        for (Constructor<?> constructor : cls.getConstructors()) {
            Class<?>[] types = constructor.getParameterTypes();
            if (types.length != args.length) {
                continue;
            }
            boolean fits = true;
            for (int i = 0; i < types.length && fits; i++) {
                fits = args[i] == null || types[i].isInstance(args[i]);
            }
            if (!fits) {
                continue;
            }
            try {
                return (BaseAdapter) constructor.newInstance(args);
            } catch (Exception e) {
                LogUtil.LogE("newInstance " + cls.getName() + " : " + e);
                return null;
            }
        }
        LogUtil.LogE("newInstance no constructor fits " + cls.getName());
        return null;
    }
}
