/*
 * Drives the AppsFlyer SDK for the app: initSDK runs once and hands off to initAF, which sets the
 * dev key, device-id collection, debug logging and either the customer user id or a wait for it,
 * then calls startReport to start the SDK and fetch the AppsFlyer id with retries. In delayed mode
 * the customer id is held back until playtime passes a configured threshold (checked in
 * onEventOnLineTime) or manualStartLogSession is called; sendAfEvents then sets it and logs the
 * session. The event methods return early until isAfReady is set, and onEvent forwards to logEvent
 * and, when online config allows, reports each outcome as an "af_callback" statistic. The flags
 * and application field are shared across these calls, and the id is cached in SharedPreferences
 * under "APPSFLY_ID".
 */
package com.weltaria.third.manager;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.appsflyer.AFLogger;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.valdarix.common.DBTConstantReader;
import com.weltaria.ad.AdsContantReader;
import com.weltaria.common.AppType;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.FirebaseManager;
import com.weltaria.common.onlineconfig.DBTOnlineConfigAgent;
import com.weltaria.common.utils.AESCrypt;
import com.weltaria.common.utils.AppLuncherDayUtil;
import com.weltaria.common.utils.ChannelUtil;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.DevicesUtils;
import com.weltaria.common.utils.EventTimeTracker;
import com.weltaria.common.utils.SharedPreferencesUtil;
import com.weltaria.common.utils.StatisticUtils;
import com.weltaria.common.utils.TypeUtil;
import com.weltaria.common.utils.UnionIdUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * AF管理类
 */

public class AppsFlyerCommon {
    /**
     * In minutes; checkDelayDone converts it to seconds by multiplying by 60, so 4 becomes 240 s.
     */
    public final static int DEFAULT_DELAY_TIME = 4;//延时时间（分钟）

    public static final String SP_DBT_AF_PAD_FILTERED = "dbt_appsflyer_pad_filtered";

    private static final String SP_DBT_AF_ERROR_IMEI_USER = "dbt_appsflyer_error_imei_user";
    private static final String TAG = "DBT-AppsFlyerManager";
    private static final Object LOCK = new Object();
    private static AppsFlyerCommon instance;
    private final String key = "YOUR_AES_KEY";
    private final String iv = "0000000000000000";
    protected String afId;
    /**
     * Set at the end of initAF and checked by initSDK, so the SDK is configured at most once.
     */
    protected boolean isInitedAf = false;
    /**
     * Set as soon as start() has been requested, not when its callback arrives; the event methods
     * below return early while it is false.
     */
    private boolean isAfReady = false;
    private Application application;
    /**
     * Becomes true once sendAfEvents has run in delayed mode, so the customer id is sent only
     * once.
     */
    private boolean isDelayDone = false;
    /**
     * When true, initAF tells the SDK to wait for a customer user id instead of setting one.
     */
    private boolean delayReport = false;
    /**
     * Bound to the main looper, so id retries run on the UI thread.
     */
    private Handler mHandle = new Handler(Looper.getMainLooper());
    private final int MAX_COUNT = 10;
    private final int STOP_COUNT = 0;
    /**
     * Counts down from MAX_COUNT; while it still equals MAX_COUNT the first retry runs with no
     * delay.
     */
    private int CURR_RETRY_COUNT = MAX_COUNT;
    /**
     * Boxed so that null means the online value has not been read yet; after the first read the
     * result is cached for the object's lifetime.
     */
    Boolean isAllowReportState;

    private boolean getAllowReport() {
        if (null == isAllowReportState) {
            // A non-zero integer in online config "report_af_event_state" enables callback
            // reporting; 0 is passed as the default, so a missing value leaves it off.
            isAllowReportState = TypeUtil.ObjectToIntDef(BaseActivityHelper.getOnlineConfigParams("report_af_event_state"), 0) != 0;
        }
        return isAllowReportState;
    }

    public AppsFlyerCommon() {
        isInitedAf = false;
        isDelayDone = false;
        isAfReady = false;
        delayReport = false;
    }

