/*
 * Fills a shared bid request with one impression plus matching app and buyer entries, all stored
 * under the key 7, using values read from a VungleBidder builder. The builder's values are copied
 * as they are. Video and banner sizes come from the ad formats for the app version read from the
 * AppConfig2 singleton.
 */
package bidding2;

import com.facebook.biddingkit.bidbean.BidBannerBean;
import com.facebook.biddingkit.bidbean.BidImpBean;
import com.facebook.biddingkit.bidbean.BidRequestBean;
import com.facebook.biddingkit.bidbean.BidVideoBean;
import com.weltaria.common.utils.TypeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import adformat.AdFormat;

import appconfig.AppConfig2;

public class BidRequestPopulator {

    /**
     * Populate the BidRequestBean with the Vungle impression, buyer and app entries.
     */
    protected static void populateBidRequest(final VungleBidder.BidderBuilder builder,
                                             final BidRequestBean br,
                                             final long currentTime) {
        final String placementId = builder.getPlacementId();
        final String tagId = builder.getTagId();
        int adType = builder.getAdType();

        br.setAdzType(builder.getAdzWeight());

        br.setZkey(builder.getZkey());

        br.getImpList().put(7, new ArrayList<>());

        final BidImpBean impn = new BidImpBean();
        //广告平台
        impn.setAdzTag(TypeUtil.ObjectToString(adType));

        impn.setTagId(tagId);

        impn.setToken(builder.getPayload());

        //视频
        impn.getVideo().setHeight(AdFormat.REWARDED_VIDEO.getHeight(AppConfig2.getInstance().getVersion()));
        impn.getVideo().setWeight(AdFormat.REWARDED_VIDEO.getWeight(AppConfig2.getInstance().getVersion()));
        // The duration range of 5 to 45, boxing flag 0 and position 7 are fixed here and never
        // come from the builder.
        impn.getVideo().setMinDuration(5);
        impn.getVideo().setMaxDuration(45);
        impn.getVideo().setBoxingAllowed(0);

        impn.getVideo().setPos(7);


        //banner
        impn.getBanner().setWeight(AdFormat.BANNER.getWeight(AppConfig2.getInstance().getVersion()));
        // Banner sizes are set on the same impression as the video sizes, so one impression
        // carries both.
        impn.getBanner().setHeight(AdFormat.BANNER.getHeight(AppConfig2.getInstance().getVersion()));

        final List<BidImpBean> imps = br.getImpList().get(7);

        imps.add(impn);

        br.getExt().getBuyerId().put(7, "");

        // The app id entry is the placement id, not the tag id.
        br.getApp().getAppId().put(7, placementId);
    }
}
