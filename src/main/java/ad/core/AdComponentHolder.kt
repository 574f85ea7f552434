/*
 * Builds and caches the collaborators that ad units of one ad type need, pulling services from the
 * Android, application, executor and render components. Each collaborator is created lazily on
 * first read and then reused for the life of the holder. Some collaborators depend on others:
 * adUnitManager reads placementConfig, and adController reads sessionManager, so reading one can
 * build the other. createAdUnit hands every cached collaborator to a new AdUnit, so all units from
 * one holder share those instances.
 */
package ad.core

class AdComponentHolder(
	val appId: String,
	val appSignature: String,
	private val androidComponent: AndroidComponent,
	private val applicationComponent: ApplicationComponent,
	private val executorComponent: ExecutorComponent,
	val adTypeTraits: AdTypeTraits,
	private val renderComponent: RenderComponent,
	val mediation: MediationPackage.Mediation?
) {

	/**
	 * Kotlin's default lazy is synchronized, so even concurrent first reads create only one
	 * renderer per holder.
	 */
	val renderer: RendererImpl by lazy {
		RendererImpl(renderExecutor = renderComponent.renderExecutor)
	}

	val placementConfig: PlacementConfig2 by lazy {
		PlacementConfig2(applicationComponent.timeSource, androidComponent.connectivity)
	}

	/**
	 * The first read also builds placementConfig, because the manager receives that shared
	 * instance rather than a new one.
	 */
	val adUnitManager: AdUnitManager by lazy {
		AdUnitManagerImpl(
			applicationComponent.adTypeFactory,
			applicationComponent.placementStore,
			placementConfig,
			androidComponent.connectivity,
			adTypeTraits,
			mediation
		)
	}

	val displayController: DisplayController by lazy {
		DisplayController(
			executorComponent.scheduledExecutor,
			applicationComponent.logger,
			applicationComponent.appSessionStore,
			androidComponent.connectivity
		)
	}

	val callbackRegistry: CallbackRegistry by lazy {
		CallbackRegistry(apiCallbackSender = applicationComponent.adApiCallbackSender)
	}

	/**
	 * Declared as MediationRegistry but built as AdUnitComponent, so callers see only the
	 * MediationRegistry side. adController and every AdUnit receive this same instance.
	 */
	val sessionManager: MediationRegistry by lazy {
		AdUnitComponent(androidComponent.deviceInfo,
			appId = appId,
			appSignature = appSignature,
			metricsTracker = applicationComponent.metricsTracker,
			appSessionStore = applicationComponent.appSessionStore,
			myCurrentActivity = applicationComponent.currentActivityRef,
			appContext = androidComponent.appContext,
			placementStore = applicationComponent.placementStore,
			adVisibilityTracker = applicationComponent.adVisibilityTracker,
			session = applicationComponent.session,
			adRequestFactory = applicationComponent.adRequestFactory,
			mediation = mediation)
	}

	val adController: AdController by lazy {
		AdController(
			adTypeTraits = adTypeTraits,
			adApiCallbackSender = applicationComponent.adApiCallbackSender,
			sessionManager = sessionManager,
			logger = applicationComponent.logger
		)
	}

	val adTypeSettings: AdTypeSettings by lazy {
		AdTypeSettings(adType = adTypeTraits.adType, adTypeFactory = applicationComponent.adTypeFactory)
	}

	/**
	 * Returns a new AdUnit on every call, but all eight lazy collaborators passed in are shared by
	 * every unit from this holder. The first call forces each of them to be created.
	 */
	fun createAdUnit(): AdUnit {
		return AdUnit(
			deviceInfo = androidComponent.deviceInfo,
			adTypeTraits = adTypeTraits,
			executor = executorComponent.scheduledExecutor,
			apiCallbackSender = applicationComponent.adApiCallbackSender,
			logger = applicationComponent.logger,
			appSessionStore = applicationComponent.appSessionStore,
			sessionManager = sessionManager,
			myCurrentActivity = applicationComponent.currentActivityRef,
			appContext = androidComponent.appContext,
			placementStore = applicationComponent.placementStore,
			connectivity = androidComponent.connectivity,
			webViewFactory = renderComponent.webViewFactory,
			displayController = displayController,
			renderExecutor = renderComponent.renderExecutor,
			callbackRegistry = callbackRegistry,
			placementConfig = placementConfig,
			renderer = renderer,
			adUnitManager = adUnitManager,
			adController = adController,
			mediation = mediation,
			adTypeSettings = adTypeSettings
		)
	}
}
