package config;

import java.util.List;

/**
 * One ad zone of the zone config. AdsType builds the subclass that matches adzType (0 banner,
 * 1 interstitial, 4 video); the JSON keys are the field names.
 */
public class AdzConfig2 {
    public int adzType;
    public int adzUnionType;
    public String adzId;
    public String adzCode;
    public String adzUnionIdVals;
    public String setId;
    public String flowGroupId;
    public String rotaId;
    public String adzReserved;
    public String setReserved;
    public String flowGroupReserved;
    public String rotaReserved;
    /** "request,success,show,click" caps; null or "0,0,0,0" is unlimited. */
    public String timesLimit;
    public List<AdPlatConfig> adPlatDistribConfigs;

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{adzId=" + adzId + ", adzType=" + adzType + ", adzUnionType=" + adzUnionType + "}";
    }
}
