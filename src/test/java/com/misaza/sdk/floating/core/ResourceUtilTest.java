/*
 * Checks that ResourceUtil resolves a string by name at runtime, giving the text Hero and the same
 * id as the generated com.example.tpns R constant.
 */
package com.misaza.sdk.floating.core;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceUtilTest {
    @Test
    public void findsTheAppLabelUnderItsPinnedId() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("Hero", ResourceUtil.getString(context, "app_name"));
        assertEquals(com.example.tpns.R.string.app_name, ResourceUtil.getStringId(context, "app_name"));
    }
}
