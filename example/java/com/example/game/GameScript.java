package com.example.game;

import com.valdarix.plug.js.VALDARIXPlug;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * The game's script side: it calls the bridge as the game's script does and prints each callback
 * that the bridge evaluates in script.
 */
public class GameScript implements Cocos2dxJavascriptJavaBridge.ScriptSide {

    @Override
    public void eval(String js) {
        System.out.println("[script] " + js);
    }

    public void start() {
        Cocos2dxJavascriptJavaBridge.setScriptSide(this);
        VALDARIXPlug.initVALDARIX(false, true, true, true, false);
    }

    public void showBanner() {
        VALDARIXPlug.showBanner(1);
    }

    public void showInterstitial() {
        if (VALDARIXPlug.isInterstitialReady()) {
            VALDARIXPlug.showInters();
        }
    }

    public void playVideo() {
        VALDARIXPlug.playVideoAds();
    }
}
