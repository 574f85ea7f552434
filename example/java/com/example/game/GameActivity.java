package com.example.game;

import com.valdarix.plug.js.VALDARIXPlug;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity on the engine; Android's back key goes to the bridge as in the game.
 */
public class GameActivity extends Cocos2dxActivity {

    @Override
    public void onBackPressed() {
        VALDARIXPlug.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        VALDARIXPlug.onDestory();
        super.onDestroy();
    }
}
