package com.callenia.ty.kr.official;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The manifest and the resources that aapt packs reach the Android host. */
@RunWith(RobolectricTestRunner.class)
public class BuildTest {
    @Test
    public void appResourcesReachTheHost() {
        Context ctx = RuntimeEnvironment.getApplication();
        assertEquals("com.callenia.ty.kr.official", ctx.getPackageName());
        assertEquals("Game", ctx.getString(R.string.app_name));
    }
}
