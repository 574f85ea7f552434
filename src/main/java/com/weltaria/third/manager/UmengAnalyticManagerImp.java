/*
 * Implements UmengAnalyticManager by passing events, durations, level and purchase tracking, page
 * views, lifecycle callbacks and errors on to static calls on imported classes. Either initSDK
 * overload sets the shared static isInitialized flag. Until then, every tracking method, and
 * initSDKInGameAct, returns early without doing anything. The context/thread-pool overload first
 * asks limitUmengSDKInit whether location or privacy settings forbid starting. The overloads that
 * take a repeat count run their loops on UserApp's thread pool rather than on the caller's thread.
 */
package com.weltaria.third.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.weltaria.common.UserApp;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.GDPRManager;
import com.weltaria.common.managers.UmengAnalyticManager;
import com.weltaria.common.policy.PrivacyHelper;
import com.weltaria.common.utils.ChannelUtil;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.UnionIdUtils;

import h9.d;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import k8.c_2;

import m8.b_2;

import r8.a_2;

/**
 * 友盟管理器
 */
@Keep
public class UmengAnalyticManagerImp implements UmengAnalyticManager {
    /**
     * Static, so all instances share it. Both initSDK overloads set it to true, and nothing in
     * this class sets it back to false.
     */
    private static boolean isInitialized = false;
    /**
     * Set to true by initSDKInGameAct once initialization has happened. onResume and onPause read
     * it.
     */
    public static boolean USE_GAME_STATIC = false;

    @Override
    public void initSDKInGameAct(Activity activity) {
        if (!checkInitialized()) {
            return;
        }
        // Reached only after an initSDK overload has succeeded, because of the check above.
        b_2.q(activity);
        USE_GAME_STATIC = true;
    }

    /**
     * 初始化友盟
     * @param ctx 上下文
     * @param appkey 友盟appkey
     * @param channel 渠道
     */
    @Override
    public void initSDK(Context ctx, String appkey, String channel) {
        // TextUtils.isEmpty treats both null and "" as empty. If either value is missing, only the
        // failure log runs and isInitialized keeps its earlier value.
        if (!TextUtils.isEmpty(appkey) && !TextUtils.isEmpty(channel)) {
            d.w(ctx.getApplicationContext(), channel);
            a_2.p(false);
            a_2.m(true);
            a_2.f(ctx.getApplicationContext(), appkey, channel, 1, null);
            UserApp.LogD("DBT-UmengAnalyticManager", "初始化Umeng,umengId:" + appkey + ", channel:" + channel);
            c_2.k(c_2.b_2.MANUAL);
            // Set only after all setup calls have returned. If one of them throws, the flag stays
            // false and later tracking calls do nothing.
            isInitialized = true;
        } else {
            UserApp.LogD("DBT-UmengAnalyticManager", "初始化Umeng,umengId/channel：无效没有成功初始化");
        }

    }

    /**
     * 不初始化友盟
     * @return true不初始化 false初始化
     */
    public boolean limitUmengSDKInit() {
        // Returns true (skip init) if either condition holds. For example, a user outside the EEA
        // who has not allowed collection gets in_eea = false and level_limit = true, so the result
        // is true.
        boolean in_eea = DBTClient.getManager(GDPRManager.class).locationInEeaOrUnknown();
        boolean level_limit = !PrivacyHelper.isAllowCollectUserInfoNorLogError();
        return in_eea || level_limit;
    }

    /**
     * 初始化友盟
     */
    @Override
    public void initSDK(Context ctx, ExecutorService threadPool) {
        if (limitUmengSDKInit()) {
            logD("欧盟地区，用户拒接GDPR协议，或者隐私不同意收集，不初始化友盟");
            return;
        }
        // Falls back to ChannelUtil's Umeng channel when this lookup returns null or an empty
        // string.
        String mResultChannel = d.i(ctx.getApplicationContext());
        if (TextUtils.isEmpty(mResultChannel)) {
            mResultChannel = ChannelUtil.instance().getUmengChannel();
        }
        // This call and the one two lines below both take their value from DBTLogger.isShowLog,
        // but with opposite values. With logging shown, the first gets true and the second gets
        // false.
        a_2.p(DBTLogger.isShowLog());
        d.w(ctx.getApplicationContext(), mResultChannel);
        a_2.m(!DBTLogger.isShowLog());
        // Unlike the other overload, this passes null for the key. The key from UnionIdUtils is
        // used only in the log line below.
        a_2.f(ctx.getApplicationContext(), null, mResultChannel, 1, null);
        c_2.k(c_2.b_2.MANUAL);
        logD("初始化友盟,Appid：" + UnionIdUtils.getDBTUmengKey(ctx) + ",channel:" + mResultChannel);
        isInitialized = true;
    }

    @Override
    public void onEvent(Context ctx, String event_id) {
        if (!checkInitialized()) {
            return;
        }
        logD("onEvent=" + event_id);
        c_2.a(ctx, event_id);
    }

    @Override
    public HashMap<String, Object> checkAndFilterBoolValue(HashMap<String, Object> param) {
        // Changing the values of existing keys is not a structural change to a HashMap, so putting
        // inside this keySet loop does not break iteration. The same map is changed and returned,
        // for example {vip=true, lv=3} becomes {vip="true", lv=3}. A null map is returned as is.
        if (param == null) {
            return param;
        }
        for (String key : param.keySet()) {
            Object value = param.get(key);
            //bool值转成字符串
            if (value instanceof Boolean) {
                param.put(key, ((Boolean) value)? "true":"false");
            }
        }
        return param;
    }

