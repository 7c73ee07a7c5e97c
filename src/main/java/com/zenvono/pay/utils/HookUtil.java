/*
 * Creates an Application instance by class name through the process's Instrumentation, reached by
 * reflection on ActivityThread, and adds it to the thread's application list. With
 * replaceOriginal, it also points the base context's package info, outer context and the thread's
 * initial application at the new instance. Returns null when Instrumentation cannot be read or
 * creation throws.
 */
package com.zenvono.pay.utils;

import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.content.ContextWrapper;

import com.zenvono.pay.Reflect;

import java.util.List;

public class HookUtil {

    /**
     * Creates and registers the application without replacing the process's existing one.
     */
    public static Application makeApplication(Context ctx, String appName) {
        return makeApplication(ctx, appName, false);
    }

    public static Application makeApplication(Context hostContext, String appName, boolean replaceOriginal) {
        Application application = null;
        Context hostBase = hostContext.getApplicationContext();
        final Class<?> activityThreadClz = Reflect.classFrom("android.app.ActivityThread");
        final Object currentActivityThread = Reflect.invokeStaticMethod(activityThreadClz, "currentActivityThread", new Class[0], new Object[0]);
        final Instrumentation ins = (Instrumentation) Reflect.getFieldValue(currentActivityThread,"mInstrumentation");
        final List<Application> allApplications = (List<Application>) Reflect.getFieldValue( currentActivityThread,"mAllApplications");

        if (ins != null) {
            try {
                // 查找最初始的 base
                while (hostBase instanceof ContextWrapper) {
                    final Context base = ((ContextWrapper) hostBase).getBaseContext();
                    if (base == null) {
                        break;
                    }
                    hostBase = base;
                }

                // The class is loaded with HookUtil's own class loader, so appName must be visible
                // to it.
                application = ins.newApplication(HookUtil.class.getClassLoader(), appName, hostBase);
                application.onCreate();

                if (allApplications != null) {
                    allApplications.add(application);
                }
                // Without replacement, the new application is returned here and the existing
                // application stays in place.
                if (!replaceOriginal) {
                    return application;
                }

                // If one of these reflective steps throws, the catch still lets the created
                // application be returned, with only the steps before the failure applied.
                final Object packageInfo = Reflect.getFieldValue(hostBase, "mPackageInfo");
                Reflect.setFieldValue(packageInfo, "mApplication", application);
                Reflect.invokeMethod(hostBase, "setOuterContext", new Class[]{Context.class}, new Object[]{application});
                Reflect.setFieldValue(currentActivityThread, "mInitialApplication", application);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return application;
    }
}
