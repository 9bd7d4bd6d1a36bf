package me.lanmezo.libs.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.lanmezo.libs.manager.ActivityManager;

/**
 * Asks for runtime permissions:
 * {@code PermissionUtils.permission(...).rationale(...).callback(...).request()}.
 * <p>
 * A permission group name ("android.permission-group.STORAGE", CALENDAR, CAMERA, MICROPHONE)
 * stands for its permissions. When all are granted already (always before Android 6.0) the
 * callback gets onGranted at once. Otherwise, when the user has refused one before and a rationale
 * listener is set, the listener explains first on the current activity and answers through
 * {@link OnRationaleListener.ShouldRequest#again}: true asks, false reports onDenied. The system
 * dialog is shown from {@link PermissionActivity}, which must be declared in the manifest with a
 * translucent theme. The callback gets onGranted when every permission is granted, else
 * onDenied, on the main thread.
 */
public final class PermissionUtils {

    private static final Map<String, String[]> GROUPS = new HashMap<>();

    static {
        GROUPS.put("android.permission-group.STORAGE", new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
        GROUPS.put("android.permission-group.CALENDAR", new String[]{
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR});
        GROUPS.put("android.permission-group.CAMERA", new String[]{Manifest.permission.CAMERA});
        GROUPS.put("android.permission-group.MICROPHONE", new String[]{Manifest.permission.RECORD_AUDIO});
    }

    /** The request the PermissionActivity works for. */
    private static PermissionUtils sRequest;

    private final Set<String> mPermissions = new LinkedHashSet<>();
    private OnRationaleListener mOnRationaleListener;
    private SimpleCallback mSimpleCallback;
    private String[] mToRequest;

    private PermissionUtils(String... permissions) {
        for (String permission : permissions) {
            String[] group = GROUPS.get(permission);
            if (group != null) {
                Collections.addAll(mPermissions, group);
            } else {
                mPermissions.add(permission);
            }
        }
    }

    /**
     * Permissions or permission group names to ask for.
     */
    public static PermissionUtils permission(String... permissions) {
        return new PermissionUtils(permissions);
    }

    public PermissionUtils rationale(OnRationaleListener listener) {
        mOnRationaleListener = listener;
        return this;
    }

    public PermissionUtils callback(SimpleCallback callback) {
        mSimpleCallback = callback;
        return this;
    }

    public void request() {
        List<String> toRequest = new ArrayList<>();
        for (String permission : mPermissions) {
            if (!isGranted(permission)) {
                toRequest.add(permission);
            }
        }
        if (toRequest.isEmpty()) {
            report();
            return;
        }
        mToRequest = toRequest.toArray(new String[0]);
        Activity current = ActivityManager.getAppManager().currentActivity();
        if (mOnRationaleListener != null && current != null && shouldShowRationale(current)) {
            mOnRationaleListener.rationale(again -> {
                if (again) {
                    startPermissionActivity();
                } else {
                    report();
                }
            });
        } else {
            startPermissionActivity();
        }
    }

    private boolean shouldShowRationale(Activity activity) {
        for (String permission : mToRequest) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    private void startPermissionActivity() {
        sRequest = this;
        Activity current = ActivityManager.getAppManager().currentActivity();
        Context context = current != null ? current : Utils.getApp();
        Intent intent = new Intent(context, PermissionActivity.class);
        if (current == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Tells the callback whether every permission is granted now.
     */
    private void report() {
        if (mSimpleCallback == null) {
            return;
        }
        for (String permission : mPermissions) {
            if (!isGranted(permission)) {
                mSimpleCallback.onDenied();
                return;
            }
        }
        mSimpleCallback.onGranted();
    }

    private static boolean isGranted(String permission) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || ContextCompat.checkSelfPermission(Utils.getApp(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    public interface OnRationaleListener {

        /**
         * Explains why the permissions are needed, then answers through shouldRequest.
         */
        void rationale(ShouldRequest shouldRequest);

        interface ShouldRequest {

            /**
             * true asks the system for the permissions; false gives up, reporting onDenied.
             */
            void again(boolean again);
        }
    }

    public interface SimpleCallback {

        void onGranted();

        void onDenied();
    }

    /**
     * Shows the system permission dialog for the running request and finishes with its answer.
     */
    public static class PermissionActivity extends Activity {

        private static final int REQUEST_CODE = 1;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (sRequest == null) {
                finish();
            } else if (savedInstanceState == null) {
                // a recreated activity still gets the answer to the first request
                requestPermissions(sRequest.mToRequest, REQUEST_CODE);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            PermissionUtils request = sRequest;
            sRequest = null;
            finish();
            if (request != null) {
                request.report();
            }
        }
    }
}
