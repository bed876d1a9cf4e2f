/*
 * The entry activity stores the launch source in a static flag for Unity to read. It then starts
 * UnityPlayerActivity by class name with the same extras and finishes itself.
 */
package com.zenlemex.hero;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * The launcher. It notes whether the vivo game centre started the game (the launch intent's
 * fromPackage extra), then hands the launch on to the Unity activity and closes.
 */
public class SplashActivity extends Activity {
    /** "true" when the vivo game centre launched the game, else "false". Read by Unity. */
    public static String m_strFromWay = "false";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String fromPackage = getIntent().getStringExtra("fromPackage");
        // isEmpty rules out a null or empty extra before equals runs; any other package, or a
        // launch with no extra, gives "false".
        m_strFromWay = !TextUtils.isEmpty(fromPackage) && fromPackage.equals("com.vivo.game") ? "true" : "false";

        // The extras (Unity's "unity" arguments, fromPackage) go on with the launch.
        Intent intent = new Intent().setClassName(this, "com.zenlemex.hero.UnityPlayerActivity");
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        // Finishing takes the splash off the back stack, so Back from the game doesn't return
        // here.
        finish();
    }
}
