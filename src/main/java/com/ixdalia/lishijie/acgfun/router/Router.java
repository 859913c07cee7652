package com.ixdalia.lishijie.acgfun.router;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.ixdalia.lishijie.acgfun.activity.HomeActivity;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class Router {

    /**
     * The application context is kept so that the static field does not hold an activity alive;
     * because activities are started from this context, each intent gets FLAG_ACTIVITY_NEW_TASK.
     */
    private static Context appContext;
    private static RouteApi router;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
        router = createProxy(RouteApi.class);
    }

    public static RouteApi getRouter() {
        return router;
    }

    private static RouteApi createProxy(Class<?> clazz) {
        return (RouteApi) Proxy.newProxyInstance(clazz.getClassLoader(), new Class[]{clazz}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
                // Builds the URI from the method's @Route and its @Param arguments, then opens it
                StringBuilder uri = new StringBuilder();
                uri.append(method.getAnnotation(Route.class).value());
                int index = 0;
                Annotation[][] annotations = method.getParameterAnnotations();
                for (int i = 0; i < annotations.length; i++) {
                    Annotation[] annotation = annotations[i];
                    // Parameters without annotations are skipped, and only the first annotation is
                    // read, which must be a Param.
                    if (annotation == null || annotation.length == 0) {
                        continue;
                    }
                    if (index == 0) {
                        uri.append("?");
                    } else {
                        uri.append("&");
                    }
                    ++index;
                    // String.valueOf boxes primitives and writes a null argument as the text null;
                    // Uri.encode escapes spaces, '&' and similar characters in the value, but the
                    // key is written as is.
                    uri.append(((Param)annotation[0]).value()).append("=").append(Uri.encode(String.valueOf(args[i])));
                }

                openUri(uri.toString());
                return null;
            }
        });
    }

    public static void openUri(String uri) {
        PackageManager pm = appContext.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // If no activity resolves the URI, nothing is started and no error is raised.
        boolean intentAvailable = !pm.queryIntentActivities(intent, 0).isEmpty();
        if (intentAvailable) {
            appContext.startActivity(intent);
        }
    }

    public static void openHome(String url) {
        Intent showStartupPage = new Intent(appContext, HomeActivity.class);
        showStartupPage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        showStartupPage.putExtra("check_type", "acg_router");
        showStartupPage.putExtra("url", url);
        appContext.startActivity(showStartupPage);
    }

    public static void openUriWithHome(String uri) {
        PackageManager pm = appContext.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        boolean intentAvailable = !pm.queryIntentActivities(intent, 0).isEmpty();
        if (intentAvailable) {
            Intent homeActivityIntent = new Intent(appContext, HomeActivity.class);
            homeActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

            // Starts HomeActivity beneath the target, so leaving the target returns to home.
            appContext.startActivities(new Intent[] {homeActivityIntent, intent});
        }
    }
}
