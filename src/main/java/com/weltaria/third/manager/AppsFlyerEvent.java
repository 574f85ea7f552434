/*
 * Reports a single "tt_register" event to AppsFlyer, at most once per install, when the allowed
 * trigger happens. Each onEventTTRegisterToAFBy... method passes its own fixed type code (1 to 7)
 * to checkTTRegisterEvent. That check passes only if the app is an install version, the stored
 * "AF_TT_REGISTER" flag is not 1, the code is non-zero and the code equals tt_register_type. On
 * success, onEventTTRegisterToAF sends the event and stores 1, so every later check fails.
 * tt_register_type must be set beforehand: while it is still 0, no trigger can pass.
 */
package com.weltaria.third.manager;

import android.content.Context;

import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.SharedPreferencesUtil;

public class AppsFlyerEvent {

    //tt_register 事件的触发类型
    public static int tt_register_type = 0;

    public static void log(String logString) {
        AppsFlyerCommon.log(logString);
    }

    public static void logD(String logString) {
        AppsFlyerCommon.logD(logString);
    }

    protected static void logFB(String logString) {
        AppsFlyerCommon.logFB(logString);
    }

    /**
     * Runs its checks in order and returns false at the first one that fails, logging each
     * outcome. For example, with tt_register_type = 2 and nothing stored yet, the 40-minute
     * trigger (type 2) gets true, while the 10-minute trigger (type 1) fails the match.
     */
    public static boolean checkTTRegisterEvent(int cur_type) {
        //非安装版本不上报
        if (!BaseActivityHelper.isInstallVersion(UserAppHelper.curApp())) {
            logD("\u9470\u4f7a\u6564\u93b4\u8702\u7b09\u6d93\u5a43\u59e4 tt_register \u6d5c\u5b29\u6b22");
            return false;
        }
        // Reads 0 when the key has never been written. Only the exact value 1 counts as already
        // reported.
        int localNumber = SharedPreferencesUtil.getInstance().getInt("AF_TT_REGISTER", 0);
        //已上报过，则本地不再上报
        if (localNumber == 1) {
            logD("\u5bb8\u832c\u7ca1\u6d93\u5a43\u59e4\u6769\ufffd tt_register \u6d5c\u5b29\u6b22\u951b\u5c7c\u7b09\u9350\u5d84\u7b02\u93b6\ufffd");
            return false;
        }
        //cur_type 0 不正常 直接不上报
        if (cur_type == 0) {
            logD("\u7487\ue647PP\u6d93\u5d89\u6e36\u7455\u4f77\u7b02\u93b6\ufffd tt_register \u6d5c\u5b29\u6b22");
            return false;
        }
        //type不匹配 不上报
        if (cur_type != tt_register_type) {
            logD("\u7459\ufe40\u5f42\u93c3\u8235\u6e80\u6d93\u5d87\ue0c1\u935a\u5823\ue6e6\u59f9\u5099\u7b09\u95c7\ufffd\u7455\u4f77\u7b02\u93b6\ufffd tt_register \u6d5c\u5b29\u6b22");
            return false;
        }

        logD("\u5a0c\u2103\u6e41\u6d93\u5a43\u59e4\u6769\ufffd tt_register \u6d5c\u5b29\u6b22,\u7f01\u0445\u753b\u6d93\u5a43\u59e4");
        return true;
    }

    /**
     * Does not call checkTTRegisterEvent itself, so calling it directly sends the event without
     * any of the gates. The flag is written after the send call, so if that call throws, no flag
     * is stored.
     */
    public static void onEventTTRegisterToAF(Context ctx) {
        AppsFlyerCommon.getInstance().onEvent(ctx, "tt_register");

        logD("AF\u6d93\u5a43\u59e4tt_register\u6d5c\u5b29\u6b22\u93b4\u612c\u59db");
        SharedPreferencesUtil.getInstance().setInt("AF_TT_REGISTER", 1);
    }

    //游戏时间10分钟
    public static void onEventTTRegisterToAFByTime10(Context ctx) {
        // Each trigger's code must equal the value tt_register_type is set to, or this trigger
        // never sends.
        int type = 1;
        if (checkTTRegisterEvent(type)) {
            logD("\u5a13\u544a\u5799\u93c3\u5815\u66b1\u9352\ufffd10\u9352\u55db\u6313\u6d93\u5a43\u59e4\u6d5c\u5b29\u6b22");
            onEventTTRegisterToAF(ctx);
        }
    }

    //游戏时间40分钟
    public static void onEventTTRegisterToAFByTime40(Context ctx) {
        int type = 2;
        if (checkTTRegisterEvent(type)) {
            logD("\u5a13\u544a\u5799\u93c3\u5815\u66b1\u9352\ufffd40\u9352\u55db\u6313\u6d93\u5a43\u59e4\u6d5c\u5b29\u6b22");
            onEventTTRegisterToAF(ctx);
        }
    }

    //观看插屏广告
    public static void onEventTTRegisterToAFByAdInters(Context ctx) {
        int type = 3;
        if (checkTTRegisterEvent(type)) {
            logD("\u93bb\u6391\u7746\u9410\u7470\u56ae\u6d93\u5a43\u59e4\u6d5c\u5b29\u6b22");
            onEventTTRegisterToAF(ctx);
        }
    }

    //观看Video视频
    public static void onEventTTRegisterToAFByAdVideo(Context ctx) {
        int type = 4;
        if (checkTTRegisterEvent(type)) {
            logD("\u5a75\ufffd\u9354\u8fab\ue74b\u68f0\u621e\u6331\u93c0\u60e7\u756c\u93b4\u612a\u7af4\u5a06\u2032\u7b02\u93b6\u30e4\u7c28\u6d60\ufffd");
            onEventTTRegisterToAF(ctx);
        }
    }

    //第2天打开游戏
    public static void onEventTTRegisterToAFByDay2(Context ctx) {
        int type = 5;
        if (checkTTRegisterEvent(type)) {
            logD("\u5a06\u2103\u68e9\u9423\u6b0f\u74e8day2_start\u7039\u5c7e\u579a\u6d93\u5a43\u59e4\u6d5c\u5b29\u6b22");
            onEventTTRegisterToAF(ctx);
        }
    }

    //第3天打开游戏
    public static void onEventTTRegisterToAFByDay3(Context ctx) {
        int type = 6;
        if (checkTTRegisterEvent(type)) {
            logD("\u5a06\u2103\u68e9\u9423\u6b0f\u74e8day3_start\u7039\u5c7e\u579a\u6d93\u5a43\u59e4\u6d5c\u5b29\u6b22");
            onEventTTRegisterToAF(ctx);
        }
    }

    //初始化时
    public static void onEventTTRegisterToAFByInit(Context ctx) {
        int type = 7;
        if (checkTTRegisterEvent(type)) {
            logD("\u9352\u6fc6\ue750\u9356\u6827\u756c\u93b4\u612a\u7b02\u93b6\u30e4\u7c28\u6d60\ufffd");
            onEventTTRegisterToAF(ctx);
        }
    }

}
