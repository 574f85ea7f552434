/*
 * Supplies the auction group whose name decides which auction runs.
 */
package ads.auction;

public interface ExperimentProvider {
    AuctionGroup getConfig();
}
