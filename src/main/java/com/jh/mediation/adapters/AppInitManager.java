/*
 * Coordinates one-time SDK initialization shared by many ad requests. initSDK answers at once
 * after a success and queues callers while a start is in progress. On the first call it parses the
 * app id and calls initPlatforSDK, which subclasses override and which reports back through
 * OnInitSuccess or OnInitFail. Both of those reset isRequesting and drain the queue. A failure
 * leaves init false, so the next initSDK call starts over.
 */
package com.jh.mediation.adapters;

import android.content.Context;
import android.text.TextUtils;

import com.jh.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppInitManager {
    public String TAG = "AppBaseInitManager";

    /**
     * Set only by OnInitSuccess; once it is true, initSDK skips the platform call.
     */
    public boolean init = false;
    public boolean isRequesting = false;
    public String FIRSTID = "";
    public String SECONDID = "";
    /**
     * Data from the last success, handed to callers that arrive after initialization is done.
     */
    private Object mSuccessBack;

    /**
     * Dispatch loops iterate over a snapshot of this list, then clear it. A failure empties it
     * before its callbacks run, so a callback that retries stays queued for the retry.
     */
    public List<InitCallback2> listenerList =
            new CopyOnWriteArrayList<>();


    public String initErrorMsg = "";

    public interface InitCallback2 {
        void onInitSucceed(Object data);

        void onInitFail(Object data);
    }


    /**
     * 获取父类初始化方法
     * 各个SDK需要统一
     */
    public void initPlatforSDK(final Context context) {
    }


    public boolean isInit() {
        return init;
    }

    /**
     * For example, "a,b,c" sets FIRSTID to "a" and SECONDID to "b", and later values are ignored.
     * An empty id leaves both fields unchanged.
     */
    private void setAppid(String id) {
        if (!TextUtils.isEmpty(id)) {
            if (id.contains(",")) {
                String[] idArray = id.split(",");
                FIRSTID = idArray[0];
                log("初始化---FIRSTID : " + FIRSTID);

                if (idArray.length > 1) {
                    SECONDID = idArray[1];
                    log("初始化---SECONDID : " + SECONDID);
                }
            } else {
                FIRSTID = id;
                log("初始化---FIRSTID : " + FIRSTID);
            }
        }
    }


    public void initSDK(Context context, String appid, InitCallback2 interCallback) {
        if (init) {
            if (interCallback != null) {
                interCallback.onInitSucceed(mSuccessBack);
            }
            return;
        }
        // Callers that arrive during a start are only queued; they are answered when OnInitSuccess
        // or OnInitFail runs.
        if (isRequesting == false) {
            isRequesting = true;
            if (interCallback != null) {
                listenerList.add(interCallback);
            }
            log("初始化---start");
            setAppid(appid);
            initPlatforSDK(context);
        } else if (interCallback != null) {
            listenerList.add(interCallback);
        }
    }


    public void updatePrivacyStates() {
        //处理是否同意GDPR情况

    }

    public void OnInitFaile(Object data) {
        LogUtil.LogE(TAG + "---初始化---faile " + initErrorMsg);
        init = false;
        isRequesting = false;
        List<InitCallback2> callbacks = new ArrayList<>(listenerList);
        listenerList.clear();
        for (InitCallback2 callback : callbacks) {
            if (callback != null) {
                callback.onInitFail(data);
            }
        }
    }


    public void OnInitSuccess(Object data) {
        log("初始化---success ");
        mSuccessBack = data;
        // init is set before dispatch, so a callback that calls initSDK again gets an immediate
        // success.
        init = true;
        isRequesting = false;
        for (InitCallback2 callback : listenerList) {
            if (callback != null) {
                callback.onInitSucceed(data);
            }
        }
        listenerList.clear();
    }

    public void log(String msg) {
        LogUtil.LogDByDebug(TAG + "---" + msg);
    }


}
