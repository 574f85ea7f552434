/* Stand-in for the Cocos2d-x engine class Cocos2dxGLSurfaceView: only the members this project calls; plain local behaviour. */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {

    private static Cocos2dxGLSurfaceView mGLSurfaceView;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        mGLSurfaceView = this;
    }

    public static Cocos2dxGLSurfaceView getInstance() {
        return mGLSurfaceView;
    }

    /**
     * No renderer or GL thread exists in this stand-in, so the event runs at once.
     */
    @Override
    public void queueEvent(Runnable r) {
        r.run();
    }
}
