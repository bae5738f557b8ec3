// Stand-in for the game engine's script bridge: there is no script engine here, so a script
// handed to it is logged instead of run.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static int evalString(String script) {
        Log.i("Cocos2dxJavascriptJavaBridge", "evalString " + script);
        return 0;
    }
}
