/*
 * Routes the app's ad calls to per-network ad managers registered under string keys.
 * Initialization loads the local zone configs into adzConfigs and starts a network config request;
 * its change callback reloads the configs, pushes them to every manager and reloads video and
 * interstitial ads. Each init method for banner, interstitial, video or insert video picks the
 * first matching zone config, maps its adzUnionType to a registered manager through getAdsManager
 * and caches that manager in a slot field. Later show, load, ready and report calls go only to
 * that cached manager and do nothing, or return false, while it is null; lifecycle calls go to
 * every registered manager. initManagerClass has to run before initApplication, because
 * initialization, the lifecycle loops and every manager lookup read mManagerMap.
 */
package com.jh.sdk;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.jh.configmanager.AdsType;
import com.jh.configmanager.ConfigManager;
import com.jh.manager.BaseAdManager;
import com.jh.utils.AdCountManager;
import com.jh.utils.AdStateManager;
import com.jh.utils.LogUtil;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.CommonUtil;

import config.AdConfigApplovin;
import config.AdmobChildConfig;
import config.AdzConfig2;
import config.BannerConfig;
import config.InterstitialAdConfig;

import listener.BannerListener;
import listener.InterstitialListener;
import listener.VideoListener;

import gson.config.bean.local.AdzTag;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ad控制中心
 */
public class AdsController {

    /**
     * Keys into mManagerMap. getAdsManager maps numeric union types to these keys, and
     * StarActPause/StarActResume use the DBT key directly.
     */
    static final String DBT_MANAGER = "DAUAdsManagerDBT";
    static final String ADMOB_MANAGER = "DAUAdsManagerAdmob";
    static final String GDT_MANAGER = "DAUAdsManagerGDT";
    static final String MAX_MANAGER = "DAUAdsManagerMAX";
    static final String IRONSOURCE_MANAGER = "DAUAdsManagerIronsource";
    static final String TRADPLUS_MANAGER = "DAUAdsManagerTradplus";

    /**
     * Created lazily by getInstance and set to null by onDestroy. The next getInstance after a
     * destroy builds a new controller with empty config maps and null slot managers.
     */
    static AdsController instance;
    /**
     * Slot managers, one per ad kind. Each is assigned only by its matching init method, and the
     * banner slot also by setBannerDstY. A slot stays null when no config matches, the request cap
     * refuses, or the union type has no registered manager.
     */
    BaseAdManager bannerManager = null;
    BaseAdManager interstitialManager = null;
    BaseAdManager videoManager = null;
    /**
     * Manager for the interstitial zone whose playinters is 3. isInterstitialReady consults it
     * instead of interstitialManager when the type argument is "1".
     */
    public BaseAdManager gamePlayIntersManger = null;
    BaseAdManager insertVideoManager = null;
    public String 					appId = ""; //版本配置id
    public String                    adsUpMoreDtl = "0";     //拉详细广告配置配置，默认不拉  1 拉
    public String                    cfgVer = "";            //用于确定广告配置的版本唯一号
    public String 					chanl_TestAB = "";      //渠道，测试分组
    public String                    storeUrl = "";          //应用市场地址
    public String                    category = "";          //游戏类目
    public List<AdzTag> adzTag = null;    //fb 小游戏的Tag
    public HashMap<Integer,AdzTag> adzMap = new HashMap<>();
    //DAU配置
    ConfigManager netConfig;
    /**
     * Replaced as a whole by loadLocalConfig and by each non-null reload in the config callback.
     * The lookup methods return the first matching value, and HashMap iteration order is
     * unspecified, so with several zones of one kind which one wins is not fixed.
     */
    public Map<String, AdzConfig2> adzConfigs = new HashMap<>();   		//key:name,多渠道广告平台timg name string必须唯一; config
    public Map<String, AdmobChildConfig> admobChildConfigs = new HashMap<>();

    /**
     * Set to true only by initInGameFirstSceneLoadEnd; a new instance created after onDestroy
     * starts again at false.
     */
    public boolean isGameFirstSceneLoad = false;

