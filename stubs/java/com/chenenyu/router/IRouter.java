// Stand-in for the chenenyu Router library (not served by any registry): the request that
// Router.build(path) returns. It gathers extras and flags, runs the global interceptors, then starts
// the activity or makes the fragment.
package com.chenenyu.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;

import com.chenenyu.router.util.RLog;

import java.util.ArrayList;
import java.util.List;

public final class IRouter {

    private final String path;
    private final Bundle extras = new Bundle();
    private int flags;

    IRouter(String path) {
        this.path = path;
    }

    /**
     * Puts value under key with its own type: Int, Long, String (or null), Boolean, Parcelable, or an
     * ArrayList whose items are all Parcelable.
     */
    @SuppressWarnings("unchecked")
    public IRouter with(String key, Object value) {
        if (value == null || value instanceof String) {
            extras.putString(key, (String) value);
        } else if (value instanceof Integer) {
            extras.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            extras.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            extras.putBoolean(key, (Boolean) value);
        } else if (value instanceof Parcelable) {
            extras.putParcelable(key, (Parcelable) value);
        } else if (value instanceof ArrayList && allParcelable((ArrayList<?>) value)) {
            extras.putParcelableArrayList(key, (ArrayList<Parcelable>) value);
        } else {
            throw new IllegalArgumentException("Unsupported extra " + key + ": " + value.getClass().getName());
        }
        return this;
    }

    /** Adds every extra of bundle. */
    public IRouter with(Bundle bundle) {
        extras.putAll(bundle);
        return this;
    }

    public IRouter addFlags(int flags) {
        this.flags |= flags;
        return this;
    }

    /** Starts the route's activity; NEW_TASK is added when context is not an Activity. */
    public void go(final Context context) {
        route(context, target -> {
            Intent intent = intent(context, target);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return intent;
        });
    }

    /** Starts the route's activity from fragment. */
    public void go(final Fragment fragment) {
        route(fragment.getContext(), target -> {
            Intent intent = intent(fragment.getContext(), target);
            fragment.startActivity(intent);
            return intent;
        });
    }

    /**
     * Makes the route's support Fragment with the extras as its arguments, or returns null when the
     * route is missing or fails. source is the Context or Fragment asking.
     */
    public Object getFragment(Object source) {
        final Context context = source instanceof Fragment ? ((Fragment) source).getContext() : (Context) source;
        return route(context, target -> {
            if (!Fragment.class.isAssignableFrom(target)) {
                throw new IllegalStateException(target.getName() + " is not a Fragment");
            }
            return Fragment.instantiate(context, target.getName(), new Bundle(extras));
        }).getResult();
    }

    private Intent intent(Context context, Class<?> target) {
        if (!Activity.class.isAssignableFrom(target)) {
            throw new IllegalStateException(target.getName() + " is not an Activity");
        }
        return new Intent(context, target).putExtras(extras).addFlags(flags);
    }

    private RouteResponse route(Context context, final Opener opener) {
        final Class<?> target = Router.target(context, path);
        RouteResponse response;
        if (target == null) {
            response = new RouteResponse(RouteResponse.NOT_FOUND, path, null);
            RLog.w("No @Route for " + path, null);
        } else {
            response = proceed(Router.interceptors(), 0, () -> {
                try {
                    return new RouteResponse(RouteResponse.SUCCEED, path, opener.open(target));
                } catch (RuntimeException e) {
                    RLog.w("Cannot open " + path, e);
                    return new RouteResponse(RouteResponse.FAILED, path, e);
                }
            });
        }
        RLog.i(response.toString());
        return response;
    }

    private static RouteResponse proceed(List<RouteInterceptor> interceptors, int index, RouteInterceptor.Chain last) {
        if (index == interceptors.size()) {
            return last.process();
        }
        return interceptors.get(index).intercept(() -> proceed(interceptors, index + 1, last));
    }

    private static boolean allParcelable(ArrayList<?> list) {
        for (Object item : list) {
            if (!(item instanceof Parcelable)) {
                return false;
            }
        }
        return true;
    }

    private interface Opener {

        Object open(Class<?> target);
    }
}
