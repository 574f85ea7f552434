/*
 * Builds the encrypted request body sent to the bid server. Each configured bidder that is a
 * BidRequestContributor and is registered by name fills one shared BidRequestBean, and a Vungle
 * bidder also gets the builder for extras. After that loop, app, device and API fields are set
 * from AppConfig2 and Android Build values, the bean is serialized to JSON with Gson, and the JSON
 * is encrypted into the ENCODE_DATA field. Any exception along the way makes the method return an
 * empty string.
 */
package velbenix;

import android.os.Build;

import com.facebook.biddingkit.bidbean.BidRequestBean;
import com.google.gson.Gson;
import com.weltaria.common.utils.EncryptUtil;
import com.weltaria.common.utils.TypeUtil;

import bid.BidderRegistry;
import bidder.BidRequestContributor;
import bidder.Bidder;
import bidlog.BidLog;
import config.AppConfig2;
import bidding2.VungleBidder;

/**
 * Builds the form body "ENCODE_DATA=<encrypted JSON>" that VelbeNix posts as form-urlencoded.
 */
public class RemoteBidPayloadBuilder {
    /**
     * Reads the placement id from the builder, so the caller must set it first, as
     * VelbeNix.encodePayload does.
     */
    protected static String buildPayload(VelbeNix.Builder builder) {
        String json = "";
        try {
            BidRequestBean requestBean = new BidRequestBean();
            for (Bidder bidder : builder.getBidders()) {
                if (bidder instanceof BidRequestContributor) {
                    BidRequestContributor contributor = (BidRequestContributor) bidder;
                    // A contributor whose name is not in BidderRegistry is skipped entirely and
                    // adds nothing to the request.
                    if (BidderRegistry.getByName(contributor.getBidderName()) != null) {
                        // All contributors write into the same bean, in the order of the builder's
                        // bidder list.
                        contributor.fillBidRequest(builder.getPlacementId(), requestBean);
                        String tag = bidder.getBidderName();
                        switch (tag) {

                            // Only a bidder named VUNGLE_BIDDER that really is a VungleBidder gets
                            // addBidExtras with the builder; every other name falls through the
                            // switch with no action.
                            case "VUNGLE_BIDDER":
                                if (bidder instanceof VungleBidder)
                                    ((VungleBidder) contributor).addBidExtras(builder);
                                break;
                        }
                    }
                }
            }
            // These fields are set after the contributor loop, so these config values replace
            // anything a contributor wrote to the same fields.
            requestBean.setBidType(AppConfig2.getInstance().getBidType());
            requestBean.getApp().setBundle(AppConfig2.getInstance().getBundleId());
            requestBean.getApp().setName(AppConfig2.getInstance().getAppName());
            requestBean.getApp().setVer(AppConfig2.getInstance().getAppVersion());
            // Orientation is sent as 2 for landscape and 1 otherwise.
            if (AppConfig2.getInstance().isLandscape()) {
                requestBean.getApp().setOrientation(2);
            } else {
                requestBean.getApp().setOrientation(1);
            }
            requestBean.getApp().setPrivacypolicy(1);
            requestBean.getDevice().setUa(AppConfig2.getInstance().getUserAgent());
            requestBean.getDevice().setHeight(AppConfig2.getInstance().getScreenHeight());
            requestBean.getDevice().setWeight(AppConfig2.getInstance().getScreenWidth());
            requestBean.getDevice().setConnectionType(AppConfig2.getInstance().getConnectionType());
            requestBean.getDevice().setRegion(AppConfig2.getInstance().getRegion());
            requestBean.getDevice().setDeviceType(AppConfig2.getInstance().getDeviceType());
            requestBean.getDevice().setMake(Build.MANUFACTURER);
            requestBean.getDevice().setModel(Build.MODEL);
            requestBean.getDevice().setOs("Android");
            // The OS version is the SDK level as text, e.g. level 30 becomes "30".
            requestBean.getDevice().setOsv(TypeUtil.ObjectToString(Build.VERSION.SDK_INT));
            requestBean.getDevice().setLanguage(AppConfig2.getInstance().getLanguage());
            requestBean.getDevice().setAndroidId(AppConfig2.getInstance().getAndroidId());
            requestBean.getDevice().setOaid(AppConfig2.getInstance().getOaid());
            requestBean.getDevice().setTimeZone(AppConfig2.getInstance().getTimeZone());
            requestBean.getDevice().setGaid(AppConfig2.getInstance().getGaid());
            requestBean.getDevice().setImei(AppConfig2.getInstance().getImei());
            // Do-not-track, limit-ad-tracking and COPPA (below) are always sent as 0, and the
            // privacy policy flag as 1.
            requestBean.getDevice().setDnt(0);
            requestBean.getDevice().setLmt(0);

            requestBean.setApiVer(AppConfig2.getInstance().getApiVersion());
            requestBean.setCoppa(0);



            Gson gson = new Gson();
            String requestData = gson.toJson(requestBean);

            BidLog.debug("VelbeNixPayloadBuilder", " requestData:" + requestData);
            // The encrypted text is appended as is after "ENCODE_DATA=", and that string becomes
            // the whole form body.
            json = "ENCODE_DATA" + "=" + EncryptUtil.DBT_EasyEncrypt(requestData);
            BidLog.debug("VelbeNixPayloadBuilder", " 加密数据请求 requestData:" + json);

        } catch (Exception e) {
            // Any exception, including one thrown by a contributor, leaves json as the empty
            // string that is returned.
            BidLog.debug("VelbeNixPayloadBuilder", " Bid request for Remote Exception " + e);
        }

        return json;
    }
}
