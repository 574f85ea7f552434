/* Stand-in for the Cocos2d-x engine class Cocos2dxActivity: only the members this project calls; plain local behaviour. */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {

    private static Cocos2dxActivity sContext = null;

    private Cocos2dxGLSurfaceView glSurfaceView;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        // As in the engine, the activity creates the GL surface view. It is not attached to the
        // window here, so no renderer, GL thread or surface is needed.
        glSurfaceView = new Cocos2dxGLSurfaceView(this);
    }

    /**
     * The engine queues the runnable on its GL thread; this stand-in has none and runs it at once.
     */
    public void runOnGLThread(Runnable runnable) {
        runnable.run();
    }
}
