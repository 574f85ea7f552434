package gson.config.bean.local;

import java.util.List;

/**
 * Root of the zone-config JSON. The zones themselves are read by AdsType, which builds each one
 * as the config class of its adzType.
 */
public class AdzConfig {
    private String appId;
    public String adsUpMoreDtl;
    public String cfgVer;
    public String chanl_TestAB;
    public String storeUrl;
    public String category;
    public List<AdzTag> adzTag;

    public String getAppId() {
        return appId;
    }
}
