/* Stand-in for the maker's platform library (VALDARIXConfigure): the members the script bridge
 * calls. The main activity and settings do real work; the maker's online services (analytics,
 * online config, channel, feedback and policy pages, dialogs) are plain: logged, with empty
 * answers. */
package com.valdarix.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.ads.consent.GDPRHelper;
import com.valdarix.common.pay.ExitDelegate;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.managers.NewGDPRDelegate;

public class VALDARIXConfigure {
    private static final String TAG = "VALDARIXConfigure";

    public static void initMainAct(Activity activity) {
        UserAppHelper.getInstance().setMainAct(activity);
    }

    public static void registerActivity(Activity activity) {
        Log.d(TAG, "registerActivity " + activity);
    }

    public static void initPayInGameFirstSceneLoadEnd(Activity activity) {
        Log.d(TAG, "initPayInGameFirstSceneLoadEnd");
    }

    /** No word list is served here, so the text comes back as it is. */
    public static String checkSensitiveWord(String text) {
        return text;
    }

    public static String getOnlineConfigParams(String key) {
        return BaseActivityHelper.getOnlineConfigParams(key);
    }

    public static int getOrganicInstall() {
        return 0;
    }

    public static boolean isLocationInEea() {
        return GDPRHelper.getInstance().isRequestLocationInEeaOrUnknown(UserApp.curApp());
    }

    public static String getChannel(Context context) {
        return "";
    }

    public static int getABChannelId() {
        return 0;
    }

    public static int getUnderAgeLimitLevelStatic() {
        return 0;
    }

    public static String getGameBanhaoString() {
        return "";
    }

    public static void jumpLeisureSubject() {
        Log.d(TAG, "jumpLeisureSubject");
    }

    public static void showFeedback(Activity activity) {
        Log.d(TAG, "showFeedback");
    }

    public static void jumpToUserAgreementView(Activity activity) {
        Log.d(TAG, "jumpToUserAgreementView");
    }

    public static void jumpToPrivacyPolicyView(Activity activity) {
        Log.d(TAG, "jumpToPrivacyPolicyView");
    }

    public static void goEvaluate(Activity activity) {
        Log.d(TAG, "goEvaluate");
    }

    public static void showEligibleAgeAlertStatic() {
        Log.d(TAG, "showEligibleAgeAlertStatic");
    }

    public static void flushCurrentUserInfo(String userInfo) {
        Log.i("Statistic", "userInfo " + userInfo);
    }

    public static void onEventOnlyOnce(String eventId, String label, int duration) {
        Log.i("Statistic", "onceEvent " + eventId + " " + label + " " + duration);
    }

    public static void onEvent(String eventId, String label, int duration) {
        Log.i("Statistic", "event " + eventId + " " + label + " " + duration);
    }

    public static void onDuration(String eventId, String label, int duration) {
        Log.i("Statistic", "duration " + eventId + " " + label + " " + duration);
    }

    public static void onNewEvent(String eventId, String label) {
        Log.i("Statistic", "event " + eventId + " " + label);
    }

    public static void onNewEvent(String eventId) {
        Log.i("Statistic", "event " + eventId);
    }

    public static void onNewEventDurationStart(String eventId) {
        Log.i("Statistic", "durationStart " + eventId);
    }

    public static void onNewEventDurationEnd(String eventId) {
        Log.i("Statistic", "durationEnd " + eventId);
    }

    public static void onNewEventOnlyOnce(String eventId, String label) {
        Log.i("Statistic", "onceEvent " + eventId + " " + label);
    }

    public static void onNewEventOnlyOnce(String eventId) {
        Log.i("Statistic", "onceEvent " + eventId);
    }

    /** No consent dialog here: the delegate is answered at once that nothing was shown. */
    public static void showGDPRDialogInGame(Activity activity, NewGDPRDelegate delegate) {
        delegate.onComplete(0, 0, "no dialog");
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public static void requestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /** The platform has no exit page of its own, so the game is asked to show its exit UI. */
    public static void exit(Activity activity, ExitDelegate delegate) {
        delegate.showExit();
    }
}
