package config;

/**
 * Banner zone: refresh and close intervals in seconds.
 */
public class AdRequestConfig extends AdzConfig2 {
    public double banRefreshTime;
    public double banCloseTime;
}
