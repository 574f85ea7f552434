/*
 * Tracks ad revenue on the device and turns it into analytics events along three paths.
 * reportAdsReveue feeds each revenue value into three places: a tiered window of many days, a
 * fixed 0.01 accumulator, and an accumulator whose threshold comes from online config. Each total
 * is kept in SharedPreferences so it survives restarts. The tiered path runs only after init has
 * parsed the ad_top_revenue config into ltvBean. It sums revenue within a window of that many
 * days, finds the tier the sum falls in through getSatisfiedLimitLabel, and emits one event per
 * tier not yet in the persisted uploaded list. Window start day, running total and uploaded keys
 * are cached in fields on first read and written back on every change.
 */
package com.jh.mediation.adapters;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.SharedPreferencesUtil;
import com.weltaria.common.utils.StatisticUtils;
import com.weltaria.common.utils.TypeUtil;
import com.wedobest.common.statistic.FirebaseHelper;
import com.wedobest.common.statistic.StatisticHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class AdsRevenueReport {

    private static final String TAG = "AdsRevenueReport";

    /**
     * Key for the running total of the fixed 0.01 accumulator; it holds only the sum not yet
     * reported.
     */
    private static final String SP_LOCAL_VALUE = "sp_local_total_new_value";
    /**
     * Key for the running total of the configurable-threshold accumulator, reset to 0 after each
     * report.
     */
    private static final String SP_LOCAL_AF_VALUE = "sp_local_total_af_new_value";
    /**
     * Tier most recently returned by getSatisfiedLimitLabel; it sets where the next scan starts
     * and stops the same tier being returned twice in a row. It lives only in memory, is rebuilt
     * from the stored total by cacheAccumulationRevenue and is cleared when the window resets.
     */
    private AdsRevenueLtvBean.LimitLevel lastLabel;

    @Keep
    static class AdsRevenueLtvBean{

        /**
         * One revenue tier: a label used in event names and upload keys, and the minimum window
         * revenue that reaches it. It does not override equals, so indexOf and == on tiers compare
         * object identity.
         */
        static class LimitLevel{
            private String label;
            private float limit;

            public LimitLevel(String label, float limit) {
                this.label = label;
                this.limit = limit;
            }

            public String getLabel() {
                return label;
            }

            public float getLimit() {
                return limit;
            }

            public void setLabel(String label) {
                this.label = label;
            }

            public void setLimit(float limit) {
                this.limit = limit;
            }
        }

        /**
         * Length of the accumulation window; once the current day is this many days past the start
         * day, the total starts over.
         */
        private int days;
        private List<LimitLevel> data;

        public AdsRevenueLtvBean(int days, List<LimitLevel> data) {
            this.days = days;
            this.data = data;
        }

        public List<LimitLevel> getData() {
            return data;
        }

        public int getDays() {
            return days;
        }

        public void setData(List<LimitLevel> data) {
            this.data = data;
        }

        public void setDays(int days) {
            this.days = days;
        }

    }

    /**
     * Null until init parses the config without error; while null, reportAdsReveue skips the
     * tiered events entirely.
     */
    private AdsRevenueLtvBean ltvBean;

    public AdsRevenueReport() {

    }

    /**
     * Feeds one revenue value into all three tracking paths. With the default threshold, three
     * calls of 0.004 leave the fixed accumulator at 0.004, then 0.008, and on the third call the
     * sum of about 0.012 is reported as one event and the stored total goes back to 0.
     */
    public void reportAdsReveue(float revenue, int adType, String adsPlatId,
                                String adIdVal, int precisionType) {
        // ads_ltv 广告ltv计费
        DBTLogger.LogD(TAG,"reportAdsRevenue valueMicros == "+revenue);
        if (ltvBean != null){
            // Gets the tiers newly reached in this window, lowest first, or null when no new tier
            // is matched.
            List<AdsRevenueLtvBean.LimitLevel> limitLevels = addAccumulationForUploadLevels(revenue);
            if (limitLevels != null && limitLevels.size() > 0){
                for (AdsRevenueLtvBean.LimitLevel limitLevel : limitLevels) {
                    // The event name joins the window length and tier label, e.g. days 7 and label
                    // a give ads_revenue_7days_a.
                    String eventName = "ads_revenue_"+ltvBean.getDays()+"days_"+limitLevel.getLabel();
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("att", true);
                    StatisticUtils.onNewEventOnlyOnce(eventName,params, new int[]{4,3});
                    DBTLogger.LogD(TAG,"onEventAdsRevenue eventName == "+eventName);
                }
            }
        }

        //执行0.01收益上报
        float totalValue = SharedPreferencesUtil.getInstance().getFloat(UserAppHelper.curApp(), SP_LOCAL_VALUE, 0);
        totalValue += revenue;
        // Below 0.01 the sum is only saved; a later call that pushes it over reports the whole
        // unreported sum, not just that call's revenue.
        if (totalValue < 0.01f){
            SharedPreferencesUtil.getInstance().setFloat(UserAppHelper.curApp(), SP_LOCAL_VALUE, totalValue);
            DBTLogger.LogD(TAG,"0.01 limit save localTotalValue == "+totalValue);
        }else {
            DBTLogger.LogD(TAG,"0.01 limit report localTotalValue == "+totalValue);
            FirebaseHelper.onEventAdsRevenue(totalValue, adType,
                    adsPlatId, adIdVal, precisionType);
            SharedPreferencesUtil.getInstance().setFloat(UserAppHelper.curApp(), SP_LOCAL_VALUE, 0);
        }
        //执行累计收益上报
        float totalAFValue = SharedPreferencesUtil.getInstance().getFloat(UserAppHelper.curApp(), SP_LOCAL_AF_VALUE, 0);
        totalAFValue += revenue;
        // Falls back to 0.01 when the online param is missing or not a float. A configured 0 is
        // also replaced below, since with 0 every call would report.
        float limit = TypeUtil.ObjectToFloatDef(BaseActivityHelper.getOnlineConfigParams("ad_cumulative_revenue"), 0.01f);
        DBTLogger.LogD(TAG,"ad_cumulative_revenue == "+limit);
        if (limit == 0){
            limit = 0.01f;
        }
        if (totalAFValue < limit){
            SharedPreferencesUtil.getInstance().setFloat(UserAppHelper.curApp(), SP_LOCAL_AF_VALUE, totalAFValue);
            DBTLogger.LogD(TAG,limit+" limit save localAfTotalValue == "+totalAFValue);
        }else {
            DBTLogger.LogD(TAG,limit+" limit report localAfTotalValue == "+totalAFValue);
            HashMap<String, Object> params = new HashMap<>();
            params.put("att", true);
            params.put("af_revenue", totalAFValue);
            params.put("ad_platform",String.valueOf(adType));
            params.put("ad_source", adIdVal);
            params.put("ad_format", adsPlatId);
            params.put("precision_type", precisionType);
            params.put("af_currency", "USD");
            // Reports the full accumulated sum with the ad details, then zeroes the stored total
            // so the next report starts from nothing.
            StatisticHelper.onNewEvent("client_ad_revenue",params, new int[]{3});
            SharedPreferencesUtil.getInstance().setFloat(UserAppHelper.curApp(), SP_LOCAL_AF_VALUE, 0);
        }
    }

    /**
     * Parses the ad_top_revenue online param into ltvBean: a day count followed by comma-separated
     * label_limit pairs. For 7,b_1,a_0.5 the window is 7 days and the tiers become [a 0.5, b 1]
     * after reversal. An empty day or pair, a pair without exactly one underscore, or an
     * unparsable number stops parsing, logs the error and leaves ltvBean unchanged.
     */
    public void init(){
        String ads_ltv = BaseActivityHelper.getOnlineConfigParams("ad_top_revenue");
        ads_ltv = TypeUtil.ObjectToStringDef(ads_ltv,null);
        boolean parseSuccess = false;
        String errorMsg = null;
        if (!TextUtils.isEmpty(ads_ltv)){
            // Loads the persisted uploaded keys before parsing, so they are present when
            // reportAdsReveue needs them, even if parsing then fails.
            cacheUploadedListString();
            // String.split drops trailing empty parts, so a trailing comma passes, while an empty
            // part between two commas ends parsing with an error.
            String[] split = ads_ltv.split(",");
            List<AdsRevenueLtvBean.LimitLevel> data = new ArrayList<>();
            int day = 0;
            for (int i = 0;i < split.length;i++){
                if (i == 0){
                    String dayStr = split[0];
                    if (TextUtils.isEmpty(dayStr)){
                        errorMsg = "Day empty error! ads_ltv == "+ads_ltv;
                        break;
                    }else {
                        try {
                            day = Integer.parseInt(dayStr);
                        }catch (NumberFormatException e){
                            errorMsg = "Day format error! ads_ltv == "+ads_ltv;
                            break;
                        }
                    }
                }else {
                    String limitStrs = split[i];
                    if (TextUtils.isEmpty(limitStrs)){
                        errorMsg = "Limit empty error! ads_ltv == "+ads_ltv;
                        break;
                    }else {
                        // A label containing an underscore splits into more than two parts and is
                        // rejected.
                        String[] item = limitStrs.split("_");
                        if (item.length != 2){
                            errorMsg = "Limit format error! ads_ltv == "+ads_ltv;
                            break;
                        }else {
                            String label = item[0];
                            String limitStr = item[1];
                            if (TextUtils.isEmpty(label) || TextUtils.isEmpty(limitStr)){
                                errorMsg = "Limit format error! ads_ltv == "+ads_ltv;
                                break;
                            }else {
                                float limit = 0;
                                try {
                                    limit = Float.parseFloat(limitStr);
                                }catch (NumberFormatException e){
                                    errorMsg = "Limit format error! ads_ltv == "+ads_ltv;
                                    break;
                                }
                                data.add(new AdsRevenueLtvBean.LimitLevel(label,limit));
                            }
                        }
                    }
                }
            }
            if (errorMsg == null){
                parseSuccess = true;
                // The tiers are reversed right after this. getSatisfiedLimitLabel's range check
                // needs limits rising with index, so the config must list tiers from highest to
                // lowest limit.
                ltvBean = new AdsRevenueLtvBean(day, data);
                //倒序
                Collections.reverse(ltvBean.getData());
            }
            if (parseSuccess) {
                DBTLogger.LogD(TAG, "Parse ads_ltv success");
            }else {
                DBTLogger.LogD(TAG, errorMsg);
            }
        }else {
            DBTLogger.LogD(TAG, "Not found ads_ltv online params");
        }
    }

    /**
     * Updates the cached total and persists it at once, so the field and stored value stay equal.
     */
    private void setAccumulationRevenue(float accumulatedRevenue) {
        this.accumulatedRevenue = accumulatedRevenue;
        DBTLogger.LogD(TAG, "Current accumulation revenue is == " + accumulatedRevenue);
        SharedPreferencesUtil.getInstance().setFloat(UserAppHelper.curApp(), SP_ACCUMULATED_REVENUE_KEY, accumulatedRevenue);
    }

    /**
     * Running revenue of the current window; null until cacheAccumulationRevenue first reads it
     * from preferences.
     */
    private Float accumulatedRevenue;
    private static final String SP_ACCUMULATED_REVENUE_KEY = "FirebaseRevenueAccumulatedNewKey";

    private static final String SP_ACCUMULATED_DAY_KEY = "FirebaseRevenueAccumulatedDayKey";

    /**
     * Uploaded tier keys are persisted as one string joined by '=' under this key.
     */
    private static final String SP_UPLOADED_KEY = "FirebaseRevenueUploadedListKey";
    /**
     * Start day of the current window, cached by setAccumulationAccumulatedStartDay; until then it
     * is read from preferences on every call.
     */
    private Long accumulatedDay;
    /**
     * Keys (label followed by limit) of tiers already reported in the current window; null until
     * cacheUploadedListString runs.
     */
    private List<String> uploadedList;
    /**
     * The stored default of 0 puts the first ever call far outside any window, so the first
     * revenue starts a fresh window.
     */
    private long getAccumulationAccumulatedStartDay() {
        if (accumulatedDay == null) {
            return SharedPreferencesUtil.getInstance().getLong(UserAppHelper.curApp(), SP_ACCUMULATED_DAY_KEY, 0);
        } else {
            return accumulatedDay;
        }
    }

    /**
     * Loads the uploaded keys only once, since later calls find the list non-null. A stored a=b
     * gives [a, b]; a missing or empty value gives an empty list.
     */
    private void cacheUploadedListString(){
        if (uploadedList == null){
            uploadedList = new ArrayList<>();
            String uploadedListString = SharedPreferencesUtil.getInstance().getString(UserAppHelper.curApp(),
                    SP_UPLOADED_KEY, null);
            if (!TextUtils.isEmpty(uploadedListString)){
                String[] split = uploadedListString.split("=");
                if (split.length > 0){
                    uploadedList = new ArrayList<>(Arrays.asList(split));
                }
            }
        }
    }

    /**
     * Joins the keys with '=' between them, e.g. [a0.5, b1.0] becomes a0.5=b1.0. An empty list
     * writes null instead of an empty string.
     */
    private void storeUploadedListString(){
        if (uploadedList != null && uploadedList.size() > 0){
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < uploadedList.size(); i++) {
                stringBuilder.append(uploadedList.get(i));
                if (i!= uploadedList.size() - 1){
                    stringBuilder.append("=");
                }
            }
            SharedPreferencesUtil.getInstance().setString(UserAppHelper.curApp(), SP_UPLOADED_KEY, stringBuilder.toString());
        }else {
            SharedPreferencesUtil.getInstance().setString(UserAppHelper.curApp(), SP_UPLOADED_KEY, null);
        }
    }

    /**
     * Clears the keys at a window reset so every tier can be reported again in the new window.
     */
    private void emptyUploadReportFlag(){
        if (uploadedList != null){
            uploadedList.clear();
            storeUploadedListString();
        }
    }

    private void setAccumulationAccumulatedStartDay(long accumulatedDay) {
        this.accumulatedDay = accumulatedDay;
        SharedPreferencesUtil.getInstance().setLong(UserAppHelper.curApp(), SP_ACCUMULATED_DAY_KEY, accumulatedDay);
    }

    /**
     * Reads the stored total only once. If it is nonzero, the tier scan runs for its side effect
     * of pointing lastLabel at the tier already reached, so a restart does not report that tier
     * again; the returned tier is discarded.
     */
    private void cacheAccumulationRevenue() {
        if (accumulatedRevenue == null) {
            accumulatedRevenue = SharedPreferencesUtil.getInstance().getFloat(UserAppHelper.curApp(), SP_ACCUMULATED_REVENUE_KEY, 0);
            if (accumulatedRevenue != 0) {
                //重置 lastLabel
                getSatisfiedLimitLabel(accumulatedRevenue);
            }
        }
    }

    /**
     * Adds revenue to the window total and returns the tier the new total falls in. It returns
     * null if no tier matches or the match equals lastLabel. The day number counts days since the
     * epoch with the clock shifted 8 hours ahead of UTC, so days change at midnight UTC+8.
     */
    private AdsRevenueLtvBean.LimitLevel addAccumulationForUploadLevel(float revenue) {
        long curTime = System.currentTimeMillis() + 8 * 60 * 60 * 1000;
        long curDay = curTime / (1000 * 60 * 60 * 24);
        if (curDay < 0){
            return null;
        }
        long accumulatedStartDay = getAccumulationAccumulatedStartDay();
        cacheAccumulationRevenue();
        long dayOffset = curDay - accumulatedStartDay;
        // A window ends once dayOffset reaches the configured days: with days 7 and start day 100,
        // day 107 resets while day 106 still adds. A negative offset, from the clock going back,
        // also resets.
        if (dayOffset >= ltvBean.getDays() || dayOffset < 0) {
            DBTLogger.LogD(TAG, "Reset Accumulation. current limit day is == " + ltvBean.getDays());
            // lastLabel is cleared before the scan so it starts again from the lowest tier for the
            // new total.
            lastLabel = null;
            setAccumulationAccumulatedStartDay(curDay);
            setAccumulationRevenue(revenue);
            emptyUploadReportFlag();
            return getSatisfiedLimitLabel(revenue);
        } else {
            // Both floats are added through their decimal strings, so the sum matches the decimal
            // sum of the printed values before rounding back to float.
            BigDecimal bigDecimal = new BigDecimal(Float.toString(accumulatedRevenue));
            BigDecimal add = bigDecimal.add(new BigDecimal(Float.toString(revenue)));
            float newRevenue = add.floatValue();
            setAccumulationRevenue(newRevenue);
            return getSatisfiedLimitLabel(newRevenue);
        }
    }

    /**
     * Turns the matched tier into the list to report: every tier from the lowest up to the matched
     * one whose key is not yet uploaded. With tiers [a 0.5, b 1, c 2] and a total jumping to 1.5,
     * both a and b are returned and keys a0.5 and b1.0 are stored. c waits for a total of at least
     * 2.
     */
    private List<AdsRevenueLtvBean.LimitLevel> addAccumulationForUploadLevels(float revenue) {
        AdsRevenueLtvBean.LimitLevel limitLevel = addAccumulationForUploadLevel(revenue);
        if (limitLevel != null){
            List<AdsRevenueLtvBean.LimitLevel> limitLevels = new ArrayList<>();
            int indexOf = ltvBean.getData().indexOf(limitLevel);
            for (int i = 0; i <= indexOf;i++){
                AdsRevenueLtvBean.LimitLevel adsevenueLimitLevel = ltvBean.getData().get(i);
                String key = adsevenueLimitLevel.label+adsevenueLimitLevel.getLimit();
                if (!uploadedList.contains(key)){
                    limitLevels.add(adsevenueLimitLevel);
                    uploadedList.add(key);
                }
            }
            // The keys are persisted even when nothing new was added.
            storeUploadedListString();
            return limitLevels;
        }
        return null;
    }

    /**
     * 注意:这个方法，未考虑 ltvBean.getData() 遍历时存在【满足2个或者2个以上条件】的 正常情况
     */
    private AdsRevenueLtvBean.LimitLevel getSatisfiedLimitLabel(float revenue) {
        // Scans tiers from lastLabel's index upward. A tier matches when revenue is at least its
        // limit and below the next tier's limit; the last tier has no upper bound. With tiers
        // [0.5, 1, 2] and revenue 1.2, index 1 matches. A match equal to lastLabel returns null,
        // as does revenue below every scanned range.
        int start = 0;
        if (lastLabel != null){
            start = ltvBean.getData().indexOf(lastLabel);
        }
        for (int i = start; i < ltvBean.getData().size(); i++) {
            AdsRevenueLtvBean.LimitLevel limitLevel = ltvBean.getData().get(i);
            if (i < ltvBean.getData().size() - 1){
                AdsRevenueLtvBean.LimitLevel limitLevelNext = ltvBean.getData().get(i + 1);
                if (revenue >= limitLevel.getLimit() && revenue < limitLevelNext.getLimit()) {
                    if (lastLabel == limitLevel) {
                        DBTLogger.LogD(TAG, "Current limit level already uploaded.");
                        return null;
                    } else {
                        lastLabel = limitLevel;
                        return limitLevel;
                    }
                }
            }else {
                if (revenue >= limitLevel.getLimit()) {
                    if (lastLabel == limitLevel) {
                        DBTLogger.LogD(TAG, "Current limit level already uploaded.");
                        return null;
                    } else {
                        lastLabel = limitLevel;
                        return limitLevel;
                    }
                }
            }
        }
        return null;
    }
}
