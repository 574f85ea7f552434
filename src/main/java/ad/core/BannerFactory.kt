/*
 * Singleton function object whose invocation returns a second singleton. That second singleton is
 * the constructor that builds a BannerAd from an ad unit, a handler, the activity reference, an
 * executor, a callback sender and a session. This lets the factory travel as a plain function
 * value, as AdFactory.kt does when it passes it to AdCreator.
 */
package ad.core

import android.os.Handler
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.atomic.AtomicReference

object BannerFactory : () -> ((AdUnit, Handler, AtomicReference<RequestState>, ScheduledExecutorService, AdApiCallbackSender, Session) -> BannerAd) {
	object BannerAdConstructor : (AdUnit, Handler, AtomicReference<RequestState>, ScheduledExecutorService, AdApiCallbackSender, Session) -> BannerAd {
		override fun invoke(
			adUnit: AdUnit, mainHandler: Handler,
			myCurrentActivity: AtomicReference<RequestState>, executor: ScheduledExecutorService,
			apiCallbackSender: AdApiCallbackSender, session: Session
		) = BannerAd(adUnit, mainHandler, myCurrentActivity, executor, apiCallbackSender, session)
	}

	/**
	 * Every call returns the same constructor object, and no BannerAd exists until that object is
	 * invoked.
	 */
	override fun invoke() = BannerAdConstructor
}