    /**
     * Holds the value last passed to setBannerDstY, clamped so it is never negative.
     */
    public int mBannerDstY;
    /**
     * Compared with the type argument of isInterstitialReady; equals on a null type returns false,
     * so null selects the standard interstitial.
     */
    private final static String GAME_TIME_INTERS_TYPE = "1"; //游戏时间计算插屏类型

    public boolean fbBannerRota = true;

    /**
     * Double-checked creation: the second null test inside the lock stops two threads that both
     * saw null from each building an instance.
     */
    public static AdsController getInstance() {
        if (instance == null) {
            synchronized (AdsController.class) {
                if (instance == null) {
                    instance = new AdsController();
                }
            }
        }
        return instance;
    }

    /**
     * Forwards only to the manager registered under the DBT key and is a no-op when that key is
     * absent.
     */
    public void StarActPause() {

        BaseAdManager bManager = getAdsManagerAdapter(DBT_MANAGER);
        if (bManager != null) {
            bManager.StarActPause();
        }

    }

    public void StarActResume() {

        BaseAdManager bManager = getAdsManagerAdapter(DBT_MANAGER);
        if (bManager != null) {
            bManager.StarActResume();
        }
    }

    /**
     * Prepares AdCountManager, whose canBaseConfigReqMaxNum later decides whether the interstitial
     * and video slots may be set up.
     */
    private void startSynNumUtil(Application application) {
        AdCountManager.getInstance().initUtil(application);
    }

    /**
     * Falls back to an empty map when no local config loads, so getConfig's loop and onDestroy's
     * clear find a map rather than null.
     */
    void loadLocalConfig(Context application) {
        adzConfigs = AdsType.getInstance().loadConfig(application);
        LogUtil.LogDForConfig("loadLocalConfig adzConfigs : " + adzConfigs);
        if(adzConfigs == null)
        {
            LogUtil.LogDForConfig("\u6ca1\u6709\u914d\u7f6e\u672c\u5730\u914d\u7f6e\u6587\u4ef6");
            adzConfigs = new HashMap<String, AdzConfig2>();
        }


    }

    /**
     * Builds a Volley queue and the ConfigManager on the application context, so they are not
     * bound to a short-lived activity. The rotation config request is started before the change
     * listener is set.
     */
    void initConfigManager(final Context context) {

        RequestQueue mQueue = Volley.newRequestQueue(context.getApplicationContext());
        netConfig = new ConfigManager(context.getApplicationContext(), mQueue);
        netConfig.ReqRotaConfig();
        netConfig.setConfigChangeListener(new ConfigManager.ConfigChangeListener() {

            @Override
            public void onConfigChange() {

                //netconfig 解析完成
                Map<String, AdzConfig2> configs = AdsType.getInstance().loadConfig(context);
                // A config that cannot be read (null) keeps the zones already loaded.
                if (configs != null) {
                    adzConfigs = configs;
                }
                // Report parameters are refreshed with the new config before the managers receive
                // it.
                ServerReporter.getInstance().setReportParams(context);
                LogUtil.LogDForConfig("onConfigChange adzConfigs : " + adzConfigs);
                // Every manager receives the new map before loads start. loadVideo and
                // loadInterstitial only reach slots that are already set, so before initVideo or
                // initInterstitial these two calls do nothing.
                reSetConfig();
                loadVideo();
                loadInterstitial();
            }

        });
    }


    /**
     * Starts empty, so every fan-out loop does nothing until initManagerClass stores the caller's
     * map. The map is kept by reference, not copied.
     */
    private HashMap<String, BaseAdManager> mManagerMap = new HashMap<String, BaseAdManager>();

    public void initManagerClass(HashMap<String, BaseAdManager> m){
        mManagerMap = m;
    }
    /**
     * Stored by reference and handed back unchanged by getAdapterClass; nothing else in this class
     * reads it.
     */
    private HashMap<String, List<Class<?>>> mAdapterMap = new HashMap<String, List<Class<?>>>();
    public void initAdapterClass(HashMap<String, List<Class<?>>> m){
        mAdapterMap = m;
    }

