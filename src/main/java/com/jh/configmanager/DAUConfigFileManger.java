/*
 * Supplies the ad-zone configuration JSON as a string from two sources: bundled assets, picked by
 * OS country code with fallbacks, and a stored copy in the app's files directory. readAssest
 * caches the decrypted asset text in mAssetsData and seeds the stored file the first time it runs.
 * getConfigContant returns the asset text on first launch; otherwise it prefers the stored copy
 * when that copy's appId matches the assets' appId and its text contains "country". Text without
 * "appId" is treated as AES-encrypted and decrypted with API_KEY. modifyNetConfig replaces the
 * stored copy through a temp file and keeps a backup.
 */
package com.jh.configmanager;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.jh.sdk.AdsController;
import com.jh.utils.LogUtil;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.AESCrypt;

import gson.config.bean.local.AdzConfig;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

@Keep
public class DAUConfigFileManger {
    /**
     * The lazily created singleton; mAssetsData and firstLuncherAssest live on it and are shared
     * by every caller.
     */
    private static DAUConfigFileManger instance;

    private DAUConfigFileManger() {
    }

    public static DAUConfigFileManger getInstance() {
        if (instance == null) {
            synchronized (DAUConfigFileManger.class) {
                if (instance == null) {
                    instance = new DAUConfigFileManger();
                }
            }
        }
        return instance;
    }

    public final static String JSON_NAME = ".json";
    /**
     * Asset names are ADZ_CONFIG plus the upper-case country plus JSON_NAME; for example, country
     * "us" gives AdzConfig_US.json.
     */
    public final static String ADZ_CONFIG = "AdzConfig_";
    public final static String ADZ_CONFIG_FILE_CN = ADZ_CONFIG + "CN" + JSON_NAME;
    public final static String ADZ_CONFIG_FILE_OTHER = ADZ_CONFIG + "OTHER" + JSON_NAME;
    /**
     * The stored live copy in the files directory; the temp name holds a new write and the bk name
     * holds the previous live copy.
     */
    public final static String ADZ_CONFIG_FILE = "AdzConfig" + JSON_NAME;
    public final static String ADZ_CONFIG_FILE_TEMP = "AdzConfigtemp" + JSON_NAME;
    public final static String ADZ_CONFIG_FILE_BK = "AdzConfigbk" + JSON_NAME;
    private final static String ADZ_CONFIG_FILE_MD5KEY = "ADZ_CONFIG_FILE_MD5";

    /**
     * Key passed to AESCrypt.decrypt for config text that has no "appId".
     */
    private static String API_KEY = "YOUR_AES_KEY_16B";
    /**
     * Once non-empty, readAssest returns this cached text and does not read the assets again.
     */
    private String mAssetsData;

    /**
     * 从Assets（预置数据）中读取配置信息
     */
    private String readAssest(Context context) {
        LogUtil.LogDForConfig(" readAssest mAssetsData != null ? : " + (mAssetsData != null));
        if (!TextUtils.isEmpty(mAssetsData)) {
            return mAssetsData;
        }
        String country = UserAppHelper.getOsCountryCode(context);
        LogUtil.LogDForConfig("readAssest country :" + country);
        String assetConfFile = "";
        String rawData = "";
        // Fallback order is country, then OTHER, then CN. For example, "de" with no
        // AdzConfig_DE.json asset reads "" and falls through to OTHER.
        if (!TextUtils.isEmpty(country)) {
            assetConfFile = ADZ_CONFIG + country.toUpperCase() + JSON_NAME;
            rawData = getCountryAsset(context, assetConfFile);
        }
        if (TextUtils.isEmpty(rawData)) {
            LogUtil.LogDForConfig("readAssest OTHER :");
            assetConfFile = ADZ_CONFIG_FILE_OTHER;
            rawData = getCountryAsset(context, ADZ_CONFIG_FILE_OTHER);
        }
        if (TextUtils.isEmpty(rawData)) {
            LogUtil.LogDForConfig("readAssest CN :");
            assetConfFile = ADZ_CONFIG_FILE_CN;
            rawData = getCountryAsset(context, ADZ_CONFIG_FILE_CN);
        }
        // If all three assets are empty, the method goes on with empty rawData and the CN name, so
        // the copy below fails and is logged.
        if (TextUtils.isEmpty(rawData)) {
            LogUtil.LogDForConfig("readAssest 失败 :");
        }
        File configFile = new File(context.getFilesDir(), ADZ_CONFIG_FILE);
        // The file is seeded only when absent, so a config already stored (e.g. by
        // modifyNetConfig) is not overwritten here. The bytes are copied as they are, possibly
        // encrypted.
        if (!configFile.exists()) {
            copyAssets(context, assetConfFile, configFile);
        }
        mAssetsData = getDecryptConfig(rawData);
        return mAssetsData;
    }

