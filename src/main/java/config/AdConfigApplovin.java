package config;

/**
 * Video zone: videotype 0 is the rewarded video, 1 the insert video.
 */
public class AdConfigApplovin extends AdzConfig2 {
    public int videotype;
}
