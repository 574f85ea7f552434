/*
 * Connects a Cocos2d-x JavaScript game to native Android services for ads, payment, login,
 * analytics, consent dialogs and online configuration, all through static methods. Calls from the
 * game fetch the activity through getGameActivity, which caches it. Most of them then drop the
 * request if the activity is null or finishing, and post the SDK work to the UI thread. Results
 * travel the other way through the on...Callback methods. Each one queues work on the GL surface
 * view, which calls sendMessageToJS; that builds a JavaScript expression and evaluates it on the
 * GL thread. initVALDARIX sets up configuration, payment and ads before it starts ad requests.
 */
package com.valdarix.plug.js;

import android.app.Activity;
import android.content.Intent;
import android.opengl.GLSurfaceView;

import com.valdarix.ad.manager.DbtAdSdkManager;
import com.valdarix.common.VALDARIXConfigure;
import com.valdarix.common.pay.ExitDelegate;
import com.google.gson.Gson;
import com.weltaria.common.UserApp;
import com.weltaria.common.managers.NewGDPRDelegate;
import com.weltaria.common.utils.DBTLogger;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * Holds only static state and static methods, so every caller shares one cached activity and one
 * set of SDK singletons.
 */
public class VALDARIXPlug  {
	/**
	 * Filled lazily by getGameActivity from the Cocos2d-x context. No method here resets it, so
	 * after the first fill it keeps pointing at that activity.
	 */
	private static Activity gameActivity = null;

	private static final String UnityCallbackObject = "VALDARIXManager";
	
	private static String TAG = "VALDARIXPlug";

	private static Object lock = new Object();

	/**
	 * Returns the cached activity, or looks it up on first use; the result may still be null if
	 * the Cocos2d-x context is not set yet.
	 */
	public static Activity getGameActivity() {
		if (gameActivity == null) {
			// The second null check inside the lock stops two threads that both saw null from
			// assigning in turn. The monitor is lock.getClass(), which is Object.class.
			synchronized (lock.getClass()) {
				if (gameActivity == null) {
					// The cast requires the Cocos2d-x context to be an Activity; any other Context
					// type throws ClassCastException here.
					gameActivity = (Activity) Cocos2dxActivity.getContext();
				}
			}
		}
		return gameActivity;
	}

	/**
	 * Gives true for a null or finishing activity and logs it. Callers return at once, so the
	 * request is dropped with only a debug log and nothing is sent back to JavaScript.
	 */
	private static boolean isEmpty(Activity activity) {
		if (activity == null || activity.isFinishing()) {
			UserApp.LogD(TAG, "Activity为空");
			return true;
		}
		return false;
	}

