/*
 * Runs header-bidding rounds for one ad placement and compares the winning bid with a waterfall
 * price. setBidConifig builds one network adapter per configured platform id and decides whether
 * client-side (C2S) bidders, the server-side (S2S) Vungle bidder, or both take part.
 * setBidAdListener must come before any bidding call, because it creates the Handler that every
 * timeout is posted on. startGitBid starts a round once bid tokens are ready; each finished
 * auction stores its result, and when both sides are done setBidAuctionBack merges them and picks
 * the winner. Callers then use isBidWon, loadBid and showBid, with mState, a single int, gating
 * each step, while adapter callbacks come back through controllerBidAdListener.
 */
package com.jh.controllers;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;

import ads.auction.AbAuction;
import abauction.TestGroup;
import adconfig.AdConfig2;
import adconfig.AdzConfig2;
import ads.AdEventListener;
import ads.BidTokenListener;
import ads.BidTokenTask;
import amazonadapter.AmazonAdapter;
import appconfig.AppConfig2;
import applovinadapter.ApplovinAdapter;
import auction.AuctionListener;
import bid.AdRequest2;
import bidkit.AuctionContext;
import bidkit.AuctionLoss;
import bidkitimpl.AbTest;
import bidkitimpl.AbTestGroup;
import bidkitimpl.FixedWaterfallEntry;
import bidkitimpl.Waterfall;
import chartboost.bidder.ChartboostBidAdapter;
import com.jh.mediation.adapters.BaseAdapter;
import com.jh.bidadapter.BidAdapter;
import com.jh.utils.LogUtil;
import com.tapjoy.TJConnectListener;
import com.tapjoy.Tapjoy;
import facebookadapter.FacebookAdapter;
import facebookbid.FacebookBid;
import renmevan.RenmevanAdapter;
import inmobiadapter.InmobiAdapter;
import ironsourceadapter.IronSourceAdapter;
import maxadapter.MaxAdapter;
import mintegraladapter.MintegralAdapter;
import pangleadapter.PangleAdapter;
import ads.init.AdsSdk;
import tapjoyadapter.TapjoyAdapter;
import vungleadapter.VungleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class BidController {
    String tag = "DAUBidController";
    private Context ctx;

    /**
     * Starts the bid-token fetch and builds the A/B tests and waterfalls at once; no adapters
     * exist until setBidConifig runs, and the Handler stays null until setBidAdListener is called.
     */
    public BidController(Context context) {
        this.ctx = context;
        init();
    }

    private void init() {
        // Tokens arrive later through bidTokenListener; until they do, startGitBid holds a round
        // back by five seconds.
        new BidTokenTask(ctx,bidTokenListener).execute(true,true);
        createC2SAbTest();
        createC2SWaterfallEntries();
        createS2SAbTest();
        createS2SWaterfallEntries();
        // The ads SDK is initialised with debug mode switched on by each controller instance.
        AdsSdk.init(ctx);
        AdsSdk.setDebug(true);
    }

    //============== applaovin ======================
    private ApplovinAdapter mApplovinAdapter;
    /**
     * Set only by bidTokenListener; while it is null and an AppLovin adapter exists, startGitBid
     * postpones the round.
     */
    private String mApplovinBidToken;
    //============== tapjoy ======================
    private TapjoyAdapter mTapjoyAdapter;
    /**
     * Set only when Tapjoy reports a successful connection; startGitBid checks it like the other
     * tokens.
     */
    private String mTapjoyBidToken;
    //============== chartboost ======================
    private ChartboostBidAdapter mChartboostAdapter;
    // ----------------- IronSource -------------------
    private IronSourceAdapter mIronSourceAdapter;
    // ----------------- Mintegral ---------------------
    private MintegralAdapter mMintegralAdapter;
    // ----------------- Facebook ---------------------
    private List<FacebookAdapter> mFacebookAdapterList;
    /**
     * One Facebook token shared by every adapter in mFacebookAdapterList; filled by
     * bidTokenListener.
     */
    private String mFacebookBidToken;
    // ----------------- Pangle -----------------------
    private PangleAdapter mPangleAdapter;
    // ----------------- Inmobi -----------------------
    private InmobiAdapter mInmobiAdapter;
    // ----------------- Renmevan ------------------------
    private RenmevanAdapter mRenmevanAdapter;
    // ----------------- Max ---------------------------
    private MaxAdapter mMaxAdapter;
    // ----------------- Amazon ---------------------------
    private AmazonAdapter mAmazonAdapter;
    //     ---------------- Vungle ---------------------------
    private VungleAdapter mVungleAdapter;

    /**
     * Created in setBidAdListener rather than the constructor, so posting or cancelling any
     * timeout before that call throws a NullPointerException.
     */
    private Handler mHandler;
    /**
     * Fires when the Vungle prepare step outruns bidTimeOut. The S2S side is marked complete with
     * no result, so the C2S result alone is merged now if C2S is done, or later by the C2S
     * listener. isPrepareTimeOut makes a late prepare success return without starting the remote
     * auction.
     */
    private Runnable AuctionPrepareTimeOutRunable = new Runnable() {
        @Override
        public void run() {
            log("AuctionPrepareTimeOutRunable timeOut true ");
            isPrepareTimeOut = true;
            mS2SKitWaterFall = null;
            isS2SComplete = true;
            if (!hasC2S || (hasC2S && isC2SComplete)) {
                setBidAuctionBack();
                log("Auction Completed time : " + ((System.currentTimeMillis() - mTime) / 1000));
            }
        }
    };

    /**
     * Called when prepare succeeds in time, so the timeout cannot also close the S2S side.
     */
    private void cancelAuctionPrepareTimeOut() {
        mHandler.removeCallbacks(AuctionPrepareTimeOutRunable);
    }
    /**
     * Bounds the whole bid round: if no winner is chosen within bidTimeOut, mState becomes
     * STATE_GET_BID_TIMEOUT, which makes isBidWon answer false with zero prices and lets
     * startGitBid begin again. setBidWinAdapter cancels it; a merge with no winner leaves it to
     * fire.
     */
    private Runnable getBidTimeOutRunable = new Runnable() {
        @Override
        public void run() {
            log("getBidTimeOutRunable timeOut true ");
            mState = STATE_GET_BID_TIMEOUT;
        }
    };

    private void cancelTimeOut() {
        mHandler.removeCallbacks(getBidTimeOutRunable);
    }

    /**
     * Posted by onAdRequest with a 60-second delay and cancelled by onAdLoaded or onAdLoadFailed;
     * if neither arrives in time the load counts as failed and both the win adapter and the outer
     * listener are told.
     */
    private Runnable loadBidTimeOutRunable = new Runnable() {
        @Override
        public void run() {
            log("loadBidTimeOutRunable timeOut true ");
            mState = STATE_LOAD_BID_FAILE;
            if (mWinBidAdapter != null) {
                mWinBidAdapter.setLoadBack();
            }
            if (mBidAdListener != null) {
                mBidAdListener.onAdLoadFailed();
            }
        }
    };

    private void cancelLoadBidTimeOut() {
        mHandler.removeCallbacks(loadBidTimeOutRunable);
    }
    private void setLoadBidTimeOut(){
        mHandler.postDelayed(loadBidTimeOutRunable,60000);
    }

    /**
     * Receives the AppLovin and Facebook tokens produced by the BidTokenTask started in init.
     */
    private BidTokenListener bidTokenListener = new BidTokenListener() {
        @Override
        public void onBidTokenReady(String applovin, String fb) {
            log(" onBidTokenReady ");
            mApplovinBidToken = applovin;
            mFacebookBidToken = fb;
        }
    };

    /**
     * Tapjoy yields its token only after connecting; a failure only logs, so the token keeps its
     * previous value.
     */
    private TJConnectListener connectListener = new TJConnectListener() {
        @Override
        public void onConnectFailure() {
            //Tapjoy connection has failed
            log(" onConnectFailure ");
        }

        @Override
        public void onConnectSuccess() {
            log("Tapjoy connect success");
            //Tapjoy connection succeeded
            mTapjoyBidToken = Tapjoy.getUserToken();
        }
    };
    // ================= c2s abtest =============
    private AbTest mC2SAbTest;
    private TestGroup mC2STestA;
    private TestGroup mC2SControl;

    /**
     * All C2S bidders go into the test group and the control group gets just a null bidder; the
     * test group is made current here and nowhere else in this class.
     */
    private void createC2SAbTest() {
        mC2SAbTest = new AbTest();
        mC2STestA = new AbTestGroup("c2stest");
        mC2SControl = new AbTestGroup("c2scontrol");

        mC2SAbTest.addGroup(mC2STestA);
        mC2SAbTest.addGroup(mC2SControl);
        mC2SAbTest.setCurrentGroup(mC2STestA);
    }

    // ============= c2s auction =================
    private Waterfall mC2SWaterfall;

    /**
     * Created empty; startBidC2S hands it to each new C2S auction.
     */
    private void createC2SWaterfallEntries() {
        mC2SWaterfall = new Waterfall();
    }

    // ============= s2s abtest =============
    private AbTest mS2SAbTest;
    private TestGroup mS2STestA;
    private TestGroup mS2SControl;

    /**
     * Same layout as the C2S test: Vungle bids in the test group, the control group gets a null
     * bidder.
     */
    private void createS2SAbTest() {
        mS2SAbTest = new AbTest();
        mS2STestA = new AbTestGroup("s2stest");
        mS2SControl = new AbTestGroup("s2scontrol");
        mS2SAbTest.addGroup(mS2STestA);
        mS2SAbTest.addGroup(mS2SControl);
        mS2SAbTest.setCurrentGroup(mS2STestA);
    }

    // ============= s2s auction =================
    private Waterfall mS2SWaterfall;

    private void createS2SWaterfallEntries() {
        mS2SWaterfall = new Waterfall();
    }

    /**
     * Rebuilt each round so current isCheck results and tokens are used. A network whose adapter
     * exists but fails isCheck still adds a null bidder to the test group; the price-request
     * report goes out only when isCheck holds and, for Facebook, AppLovin and Tapjoy, the token is
     * non-null. Unconfigured networks add nothing.
     */
    private AbAuction getC2SAuctionBuilder() {
        AbAuction.Builder builder = new AbAuction.Builder(mC2SAbTest);
        // Each Facebook adapter bids separately with the same shared token; getBidAdapter later
        // tells them apart by platform id.
        if (mFacebookAdapterList != null && mFacebookAdapterList.size() > 0) {
            for (FacebookAdapter adapter : mFacebookAdapterList) {
                log(" get Bid fb ");
                builder.addBidder(mC2STestA, adapter.isCheck() ? adapter.createBidder(mFacebookBidToken) : null);
                if (mFacebookBidToken != null && adapter.isCheck()) {
                    adapter.reportBidPriceRequest();
                }
            }
        }

        if (mApplovinAdapter != null) {
            log(" get Bid applovin ");
            builder.addBidder(mC2STestA, mApplovinAdapter.isCheck() ? mApplovinAdapter.createBidder(mApplovinBidToken,ctx) : null);
            if (mApplovinBidToken != null && mApplovinAdapter.isCheck()) {
                mApplovinAdapter.reportBidPriceRequest();
            }
        }
        if (mTapjoyAdapter != null) {
            log(" get Bid tapjoy ");
            builder.addBidder(mC2STestA, mTapjoyAdapter.isCheck() ? mTapjoyAdapter.createBidder(mTapjoyBidToken) : null);
            if (mTapjoyBidToken != null && mTapjoyAdapter.isCheck()) {
                mTapjoyAdapter.reportBidPriceRequest();
            }
        }
        if (mChartboostAdapter != null) {
            log(" get Bid chartboost ");
            builder.addBidder(mC2STestA, mChartboostAdapter.isCheck() ? mChartboostAdapter.createBidInstance() : null);
            if (mChartboostAdapter.isCheck()) {
                mChartboostAdapter.reportBidPriceRequest();
            }
        }
        if (mIronSourceAdapter != null) {
            log(" get Bid ironsource ");
            builder.addBidder(mC2STestA, mIronSourceAdapter.isCheck() ? mIronSourceAdapter.createBidder(false) : null);
            if (mIronSourceAdapter.isCheck()) {
                mIronSourceAdapter.reportBidPriceRequest();
            }
        }
        if (mMintegralAdapter != null) {
            log(" get Bid mintegral ");
            builder.addBidder(mC2STestA, mMintegralAdapter.isCheck() ? mMintegralAdapter.createBidder() : null);
            if (mMintegralAdapter.isCheck()) {
                mMintegralAdapter.reportBidPriceRequest();
            }
        }
        if (mPangleAdapter != null) {
            log(" get Bid pangle ");
            builder.addBidder(mC2STestA, mPangleAdapter.isCheck() ? mPangleAdapter.createBidder() : null);
            if (mPangleAdapter.isCheck()) {
                mPangleAdapter.reportBidPriceRequest();
            }
        }
        if (mInmobiAdapter != null) {
            log(" get Bid inmobi ");
            builder.addBidder(mC2STestA, mInmobiAdapter.isCheck() ? mInmobiAdapter.createBidder() : null);
            if (mInmobiAdapter.isCheck()) {
                mInmobiAdapter.reportBidPriceRequest();
            }
        }

        if (mRenmevanAdapter != null) {
            log(" get Bid renmevan ");
            builder.addBidder(mC2STestA, mRenmevanAdapter.isCheck() ? mRenmevanAdapter.createBid() : null);
            if (mRenmevanAdapter.isCheck()) {
                mRenmevanAdapter.reportBidPriceRequest();
            }
        }
        if (mMaxAdapter != null) {
            log(" get Bid max ");
            builder.addBidder(mC2STestA, mMaxAdapter.isCheck() ? mMaxAdapter.createBidder() : null);
            if (mMaxAdapter.isCheck()) {
                mMaxAdapter.reportBidPriceRequest();
            }
        }
        if (mAmazonAdapter != null) {
            log(" get Bid amazon ");
            builder.addBidder(mC2STestA, mAmazonAdapter.isCheck() ? mAmazonAdapter.createBidder() : null);
            if (mAmazonAdapter.isCheck()) {
                mAmazonAdapter.reportBidPriceRequest();
            }
        }

        builder.addBidder(mC2SControl, null);
        return builder.build();
    }
    /**
     * S2S auction of the current round; stays null until Vungle prepares in time, and
     * notifyDisplayWinner skips it while null.
     */
    private AbAuction mS2SABAuction;

    /**
     * Built only after Vungle prepares, and Vungle is the only bidder placed on the server side.
     */
    private AbAuction getS2SAuctionBuilder() {
        AbAuction.Builder builder = new AbAuction.Builder(mS2SAbTest);

        if (mVungleAdapter != null) {
            log(" get Bid vungle ");
            builder.addBidder(mS2STestA, mVungleAdapter.isCheck() ? mVungleAdapter.createBidder() : null);
            if (mVungleAdapter != null && mVungleAdapter.isCheck()) {
                mVungleAdapter.reportBidPriceRequest();
            }
        }
        builder.addBidder(mS2SControl, null);
        return builder.build();
    }

    /**
     * C2S auction of the current round, replaced each time startBidC2S runs.
     */
    private AbAuction mC2SABAuction;

    /**
     * Maps one configured platform to its adapter. Facebook matches the exact id or the id divided
     * by 100, so 737 and 73712 both qualify, and each call adds another FacebookAdapter. Every
     * other network keeps one adapter, created on first use and reconfigured on later calls; ids
     * with no case are ignored. It reads the config field, so setBidConifig assigns that first.
     */
    private void createAdapters(AdConfig2 adzConfig) {
        if (adzConfig.platformId == 737 || adzConfig.platformId / 100 == 737
                || adzConfig.platformId == 854 || adzConfig.platformId / 100 == 854) {
            if(mFacebookAdapterList==null){
                mFacebookAdapterList = new ArrayList<>();
            }
            FacebookAdapter adapter = new FacebookAdapter(ctx, adzConfig.platformId);
            adapter.setConfig(config,adzConfig);
            adapter.setAdListener(controllerBidAdListener);
            mFacebookAdapterList.add(adapter);
        } else {
            switch (adzConfig.platformId) {
                case 738:
                    if(mTapjoyAdapter==null){
                        mTapjoyAdapter = new TapjoyAdapter(ctx);
                    }
                    mTapjoyAdapter.setConfig(config,adzConfig);
                    mTapjoyAdapter.setAdListener(controllerBidAdListener);
                    mTapjoyAdapter.setConnectListener(connectListener);
                    break;
                case 786:
                    if(mApplovinAdapter==null){
                        mApplovinAdapter = new ApplovinAdapter(ctx);
                    }
                    mApplovinAdapter.setConfig(config,adzConfig);
                    mApplovinAdapter.setAdListener(controllerBidAdListener);
                    break;
                case 128:
                    if(mChartboostAdapter==null){
                        mChartboostAdapter = new ChartboostBidAdapter(ctx);
                    }
                    mChartboostAdapter.setConfig(config,adzConfig);
                    mChartboostAdapter.setAdListener(controllerBidAdListener);
                    break;
                case 789:
                    if(mMintegralAdapter==null){
                        mMintegralAdapter = new MintegralAdapter(ctx);
                    }
                    mMintegralAdapter.setConfig(config,adzConfig);
                    mMintegralAdapter.setAdListener(controllerBidAdListener);
                    break;
                case 818:
                    if(mPangleAdapter==null)
                        mPangleAdapter = new PangleAdapter(ctx);
                    mPangleAdapter.setConfig(config,adzConfig);
                    mPangleAdapter.setAdListener(controllerBidAdListener);
                    break;
                case 790:
                    if(mVungleAdapter == null)
                        mVungleAdapter = new VungleAdapter(ctx);
                    mVungleAdapter.setConfig(config,adzConfig);
                    mVungleAdapter.setAdListener(controllerBidAdListener);
                    break;
                case 6744:
                    if(mIronSourceAdapter==null){
                        mIronSourceAdapter = new IronSourceAdapter(ctx);
                    }
                    mIronSourceAdapter.setConfig(config,adzConfig);
                    mIronSourceAdapter.setAdListener(controllerBidAdListener);
                    break;
                case 850:
                    if(mInmobiAdapter==null)
                        mInmobiAdapter = new InmobiAdapter(ctx);
                    mInmobiAdapter.setConfig(config,adzConfig);
                    mInmobiAdapter.setAdListener(controllerBidAdListener);
                    break;
                case 851:
                    if(mRenmevanAdapter == null)
                        mRenmevanAdapter = new RenmevanAdapter(ctx);
                    mRenmevanAdapter.setConfig(config,adzConfig);
                    mRenmevanAdapter.setAdListener(controllerBidAdListener);
                    break;
                case 859:
                    if(mMaxAdapter==null){
                        mMaxAdapter = new MaxAdapter(ctx,adzConfig.platformId);
                    }
                    mMaxAdapter.setConfig(config,adzConfig);
                    mMaxAdapter.setAdListener(controllerBidAdListener);
                    break;
                case 872:
                    if(mAmazonAdapter==null){
                        mAmazonAdapter = new AmazonAdapter(ctx);
                    }
                    mAmazonAdapter.setConfig(config,adzConfig);
                    mAmazonAdapter.setAdListener(controllerBidAdListener);
                    break;
            }
        }
    }

    /**
     * Whether each side takes part; set in setBidConifig and only ever set to true there.
     */
    private boolean hasC2S;
    private boolean hasS2S;
    /**
     * Per-round completion flags; whichever side finishes second runs the merge.
     */
    private boolean isC2SComplete;
    private boolean isS2SComplete;
    /**
     * Set by the prepare timeout so a late Vungle prepare success is ignored.
     */
    private boolean isPrepareTimeOut;

    /**
     * Start of the current bid round, later reset by onAdRequest to time the load; feeds the
     * elapsed-time logs and the remaining S2S auction time.
     */
    private long mTime;

    private void startAuctionPrepareTimeOut() {
        isPrepareTimeOut = false;
        // The cast binds to bidTimeOut before the multiplication, so the seconds value becomes an
        // int first and is then scaled to milliseconds; 3 gives 3000 ms.
        int bidTimeOut = (int)config.bidTimeOut*1000;
        log("startAuctionPrepareTimeOut timeOut : "+bidTimeOut);
        mHandler.postDelayed(AuctionPrepareTimeOutRunable,bidTimeOut);
    }

    /**
     * Arms the round-wide timeout with the same conversion; only setBidWinAdapter cancels it.
     */
    private void startBidTimeOut() {
        int bidTimeOut = (int)config.bidTimeOut*1000;
        log("startBidTimeOut timeOut : "+bidTimeOut);
        mHandler.postDelayed(getBidTimeOutRunable,bidTimeOut);
    }

    /**
     * Clears the previous C2S result and completion flag before building a fresh auction, so an
     * old result cannot be merged into the new round.
     */
    private void startBidC2S() {
        mC2SKitWaterFall = null;
        isC2SComplete = false;
        mC2SABAuction = getC2SAuctionBuilder();
        AuctionListener listener = new AuctionListener() {
            @Override
            public void onAuctionCompleted(AuctionLoss kitWaterFall) {
                log("BidC2S Auction Completed");
                mC2SKitWaterFall = kitWaterFall;
                isC2SComplete = true;
                // Merge only when S2S is absent or already finished; otherwise the S2S listener or
                // the prepare timeout merges later.
                if (!hasS2S || (hasS2S && isS2SComplete)) {
                    setBidAuctionBack();
                    log("Auction Completed time : " + ((System.currentTimeMillis() - mTime) / 1000));
                }
            }
        };
        mC2SABAuction.startAuction(mC2SWaterfall, listener);
    }

    /**
     * Does anything only if Vungle passes isCheck. Vungle must prepare before the remote auction;
     * the prepare timeout races the prepare callback, and whichever comes first decides whether
     * that auction starts.
     */
    private void startBidS2S() {
        mS2SKitWaterFall = null;
        isS2SComplete = false;
        if (mVungleAdapter != null && mVungleAdapter.isCheck()) {
            startAuctionPrepareTimeOut();
            mVungleAdapter.prepare(new VungleAdapter.VunglePrepareListener() {
                @Override
                public void onPrepareSuccess() {
                    log("mVungleAdapter onPrepareSuccess");
                    // The timeout has already marked S2S complete and may have merged; returning
                    // here keeps the round from being merged a second time.
                    if (isPrepareTimeOut) {
                        log("mVungleAdapter isPrepareTimeOut true");
                        return;
                    }
                    cancelAuctionPrepareTimeOut();
                    long time = System.currentTimeMillis() - mTime;
                    log("mVungleAdapter prepare Complete time: " + time);
                    mS2SABAuction = getS2SAuctionBuilder();
                    AuctionListener listener = new AuctionListener() {
                        @Override
                        public void onAuctionCompleted(AuctionLoss kitWaterFall) {
                            log("BidS2S Auction Completed");
                            mS2SKitWaterFall = kitWaterFall;
                            isS2SComplete = true;
                            if (!hasC2S || (hasC2S && isC2SComplete)) {
                                setBidAuctionBack();
                                log("Auction Completed time : " + ((System.currentTimeMillis() - mTime) / 1000));
                            }
                        }
                    };
                    // The remote auction gets what remains of bidTimeOut after preparing: with
                    // bidTimeOut 3 and a 1200 ms prepare it gets 1800 ms.
                    long auctionTimeOut = (long)config.bidTimeOut*1000L -time;
                    log("mVungleAdapter auctionTimeOut time: " + auctionTimeOut);
                    mS2SABAuction.startRemoteAuction(AppConfig2.getInstance().getConfig(),
                            mS2SWaterfall,
                            listener,
                            auctionTimeOut);
                }
            });
        }
    }

    /**
     * Auction result of each side; null when that side did not run, was reset for a new round, or
     * lost to the prepare timeout.
     */
    private AuctionLoss mS2SKitWaterFall;
    private AuctionLoss mC2SKitWaterFall;

    /**
     * Placement config from setBidConifig; bidTimeOut is read from it in seconds.
     */
    private AdzConfig2 config;
    /**
     * True only while the last setBidConifig call listed at least one bid platform; several public
     * methods return early while it is false.
     */
    private boolean isBidOpen = false;
    /**
     * Current STATE_* value; -1 before the first round.
     */
    private int mState = -1;
    /**
     * Entry of the bid chosen by the last merge, or null when none beat its floor.
     */
    private AuctionContext mSuccessBid;

    /**
     * Lifecycle values held in mState. A round moves from STATE_GET_BID to STATE_SUCCESS_BID or
     * STATE_GET_BID_TIMEOUT, then through the price comparison, load and show states to
     * STATE_BID_CLOSE; startGitBid accepts only some of them as starting points.
     */
    private static int STATE_START_BID = -1;
    private static int STATE_GET_BID_TIMEOUT = 1;
    private static int STATE_SUCCESS_BID = 2;
    private static int STATE_SUCCESS_PRICE = 3;
    private static int STATE_FAILE_PRICE = 4;
    private static int STATE_LOAD_BID = 5;
    private static int STATE_LOAD_BID_SUCCESS = 6;
    private static int STATE_LOAD_BID_FAILE = 7;
    private static int STATE_SHOW_BID = 8;
    private static int STATE_SHOW_BID_SUCCESS = 9;
    private static int STATE_BID_CLOSE = 10;
    private static int STATE_GET_BID = 0;

    /**
     * Ad format name; the value "banner" lets startGitBid begin a round from the show states. It
     * is also printed in every log line.
     */
    private String AdType;
    private AdEventListener mBidAdListener;

    /**
     * Entry error messages that getPriceError turns into numeric failure codes.
     */
    private static String INVAILID_REQUEST = "invalidrequest";
    private static String NO_BID = "nobid";
    private static String TIME_OUT = "timeout";
    private static String UNKNOWN_ERROR = "unknownerror";

    /**
     * One shared map: getDefaultPriceMap, getWinPriceMap and isBidWon all fill or return this same
     * instance, and isBidWon also hands it to the winning adapter.
     */
    HashMap<String, String> priceMap = new HashMap<>();
    /**
     * Number of above-floor bids seen in the current merge; only the first is kept.
     */
    private int count = 0;

    /**
     * Merges the C2S and S2S entries into one new Waterfall and walks it in that waterfall's
     * order. Each entry with a known adapter gets a success or failure report; the first
     * successful entry whose bid is above its floor sets bidWonPrice, mSuccessBid and the win
     * adapter. With no winner the listener gets platform 0 and mState stays STATE_GET_BID until
     * the round timeout fires.
     */
    private void setBidAuctionBack() {
        log(" setBidAuctionBack ");
        // Reset first so the previous round's winner cannot survive a merge that finds none.
        count = 0;
        bidWonPrice = -1;
        BidAdapter tempAdapter = null;
        mSuccessBid = null;
        Waterfall waterfall = new Waterfall();
        // Only Waterfall results are merged; any other AuctionLoss type is left out.
        if (mC2SKitWaterFall != null && mC2SKitWaterFall instanceof Waterfall) {
            List<AuctionContext> entries = mC2SKitWaterFall.entries();
            for (AuctionContext entry : entries) {
                waterfall.insert(entry);
            }
        }
        if (mS2SKitWaterFall != null && mS2SKitWaterFall instanceof Waterfall) {
            List<AuctionContext> entries = mS2SKitWaterFall.entries();
            for (AuctionContext entry : entries) {
                waterfall.insert(entry);
            }
        }

        List<AuctionContext> entries = waterfall.entries();
        for (AuctionContext entry : entries) {
            AdRequest2 adRequest = entry.getBid();
            String errorReason = entry.getErrorMessage();

            BidAdapter bidAdapter = getBidAdapter(entry);
            // Entries getBidAdapter cannot map (an unknown name, or a Facebook entry without a bid)
            // are skipped entirely, so no success or failure is reported for them.
            if (bidAdapter == null) {
                log(" get adapter form entryName fail ");
                continue;
            }
            // Success means a bid came back with an empty error message; anything else is reported
            // as a failure with a mapped code.
            if (adRequest != null && TextUtils.isEmpty(errorReason)) {
                log(" reportBidPriceRequestSuccess : ");
                bidAdapter.reportBidPriceRequestSuccess();
                log("getCurrency : " + adRequest.getCurrency());
                log("getPlacementId : " + adRequest.getPlacementId());
                log("getPrice : " + adRequest.getPrice());
                log("bidPrice invalid : " + adRequest.isHigherFloorPirce());
                if (adRequest.isHigherFloorPirce()) {
                    count++;
                    // Only the first above-floor entry sets the winner; later ones just raise
                    // count.
                    if (count == 1) {
                        bidWonPrice = adRequest.getPrice();
                        if (mSuccessBid == null) {
                            mSuccessBid = entry;
                        }
                        if (tempAdapter == null) {
                            tempAdapter = bidAdapter;
                        }
                    }
                }
            } else {
                log(" reportBidPriceRequestFail priceError : " + errorReason);
                bidAdapter.reportBidPriceRequestFail(getPriceError(errorReason));
            }
        }
        log("bidWonPrice: " + bidWonPrice);

        if (tempAdapter != null) {
            setBidWinAdapter(tempAdapter);
        }
        // Platform id 0 tells the listener this round produced no usable bid.
        if(mSuccessBid==null){
            if(mBidAdListener!=null){
                mBidAdListener.onAdBidPrice(0);
            }
        }
    }

    /**
     * Maps an entry's error message to a code string: TIME_OUT gives "1", NO_BID "2",
     * INVAILID_REQUEST "3" and UNKNOWN_ERROR "9".
     */
    private String getPriceError(String errorReason) {
        if (TextUtils.equals(errorReason, TIME_OUT)) {
            return String.valueOf(1);
        } else if (TextUtils.equals(errorReason, NO_BID)) {
            return String.valueOf(2);
        } else if (TextUtils.equals(errorReason, INVAILID_REQUEST)) {
            return String.valueOf(3);
        } else if (TextUtils.equals(errorReason, UNKNOWN_ERROR)) {
            return String.valueOf(9);
        } else {
            // Anything else, including a null message on an entry with no bid, gives "0".
            return String.valueOf(0);
        }
    }

    /**
     * Waterfall price whose display notice isBidWon holds back until notifyBeforeWinner; 0 means
     * none is pending.
     */
    private double beforeWinPrice;
    /**
     * Winning bid price in bid units, 100000 times the waterfall scale; -1 after a merge with no
     * winner.
     */
    private double bidWonPrice;
    /**
     * Adapter of the winning bidder; cleared when the shown ad closes.
     */
    private BidAdapter mWinBidAdapter;

    /**
     * Returns null for an unknown entry name. Facebook entries are matched by the platform id
     * carried in their FacebookBid, because several Facebook adapters can coexist; a Facebook
     * entry without a bid (no bid or timeout) has no platform id and also gives null.
     */
    private BidAdapter getBidAdapter(AuctionContext entry) {
        BidAdapter bidAdapter = null;
        String entryName = entry.getEntryName();
        log(" getBidAdapter entryName : " + entryName);
        if ("FACEBOOK_BIDDER".equals(entryName) || "FACEBOOK_NATIVE_BANNER_BIDDER".equals(entryName)) {
            FacebookBid token = (FacebookBid) entry.getBid();
            if (token == null) {
                return null;
            }
            int platId = token.getPlatformId();
            log(" getBidAdapter facebookBid platformId : " + platId);
            // If no adapter carries the platform id, bidAdapter stays null and the caller skips
            // the entry.
            for (FacebookAdapter adapter : mFacebookAdapterList) {
                if (adapter.getAdPlatId() == platId) {
                    bidAdapter = adapter;
                    break;
                }
            }
        } else if ("APPLOVIN_BIDDER".equals(entryName)) {
            bidAdapter = mApplovinAdapter;
        } else if ("TAPJOY_BIDDER".equals(entryName)) {
            bidAdapter = mTapjoyAdapter;
        } else if ("CHARTBOOST_BIDDER".equals(entryName)) {
            bidAdapter = mChartboostAdapter;
        } else if ("IRONSOURCE_BIDDER".equals(entryName)) {
            bidAdapter = mIronSourceAdapter;
        } else if ("MINTEGRAL_BIDDER".equals(entryName)) {
            bidAdapter = mMintegralAdapter;
        } else if ("PANGLE_BIDDER".equals(entryName)) {
            bidAdapter = mPangleAdapter;
        } else if ("INMOBI_BIDDER".equals(entryName)) {
            bidAdapter = mInmobiAdapter;
        } else if ("RENMEVAN_BIDDER".equals(entryName)) {
            bidAdapter = mRenmevanAdapter;
        } else if ("MAX_BIDDER".equals(entryName)) {
            bidAdapter = mMaxAdapter;
        } else if ("AMAZON_BIDDER".equals(entryName)) {
            bidAdapter = mAmazonAdapter;
        } else if("VUNGLE_BIDDER".equals(entryName)){
            bidAdapter = mVungleAdapter;
        }
        return bidAdapter;
    }

    /**
     * Takes a new placement config, builds adapters for every entry in bidPlatVirIds and opens
     * bidding only if that list is non-empty. A null config keeps the old one but closes bidding,
     * and startGitBid does nothing until this has opened it.
     */
    public void setBidConifig(AdzConfig2 mConfig) {
        List<AdConfig2> bidconfigs = null;
        if (mConfig != null) {
            config = mConfig;
            bidconfigs = mConfig.bidPlatVirIds;
        }

        log(" setConifig bidconfigs : " + bidconfigs);
        if (bidconfigs != null && bidconfigs.size() > 0) {
            for (int i = 0; i < bidconfigs.size(); i++) {
                AdConfig2 adConfig = bidconfigs.get(i);
                createAdapters(adConfig);
            }
            isBidOpen = true;
        } else {
            isBidOpen = false;
        }
        if (!isBidOpen) {
            return;
        }

        // C2S is on if any Facebook adapter exists, whatever its isCheck, or any other client-side
        // adapter passes isCheck. The Amazon test sits inside the Max parentheses, but since &&
        // binds tighter than || the result is the same as listing it separately.
        if ((mFacebookAdapterList != null && mFacebookAdapterList.size() > 0)
                || (mApplovinAdapter != null && mApplovinAdapter.isCheck())
                || (mTapjoyAdapter != null && mTapjoyAdapter.isCheck())
                || (mChartboostAdapter != null && mChartboostAdapter.isCheck())
                || (mIronSourceAdapter != null && mIronSourceAdapter.isCheck())
                || (mMintegralAdapter != null && mMintegralAdapter.isCheck())
                || (mPangleAdapter != null && mPangleAdapter.isCheck())
                || (mInmobiAdapter != null && mInmobiAdapter.isCheck())
                || (mRenmevanAdapter != null && mRenmevanAdapter.isCheck())
                || (mMaxAdapter != null && mMaxAdapter.isCheck()
                || (mAmazonAdapter != null && mAmazonAdapter.isCheck()))) {
            hasC2S = true;
        }
        // Vungle is the only server-side bidder.
        if(mVungleAdapter!=null&&mVungleAdapter.isCheck()){
            hasS2S = true;
        }
    }

    /**
     * Begins a round only from the initial, timed-out, price-lost, load-failed or closed states,
     * so calls during a running round, load or show are ignored; banners may also start from the
     * two show states.
     */
    public void startGitBid() {
        if (!isBidOpen) {
            log(" startGitBid isBidOpen false ");
            return;
        }
        log(" startGitBid mState " + mState);
        boolean isRequestBid = mState == STATE_START_BID
                || mState == STATE_GET_BID_TIMEOUT
                || mState == STATE_FAILE_PRICE
                || mState == STATE_LOAD_BID_FAILE
                || mState == STATE_BID_CLOSE;
        if (TextUtils.equals(AdType, "banner")) {
            isRequestBid = isRequestBid
                    || mState == STATE_SHOW_BID
                    || mState == STATE_SHOW_BID_SUCCESS;
        }
        log(" startGitBid canRequest " + isRequestBid);
        if (isRequestBid) {
            // wait for missing bid tokens before starting the auction
            if ((mFacebookAdapterList != null && mFacebookAdapterList.size() > 0 && mFacebookBidToken == null)
                    || (mTapjoyAdapter != null && mTapjoyBidToken == null)
                    || (mApplovinAdapter != null && mApplovinBidToken == null)) {
                log(" startGitBid delay ");
                // STATE_GET_BID blocks further startGitBid calls during the wait; after five
                // seconds the round starts whether or not the tokens arrived, and networks still
                // without one skip their price-request report.
                mState = STATE_GET_BID;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gitBid();
                    }
                }, 1000 * 5);
            } else {
                gitBid();
            }
        }
    }

    /**
     * Starting S2S before C2S resets isS2SComplete before a C2S completion can check it, so an
     * earlier round's true flag cannot trigger an early merge; the listener hears of the auction
     * once both sides are launched.
     */
    private void gitBid() {
        mState = STATE_GET_BID;
        startBidTimeOut();
        mTime = System.currentTimeMillis();
        if (hasS2S) {
            startBidS2S();
        }
        if (hasC2S) {
            startBidC2S();
        }
        if (mBidAdListener != null) {
            mBidAdListener.onAdBidAuction();
        }
    }

    /**
     * Moves to STATE_LOAD_BID even with no winner, in which case nothing is loaded; otherwise the
     * winning entry's bid goes to the win adapter.
     */
    public void loadBid() {
        mState = STATE_LOAD_BID;
        if (mSuccessBid == null) {
            return;
        }
        AdRequest2 adRequest = mSuccessBid.getBid();
        if (mWinBidAdapter != null) {
            mWinBidAdapter.loadAd(adRequest);
        }
    }

    public boolean isSuccessBid() {
        return mState == STATE_SUCCESS_BID;
    }

    /**
     * Fills the shared map with the given price as winner, zero as loser and -1 as losing
     * platform, but only while bidding is open; the map is returned either way.
     */
    public HashMap<String, String> getDefaultPriceMap(double defaultPrice) {
        if (isBidOpen) {
            priceMap.put("winPrice",String.valueOf(defaultPrice));
            priceMap.put("losePrice",String.valueOf(0));
            priceMap.put("losePlat",String.valueOf(-1));
        }
        return priceMap;
    }

    /**
     * Returns the shared map as last filled, not a copy.
     */
    public HashMap<String, String> getWinPriceMap() {
        return priceMap;
    }

    /**
     * Compares the chosen bid with a waterfall price. The bid is divided by 100000 to reach the
     * waterfall scale and a tie goes to the bid: bidWonPrice 250000 gives 2.5, which beats 2.0. A
     * bid win sets STATE_SUCCESS_PRICE and notifies the auctions now; a loss sets
     * STATE_FAILE_PRICE, so the call can be repeated with another price, and reports the waterfall
     * win now or, when isNotifyDisplay is true, holds it for notifyBeforeWinner.
     */
    public boolean isBidWon(double waterfallPrice, int planId, boolean isNotifyDisplay) {

        // A timed-out round reports zero prices with no losing platform.
        if (mState == STATE_GET_BID_TIMEOUT) {
            log(" isBidWon bid time out : ");
            priceMap.put("winPrice",String.valueOf(0));
            priceMap.put("losePrice",String.valueOf(0));
            priceMap.put("losePlat",String.valueOf(-1));
            return false;
        }
        // Any other state, such as loading or showing, answers false and leaves the map untouched.
        if (!(mState == STATE_SUCCESS_BID || mState == STATE_FAILE_PRICE)) {
            return false;
        }
        if (config == null || mSuccessBid == null) {
            mState = STATE_FAILE_PRICE;
            return false;
        }
        double testWonPrice = bidWonPrice / 100000.0;
        log(" isWaterfallWon waterfallPrice : " + waterfallPrice);
        log(" isWaterfallWon testWonPrice : " + testWonPrice);

        if (waterfallPrice <= testWonPrice) {
            log(" isBidWon bid Win : ");
            mState = STATE_SUCCESS_PRICE;
            // Locale.US keeps a dot as decimal separator whatever the device locale; eight
            // decimals give "2.50000000".
            priceMap.put("winPrice",String.format(Locale.US,"%.8f",testWonPrice));
            priceMap.put("losePrice",String.format(Locale.US,"%.8f",waterfallPrice));
            priceMap.put("losePlat",String.valueOf(planId));
            if(mWinBidAdapter!=null){
                mWinBidAdapter.setWinMap(priceMap);
            }
            // A bid win drops any waterfall notice still pending from an earlier comparison.
            beforeWinPrice = 0;
            notifyDisplayWinner();
            return true;
        } else {
            log(" isBidWon waterfall Win : ");
            mState = STATE_FAILE_PRICE;
            priceMap.put("winPrice",String.format(Locale.US,"%.8f",waterfallPrice));
            priceMap.put("losePrice",String.format(Locale.US,"%.8f",testWonPrice));
            // On a waterfall win the losing platform is the winning bidder's network.
            priceMap.put("losePlat",String.valueOf(mWinBidAdapter.getAdPlatId()));
            if (!isNotifyDisplay) {
                notifyDisplayWinner(waterfallPrice);
            } else {
                beforeWinPrice = waterfallPrice;
            }
            return false;
        }
    }

    /**
     * Sends the waterfall win that isBidWon held back, then clears it so it goes out once.
     */
    public void notifyBeforeWinner() {
        if (!isBidOpen) {
            log(" notifyBeforeWinner isBidOpen false ");
            return;
        }
        log(" notifyBeforeWinner beforeWinPrice " + beforeWinPrice);
        if (beforeWinPrice != 0) {
            notifyDisplayWinner(beforeWinPrice);
            beforeWinPrice = 0;
        }
    }

    public void onPause() {
        if (mWinBidAdapter != null) {
            mWinBidAdapter.onPause();
        }
    }

    public void onResume() {
        if (mWinBidAdapter != null) {
            mWinBidAdapter.onResume();
        }
    }

    /**
     * Cancels the round timeout so it cannot overwrite STATE_SUCCESS_BID, then tells the outer
     * listener the winning platform id.
     */
    private void setBidWinAdapter(BidAdapter bidAdapter) {
        bidAdapter.reportBidPriceHeigh();
        mWinBidAdapter = bidAdapter;
        log(" setWinAdapter bidAdapter : " + bidAdapter);
        cancelTimeOut();
        mState = STATE_SUCCESS_BID;
        if(mBidAdListener!=null){
            mBidAdListener.onAdBidPrice(mWinBidAdapter.getAdPlatId());
        }
    }

    public boolean isBidOpen() {
        return isBidOpen;
    }

    public void setAdType(String adType) {
        this.AdType = adType;
    }

    /**
     * Tells each auction that has run which bid was displayed; both get the same entry, whichever
     * side produced it.
     */
    public void notifyDisplayWinner() {
        if (mC2SABAuction != null) {
            mC2SABAuction.notifyDisplayWinner(mSuccessBid);
        }
        if (mS2SABAuction != null) {
            mS2SABAuction.notifyDisplayWinner(mSuccessBid);
        }
    }

    /**
     * Reports a waterfall win as a synthetic entry named "waterfall" with no payload, currency or
     * placement; the price is scaled back to bid units, so 1.2 becomes 120000.
     */
    public void notifyDisplayWinner(final double price) {
        AdRequest2 adRequest = new AdRequest2() {
            @Override
            public String getPayload() {
                return null;
            }

            @Override
            public String getBidderName() {
                return "waterfall";
            }

            @Override
            public double getPrice() {
                return price * 100000.0;
            }

            @Override
            public String getCurrency() {
                return null;
            }

            @Override
            public String getPlacementId() {
                return null;
            }

            @Override
            public boolean isHigherFloorPirce() {
                return false;
            }
        };
        FixedWaterfallEntry entry = new FixedWaterfallEntry(adRequest, adRequest.getPrice(), adRequest.getBidderName());
        if (mC2SABAuction != null) {
            mC2SABAuction.notifyDisplayWinner(entry);
        }
        if (mS2SABAuction != null) {
            mS2SABAuction.notifyDisplayWinner(entry);
        }
    }

    /**
     * Winning adapter of the current round; null before a win and after the ad closes.
     */
    public BaseAdapter getBidAdapter(){
        return mWinBidAdapter;
    }

    /**
     * True while bidding is off or the round has no loaded ad to offer: fetching, timed out, won
     * but not yet compared, lost on price, failed to load or closed. The initial state and the
     * price-won, loading, loaded and showing states give false.
     */
    public boolean isNotReady() {
        if (!isBidOpen) {
            return true;
        }
        return mState == STATE_GET_BID ||
                mState == STATE_GET_BID_TIMEOUT ||
                mState == STATE_SUCCESS_BID ||
                mState == STATE_FAILE_PRICE ||
                mState == STATE_LOAD_BID_FAILE ||
                mState == STATE_BID_CLOSE;
    }

    public boolean isBidWonFailed() {
        return mState == STATE_FAILE_PRICE;
    }

    public boolean isBidShow() {
        return mState == STATE_SHOW_BID_SUCCESS;
    }

    public boolean isCachedAd() {
        return mState == STATE_LOAD_BID_SUCCESS;
    }

    /**
     * Stays STATE_SHOW_BID until the adapter's onAdShow moves it to STATE_SHOW_BID_SUCCESS.
     */
    public void showBid() {
        mState = STATE_SHOW_BID;
        if (mWinBidAdapter != null) {
            mWinBidAdapter.showAd();
        }
    }

    /**
     * The no-argument Handler binds to the calling thread's Looper, so this must run on a thread
     * that has one and before any bidding call, since every timeout runs on it.
     */
    public void setBidAdListener(AdEventListener adListener) {
        this.mBidAdListener = adListener;
        mHandler = new Handler();
    }

    /**
     * Shared by every adapter: forwards events to the outer listener but also drives mState and
     * the load timeout; the two bid callbacks are ignored because this controller reports bid
     * progress itself.
     */
    private AdEventListener controllerBidAdListener = new AdEventListener() {

        @Override
        public void onAdBidAuction() {
        }

        @Override
        public void onAdBidPrice(int platid) {
        }

        @Override
        public void onAdClick() {
            if (mBidAdListener != null) {
                mBidAdListener.onAdClick();
            }
        }

        @Override
        public void onAdClosed() {
            closeBid();
        }

        @Override
        public void onAdCompleted() {
            if (mBidAdListener != null) {
                mBidAdListener.onAdCompleted();
            }
        }

        @Override
        public void onAdLoadFailed() {
            // A load outcome arrived, so the 60-second load timeout must not fire as well.
            cancelLoadBidTimeOut();
            mState = STATE_LOAD_BID_FAILE;
            if (mBidAdListener != null) {
                mBidAdListener.onAdLoadFailed();
            }
        }

        @Override
        public void onAdLoaded() {
            log(" onAdLoaded "+" time : " + ((System.currentTimeMillis() - mTime) / 1000));
            cancelLoadBidTimeOut();
            mState = STATE_LOAD_BID_SUCCESS;
            if (mBidAdListener != null) {
                mBidAdListener.onAdLoaded();
            }
        }

        // The adapter began loading: the clock restarts for load timing and the 60-second load
        // timeout is armed.
        @Override
        public void onAdRequest() {
            mTime = System.currentTimeMillis();
            setLoadBidTimeOut();
            if (mBidAdListener != null) {
                mBidAdListener.onAdRequest();
            }
        }

        @Override
        public void onAdRewarded(String s) {
            if (mBidAdListener != null) {
                mBidAdListener.onAdRewarded(s);
            }
        }

        @Override
        public void onAdShow() {
            mState = STATE_SHOW_BID_SUCCESS;
            if (mBidAdListener != null) {
                mBidAdListener.onAdShow();
            }
        }

        @Override
        public void onAdShowFailed(String errorMsg) {
            if (mBidAdListener != null) {
                mBidAdListener.onAdShowFailed(errorMsg);
            }
        }
    };

    /**
     * Ends the shown ad, drops the winner and tries a new round at once; STATE_BID_CLOSE is one of
     * the states startGitBid accepts.
     */
    private void closeBid() {
        mState = STATE_BID_CLOSE;
        if (mBidAdListener != null) {
            mBidAdListener.onAdClosed();
        }
        if(mWinBidAdapter!=null){
            mWinBidAdapter = null;
        }
        startGitBid();
    }
    /**
     * Hands the container to the winning adapter; does nothing before a win or after close.
     */
    public void setRootView(ViewGroup parent){
        if(mWinBidAdapter!=null){
            mWinBidAdapter.setRootView(parent);
        }
    }

    /**
     * Each message carries the tag and AdType, which prints as "null" before setAdType is called.
     */
    private void log(String msg){
        LogUtil.LogDByDebug(tag +"-"+AdType+ "-" + msg);
    }
}
