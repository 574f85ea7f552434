/* Stand-in for the Cocos2d-x engine class Cocos2dxJavascriptJavaBridge: only the members this project calls; plain local behaviour. */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {

    /** The script side that receives each script text (for example a JS engine or a recorder). */
    public interface ScriptSide {
        void eval(String js);
    }

    private static volatile ScriptSide scriptSide;

    public static void setScriptSide(ScriptSide side) {
        scriptSide = side;
    }

    /**
     * Hands the script text to the script side; without one it is logged. Returns 0 as the engine
     * does for a handled script.
     */
    public static int evalString(String value) {
        ScriptSide side = scriptSide;
        if (side != null) {
            side.eval(value);
        } else {
            Log.d("Cocos2dxJavascriptJavaBridge", "evalString: " + value);
        }
        return 0;
    }
}
