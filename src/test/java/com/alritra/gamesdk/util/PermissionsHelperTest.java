/*
 * Checks that checkPermissions returns false and asks for permissions that are not granted, and
 * returns true once they are granted.
 */
package com.alritra.gamesdk.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.alritra.gamesdk.api.SDKAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PermissionsHelperTest {

    @Test
    public void deniedPermissionsAreRequestedAndGrantedOnesPass() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        String[] perms = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.SEND_SMS};
        // isFirstEnter is set to true before the first check. With it set, the test expects a
        // request for both permissions.
        PermissionsHelper.isFirstEnter = true;
        assertFalse(SDKAPI.getIns().checkPermissions(act, perms, "需要权限"));
        // The request asks for both permissions, in the order given.
        assertArrayEquals(perms, shadowOf(act).getLastRequestedPermission().requestedPermissions);

        shadowOf(act).grantPermissions(perms);
        // With both permissions granted, the same call passes without asking.
        assertTrue(SDKAPI.getIns().checkPermissions(act, perms, "需要权限"));
    }
}
