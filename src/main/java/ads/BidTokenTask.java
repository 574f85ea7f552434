/*
 * Fetches AppLovin and Facebook bidder tokens on a background thread and hands both to a listener
 * when done. The two Boolean execute arguments choose which tokens are fetched, and a token that
 * is not requested is left empty.
 */
package ads;

import android.content.Context;
import android.os.AsyncTask;

import com.applovin.sdk.AppLovinSdk;
import com.facebook.ads.BidderTokenProvider;
import com.facebook.ads.internal.util.common.Preconditions;

public class BidTokenTask extends AsyncTask<Boolean, Void, BidTokenTask.BidTokens> {

    private Context context;
    private BidTokenListener listener;

    public BidTokenTask(Context context, BidTokenListener listener) {
        Preconditions.checkNotNull(context, "Context can not be null.");
        // Only the application context is kept, so the task does not hold on to an Activity while
        // it runs.
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    @Override
    protected BidTokens doInBackground(Boolean... params) {
        String applovinToken = "";
        String facebookToken = "";

        // At least two params are required: index 0 selects the AppLovin token and index 1 the
        // Facebook token, and fewer than two throws ArrayIndexOutOfBoundsException.
        if (params[0]) {
                applovinToken = AppLovinSdk.getInstance(context).getAdService().getBidToken();
        }

        if (params[1]) {
                facebookToken = BidderTokenProvider.getBidderToken(context);
        }

        return new BidTokens(applovinToken, facebookToken);
    }

    @Override
    protected void onPostExecute(BidTokens bidTokens) {
        // Under the AsyncTask contract this runs on the main thread, so the listener is called
        // there.
        listener.onBidTokenReady(bidTokens.applovinToken, bidTokens.facebookToken);
    }

    /**
     * Carries both tokens from doInBackground to onPostExecute; the enclosing class reads the
     * private fields directly.
     */
    public static class BidTokens {
        private String applovinToken;
        private String facebookToken;

        public BidTokens(String applovinToken, String facebookToken) {
            this.applovinToken = applovinToken;
            this.facebookToken = facebookToken;
        }
    }
}
