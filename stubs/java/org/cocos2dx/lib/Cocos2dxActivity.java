// Stand-in for the cocos2d-x engine's Cocos2dxActivity: loads the game's native library (here the stand-in
// built from stubs/jni) and shows an empty view in place of the game's GL surface.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {
    private static Context sContext = null;
    private static boolean sNativeLoaded = false;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!sNativeLoaded) {
            System.loadLibrary("cocos2dcpp");
            sNativeLoaded = true;
        }
        sContext = this;
        setContentView(new FrameLayout(this));
    }
}
