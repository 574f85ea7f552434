package config;

/**
 * Interstitial zone: playinters 0 is the regular slot, 3 the game-play slot; countDown in seconds.
 */
public class InterstitialAdConfig extends AdzConfig2 {
    public int playinters;
    public double countDown;
}