    /**
     * Local configs load first so adzConfigs is non-null before the network request can answer.
     * Counting and report setup also finish before any manager's initApplication runs.
     */
    public void initApplication(Application application) {
        loadLocalConfig(application);
        initConfigManager(application);
        startSynNumUtil(application);
        ServerReporter.getInstance().setReportParams(application.getBaseContext());
        for(BaseAdManager manager : mManagerMap.values()){
            manager.initApplication(application);
        }
    }

    /**
     * Uses the first zone with the banner type and casts it to BannerConfig, so a banner zone of
     * another AdzConfig2 subtype would throw ClassCastException. No request-cap check is made for
     * banners, unlike the other slots.
     */
    public void initBanner(Context context, BannerListener listener) {

        BannerConfig adzConfig = (BannerConfig) getConfig(AdsType.ADS_TYPE_BANNER);
        LogUtil.LogDByDebug("initBanner adzConfig : " + adzConfig);
        if (adzConfig != null) {
                bannerManager = getAdsManager(adzConfig.adzUnionType);
                LogUtil.LogDByDebug(" bannerManger \uff1a " + bannerManager);
                if(bannerManager != null){
                    bannerManager.initBanner(adzConfig, context, listener);

                }
        } else {
            LogUtil.LogDByDebug("\u670d\u52a1\u5668\u6ca1\u6709\u914d\u7f6ebanner");
        }
    }

    /**
     * Before initBanner sets a manager, returns 50 dp converted by CommonUtil.dip2px against the
     * main activity.
     */
    public int getBannerHeight(){
        if(bannerManager != null){
            return  bannerManager.getBannerHeight();
        }
        return CommonUtil.dip2px(UserAppHelper.getInstance().getMainAct(), 50);
    }

    /**
     * The insert-video slot is the video-type zone whose videotype is 1. It is set only when
     * AdCountManager still allows requests for that config.
     */
    public void initInsertVideo(Context context, VideoListener listener) {
        AdConfigApplovin adzConfig = getVideoConfig(AdsType.ADS_TYPE_VIDEO,1);
        LogUtil.LogDByDebug("initInsertVideo adzConfig : " + adzConfig);
        if (adzConfig != null && AdCountManager.getInstance().canBaseConfigReqMaxNum(adzConfig)) {
            insertVideoManager = getAdsManager(adzConfig.adzUnionType);
            LogUtil.LogDByDebug("insertVideoManger \uff1a " + insertVideoManager);
            if(insertVideoManager != null){
                insertVideoManager.initInsertVideo(adzConfig, context, listener);
            }
        } else {
            LogUtil.LogDByDebug("\u670d\u52a1\u5668\u6ca1\u6709\u914d\u7f6e insertVideo");
        }
    }


    /**
     * Fills two independent slots from interstitial zones: playinters 0 feeds interstitialManager
     * and playinters 3 feeds gamePlayIntersManger, both with the same listener. A missing config,
     * a refused cap or an unregistered manager for one slot does not stop the other.
     */
    public void initInterstitial(Context context, InterstitialListener listener) {
        InterstitialAdConfig interstitialConfig = getIntersConfig(AdsType.ADS_TYPE_INTERS,0);
        LogUtil.LogDByDebug("initInterstitial adzConfig : " + interstitialConfig);
        if (interstitialConfig != null) {
            if (AdCountManager.getInstance().canBaseConfigReqMaxNum(interstitialConfig)) {
                interstitialManager = getAdsManager(interstitialConfig.adzUnionType);
                if (interstitialManager != null) {
                    LogUtil.LogDByDebug("\u670d\u52a1\u5668\u914d\u7f6e\u4e86 inters");
                    interstitialManager.initInterstitial(interstitialConfig, context, listener);
                }
            }
        }

        InterstitialAdConfig gameInterAdzConfig = getIntersConfig(AdsType.ADS_TYPE_INTERS,3);
        LogUtil.LogDByDebug("initInterstitial gameInterAdzConfig : " + gameInterAdzConfig);
        if(gameInterAdzConfig != null){
            if(AdCountManager.getInstance().canBaseConfigReqMaxNum(gameInterAdzConfig)){
                gamePlayIntersManger = getAdsManager(gameInterAdzConfig.adzUnionType);
                if(gamePlayIntersManger != null){
                    LogUtil.LogDByDebug("\u670d\u52a1\u5668\u914d\u7f6e\u4e86 \u6e38\u620f\u63d2\u5c4f");
                    gamePlayIntersManger.initGamePlayInterstitial(gameInterAdzConfig, context, listener);
                }
            }
        }


    }