	/*
	 * 启动广告工具
	 * */
	public static void initVALDARIX(final boolean useAdmobSplash, final boolean useAdmobBanner,
								  final boolean useAdmobInterstitial, final boolean useAdmobVideo, final boolean useAdmobNative){
		final Activity act = getGameActivity();
		if (isEmpty(act)) {
			return;
		}

		// The SDK setup runs on the UI thread, in a fixed order: main activity, registration,
		// payment init, ad init with the five flags, then the ad request. The request goes last so
		// it starts only once the ad manager is set up.
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				VALDARIXConfigure.initMainAct(act);
				VALDARIXConfigure.registerActivity(act);
				VALDARIXConfigure.initPayInGameFirstSceneLoadEnd(act);
				VALDARIXAds.getInstance().initAds(act, useAdmobSplash, useAdmobBanner,
						useAdmobInterstitial, useAdmobVideo, useAdmobNative);
				DbtAdSdkManager.getInstance().startRquestAds(act);
			}
		});

	}

	/**
	 * Forwards on the calling thread with no activity check, unlike the show and hide methods.
	 */
	public static void setTimeInterval(int time) {
		VALDARIXAds.getInstance().setTimeInterval(time);
	}

	public static void showNativeAd(final int position) {
		Activity activity = getGameActivity();
		if (isEmpty(activity)) {
			return;
		}

		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
			}
		});
	}

	/**
	 * Uses position 0 when the game gives none.
	 */
	public static void showNativeAd() {
		showNativeAd(0);
	}

	public static void removeNativeAd() {
		Activity activity = getGameActivity();
		if (isEmpty(activity)) {
			return;
		}
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
			}
		});
	}

	/**
	 * The product ID and the ext string are passed to the payment singleton unchanged, on the UI
	 * thread.
	 */
	public static void buyProduct(final String productID, final String ext) {
		final Activity activity = getGameActivity();
		if(isEmpty(activity)){
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				VALDARIXPay.getInstance().buyProduct(productID, ext);
			}
		});
	}

	public static void notifyProductResult(final String orderID) {
		final Activity activity = getGameActivity();
		if(isEmpty(activity)){
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				VALDARIXPay.getInstance().notifyProductResult(orderID);
			}
		});
	}

	public static void getFailedOrders() {
		final Activity activity = getGameActivity();
		if(isEmpty(activity)){
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				VALDARIXPay.getInstance().getFailedOrders();
			}
		});
	}

	public static void playVideoAds() {
		final Activity activity = getGameActivity();
		if(isEmpty(activity)){
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				VALDARIXAds.getInstance().playVideoAds();
			}
		});
	}

	public static void showInters(String location) {
		// Copied into a final local so the anonymous Runnable can capture it.
		final String current_location = location;
		final Activity activity = getGameActivity();
		if(isEmpty(activity)){
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				VALDARIXAds.getInstance().showInters(current_location);
			}
		});
	}

	/**
	 * Uses the "game" location, the same one isInterstitialReady checks.
	 */
	public static void showInters() {
		showInters("game");
	}

	public static void showBanner(int pos) {
		// The log line comes before the activity check, so it is written even when the request is
		// then dropped.
		UserApp.LogD(TAG, "展示Banenr广告：" + pos);
		final int position = pos;
		final Activity activity = getGameActivity();
		if(isEmpty(activity)){
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				VALDARIXAds.getInstance().showBanner(position);
			}
		});
	}

	public static void hideBanner() {
		final Activity activity = getGameActivity();
		if(isEmpty(activity)){
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				VALDARIXAds.getInstance().hideBanner();
			}
		});
	}

	/**
	 * Readiness queries run on the calling thread and need no activity, so they answer even when
	 * show calls would be dropped.
	 */
	public static boolean isVideoReady() {
		return VALDARIXAds.getInstance().isVideoReady();
	}

	public static boolean isInterstitialReady() {
		// Always checks the "game" location, whatever location showInters was last called with.
		return VALDARIXAds.getInstance().isInterstitialReady("game");
	}

	public static String checkSensitiveWord(String param) {
		UserApp.LogD(TAG, "checkSensitiveWord:" + param);
		UserApp.LogD(TAG, "checkSensitiveWord result:" + VALDARIXConfigure.checkSensitiveWord(param));
		return VALDARIXConfigure.checkSensitiveWord(param);
	}

	public static String getOnlineParamByKey(String key) {
		UserApp.LogD(TAG, "getOnlineParamByKey:" + key);
		UserApp.LogD(TAG, "getOnlineParamByKey result:" + VALDARIXConfigure.getOnlineConfigParams(key));
		return VALDARIXConfigure.getOnlineConfigParams(key);
	}

	public static int getOrganicInstall(){
		UserApp.LogD(TAG, "getOrganicInstall result:" + VALDARIXConfigure.getOrganicInstall());
		return VALDARIXConfigure.getOrganicInstall();
	}

	public static boolean isLocationInEea() {
		boolean needShow = VALDARIXConfigure.isLocationInEea();
		UserApp.LogD(TAG, "isLocationInEea:" + needShow);
		return needShow;
	}


	/**
	 * getChannel below does the same lookup through UserApp.curApp() without the log line.
	 */
	public static String getAppChannel(){
		UserApp.LogD(TAG, "getAppChannel");
		return VALDARIXConfigure.getChannel(UserApp.curApp());
	}

	public static void jumpLeisureSubject() {
		VALDARIXConfigure.jumpLeisureSubject();
	}

	/**
	 * Passes the cached field as it stands, which stays null until some other method has called
	 * getGameActivity.
	 */
	public static void goFeedBack(){
		UserApp.LogD(TAG, "goFeedBack");
		VALDARIXConfigure.showFeedback(gameActivity);
	}

	/**
	 * Guarded against a missing activity, but the call runs on the calling thread, not posted to
	 * the UI thread.
	 */
	public static void jumpToUserAgreementView(){
		Activity activity = getGameActivity();
		if(isEmpty(activity)){
			return;
		}
		VALDARIXConfigure.jumpToUserAgreementView(activity);
	}

	public static void jumpToPrivacyPolicyView(){
		Activity activity = getGameActivity();
		if(isEmpty(activity)){
			return;
		}
		VALDARIXConfigure.jumpToPrivacyPolicyView(activity);
	}

	/**
	 * Like goFeedBack, this reads the field directly, so it depends on an earlier getGameActivity
	 * call having filled it.
	 */
	public static void goEvaluate(){
		UserApp.LogD(TAG, "goEvaluate");
		VALDARIXConfigure.goEvaluate(gameActivity);
	}

	/**
	 * 当前用户信息
	 */
	public static void flushCurrentUserInfo(String currentUserInfo) {
		UserApp.LogD(TAG, "flushCurrentUserInfo:" + currentUserInfo);
		VALDARIXConfigure.flushCurrentUserInfo(currentUserInfo);
	}

	/**
	 * This and the analytics methods below forward straight to the configuration layer on the
	 * calling thread, with no activity check.
	 */
	public static void onEventOnlyOnce(String eventID, String label, int duration) {
		VALDARIXConfigure.onEventOnlyOnce(eventID, label, duration);
	}


	public static void onEvent(String eventID, String label, int duration) {
		VALDARIXConfigure.onEvent(eventID, label, duration);
	}

	public static void onDuration(String eventID, String label, int duration) {
		VALDARIXConfigure.onDuration(eventID, label, duration);
	}

	/**
	 * 埋点
	 */
	public static void onNewEvent(String eventID, String label) {
		VALDARIXConfigure.onNewEvent(eventID, label);
	}

	/**
	 * 埋点
	 */
	public static void onNewEvent(String eventID) {
		VALDARIXConfigure.onNewEvent(eventID);
	}

	/**
	 * 统计事件开始
	 */
	public static void onNewEventDurationStart(String eventID) {
		VALDARIXConfigure.onNewEventDurationStart(eventID);
	}

	/**
	 * 统计时长结束
	 */
	public static void onNewEventDurationEnd(String eventID) {
		VALDARIXConfigure.onNewEventDurationEnd(eventID);
	}

	/**
	 * 埋点，仅一次
	 */
	public static void onNewEventOnlyOnce(String eventID, String label) {
		VALDARIXConfigure.onNewEventOnlyOnce(eventID, label);
	}

	/**
	 * 埋点，仅一次
	 */
	public static void onNewEventOnlyOnce(String eventID) {
		VALDARIXConfigure.onNewEventOnlyOnce(eventID);
	}

	/**
	 * 获取AB渠道ID
	 */
	public static int getABChannelId() {
		UserApp.LogD(TAG, "getABChannelId");
		return VALDARIXConfigure.getABChannelId();
	}

	/**
	 * Forwards the configuration layer's underage-limit level unchanged.
	 */
	public static int getUnderAgeLimitLevelStatic() {
		return VALDARIXConfigure.getUnderAgeLimitLevelStatic();
	}

	public static void showEligibleAgeAlertStatic() {
		VALDARIXConfigure.showEligibleAgeAlertStatic();
	}

	public static String getGameBanhao() {
		return VALDARIXConfigure.getGameBanhaoString();
	}

	public static String getChannel(){

		return VALDARIXConfigure.getChannel(UserApp.curApp());
	}

	/*
	 * 登录相关 - begin
	 * */
	public static void login(){
		// The login methods pass getGameActivity() with no isEmpty check, so the login layer may
		// get a null or finishing activity.
		VALDARIXLogin.getInstance().dbtLogin(getGameActivity());
	}

	/**
	 * 切换账号
	 */
	public static void switchLogin(){
		VALDARIXLogin.getInstance().switchLogin(getGameActivity());
	}

	/**
	 * 客户端本地用户信息
	 */
	public static String getLoginUserInfo(){
		return VALDARIXLogin.getInstance().getUserInfo(getGameActivity());
	}

	/**
	 * 覆盖本地用户信息
	 */
	public static void overrideUserInfo(){
		VALDARIXLogin.getInstance().overrideUserInfo(getGameActivity());
	}

	public static void showGDPRDialogInGame(){
		UserApp.LogD(TAG, "showGDPRDialogInGame");
		// Unlike the guarded methods, this dereferences the activity directly, so it requires a
		// non-null activity.
		getGameActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				VALDARIXConfigure.showGDPRDialogInGame(getGameActivity(), new NewGDPRDelegate() {
					@Override
					public void onComplete(int code, int requestCode, String msg) {
						// The consent result is only logged; nothing is sent back to JavaScript.
						UserApp.LogD(TAG, "code:" + code + " requestCode:" + requestCode + " msg:" + msg);
					}
				});
			}
		});
	}

	/**
	 * Each callback takes the same path: if the Cocos2d-x GL surface view exists, queueEvent runs
	 * sendMessageToJS on the GL thread, and sendMessageToJS then posts again with runOnGLThread.
	 * If the surface view is null, the event is dropped.
	 */
	public static void onLoginSuccessCallback(final String jsonString) {
		GLSurfaceView surfaceView = Cocos2dxGLSurfaceView.getInstance();
		if (surfaceView != null) {
			surfaceView.queueEvent(new Runnable() {
				@Override
				public void run() {
					sendMessageToJS("onLoginSuccessCallback", jsonString);
				}
			});
		}
	}

	public static void onLoginFaildCallback(final String jsonString) {
		GLSurfaceView surfaceView = Cocos2dxGLSurfaceView.getInstance();
		if (surfaceView != null) {
			surfaceView.queueEvent(new Runnable() {
				@Override
				public void run() {
					sendMessageToJS("onLoginFaildCallback", jsonString);
				}
			});
		}
	}

	public static void onSwitchLoginFaildCallback(final String jsonString) {
		GLSurfaceView surfaceView = Cocos2dxGLSurfaceView.getInstance();
		if (surfaceView != null) {
			surfaceView.queueEvent(new Runnable() {
				@Override
				public void run() {
					sendMessageToJS("onSwitchLoginFaildCallback", jsonString);
				}
			});
		}
	}

	public static void onSwitchLoginSuccessCallback(final String jsonString) {
		GLSurfaceView surfaceView = Cocos2dxGLSurfaceView.getInstance();
		if (surfaceView != null) {
			surfaceView.queueEvent(new Runnable() {
				@Override
				public void run() {
					sendMessageToJS("onSwitchLoginSuccessCallback", jsonString);
				}
			});
		}
	}



	/**
	 * The payment outcome reaches the game under the name "onPayResultCallback". The JSON string
	 * is passed through unchanged, so its shape is set by whoever calls this.
	 */
	public static void onPayResultCallback(final String jsonString) {
		GLSurfaceView surfaceView = Cocos2dxGLSurfaceView.getInstance();
		if (surfaceView != null) {
			surfaceView.queueEvent(new Runnable() {
				@Override
				public void run() {
					sendMessageToJS("onPayResultCallback", jsonString);
				}
			});
		}
	}

	public static void onNotifyResultCallback(final String jsonString) {
		GLSurfaceView surfaceView = Cocos2dxGLSurfaceView.getInstance();
		if (surfaceView != null) {
			surfaceView.queueEvent(new Runnable() {
				@Override
				public void run() {
					sendMessageToJS("onNotifyResultCallback", jsonString);
				}
			});
		}
	}


	/**
	 * Uses the same name for the JS function argument as for this Java method, like every callback
	 * here.
	 */
	public static void getFailedOrdersByPlatCallback(final String jsonString) {
		GLSurfaceView surfaceView = Cocos2dxGLSurfaceView.getInstance();
		if (surfaceView != null) {
			surfaceView.queueEvent(new Runnable() {
				@Override
				public void run() {
					sendMessageToJS("getFailedOrdersByPlatCallback", jsonString);
				}
			});
		}
	}


	public static void onSplashShowCallback(final String jsonString) {
		GLSurfaceView surfaceView = Cocos2dxGLSurfaceView.getInstance();
		if (surfaceView != null) {
			surfaceView.queueEvent(new Runnable() {
				@Override
				public void run() {
					sendMessageToJS("onSplashShowCallback", jsonString);
				}
			});
		}
	}

	public static void onSplashClickCallback(final String jsonString) {
		GLSurfaceView surfaceView = Cocos2dxGLSurfaceView.getInstance();
		if (surfaceView != null) {
			surfaceView.queueEvent(new Runnable() {
				@Override
				public void run() {
					sendMessageToJS("onSplashClickCallback", jsonString);
				}
			});
		}
	}

	public static void onSplashCloseCallback(final String jsonString) {
		GLSurfaceView surfaceView = Cocos2dxGLSurfaceView.getInstance();
		if (surfaceView != null) {
			surfaceView.queueEvent(new Runnable() {
				@Override
				public void run() {
					sendMessageToJS("onSplashCloseCallback", jsonString);
				}
			});
		}
	}

	public static void onReceiveNativeAdSuccessCallback(final String jsonString) {
		GLSurfaceView surfaceView = Cocos2dxGLSurfaceView.getInstance();
		if (surfaceView != null) {
			surfaceView.queueEvent(new Runnable() {
				@Override
				public void run() {
					sendMessageToJS("onReceiveNativeAdSuccessCallback", jsonString);
				}
			});
		}
	}

	public static void onReceiveNativeAdFailedCallback(final String jsonString) {
		GLSurfaceView surfaceView = Cocos2dxGLSurfaceView.getInstance();
		if (surfaceView != null) {
			surfaceView.queueEvent(new Runnable() {
				@Override
				public void run() {
					sendMessageToJS("onReceiveNativeAdFailedCallback", jsonString);
				}
			});
		}
	}

	public static void onShowNativeAdCallback(final String jsonString) {
		GLSurfaceView surfaceView = Cocos2dxGLSurfaceView.getInstance();
		if (surfaceView != null) {
			surfaceView.queueEvent(new Runnable() {
				@Override
				public void run() {
					sendMessageToJS("onShowNativeAdCallback", jsonString);
				}
			});
		}
	}

	public static void onClickNativeAdCallback(final String jsonString) {
		GLSurfaceView surfaceView = Cocos2dxGLSurfaceView.getInstance();
		if (surfaceView != null) {
			surfaceView.queueEvent(new Runnable() {
				@Override
				public void run() {
					sendMessageToJS("onClickNativeAdCallback", jsonString);
				}
			});
		}
	}

	public static void onNativeAdVisibleCallback(final String jsonString) {
		GLSurfaceView surfaceView = Cocos2dxGLSurfaceView.getInstance();
		if (surfaceView != null) {
			surfaceView.queueEvent(new Runnable() {
				@Override
				public void run() {
					sendMessageToJS("onNativeAdVisibleCallback", jsonString);
				}
			});
		}
	}

	public static void onNativeAdCloseCallback(final String jsonString) {
		GLSurfaceView surfaceView = Cocos2dxGLSurfaceView.getInstance();
		if (surfaceView != null) {
			surfaceView.queueEvent(new Runnable() {
				@Override
				public void run() {
					sendMessageToJS("onNativeAdCloseCallback", jsonString);
				}
			});
		}
	}

	public static void onInterstitialShowCallback(final String jsonString) {
		GLSurfaceView surfaceView = Cocos2dxGLSurfaceView.getInstance();
		if (surfaceView != null) {
			surfaceView.queueEvent(new Runnable() {
				@Override
				public void run() {
					sendMessageToJS("onInterstitialShowCallback", jsonString);
				}
			});
		}
	}

	public static void onInterstitialClickCallback(final String jsonString) {
		GLSurfaceView surfaceView = Cocos2dxGLSurfaceView.getInstance();
		if (surfaceView != null) {
			surfaceView.queueEvent(new Runnable() {
				@Override
				public void run() {
					sendMessageToJS("onInterstitialClickCallback", jsonString);
				}
			});
		}
	}

	public static void onInterstitialCloseCallback(final String jsonString) {
		GLSurfaceView surfaceView = Cocos2dxGLSurfaceView.getInstance();
		if (surfaceView != null) {
			surfaceView.queueEvent(new Runnable() {
				@Override
				public void run() {
					sendMessageToJS("onInterstitialCloseCallback", jsonString);
				}
			});
		}
	}

	/**
	 * The reward signal for a completed video is forwarded like the other ad events. The game must
	 * read jsonString itself to tell the reward apart.
	 */
	public static void onVideoRewardedCallback(final String jsonString) {
		GLSurfaceView surfaceView = Cocos2dxGLSurfaceView.getInstance();
		if (surfaceView != null) {
			surfaceView.queueEvent(new Runnable() {
				@Override
				public void run() {
					sendMessageToJS("onVideoRewardedCallback", jsonString);
				}
			});
		}
	}

	public static void onBannerShowCallback(final String jsonString) {
		GLSurfaceView surfaceView = Cocos2dxGLSurfaceView.getInstance();
		if (surfaceView != null) {
			surfaceView.queueEvent(new Runnable() {
				@Override
				public void run() {
					sendMessageToJS("onBannerShowCallback", jsonString);
				}
			});
		}
	}

	public static void onBannerClickCallback(final String jsonString) {
		GLSurfaceView surfaceView = Cocos2dxGLSurfaceView.getInstance();
		if (surfaceView != null) {
			surfaceView.queueEvent(new Runnable() {
				@Override
				public void run() {
					sendMessageToJS("onBannerClickCallback", jsonString);
				}
			});
		}
	}

	public static void onBannerCloseCallback(final String jsonString) {
		GLSurfaceView surfaceView = Cocos2dxGLSurfaceView.getInstance();
		if (surfaceView != null) {
			surfaceView.queueEvent(new Runnable() {
				@Override
				public void run() {
					sendMessageToJS("onBannerCloseCallback", jsonString);
				}
			});
		}
	}

	/**
	 * onBackPressed calls this with the payload {"code":0} when the exit delegate reports
	 * showExit.
	 */
	public static void onBackPressedCallback(final String jsonString){
		GLSurfaceView surfaceView = Cocos2dxGLSurfaceView.getInstance();
		if (surfaceView != null) {
			surfaceView.queueEvent(new Runnable() {
				@Override
				public void run() {
					sendMessageToJS("onBackPressedCallback", jsonString);
				}
			});
		}
	}

	/**
	 * Builds a guarded call to window._jsNativeCallback and evaluates it in the Cocos2d-x
	 * JavaScript engine.
	 */
	public static void sendMessageToJS(final String func, final String json) {
			DBTLogger.LogD(TAG, "sendMessageToJS func:" + func + " json:" + json);
			// func goes inside double quotes, but json is inserted raw, so it must be a valid
			// JavaScript expression such as a JSON object. For example, "onBackPressedCallback"
			// with {"code":0} gives window._jsNativeCallback &&
			// window._jsNativeCallback("onBackPressedCallback", {"code":0}). A null json becomes
			// the literal null. The && guard means nothing is called if the page has not defined
			// the handler.
			final String evl = String.format("window._jsNativeCallback && window._jsNativeCallback(\"%s\", %s)", func,
					json);
			((Cocos2dxActivity) Cocos2dxActivity.getContext()).runOnGLThread(new Runnable() {

				@Override
				public void run() {
					// Also prints the full expression to standard output, apart from the DBTLogger
					// line.
					System.out.println(evl);
					// Runs on the GL thread, where the Cocos2d-x JavaScript engine is evaluated.
					Cocos2dxJavascriptJavaBridge.evalString(evl);
				}
			});
	}


	/**
	 * Only the ads singleton is told; the configuration and payment layers get no destroy call
	 * from here.
	 */
	public static void onDestory() {
		VALDARIXAds.getInstance().onDestory();
	}

	/**
	 * The configuration layer sees the activity result before the ads layer; both get the same
	 * three values.
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		VALDARIXConfigure.onActivityResult(requestCode, resultCode, data);
		VALDARIXAds.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Only the configuration layer gets permission results.
	 */
	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		VALDARIXConfigure.requestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * Hands the back key to the configuration layer's exit flow on the UI thread, and drops it if
	 * the activity is missing or finishing.
	 */
	public static void onBackPressed(){
		Activity activity = getGameActivity();
		if(isEmpty(activity)){
			return;
		}
		final Activity act = activity;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// When the exit flow calls showExit, the game gets onBackPressedCallback with
				// {"code":0}.
				VALDARIXConfigure.exit(act, new ExitDelegate() {
					@Override
					public void showExit() {
						// A raw HashMap holding one entry, code 0, which Gson serializes as
						// {"code":0}.
						HashMap params = new HashMap<String, Object>();
						params.put("code", 0);
						onBackPressedCallback(getJsonString(params));
					}
				});
			}
		});
	}

	/**
	 * Creates a new Gson for each call and returns the map as a JSON object string, ready for
	 * sendMessageToJS to insert raw.
	 */
	private static String getJsonString(HashMap<String, Object> rawObj) {
		Gson gson = new Gson();
		return gson.toJson(rawObj);
	}

}
