package gson.config.bean.local;

/**
 * A tag entry of the zone config (kept on AdsController.adzTag).
 */
public class AdzTag {
}