    /**
     * The rewarded-video slot is the video-type zone whose videotype is 0, with the same cap check
     * as insert video.
     */
    public void initVideo(Context context, VideoListener listener) {
        AdConfigApplovin adzConfig = getVideoConfig(AdsType.ADS_TYPE_VIDEO,0);
        LogUtil.LogDByDebug("initVideo adzConfig : " + adzConfig);
        if (adzConfig != null && AdCountManager.getInstance().canBaseConfigReqMaxNum(adzConfig)) {
            videoManager = getAdsManager(adzConfig.adzUnionType);
            LogUtil.LogDByDebug("videoManger \uff1a " + videoManager);
            if(videoManager != null){
                videoManager.initVideo(adzConfig, context, listener);
            }
        } else {
            LogUtil.LogDByDebug("\u670d\u52a1\u5668\u6ca1\u6709\u914d\u7f6e video");
        }
    }

    /**
     * Fans initAds out to every registered manager; with no managers registered it does nothing.
     */
    public void initAds(Context context) {
        for(BaseAdManager manager : mManagerMap.values()){
            manager.initAds(context);
        }
    }

    public HashMap<String,List<Class<?>>> getAdapterClass(){
        return mAdapterMap;
    }

    /**
     * The flag is set before the managers are notified, so a manager that reads
     * isGameFirstSceneLoad during this callback already sees true.
     */
    public void initInGameFirstSceneLoadEnd(Context context) {
        isGameFirstSceneLoad = true;
        for(BaseAdManager manager : mManagerMap.values()){
            manager.initInGameFirstSceneLoadEnd(context);
        }
    }


    /**
     * Show permission comes only from AdStateManager's state, not from whether a slot manager
     * exists or has an ad ready.
     */
    public boolean canShowBanner() {

        return AdStateManager.getInstance().canShowBanner();
    }

    public boolean canShowInsertVideo(Context context) {
        return AdStateManager.getInstance().canShowInsertVideo(context);
    }

    public boolean canShowIntertitial(Context context,String placement,String type) {
        return AdStateManager.getInstance().canShowIntertitial(context,placement,type);
    }

    public boolean canShowVideo(Context context) {
        return AdStateManager.getInstance().canShowVideo(context);
    }

    /**
     * Returns false when no insert-video slot was set up.
     */
    public boolean isInsertVideoReady() {
        boolean ret = false;
        if (insertVideoManager != null) {
            ret = insertVideoManager.isInsertVideoReady();
        }
        return ret;
    }

    /**
     * For example isInterstitialReady("level_end", "1") asks gamePlayIntersManger, while type "0"
     * or null asks interstitialManager. Either way the result is false when the chosen slot is
     * null.
     */
    public boolean isInterstitialReady(String placement,String type) {
        LogUtil.LogDByDebug("isInterstitialReady location \uff1a " + placement + " type :" + type);
        boolean ret = false;

        if(GAME_TIME_INTERS_TYPE.equals(type)){
            if(gamePlayIntersManger != null)
            {
                ret = gamePlayIntersManger.isGamePlayInterstitialReady(placement);
            }

        }else{
            if (interstitialManager != null) {
                ret = interstitialManager.isInterstitialReady(placement);
            }
        }
        return ret;
    }

    public boolean isVideoReady() {
        boolean ret = false;
        if (videoManager != null) {
            ret = videoManager.isVideoReady();
        }
        return ret;
    }

