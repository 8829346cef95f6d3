/*
 * Abstract Application base that keeps a static reference to itself and initializes XiYouPay at
 * startup. When isReportError is true, it also installs a default uncaught-exception handler. That
 * handler reports a crash to XiYouPay only when some stack frame of the exception, or of one of
 * its causes, belongs to the SDK package, and it ends the process with status 1 either way.
 * Subclasses supply the InitCallback methods.
 */
package com.ralvador.pay;

import android.app.Application;

import com.ralvador.pay.manager.XiYouPay;
import com.ralvador.pay.manager.callback.InitCallback;

public abstract class PayApp extends Application implements InitCallback {

    public static PayApp instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance is stored before init, so code reached from init can already get it through
        // getInstance.
        instance = this;
        XiYouPay.getInstance().init(this);
        if (XiYouPay.getInstance().isReportError()) {
            registerCrashHandler();
        }
    }

    private void registerCrashHandler() {
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                String packageName = XiYouPay.getInstance().getSdkPackageName();
                boolean report = false;
                Throwable tmp = ex.getCause();
                StackTraceElement[] elements = ex.getStackTrace();
                // Frames match on the package name followed by a dot: with a package "a.b", the
                // frame "a.b.C" matches but "a.bc.D" does not.
                for (StackTraceElement element : elements) {
                    if (element == null) {
                        continue;
                    }
                    String name = element.getClassName();
                    if (name != null && name.startsWith(packageName + ".")) {
                        report = true;
                    }
                }
                // The cause chain is walked only when the top exception had no matching frame.
                if (!report) {
                    while (tmp != null) {
                        elements = tmp.getStackTrace();
                        for (StackTraceElement element : elements) {
                            if (element == null) {
                                continue;
                            }
                            String name = element.getClassName();
                            if (name != null && name.startsWith(packageName + ".")) {
                                report = true;
                            }
                        }
                        tmp = tmp.getCause();
                    }
                }
                if (report) {
                    XiYouPay.getInstance().handleException(ex);
                }
                // The process ends here whether or not the crash was reported, and no earlier
                // default handler is called.
                System.exit(1);
            }
        });

    }

    public static PayApp getInstance() {
        return instance;
    }
}
