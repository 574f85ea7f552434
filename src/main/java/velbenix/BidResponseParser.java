/*
 * Turns the bid server's HTTP reply into a BidResponse. parseResponse measures the elapsed time,
 * decrypts the body with AES using the configured secret key, and parses it as JSON. It then
 * builds one RemoteBid for each bidList entry and keeps the first bid object's text. A null
 * response, an empty body or a JSON error still yields a BidResponse with its timing, and in those
 * cases the bid list and first bid stay empty.
 */
package velbenix;

import com.jh.utils.LogUtil;
import com.weltaria.common.utils.AESCrypt;

import java.util.LinkedList;
import java.util.List;

import bidlog.BidLog;
import config.AppConfig2;
import http.HttpStatus;
import network.HttpResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;



public class BidResponseParser {
    /**
     * Maps a status code to its description text, which is logged in place of the body when the
     * body is empty.
     */
    private static String statusMessage(int status) {
        return HttpStatus.fromCode(status).getDescription();
    }

    private static String timingMessage(int status, long timeTakenMillis) {
        return "Bid request for remote finished. HTTP status: " + status + ". Time taken: " + timeTakenMillis + "ms";
    }

    protected static BidResponse parseResponse(VelbeNix.Builder builder, HttpResponse response, long start) {
        // The time is taken before the null check, so even a missing response reports how long
        // passed since the caller's start.
        long timeTakenMillis = System.currentTimeMillis() - start;
        List<RemoteBid> bids = new LinkedList();
        String firstBid = "";


        if (response == null) {
            BidLog.debug("RemoteBidsBuilder", "Got empty http response from Server ()");
            return new BidResponse(firstBid, bids, timeTakenMillis);
        }

        BidLog.debug("RemoteBidsBuilder", timingMessage(response.getStatusCode(), timeTakenMillis));

        String data = response.getBody();
        if (data == null || data.isEmpty()) {
            log(statusMessage(response.getStatusCode()));
        } else {
            BidLog.debug("RemoteBidsBuilder", "Bid response from Server (" + response.getUrl() + "): " + data);
            try {

                // A JSON failure after decryption skips both parsing steps below, so the empty
                // list and empty firstBid set above are returned.
                String responseData = AESCrypt.decrypt(data, AppConfig2.getInstance().getSecretKey(),null);
                log(" 数据返回 decode： "+responseData);
                JSONObject mainObject = new JSONObject(responseData);
                // parseBidList keeps the bids it parsed before any failure partway through, while
                // a missing bidList gives an empty list.
                bids = parseBidList(builder, mainObject);
                firstBid = extractFirstBid(mainObject);
            } catch (JSONException e) {
                log("Failed to parse response json." + e);
            }
        }
        return new BidResponse(firstBid, bids, timeTakenMillis);
    }

    private static void log(String msg) {
        LogUtil.LogDByDebug("RemoteBidsBuilder-" + msg);
    }

    /**
     * Builds one RemoteBid per bidList element in server order; RemoteBid catches its own parse
     * errors, so a malformed entry still adds a bid with default fields.
     */
    protected static List<RemoteBid> parseBidList(VelbeNix.Builder builder, JSONObject bidListResponse) {
        List<RemoteBid> remoteBids = new LinkedList();
        try {
            JSONArray bidList = bidListResponse.getJSONArray("bidList");
            int bidCount = bidList.length();
            for (int i = 0; i < bidCount; i++) {
                RemoteBid rb = new RemoteBid(builder, bidList.getJSONObject(i));
                log("parseBidListResponse " + rb);
                remoteBids.add(rb);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return remoteBids;
    }

    /**
     * Walks bidList[0].seatBid[0].bid[0] and returns that object as JSON text; if any level is
     * missing, the result stays the empty string.
     */
    protected static String extractFirstBid(JSONObject bidListResponse) {
        String firstBid = "";
        try {
            firstBid = bidListResponse.getJSONArray("bidList").getJSONObject(0)
                    .getJSONArray("seatBid").getJSONObject(0)
                    .getJSONArray("bid").getJSONObject(0).toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return firstBid;
    }
}