    public void loadInsertVideo() {

        if (insertVideoManager != null) {
            insertVideoManager.loadInsertVideo();
        }
    }

    /**
     * Loads both interstitial slots; each is skipped on its own when null.
     */
    public void loadInterstitial() {

        if (interstitialManager != null) {
            interstitialManager.loadInterstitial();
        }

        if ( gamePlayIntersManger != null){

            gamePlayIntersManger.loadGamePlayInterstitial();
        }
    }

    public void loadVideo() {

        if (videoManager != null) {
            videoManager.loadVideo();
        }
    }

    /**
     * Every manager receives the activity result; nothing here filters by request code.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        for(BaseAdManager manager : mManagerMap.values()){
            manager.onActivityResult(requestCode,resultCode,data);
        }
    }


    /**
     * Notifies every manager but always returns false, so the caller never sees the back press as
     * consumed here.
     */
    public boolean onBackPressed() {

        for(BaseAdManager manager : mManagerMap.values()){
            manager.onBackPressed();
        }
        return false;
    }

    public void onConfigurationChanged (Context application, Configuration newConfig){
        for(BaseAdManager manager : mManagerMap.values()){
            manager.onConfigurationChanged(application,newConfig);
        }
    }

    /**
     * Managers are destroyed first, then counters, configs and the network config are cleared.
     * Dropping the singleton last means the next getInstance starts from an empty controller.
     */
    public void onDestroy() {
        for(BaseAdManager manager : mManagerMap.values()){
            manager.onDestroy();
        }
        AdCountManager.getInstance().clear();

        if (adzConfigs != null) {
            adzConfigs.clear();
        }


        if (netConfig != null) {
            netConfig.onDestroy();
            netConfig = null;
        }
        instance = null;
    }

    /**
     * Managers pause before the counting and state managers; resume below uses the same order.
     */
    public void pause(Context context) {


        for(BaseAdManager manager : mManagerMap.values()){
            manager.pause(context);
        }
        AdCountManager.getInstance().pause();
        AdStateManager.getInstance().pause();
    }

    public void resume(Context context) {

        for(BaseAdManager manager : mManagerMap.values()){
            manager.resume(context);
        }

        AdCountManager.getInstance().resume();
        AdStateManager.getInstance().resume();
    }

    /**
     * Codes with no case, such as 4 or 7, return null. For example adzUnionType 3 looks up
     * "DAUAdsManagerMAX" and yields null when no manager was registered under that key.
     */
    private BaseAdManager getAdsManager(int type) {

        // 0: DBT, 1: Admob, 2: GDT, 3: MAX, 5: IronSource, 6: TradPlus

        BaseAdManager manager = null;
        switch (type) {
            case 0:
                manager = getAdsManagerAdapter(DBT_MANAGER);
                break;
            case 1:
                manager = getAdsManagerAdapter(ADMOB_MANAGER);
                break;
            case 2:
                manager = getAdsManagerAdapter(GDT_MANAGER);
                break;
            case 3:
                manager = getAdsManagerAdapter(MAX_MANAGER);
                break;
            case 5:
                manager = getAdsManagerAdapter(IRONSOURCE_MANAGER);
                break;
            case 6:
                manager = getAdsManagerAdapter(TRADPLUS_MANAGER);
                break;
        }
        return manager;
    }


    /**
     * The stored value is clamped, for example -20 is kept as 0, but the raw y is what gets
     * forwarded to the manager. It also resolves bannerManager again from the current banner
     * config, replacing whatever initBanner set.
     */
    public void setBannerDstY(int y) {
        LogUtil.LogDByDebug("setBannerDstY " + y);
        if (y > 0) {
            mBannerDstY = y;
        } else {
            mBannerDstY = 0;
        }
        AdzConfig2 adzConfig = (BannerConfig) getConfig(AdsType.ADS_TYPE_BANNER);
        LogUtil.LogDByDebug("setBannerDstY adzConfig : " + adzConfig);
        if (adzConfig != null) {
            bannerManager = getAdsManager(adzConfig.adzUnionType);
            LogUtil.LogDByDebug(" bannerManger \uff1a " + bannerManager);
            if(bannerManager != null){
                bannerManager.setBannerDstY(y);

            }
        } else {
            LogUtil.LogDByDebug("\u670d\u52a1\u5668\u6ca1\u6709\u914d\u7f6ebanner");
        }

    }

