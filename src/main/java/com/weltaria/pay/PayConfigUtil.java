/*
 * Loads a list of pay items from a JSON file in the app's assets once, then answers lookups by sku
 * from that list. init checks that the asset exists, reads it whole through getJson, and parses it
 * with Gson into the shared list. getPayItem scans that list, so it only finds entries after init
 * has loaded a non-empty list; before that it returns an empty PayItem. A single instance is
 * created lazily, with double-checked locking on the volatile field.
 */
package com.weltaria.pay;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.FilesUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * PayConfig读写管理类
 */

public class PayConfigUtil {
    public final static String TAG = "DBT-PayConfigUtil";
    private static volatile PayConfigUtil instance;
    private final String fileName = "payConfig.json";
    private List<PayItem> list = null;

    private PayConfigUtil() {
        list = new ArrayList<PayItem>();
    }

    public static PayConfigUtil getInstance() {
        if (instance == null) {
            synchronized (PayConfigUtil.class) {
                if (instance == null) {
                    instance = new PayConfigUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the asset line by line into one string without line terminators, which is harmless for
     * JSON whose line breaks fall between tokens. If opening or reading fails, it returns whatever
     * was read so far, possibly an empty string.
     */
    private String getJson(Context context, String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader bf = null;
        try {
            AssetManager assetManager = context.getAssets();

            bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)));
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bf != null) {
                try {
                    bf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return stringBuilder.toString();
    }

    /**
     * 获取PayConfig.json中对应的支付回调配置
     *
     * @param sku 商品id
     * @return 商品对应的商品支付配置类
     */
    public PayItem getPayItem(String sku) {
        // Returns a new empty PayItem rather than null when nothing is loaded or the sku is empty,
        // so callers always get an object back.
        if (list == null || list.size() == 0 || TextUtils.isEmpty(sku)) {
            return new PayItem();
        }
        for (PayItem item : list) {
            // Entries are checked in file order and the first matching sku wins, so a later
            // duplicate is never returned.
            if (item.getSku().equals(sku)) {
                return item;
            }
        }
        return new PayItem();
    }

    /**
     * 读取PayConfig.json中的配置
     *
     * @param context SDK的上下文
     */
    public void init(Context context) {
        try {
            // An already loaded, non-empty list makes init a no-op. A missing or empty file leaves
            // the list empty, so a later call tries again.
            if (list != null && list.size() > 0) {
                return;
            }

            boolean exists = FilesUtil.assetFileExists(context, fileName);

            DBTLogger.LogD(TAG, "判断PayConfig.json是否存在：" + exists);

            if (exists) {
                String json = getJson(context, fileName);
                // The anonymous TypeToken subclass keeps the generic type List<PayItem>, which
                // erasure would otherwise lose, so Gson builds PayItem elements.
                Type type = new TypeToken<List<PayItem>>() {
                }.getType();
                // Empty file content skips parsing and keeps the empty list from the constructor.
                if (json != null && !json.equals("")) {
                    list = new Gson().fromJson(json, type);
                }
                DBTLogger.LogD(TAG, "PayConfig.json中的配置长度为：" + list.size());
                DBTLogger.LogD(TAG, "PayConfig.json中的内容为：" + list.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