    @Override
    public void setDebugMode(boolean isDebug) {
    }

    private boolean checkInitialized() {
        return isInitialized;
    }

    @Override
    public void onEvent(Context ctx, String event_id, HashMap<String, Object> param) {
        if (!checkInitialized()) {
            return;
        }
        // Turns Boolean values into strings in the caller's own map before sending it. The caller
        // sees that change afterwards.
        param = checkAndFilterBoolValue(param);
        c_2.c(ctx, event_id, param);
        // The null check lets this overload accept a null map without throwing here.
        logD("onEvent=" + event_id + (param == null ? "" : (",param" + param.toString())));
    }

    @Override
    public void onEventValue(Context ctx, String event_id, HashMap<String, String> param, int duration) {
        if (!checkInitialized()) {
            return;
        }
        // Passes the caller's map straight through. No Boolean conversion is done on this path.
        c_2.d(ctx, event_id, param, duration);
    }

    @Override
    public void onEventDuration(Context ctx, String event_id, int duration) {
        if (!checkInitialized()) {
            return;
        }
        // Builds a new map whose only entry is event_id, so the duration call always has
        // parameters.
        Map<String, String> param = new HashMap<>();
        param.put("event_id", event_id);
        c_2.d(ctx, event_id, param, duration);
        logD("onEventDuration=" + event_id + ", time:" + duration);
    }

    @Override
    public void onBuyItem(String category, int count, double amount) {
        if (!checkInitialized()) {
            return;
        }
        b_2.n(category,count,amount);
    }

    @Override
    public void onLevelStart(String level) {
        if (!checkInitialized()) {
            return;
        }
        b_2.r(level);
    }

    @Override
    public void onLevelFinish(String level) {
        if (!checkInitialized()) {
            return;
        }
        b_2.p(level);
    }

    @Override
    public void onLevelFail(String level) {
        if (!checkInitialized()) {
            return;
        }
        b_2.o(level);
    }

    @Override
    public void onResume(Activity activity) {
        if (!checkInitialized()) {
            return;
        }
        if (USE_GAME_STATIC) {
            c_2.i(activity);
        } else {
            c_2.i(activity);
        }
        logD((activity != null ? activity.getClass().getSimpleName() : "") + " onResume");
    }

    @Override
    public void onPause(Activity activity) {
        if (!checkInitialized()) {
            return;
        }
        if (USE_GAME_STATIC) {
            c_2.h(activity);
        } else {
            c_2.h(activity);
        }
        logD((activity != null ? activity.getClass().getSimpleName() : "") + " onPause");
    }

    @Override
    public void reportError(Context ctx, String error) {
        if (!checkInitialized()) {
            return;
        }
        c_2.j(ctx, error);
    }

    @Override
    public void onEvent(Context ctx, String event_id, String label) {
        if (!checkInitialized()) {
            return;
        }
        logD("onEvent=" + event_id + "," + label);
        c_2.b(ctx, event_id, label);
    }

    @Override
    public void onEvent(Context ctx, String event_id, int count) {
        if (!checkInitialized()) {
            return;
        }
        // Sends the same event count times on a pool thread. A count of 0 or less sends nothing.
        // The log line below may run before the loop finishes.
        UserApp.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < count; i++) {
                    c_2.a(ctx, event_id);
                }
            }
        });
        logD("onEventDuration=" + event_id + ", count:" + count);
    }

    @Override
    public void onEvent(Context ctx, String event_id, String label, int count) {
        if (!checkInitialized()) {
            return;
        }
        // Works like the count overload above, with the label added. Each pass sends one labelled
        // event, so a count of 3 sends the event three times.
        UserApp.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < count; i++) {
                    c_2.b(ctx, event_id, label);
                }
            }
        });
        logD("onEventDuration=" + event_id + "," + label + ", count:" + count);

    }

    @Override
    public void onEventDuration(Context ctx, String event_id, String label, int duration) {
        if (!checkInitialized()) {
            return;
        }
        // Holds two entries, event_id and label, sent together with the duration.
        Map<String, String> param = new HashMap<>();
        param.put("event_id", event_id);
        param.put("label", label);
        c_2.d(ctx, event_id, param, duration);
        logD("onEventDuration=" + event_id + "," + label + ", time:" + duration);
    }

    @Override
    public void setSessionContinueMillis(long interval) {
        if (!checkInitialized()) {
            return;
        }
        c_2.l(interval);
    }

    @Override
    public void onKillProcess(Context ctx) {
        if (!checkInitialized()) {
            return;
        }
        c_2.e(ctx);
    }

    @Override
    public void onPageStart(String pageName) {
        if (!checkInitialized()) {
            return;
        }
        c_2.g(pageName);
    }

    @Override
    public void onPageEnd(String pageName) {
        if (!checkInitialized()) {
            return;
        }
        c_2.f(pageName);
    }

    @Override
    public void onAppEnterForeground(Context context) {

    }

    @Override
    public void onAppEnterBackground(Context context) {

    }

    /**
     * Gives every message from this class the "DBT-UmengAnalyticManager" tag.
     */
    private static void logD(String logString) {
        DBTLogger.LogD("DBT-UmengAnalyticManager", logString);
    }
}
