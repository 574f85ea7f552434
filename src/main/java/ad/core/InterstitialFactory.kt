/*
 * Two-level function object for interstitials. Invoking InterstitialFactory yields a shared
 * constructor, and invoking that constructor with an ad unit, a handler, the activity reference,
 * an executor, a callback sender and a session creates an InterstitialAd2. It has the same shape
 * as the banner and rewarded factories, so AdCreator can take any of them.
 */
package ad.core

import android.os.Handler
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.atomic.AtomicReference

object InterstitialFactory : () -> ((AdUnit, Handler, AtomicReference<RequestState>, ScheduledExecutorService, AdApiCallbackSender, Session) -> InterstitialAd2) {

	object InterstitialAdConstructor : (AdUnit, Handler, AtomicReference<RequestState>, ScheduledExecutorService, AdApiCallbackSender, Session) -> InterstitialAd2 {
		override fun invoke(
			adUnit: AdUnit, mainHandler: Handler, myCurrentActivity: AtomicReference<RequestState>,
			executor: ScheduledExecutorService, adApiCallbackSender: AdApiCallbackSender, session: Session
		) =
			InterstitialAd2(adUnit, mainHandler, myCurrentActivity, executor, adApiCallbackSender, session)
	}

	/**
	 * Always hands back the one constructor object, so the ad itself is only built when the caller
	 * invokes it.
	 */
	override fun invoke() = InterstitialAdConstructor
}