    /**
     * Report calls go only to the insert-video slot and are dropped while it is null.
     */
    public void setInsertVideoBack() {
        if (insertVideoManager != null) {
            insertVideoManager.reportInsertVideoBack();
        }
    }

    public void setInsertVideoClick() {

        if (insertVideoManager != null) {
            insertVideoManager.reportInsertVideoClick();
        }
    }


    /**
     * Close events go to AdStateManager rather than to the slot manager, so they are recorded even
     * when no slot exists.
     */
    public void setInsertVideoClose() {
        AdStateManager.getInstance().setInsertVideoClose();
    }

    public void setInsertVideoRequest() {

        if (insertVideoManager != null) {

            insertVideoManager.reportInsertVideoRequest();
        }
    }

    /**
     * The type argument comes first here, while canShowIntertitial takes placement first.
     */
    public void setIntersClose(String type, String placement) {

        AdStateManager.getInstance().setIntersClose(type, placement);
    }

    public void setVideoBack() {
        if (videoManager != null) {
            videoManager.reportVideoBack();
        }
    }

    public void setVideoClick() {
        if (videoManager != null) {
            videoManager.reportVideoClick();
        }
    }

    public void setVideoClose() {
        AdStateManager.getInstance().setVideoClose();
    }

    public void setVideoRequest() {

        if (videoManager != null) {
            videoManager.reportVideoRequest();
        }
    }

    /**
     * Does nothing until initBanner or setBannerDstY has set a banner manager.
     */
    public void showBanner(int adPos) {
        LogUtil.LogDByDebug("showBanner adPos : " + adPos);
        if (bannerManager != null) {
            bannerManager.showBanner(adPos);
        }


    }

    /**
     * Shows only through the playinters 3 slot; showInterstitial uses the other slot.
     */
    public void showGamePlayInterstitial(String placement){
        if(gamePlayIntersManger != null){
            gamePlayIntersManger.showGamePlayInterstitial(placement);
        }
    }

    public void showInsertVideo() {
        if (insertVideoManager != null) {
            insertVideoManager.showInsertVideo();
        }
    }

    public void showInterstitial(String placement) {

        LogUtil.LogDByDebug("showInterstitial location \uff1a " + placement);
        if (interstitialManager != null) {
            interstitialManager.showInterstitial(placement);
        }

    }

    public void showVideo() {

        if (videoManager != null) {
            videoManager.showVideo();
        }
    }

    /**
     * Starts requests on every registered manager, whether or not it fills any slot.
     */
    public void startRquestAds(Context context) {

        for(BaseAdManager manager : mManagerMap.values()){
            manager.startRquestAds(context);
        }
    }

    public void stop(Context context) {

        stopSynNetConfig();

        for(BaseAdManager manager : mManagerMap.values()){
            manager.stop(context);
        }
    }

    public void stopSynNetConfig() {

    }

    /**
     * Reads the map of the current singleton rather than this object's field, and returns the
     * first zone whose adzType matches, or null when none does.
     */
    public AdzConfig2 getConfig(int type){
        AdzConfig2 adzConfig = null;
        for (AdzConfig2 config : AdsController.getInstance().adzConfigs.values()
        ) {
            if (type == config.adzType) {
                adzConfig = config;
                break;
            }
        }
        return adzConfig;
    }