    /**
     * Prefers the stored id. When none is stored it asks the SDK and stores the answer even if it
     * is empty, so the next call asks the SDK again.
     */
    private String getAppsFlyerId() {
        afId = getSpUtil().getString(application, "APPSFLY_ID", "");
        if (TextUtils.isEmpty(afId)) {
            afId = AppsFlyerLib.getInstance().getAppsFlyerUID(UserApp.curApp());
            getSpUtil().setString(application, "APPSFLY_ID", afId);
            log("af_id:" + afId);
        }
        return afId;
    }

    /**
     * Up to MAX_COUNT attempts: with the counter at 10 the first attempt runs at once and drops it
     * to 9, then each further attempt waits 30 s, until an id is found or the counter reaches 0,
     * which is after 10 attempts.
     */
    private void getAppsFlyerIdRetry() {
        mHandle.postDelayed(new Runnable() {
            @Override
            public void run() {
                log("getAppsFlyerIdRetry CURR_RETRY_COUNT " + CURR_RETRY_COUNT);
                getAppsFlyerId();
                CURR_RETRY_COUNT = CURR_RETRY_COUNT - 1;
                if (TextUtils.isEmpty(afId) && CURR_RETRY_COUNT > STOP_COUNT) {
                    getAppsFlyerIdRetry();
                }
            }
        }, CURR_RETRY_COUNT == MAX_COUNT ? 0 : 30 * 1000);
    }

    public static AppsFlyerCommon getInstance() {

        if (instance == null) {
            synchronized (LOCK.getClass()) {
                if (instance == null) {
                    instance = new AppsFlyerCommon();
                }
            }
        }
        return instance;
    }


    private SharedPreferencesUtil getSpUtil() {
        return SharedPreferencesUtil.getInstance();
    }

    protected static void logFB(String msg) {
        Log.d("DBT-Friebase", msg);
    }

    protected static void logD(String msg) {
        Log.d(TAG, msg);
    }

    protected static void log(String msg) {
        logD(msg);
    }

