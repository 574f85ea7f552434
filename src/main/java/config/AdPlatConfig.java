package config;

/**
 * One platform entry of a zone's waterfall.
 */
public class AdPlatConfig {
    public int platId;
    /** "appId,placementId" or "placementId". */
    public String adIdVals;
    public int priority;
    public double percent;
    public int groupId;
    /** Seconds between requests. */
    public double reqInter;
    public String timesLimit;
    /** Seconds a banner of this platform stays before refresh; 0 uses the zone's time. */
    public double banShowTime;
    public int maxReqFailTimes;
    public double rate;
    /** "width,height" in dp. */
    public String clsbtnSize;
    public int clsbtnPosition;
}
