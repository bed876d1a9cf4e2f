/*
 * Checks that SplashActivity, launched with fromPackage "com.vivo.game", sets its static
 * m_strFromWay to the string "true", starts UnityPlayerActivity with the launch's "unity" extra
 * passed on, and finishes itself.
 */
package com.zenlemex.hero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void aLaunchFromTheVivoGameCentreIsNotedAndHandedOnToTheUnityActivity() {
        Intent launch = new Intent().putExtra("fromPackage", "com.vivo.game").putExtra("unity", "-arg");
        // Only create() is run, so the hand-off and finish already happen within onCreate.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).create().get();

        assertEquals("true", SplashActivity.m_strFromWay);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals("com.zenlemex.hero.UnityPlayerActivity", next.getComponent().getClassName());
        assertEquals("-arg", next.getStringExtra("unity"));
        assertTrue(splash.isFinishing());
    }
}
