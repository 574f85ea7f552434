/*
 * Function object for rewarded ads, built in two steps. Invoking RewardedFactory returns a shared
 * constructor, which then builds a RewardedAd2 from an ad unit, a handler, the activity reference,
 * an executor, a callback sender and a session. It has the same signature shape as the banner and
 * interstitial factories.
 */
package ad.core

import android.os.Handler
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.atomic.AtomicReference

object RewardedFactory : () -> ((AdUnit, Handler, AtomicReference<RequestState>, ScheduledExecutorService, AdApiCallbackSender, Session) -> RewardedAd2) {

	object RewardedAdConstructor : (AdUnit, Handler, AtomicReference<RequestState>, ScheduledExecutorService, AdApiCallbackSender, Session) -> RewardedAd2 {
		override fun invoke(
			adUnit: AdUnit, mainHandler: Handler, myCurrentActivity: AtomicReference<RequestState>,
			executor: ScheduledExecutorService, adApiCallbackSender: AdApiCallbackSender, session: Session
		) =
			RewardedAd2(adUnit, mainHandler, myCurrentActivity, executor, adApiCallbackSender, session)
	}

	/**
	 * Returns the same constructor singleton each time, and no RewardedAd2 is made until it is
	 * invoked.
	 */
	override fun invoke() = RewardedAdConstructor
}
