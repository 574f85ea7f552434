package config;

/**
 * The banner zone as the managers receive it.
 */
public class BannerConfig extends AdRequestConfig {
}
