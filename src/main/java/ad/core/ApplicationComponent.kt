/*
 * Contract for application-wide services: request factory, callbacks, logging, sessions, stores,
 * trackers and time. AdComponentHolder takes its shared dependencies from here, so it uses
 * whatever instances an implementation returns.
 */
package ad.core

import java.util.concurrent.atomic.AtomicReference

interface ApplicationComponent {
	val adRequestFactory: AdRequestFactory
	val adApiCallbackSender: AdApiCallbackSenderImpl
	val sessionTracker: SessionTracker
	val eventSink: EventSink
	val mediationRegistry: MediationRegistry
	val logger: Logger2
	val currentActivityRef: AtomicReference<RequestState>
	val timeSource: TimeSource
	val appSessionStore: AppSessionStore
	val session: Session
	val metricsTracker: MetricsTracker
	val placementStore: PlacementStore
	val adVisibilityTracker: AdVisibilityTracker
	val adTypeFactory: AdTypeFactory
}