    /**
     * A zone must match adzType, be an InterstitialAdConfig and have the given playinters value.
     * For example getIntersConfig(AdsType.ADS_TYPE_INTERS, 3) finds the game-play zone, and
     * returns null when no zone has playinters 3.
     */
    public InterstitialAdConfig getIntersConfig(int type, int interType){
        InterstitialAdConfig adzConfig = null;
        for (AdzConfig2 config : AdsController.getInstance().adzConfigs.values()
        ) {
            if (type == config.adzType) {
                if(config instanceof InterstitialAdConfig){
                    InterstitialAdConfig tConfig = (InterstitialAdConfig) config;
                    if(tConfig.playinters == interType){
                        adzConfig = tConfig;
                        break;
                    }

                }
            }
        }
        return adzConfig;
    }
    /**
     * Works like getIntersConfig, matching videotype on AdConfigApplovin zones; 0 selects rewarded
     * video and 1 insert video.
     */
    public AdConfigApplovin getVideoConfig(int type,int videoType){
        AdConfigApplovin adzConfig = null;
        for (AdzConfig2 config : AdsController.getInstance().adzConfigs.values()
        ) {
            if (type == config.adzType) {
                if(config instanceof AdConfigApplovin){
                    AdConfigApplovin tConfig = (AdConfigApplovin) config;
                    if(tConfig.videotype == videoType){
                        adzConfig = tConfig;
                        break;
                    }

                }
            }
        }
        return adzConfig;
    }


    /**
     * Returns null both for an unknown key and when mManagerMap has been set to null through
     * initManagerClass.
     */
    public BaseAdManager getAdsManagerAdapter(String key){

        if(mManagerMap != null && mManagerMap.containsKey(key)){
            return mManagerMap.get(key);
        }
        return null;
    }

    /**
     * Null before initApplication and after onDestroy.
     */
    public ConfigManager getDAUNetConfig() {
        return netConfig;
    }

    /**
     * Placement-aware overloads of the report and show calls, routed to the same slot managers.
     */
    public void setInsertVideoBack(String placement) {
        if (insertVideoManager != null) {
            insertVideoManager.reportInsertVideoBack(placement);
        }
    }

    public void setInsertVideoClick(String placement) {
        if (insertVideoManager != null) {
            insertVideoManager.reportInsertVideoClick(placement);
        }
    }

    public void setInsertVideoRequest(String placement) {
        if (insertVideoManager != null) {

            insertVideoManager.reportInsertVideoRequest(placement);
        }
    }

    public void setVideoBack(String placement) {
        if (videoManager != null) {
            videoManager.reportVideoBack(placement);
        }
    }

    public void setVideoClick(String placement) {
        if (videoManager != null) {
            videoManager.reportVideoClick(placement);
        }
    }

    public void setVideoRequest(String placement) {
        if (videoManager != null) {
            videoManager.reportVideoRequest(placement);
        }
    }

    public void showInsertVideo(String placement) {
        if (insertVideoManager != null) {
            insertVideoManager.showInsertVideo(placement);
        }
    }

    public void showVideo(String placement) {
        if (videoManager != null) {
            videoManager.showVideo(placement);
        }
    }


    /**
     * Hides through the banner slot only; does nothing when it is null.
     */
    public void hiddenBanner() {
        if(bannerManager != null){
            bannerManager.hiddenBanner();
        }
    }

    public void showBanner(int adPos, boolean statusBar) {
        LogUtil.LogDByDebug("showBanner adPos : " + adPos + " isHighMemorySDK : " + statusBar);
        if (bannerManager != null) {
            bannerManager.showBanner(adPos,statusBar);
        }
    }

    /**
     * Passes the top offset straight through without the clamping that setBannerDstY applies.
     */
    public void showBanner(int adPos, boolean statusBar, int topY) {
        LogUtil.LogDByDebug("showBanner adPos : " + adPos + " isHighMemorySDK : " + statusBar + " mBannerTopY: " + topY);
        if (bannerManager != null) {
            bannerManager.showBanner(adPos,statusBar,topY);
        }
    }

    /**
     * Each manager receives the same map reference that this controller keeps using.
     */
    private void reSetConfig(){

        for(BaseAdManager manager : mManagerMap.values()){
            manager.reSetConfig(adzConfigs);
        }
    }
}
