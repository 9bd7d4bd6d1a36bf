// Stand-in for the chenenyu Router library (not served by any registry): opens activities and makes
// fragments by path, through the interceptors the app adds for every route. The route table is built
// once, at the first routing, by scanning the app's own classes on the class path for @Route; no path
// is written down by hand.
package com.chenenyu.router;

import android.content.Context;

import com.chenenyu.router.annotation.Route;
import com.chenenyu.router.util.RLog;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public final class Router {

    private static Map<String, Class<?>> sRoutes;
    private static final List<RouteInterceptor> sGlobalInterceptors = new ArrayList<>();

    private Router() {
    }

    public static IRouter build(String path) {
        return new IRouter(path);
    }

    /** The class whose @Route lists path, or null. */
    static synchronized Class<?> target(Context context, String path) {
        if (sRoutes == null) {
            scan(context.getPackageName());
        }
        return sRoutes.get(path);
    }

    /** Runs interceptor on every route, after the ones added before it. */
    public static synchronized void addGlobalInterceptor(RouteInterceptor interceptor) {
        sGlobalInterceptors.add(interceptor);
    }

    /** The interceptors that run on every route, in the order they were added. */
    static synchronized List<RouteInterceptor> interceptors() {
        return new ArrayList<>(sGlobalInterceptors);
    }

    /**
     * Loads (without initialising) every class under the app's package and reads its @Route. Only
     * class files on disk or in jars are found, which is what the JVM class path under Robolectric
     * holds.
     */
    private static void scan(String packageName) {
        sRoutes = new HashMap<>();
        ClassLoader loader = Router.class.getClassLoader();
        for (String name : classNames(loader, packageName)) {
            Class<?> type;
            try {
                type = Class.forName(name, false, loader);
            } catch (ClassNotFoundException | LinkageError e) {
                continue;
            }
            Route route = type.getAnnotation(Route.class);
            if (route != null) {
                for (String path : route.value()) {
                    sRoutes.put(path, type);
                }
            }
        }
        RLog.i("Routes " + sRoutes.keySet());
    }

    private static Set<String> classNames(ClassLoader loader, String packageName) {
        String dir = packageName.replace('.', '/');
        Set<String> names = new TreeSet<>();
        try {
            Enumeration<URL> urls = loader.getResources(dir);
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                if ("file".equals(url.getProtocol())) {
                    collect(new File(url.toURI()), packageName, names);
                } else if ("jar".equals(url.getProtocol())) {
                    JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
                    for (Enumeration<JarEntry> entries = jar.entries(); entries.hasMoreElements(); ) {
                        String entry = entries.nextElement().getName();
                        if (entry.startsWith(dir + "/") && entry.endsWith(".class")) {
                            names.add(entry.substring(0, entry.length() - 6).replace('/', '.'));
                        }
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot list the classes of " + packageName, e);
        }
        return names;
    }

    private static void collect(File dir, String packageName, Set<String> names) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            if (file.isDirectory()) {
                collect(file, packageName + "." + name, names);
            } else if (name.endsWith(".class")) {
                names.add(packageName + "." + name.substring(0, name.length() - 6));
            }
        }
    }
}
