/*
 * Lazily created singleton that loads host settings when first used. It reads the asset
 * urlGroup.json, decrypts it unless it already looks like plain config, and builds hostMap from
 * its sdk, game and game_cdn arrays. It then loads a backup host setting from shared preferences
 * and reads the sdk and game IDs from it. Errors during construction are printed and swallowed, so
 * the instance can exist with hostMap, group or the IDs still null. getGroup returns the group, or
 * an empty string when none was loaded.
 */
package host;

import android.text.TextUtils;

import com.valdarix.api.utils.Logger;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.managers.BuglyManager;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.utils.AESCrypt;
import com.weltaria.common.utils.SharedPreferencesUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HostConfig {

    /**
     * volatile is needed for the double-checked locking in getInstance, so other threads never see
     * a half-built instance.
     */
    private static volatile HostConfig instance;
    /**
     * Maps a section key ("sdk", each game_key, or "game_cdn") to flat entries whose keys have a
     * suffix, such as pay_domain or pay_ip.
     */
    private HashMap<String, Map<String, String>> hostMap;
    private static String logTag = "COM-NetHost";
    private String sdkId;
    private String gameId;
    private String group;

    /**
     * AES key that decryptConfig passes to AESCrypt.decrypt.
     */
    private static String decryptKey = "YOUR_AES_KEY_16B";

    private HostConfig() {
        // Both loads share one try, so if loadUrlGroup throws, loadLocalConfig does not run during
        // construction.
        try {
            loadUrlGroup();
            loadLocalConfig();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every element needs a "biz" string, or a JSONException ends the fill. For example {biz: pay,
     * domain: d, ip: i} adds pay_domain→d and pay_ip→i. An empty accelerate value is not stored,
     * and a later element with the same biz overwrites the earlier entries.
     */
    private void fillHostMap(JSONArray arrays, Map<String, String> map) throws JSONException {
        for (int i = 0; i < arrays.length(); i++) {
            JSONObject object = arrays.getJSONObject(i);
            String biz = object.getString("biz");
            if (object.has("domain")) {
                String domain = object.getString("domain");
                map.put(biz + "_domain", domain);
            }
            if (object.has("accelerate")) {
                String acc = object.getString("accelerate");
                if (!TextUtils.isEmpty(acc)) {
                    map.put(biz + "_accelerate", acc);
                }
            }
            if (object.has("ip")) {
                String ip = object.getString("ip");
                map.put(biz + "_ip", ip);
            }
        }
    }

    /**
     * Double-checked locking: the lock is taken only while the instance is still null, and the
     * constructor runs once.
     */
    public static HostConfig getInstance() {
        if (null == instance) {
            synchronized (HostConfig.class) {
                if (null == instance) {
                    instance = new HostConfig();
                }
            }
        }
        return instance;
    }

    /**
     * Both keys are required. If "game" is missing, sdkId has already been set and gameId keeps
     * its old value, because getString throws only on the second key.
     */
    private void parseBaseConfig(String json) {
        try {
            JSONObject object = new JSONObject(json);
            sdkId = object.getString("sdk");
            gameId = object.getString("game");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 加载URL分组
    private void loadUrlGroup() throws Exception {
        // Any failure here, including a missing asset or missing keys, is reported through the
        // client manager and rethrown as a plain Exception, which the constructor catches.
        try {
            String text = readAssetText("urlGroup.json");
            String json = decryptConfig(text);
            JSONObject groupObject = new JSONObject(json);
            group = groupObject.getString("group");
            //sdk配置
            JSONArray sdkArray = groupObject.getJSONArray("sdk");
            // hostMap is created only after "group" has been read, so a config without a group
            // leaves hostMap null.
            hostMap = new HashMap<>();
            HashMap<String, String> sdkMap = new HashMap<>();
            fillHostMap(sdkArray, sdkMap);
            hostMap.put("sdk", sdkMap);
            //游戏配置
            JSONArray gameArray = groupObject.getJSONArray("game");
            for (int i = 0; i < gameArray.length(); i++) {
                HashMap<String, String> gameMap = new HashMap<>();
                JSONObject object = gameArray.getJSONObject(i);
                String gameKey = object.getString("game_key");
                JSONArray domains = object.getJSONArray("domains");
                fillHostMap(domains, gameMap);
                // A repeated game_key replaces the map stored for the earlier entry.
                hostMap.put(gameKey, gameMap);
            }
            //game_cdn配置
            Map<String, String> gameCdnMap = new HashMap<>();
            JSONArray gameCdnArray = groupObject.getJSONArray("game_cdn");
            for (int i = 0; i < gameCdnArray.length(); i++) {
                JSONObject object = gameCdnArray.getJSONObject(i);
                // Only domain is kept for CDN entries; no other field of these entries is read.
                String cdnKey = object.getString("cdn_key");
                if (object.has("domain")) {
                    String domain = object.getString("domain");
                    gameCdnMap.put(cdnKey + "_domain", domain);
                }
            }
            hostMap.put("game_cdn", gameCdnMap);
        } catch (Exception e) {
            e.printStackTrace();
            Throwable throwable = new Throwable("Resolve urlseparate error", e);
            //捕获异常域名解析错误
            DBTClient.getManager(BuglyManager.class).postCatchedException(throwable);
            // The rethrown exception carries only a message; the cause goes only into the reported
            // Throwable.
            throw new Exception("HOST_RESOLVE_ERROR!");
        }
    }

    /**
     * Public, so it can be called again to reload the backup hosts. An empty stored value leaves
     * sdkId and gameId untouched.
     */
    public void loadLocalConfig() {
        String localHosts = SharedPreferencesUtil.getInstance().
                getString(UserAppHelper.curApp(), "APP_DISEASE_CONFIG_HOST", "");
        if (!TextUtils.isEmpty(localHosts)) {
            Logger.LogD(logTag, "当前加载的本地配置灾备host为= " + localHosts);
            this.parseBaseConfig(localHosts);
        } else {
            Logger.LogD(logTag, "当前本地未找到灾备配置");
        }
    }


    public String decryptConfig(String encryptConfig) {
        String configBodyJsonString = encryptConfig;
        // Text that contains "appId" is taken as plain JSON and returned as it is. Null or empty
        // input is also returned unchanged, and if decryption throws, the encrypted text is
        // returned.
        if (!TextUtils.isEmpty(configBodyJsonString) && !configBodyJsonString.contains("appId")) {
            try {
                String decrypt = AESCrypt.decrypt(configBodyJsonString, decryptKey, null);
                return decrypt;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return configBodyJsonString;
    }


    public String readAssetText(String assetFilePath) {
        InputStreamReader inputReader = null;
        BufferedReader bufReader = null;
        try {
            // Lines are joined without separators, so line breaks are lost: "a\nb" becomes "ab".
            inputReader = new InputStreamReader(UserAppHelper.curApp().getResources().getAssets().open(assetFilePath));
            bufReader = new BufferedReader(inputReader);
            String line = "";
            String result = "";
            while ((line = bufReader.readLine()) != null)
                result += line;
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bufReader != null) {
                try {
                    bufReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputReader != null) {
                try {
                    inputReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only when opening or reading the asset threw; callers get null.
        return null;
    }

    public String getGroup() {
        // Gives an empty string when loadUrlGroup failed before setting the group.
        return group == null ? "" : group;
    }


}