    /**
     * 将Assets（预置数据）中的配置文件拷贝到指定目录下
     */
    private boolean copyAssets(Context context, String adzConfigFile, File targetFile) {
        AssetManager assetManager = context.getAssets();
        OutputStream myOutput;
        InputStream myInput = null;
        try {
            myInput = assetManager.open(adzConfigFile);
            myOutput = new FileOutputStream(targetFile);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = myInput.read(buffer)) != -1) {
                myOutput.write(buffer, 0, length);
            }
            myInput.close();
            myOutput.flush();
            myOutput.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.LogDForConfig(String.format("%s:Copy失败", adzConfigFile));
        }
        return false;
    }

    /**
     * 返回配置文件中的内容
     */
    private String getCountryAsset(Context context, String adzConfigFile) {
        // Lines are joined with no separator, and a missing asset yields "" rather than null,
        // which triggers readAssest's fallback.
        StringBuilder sb = new StringBuilder();
        try {
            InputStream is = context.getAssets().open(adzConfigFile);
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String result;
            while ((result = br.readLine()) != null) {
                sb.append(result);
            }
            br.close();
        } catch (IOException e) {
            LogUtil.LogDForConfig(String.format("%s:getCountryAsset失败", adzConfigFile));
        }
        return sb.toString();
    }

    /**
     * Ensures getConfigContant's first-launch shortcut returns the asset text only once per
     * instance.
     */
    private boolean firstLuncherAssest = false;

    /**
     * An appId already set on AdsController wins. Otherwise the appId is parsed from the assets:
     * the result is "" when the assets are empty and null when they cannot be parsed or lack an
     * appId.
     */
    public static String getAdzConfigAppId(Context context) {
        LogUtil.LogDForConfig("getAdzConfigAppId DAUAdzManager.getInstance().appId :" + AdsController.getInstance().appId);
        if (!TextUtils.isEmpty(AdsController.getInstance().appId)) {
            return AdsController.getInstance().appId;
        }
        String rawData = getInstance().readAssest(context);
        if (!TextUtils.isEmpty(rawData)) {
            return getInstance().getAppid(rawData);
        }

        return "";
    }

    public String getConfigContant(Context context) {
        String rawData = readAssest(context);
        int luncherCount = BaseActivityHelper.getUserLauncherCount();
        LogUtil.LogDForConfig("getConfigContant luncherCount :" + luncherCount);
        // On launch count 0 or 1, only the first call returns the asset text; later calls on this
        // instance compare against the stored file.
        if (luncherCount <= 1) {
            if (!firstLuncherAssest) {
                firstLuncherAssest = true;
                return rawData;
            }
        }
        String fileData;

        File configFile = new File(context.getFilesDir(), ADZ_CONFIG_FILE);
        // A failed read gives null, and null passes through getDecryptConfig and getAppid. If the
        // asset appId is also null, equals holds, but hasCountry(null) is false, so the asset text
        // is returned.
        fileData = readConfigContant(configFile);
        String decryptData = getDecryptConfig(fileData);

        // 对比内部配置文件和Assets中的配置文件，appid相等 并且配置文件中有国家信息，返回内部配置文件配置文件
        if (TextUtils.equals(getAppid(rawData), getAppid(decryptData)) && hasCountry(decryptData)) {
            return decryptData;
        }
        return rawData;
    }

    /**
     * Text that contains "appId" is taken as plain JSON; other text is decrypted. If decryption
     * throws, the input is returned unchanged, and null or empty input is returned as it is.
     */
    public String getDecryptConfig(String data) {
        if (!TextUtils.isEmpty(data)) {
            boolean hasAppid = data.contains("appId");
            if (!hasAppid) {
                try {
                    data = AESCrypt.decrypt(data, API_KEY, null);
                } catch (Exception e) {
                    LogUtil.LogDForConfig("getDecryptConfig e : " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
        return data;
    }

    /**
     * A plain substring test; "country" anywhere, as a key or a value, counts.
     */
    private boolean hasCountry(String rawData) {
        if (rawData == null) {
            return false;
        }
        return rawData.contains("country");
    }

    /**
     * Returns null for empty input, Gson parse errors (which are logged) or an empty appId.
     */
    private String getAppid(String rawData) {
        if (rawData == null || rawData.length() == 0) {
            return null;
        }
        AdzConfig adzConfig = null;
        try {
            adzConfig = new Gson().fromJson(rawData, AdzConfig.class);
        } catch (Exception e) {
            LogUtil.LogDForConfig("Exception e : " + rawData);
        }
        if (adzConfig != null && !TextUtils.isEmpty(adzConfig.getAppId())) {
            LogUtil.LogDForConfig("getAppid appid : " + adzConfig.getAppId());
            return adzConfig.getAppId();
        }
        return null;
    }

    /**
     * 从内部存储中读取配置文件
     */
    private String readConfigContant(File configFile) {
        InputStreamReader inputStreamReader;
        try {
            inputStreamReader = new InputStreamReader(new FileInputStream(configFile), "UTF-8");
            BufferedReader bReader = new BufferedReader(inputStreamReader);
            StringBuffer sBuffer = new StringBuffer();
            String strLine;
            while ((strLine = bReader.readLine()) != null) {
                strLine = strLine.trim();
                strLine = strLine.replaceAll("\r|\n", "");
                sBuffer.append(strLine);
            }
            bReader.close();
            return sBuffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 存储配置文件
     */
    public boolean modifyNetConfig(Context context, String rawData) {
        File configFile = new File(context.getFilesDir(), ADZ_CONFIG_FILE);
        File tempFile = new File(context.getFilesDir(), ADZ_CONFIG_FILE_TEMP);
        if (!writeConfigContant(context, tempFile, rawData)) {
            LogUtil.LogE("写入失败");
            return false;
        }
        File backupFile = new File(context.getFilesDir(), ADZ_CONFIG_FILE_BK);
        // The current copy is moved to the backup before the temp file takes its name.
        configFile.renameTo(backupFile);
        tempFile.renameTo(configFile);
        return true;
    }

    /**
     * 将数据写入文件
     */
    public boolean writeConfigContant(Context context, File file, String rawData) {
        // Null data counts as success and leaves the file untouched.
        if (rawData == null) {
            return true;
        }
        try {
            // Opened in append mode, so the data and a line separator follow any content already
            // in the file.
            BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(file, true));
            bufferedWriter.write(rawData);
            bufferedWriter.newLine();
            bufferedWriter.flush();
            bufferedWriter.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

}