    //发送af 相关回调事件
    private void sendAfCallbackEvent(String type, String status, String name, String errorType, String msg) {
        // Only non-empty arguments are added. errorType is stored as an int under "errotype" and
        // dropped if it is not numeric.
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", type);
        if (!TextUtils.isEmpty(status)) {
            map.put("status", status);
        }
        if (!TextUtils.isEmpty(name)) {
            map.put("name", name);
        }
        if (!TextUtils.isEmpty(errorType)) {
            try {
                map.put("errotype", Integer.parseInt(errorType));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(msg)) {
            // Messages longer than 200 characters are cut to their first 198; a 250-character
            // message becomes characters 0 to 197.
            map.put("error_msg", msg.length() > 200 ? msg.substring(0, 200 - 2) : msg);
        }
        StatisticUtils.onNewEvent("af_callback", map, new int[]{1});
    }



    /**
     * 检查是否需要采集Imei
     *
     */
    protected void checkCollectIMEI() {
        //非谷歌渠道关闭AF自动采集，手动设置imei和androidId
        String appChannel = ChannelUtil.instance().getAppChannel();
        // Applies only to a known channel without "google" in its name; a null channel leaves the
        // SDK's own collection settings unchanged. Called from initAF after init and before
        // startReport.
        if (appChannel != null && !appChannel.contains("google")) {
            AppsFlyerLib.getInstance().setCollectIMEI(false);
            AppsFlyerLib.getInstance().setCollectAndroidID(false);
            AppsFlyerLib.getInstance().setImeiData(DevicesUtils.getIMEI());
            AppsFlyerLib.getInstance().setAndroidIdData(DevicesUtils.getAndroidId());
            // OAID collection is switched on only above API level 28.
            if (Build.VERSION.SDK_INT > 28) {
                AppsFlyerLib.getInstance().setCollectOaid(true);
            }
        }
    }

    /**
     * 检查是否已经达到廷时时长
     *
     * @return true:达到的
     */
    protected boolean checkDelayDone() {
        // The online "g_startAFDelayTime" value is in minutes and may be fractional: "1.5" gives
        // 90 s. A missing or unparseable value keeps the 4-minute default.
        double delayTime = DEFAULT_DELAY_TIME; //默认时长
        String delayTimeStr = DBTOnlineConfigAgent.getConfigParams("g_startAFDelayTime");
        if (!TextUtils.isEmpty(delayTimeStr)) {
            try {
                delayTime = Double.valueOf(delayTimeStr);
                logD("获取到在线参数配置的延时时长delayTime：" + delayTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        delayTime = delayTime * 60;
        String liveTime = getSpUtil().getString(application, "liveTime", "0");
        // The stored playtime "liveTime" is in seconds. With the 240 s default, "200" gives false
        // and "240" gives true, since the check is at least, not greater than.
        boolean checkDone = Integer.valueOf(liveTime) < delayTime ? false : true;
        log("延时时长（秒）：" + delayTime + ",用户游戏时长（秒）：" + liveTime + "是否延时结束:" + checkDone);
        return checkDone;
    }

    /**
     * Reverses the input string, then AES-decrypts it with the fields key and iv, and decodes the
     * bytes with the platform charset. Any failure is printed and returns an empty string.
     */
    public String getBase64Decode(String str) {
        String enString = "";
        try {
            byte[] encrypt = AESCrypt.decrypt(CommonUtil.getReverseString(str), key, iv );
            enString = new String(encrypt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return enString;
    }

    protected void initAF(Application app) {
        logD("开始AF性能事件【dbt_performance_AF_INIT_TIME】时间统计");
        EventTimeTracker.getInstance().setTrackTime("dbt_performance_AF_INIT_TIME", System.currentTimeMillis());
        String appsflyerIdStr = getBase64Decode("=4chI2RBczRQXrMRqkAeW92luHSKHBZOtlOnLdCXh9F5");
        AppType appType = AppType.SDK;
        // For the SDK app type, a non-null "appsflyerId" constant replaces the decrypted default
        // dev key.
        if (appType.name.equals(UserAppHelper.getAppType())) {
            String type = DBTConstantReader.getValue("appsflyerId");
            if (type != null) {
                appsflyerIdStr = DBTConstantReader.getValue("appsflyerId");
                logD("修改了appsflyerId，具体id见配置文件");
            }
        }
        // Initialised without a conversion listener; the dev key given here is the one startReport
        // relies on, since it passes null.
        AppsFlyerLib.getInstance().init(appsflyerIdStr, null, app);
        checkCollectIMEI();
        if (UserApp.isDebugVersion() || DBTLogger.isShowLog()) {
            logD("AppsFlyer设置debug模式");
            AppsFlyerLib.getInstance().setLogLevel(AFLogger.LogLevel.VERBOSE);
            AppsFlyerLib.getInstance().setDebugLog(true);
        }
        // The SDK is told to hold back until a customer user id is supplied, which sendAfEvents
        // later does.
        if (delayReport) {
            //廷迟上传
            AppsFlyerLib.getInstance().waitForCustomerUserId(true);
        } else {
            // The customer id is "deviceId|userId", where userId is the DBT id for the SDK app
            // type and the Umeng app key otherwise.
            String userId = appType.name.equals(UserAppHelper.getAppType()) ? UnionIdUtils.getDbtId(UserAppHelper.curApp()) : UserAppHelper.getUmengAppKey();
            AppsFlyerLib.getInstance().setCustomerUserId(DevicesUtils.getDeviceId() + "|" + userId);
        }
        //记录并上报af注册事件
        AppsFlyerEvent.onEventTTRegisterToAFByInit(UserApp.curApp());
        // Set before startReport runs, so a re-entrant initSDK call returns early.
        isInitedAf = true;
        startReport();
    }

    protected void initSDK(Application app, boolean delayReport) {
        // Only the first call has effect; a later call's delayReport value is ignored.
        if (isInitedAf) {
            log("已经初始化AF直接返回");
            return;
        } else {
            this.delayReport = delayReport;
            this.application = app;
            logD("AppsFlyer初始化,是否延时:" + delayReport);
            initAF(app);
        }
    }

    private void startReport() {
        //启动AF上报，成功或失败后获取AF id
        AppsFlyerLib.getInstance().start(application, null, new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                sendAfCallbackEvent("track_init", "success", null, null, null);
                getSpUtil().setString(application, "APPSFLY_ID", getAppsFlyerId());
                getAppsFlyerIdRetry();
            }

            @Override
            public void onError(int i, @NonNull String s) {
                sendAfCallbackEvent("track_init", "fail", null, i + "", s);
                getAppsFlyerIdRetry();
            }
        });
        isAfReady = true;
    }

    /**
     * Acts only in delayed mode and only once, whichever comes first of this call and the playtime
     * check in onEventOnLineTime, since both set isDelayDone.
     */
    public void manualStartLogSession() {
        if (!delayReport || isDelayDone) {
            log("主动触发延时结束失败...delayReport.>" + delayReport + "<....isDelayDone>" + isDelayDone);
            return;
        }
        sendAfEvents();
        isDelayDone = true;
        log("主动触发延时结束....");

    }

    private void sendAfEvents() {
        AppType appType = AppType.SDK;
        String userId = appType.name.equals(UserAppHelper.getAppType()) ? UnionIdUtils.getDbtId(UserAppHelper.curApp()) : UserAppHelper.getUmengAppKey();
        // Uses the getDeviceId(false) overload, unlike the immediate path in initAF, and sets the
        // customer id and logs the session in one call.
        AppsFlyerLib.getInstance().setCustomerIdAndLogSession(DevicesUtils.getDeviceId(false) + "|" + userId, application);
    }

    /**
     * Sends the event with the default parameter map {"up": 1}.
     */
    public void onEvent(Context ctx, String eventId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("up", 1);
        onEvent(ctx, eventId, map);
    }

    public void onEvent(final Context ctx, final String eventId, Map<String, Object> values) {
        // A null context drops the event; nothing reaches the SDK.
        if (ctx == null) {
            log("AF事件上报,ctx为空");
            return;
        }
        AppsFlyerLib.getInstance().logEvent(ctx, eventId, values, new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                if (getAllowReport()) {
                    sendAfCallbackEvent("send_event", "success", eventId, null, null);
                }
            }

            @Override
            public void onError(int i, @NonNull String s) {
                if (getAllowReport()) {
                    sendAfCallbackEvent("send_event", "fail", eventId, i + "", s);
                }
            }
        });
        // A null values map is allowed here; it is simply left out of the log line.
        log("AF事件上报：" + eventId + (values != null ? ",param" + values.toString() : ""));
    }

    /**
     * 第1-7天启动事件上报，上报后不进行重复上报
     *
     * @param activity 上下文
     */
    protected void onEventNextDayStart(Context activity) {
        if (!isAfReady) {
            log("AF延迟没有结束onEventNextDayStart直接return");
            return;
        }
        // Launch day as counted by AppLuncherDayUtil, starting at 1 for the first day.
        int days = AppLuncherDayUtil.getInstance().getLauncherDays(activity);

        // One flag per day, e.g. day 3 gives "appsflyer_3_day_start_key", stored as the string
        // "true" or "false".
        String dayStart = String.format(Locale.ENGLISH, "appsflyer_%d_day_start_key", days);// 第N天启动标志flag

        boolean isReported = TypeUtil.ObjectToBoolean(getSpUtil().getString(application, dayStart, String.valueOf(false)));

        if (!isReported) {

            // Only days 1 to 7 send "day_N_start" to AppsFlyer and Firebase; days 2 and 3 also
            // send the extra tt_register events.
            if (days >= 1 && days <= 7) {// 前七天
                String event = String.format(Locale.ENGLISH, "day_%d_start", days);
                onEvent(activity, event);

                Bundle bundle = new Bundle();//给firebase传递的参数为空

                DBTClient.getManager(FirebaseManager.class).onEventBundle(event, bundle);

                //AFTT 将day2,day3事件发送到AF服务器
                if (days == 2) {
                    AppsFlyerEvent.onEventTTRegisterToAFByDay2(UserApp.curApp());
                } else if (days == 3) {
                    AppsFlyerEvent.onEventTTRegisterToAFByDay3(UserApp.curApp());
                }
                // The flag is written only after sending, so a day outside 1 to 7 is never marked
                // and logs its message on each call.
                getSpUtil().setString(application, dayStart, String.valueOf(true));
            } else {
                logD(String.format(Locale.ENGLISH, "第%d天打开，不用上报", days));
            }
        } else {
            logD(String.format(Locale.ENGLISH, "%d日留存已经上报", days));
        }


    }

    /**
     * 游戏时长事件上报，具体时长为10分钟，40分钟
     *
     * @param onLineTime 用户游戏时长（秒）
     * @param lastOnTime 本次新增的时长（秒）
     */
    protected void onEventOnLineTime(Long onLineTime, int lastOnTime) {

        logD("AF获取用户时长：" + onLineTime);

        // 10分钟 上报tt_register
        if ((10 * 60 > (onLineTime - lastOnTime)) && (10 * 60 <= onLineTime)) {
            if (isAfReady) {
                logD("游戏时长到10分钟尝试上报tt_register事件");
                AppsFlyerEvent.onEventTTRegisterToAFByTime10(UserApp.curApp());
            }
        }

        // 40分钟 上报tt_register
        if ((40 * 60 > (onLineTime - lastOnTime)) && (40 * 60 <= onLineTime)) {
            if (isAfReady) {
                logD("游戏时长到40分钟尝试上报tt_register事件");
                AppsFlyerEvent.onEventTTRegisterToAFByTime40(UserApp.curApp());
            }
        }


        // In delayed mode the threshold is rechecked on every playtime update until it is reached
        // once.
        if (delayReport && !isDelayDone) {
            if (checkDelayDone()) {
                logD("延时上报结束");
                isDelayDone = true;
                sendAfEvents();
            }
        }
    }

    /**
     * 按时长等级上报事件
     *
     * @param level 时长等级
     */
    protected void onEventOnLineTimeNum(int level) {
        if (!isAfReady) {
            log("AF延迟没有结束onEventTimeStaticByAppsflyer直接return");
            return;
        }

        Application app = UserApp.curApp();
        HashMap<String, Object> values = new HashMap<String, Object>();
        values.put("af_level", level);
        // Sends two AppsFlyer events per level, "af_level_achieved" with af_level and
        // "time_level_N" with the default map, plus "time_level_N" to Firebase with an empty
        // bundle.
        onEvent(app, "af_level_achieved", values);

        String event = "time_level_" + level;
        onEvent(app, event);

        Bundle bundle = new Bundle();//给firebase传递的参数为空

        DBTClient.getManager(FirebaseManager.class).onEventBundle(event, bundle);
        log("上报给AF服务器时长事件级：" + (level));
    }

    /**
     * 内购各笔数上报
     *
     * @param ctx 上下文
     * @param revenue 金额
     * @param storeId 内容类型
     * @param contentId 内容id
     * @param currency 币种
     */
    protected void onEventRevenue(Context ctx, Float revenue, String storeId, String contentId, String currency) {
        if (!isAfReady) {
            log("AF延迟没有结束onEventRevenueProtected直接return");
            return;
        }

        String channel = ChannelUtil.instance().getAppChannel();
        //谷歌渠道不上报收入
        if (!TextUtils.isEmpty(channel) && channel.contains("google")) {
            DBTLogger.LogD(TAG, "google play not report af event");
            return;
        }

        float payRatio = TypeUtil.ObjectToFloatDef(BaseActivityHelper.getOnlineConfigParams("revenue_proportion"), -1);

        // -1 marks a missing online value, so an online ratio of exactly -1 is also treated as
        // missing. The ads constant is tried next, and 0.7 is used when it is absent or not a
        // number.
        if (payRatio == -1) {
            String ratioStr = AdsContantReader.getAdsContantValueString("revenue_proportion", null);
            payRatio = 0.7f;
            if (null != ratioStr) {
                try {
                    payRatio = Float.parseFloat(ratioStr);
                } catch (NumberFormatException e) {
                    //解析失败时使用默认比例
                }
            }
        }

        HashMap<String, Object> params = new HashMap<String, Object>();
        // The reported revenue is scaled by the ratio: 10 with ratio 0.7 gives af_revenue 7.0.
        params.put("af_revenue", (float) (revenue * payRatio));
        params.put("af_content_type", storeId);
        params.put("af_content_id", contentId);
        params.put("af_currency", currency);
        onEvent(ctx, "in_app_purchase", params);

        logD("Appsflyer触发了收入统计" + "contentId/amount/proportion/currency/：" + contentId + "," + revenue +
                "," + payRatio + "," + currency + ";");
    }
}
