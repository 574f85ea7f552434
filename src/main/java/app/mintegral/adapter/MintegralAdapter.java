/*
 * Bid adapter that reads an app id and a placement id from its bid config, starts the Pangle SDK
 * with that app id, and marks itself ready once both ids and a successful init are present.
 * setConfig drives the sequence; readiness is checked from both the id parsing and the init
 * callback, so either may finish last. createBidder then wraps the placement id, ad zone type and
 * floor price in a PangleBidder.
 */
package app.mintegral.adapter;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.pangle.PangleAdapterFactory;
import app.pangle.bid.PangleBidder;

import com.jh.mediation.adapters.AppInitManager;
import com.jh.mediation.adapters.PangleInitManager;
import com.jh.bidadapter.BidAdapter;

import config.AdConfig2;
import config.AdzConfig2;

import bidder.Bidder;

public class MintegralAdapter extends BidAdapter {

    private String initStatus;
    private int adzType;

    public MintegralAdapter(Context context) {
        ctx = context;
    }

    private void initSdk() {
        PangleInitManager.getInstance().initSDK(ctx, mAppId, new AppInitManager.InitCallback2() {
            @Override
            public void onInitFail(Object obj) {
                log(" initialize fail");
            }

            @Override
            public void onInitSucceed(Object obj) {
                log(" initialize success");
                // Set only on success, so a failed init never sets isCheck.
                initStatus = "success";
                checkReady();
            }
        });
    }

    private void parseAdIds() {
        log(" setIDVals adIdVals : " + bidConfig.adIdVals);
        // The config value is comma separated, for example "app1,slot9" gives app id "app1" and
        // placement id "slot9"; with fewer than two parts both ids stay unset.
        String[] ids = bidConfig.adIdVals.split(",");
        if (ids.length < 2) {
            return;
        }
        mAppId = ids[0];
        mPlacementId = ids[1];
        checkReady();
    }

    private void checkReady() {
        // isCheck becomes true only when both ids and the init status are non-empty; it is never
        // reset here.
        if (!TextUtils.isEmpty(mAppId) && !TextUtils.isEmpty(mPlacementId) && !TextUtils.isEmpty(initStatus)) {
            isCheck = true;
        }
    }

    private void log(String msg) {
        if (bidConfig != null && adzConfig != null) {
            int platformId = bidConfig.platformId;
            String adzCode = adzConfig.adzCode;
        }
    }

    @Nullable
    public Bidder createBidder() {
        // Reads mPlacementId, so it should run after setConfig has parsed the ids.
        return new PangleBidder.PangleBidBuilder(ctx, mPlacementId, adzType, this)
                .setFloorPrice(bidConfig.floorPrice).build();
    }

    @Override
    public void setConfig(AdzConfig2 adzConfig, AdConfig2 bidConfig) {
        super.setConfig(adzConfig, bidConfig);
        // Stored before parseAdIds, which reads adIdVals from this field.
        this.bidConfig = bidConfig;
        parseAdIds();
        // Runs after parseAdIds because the init call passes mAppId.
        initSdk();
        adzType = this.bidConfig.adzType;
        mCurrentAdController = PangleAdapterFactory.create().createAdapter(adzType, this.bidConfig, ctx);
    }
}
