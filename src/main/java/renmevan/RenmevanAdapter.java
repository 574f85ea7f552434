/*
 * Adapts one ad configuration to the bidding layer. setConfig stores the config, splits its id
 * string into app and placement ids, initializes HyBid with the app id unless it already reports
 * initialized, and builds the controller for the configured ad type. createBid reads the placement
 * id, ad type and floor price stored by setConfig, so it depends on setConfig having run first.
 */
package renmevan;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import ads.bidding.AdControllerFactory;
import config.AdzConfig2;
import config.AdConfig2;
import com.jh.bidadapter.BidAdapter;
import bidder.Bidder;
import welvotix.RenmevanBidder;

import net.pubnative.lite.sdk.HyBid;

public class RenmevanAdapter extends BidAdapter {
    private static String TAG = "DAU-Bidding" + "-RenmevanAdapter";
    private String appId;
    private String placementId;
    private int adType;

    public RenmevanAdapter(Context context) {
        ctx = context;
    }

    private void initRenmeVan() {
        if (!HyBid.isInitialized()) {
            Log.d(TAG, " renmevan 初始化");
            // The context from the constructor is cast to Activity here, so any other Context type
            // throws ClassCastException.
            HyBid.initialize(appId, ((Activity) ctx).getApplication());
        }
    }

    private void applyIdValues() {
        // At least two comma-separated ids are needed: "a,b,c" gives appId a and placementId b,
        // and later entries are ignored. "a," splits to one element, so both ids stay unchanged.
        String[] ids = bidConfig.adIdVals.split(",");
        if (ids.length < 2) {
            return;
        }
        Log.d(TAG, " setIDVals 0 : " + ids[0]);
        Log.d(TAG, " setIDVals 1 : " + ids[1]);

        appId = ids[0];
        placementId = ids[1];
        // isCheck is only ever set true here, never reset to false.
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(placementId)) {
            isCheck = true;
        }
    }

    @Nullable
    public Bidder createBid() {
        // Before setConfig runs, placementId is null and adType is 0.
        return new RenmevanBidder.Builder(ctx, placementId, adType, this).setPrice(bidConfig.floorPrice).build();
    }

    @Override
    public void setConfig(AdzConfig2 adzConfig, AdConfig2 config) {
        super.setConfig(adzConfig, config);
        bidConfig = config;
        // Must run before initRenmeVan, which initializes with appId. adType is set before the
        // controller is created from it.
        applyIdValues();
        initRenmeVan();
        adType = bidConfig.adzType;
        mCurrentAdController = AdControllerFactory.createFactory().createController(adType, bidConfig, ctx);
        Log.d(TAG, " RenmevanAdapter mCurrentAdController : " + mCurrentAdController);
    }
}
