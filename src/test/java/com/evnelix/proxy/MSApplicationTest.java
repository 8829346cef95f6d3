/*
 * Builds MSApplication by hand and calls attachBaseContext, onCreate and onConfigurationChanged as
 * the framework would. It then checks that the channel application named in the manifest meta-data
 * became the PayApp singleton, with the test application as its base context.
 */
package com.evnelix.proxy;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;

import com.pelvitix.proxy.basetemplate.MsBtApplication;
import com.ralvador.pay.PayApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The application proxy named by MS_APPLICATION_PROXY_NAME follows the host application's hooks. */
@RunWith(RobolectricTestRunner.class)
public class MSApplicationTest extends ChannelTestBase {

    @Test
    public void hostApplicationStartsTheChannelApplication() {
        // PayApp's start installs its own crash handler, which would end the test JVM; the saved
        // handler is put back after the hooks run.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Clearing the singleton first means getInstance can only return what this start created.
        PayApp.instance = null;
        MSApplication app = new MSApplication();
        app.attachBaseContext(RuntimeEnvironment.getApplication());
        app.onCreate();
        app.onConfigurationChanged(new Configuration());
        Thread.setDefaultUncaughtExceptionHandler(handler);

        // MsBtApplication (a PayApp) was made from the meta-data, attached and created: it started the xiyou SDK
        assertTrue(PayApp.getInstance() instanceof MsBtApplication);
        assertSame(RuntimeEnvironment.getApplication(), PayApp.getInstance().getBaseContext());
    }
}
