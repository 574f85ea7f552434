/*
 * Each function pairs one ad format's trait preset with that format's factory object. It passes
 * both, with the optional mediation, to AdCreator and returns the typed ad.
 */
package ad.core

fun createBanner(mediation: MediationPackage.Mediation?): BannerAd {
	val traits = AdTypeTraits.banner()
	return AdCreator(traits, BannerFactory, mediation).create()
}

fun createInterstitial(mediation: MediationPackage.Mediation?): InterstitialAd2 {
	val traits = AdTypeTraits.interstitial()
	return AdCreator(traits, InterstitialFactory, mediation).create()
}

fun createRewardedVideo(mediation: MediationPackage.Mediation?): RewardedAd2 {
	val traits = AdTypeTraits.rewardedVideo()
	return AdCreator(traits, RewardedFactory, mediation).create()
}
