// Stand-in for XXPermissions (com.hjq.permissions.XXPermissions): checks permissions, asks a FragmentActivity
// for the missing ones through its runtime-permission request (from a headless fragment, which gets the
// result) and reports the granted and the denied ones; opens the app's settings page for result code 1025.
package com.hjq.permissions;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class XXPermissions {
    /** Request code of the settings page; the app waits for it in onActivityResult. */
    private static final int SETTINGS_REQUEST_CODE = 1025;

    private final Context context;
    private String[] permissions;

    private XXPermissions(Context context) {
        this.context = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public XXPermissions permission(String[] permissions) {
        this.permissions = permissions;
        return this;
    }

    /** Reports at once when nothing is missing or nothing can be asked; otherwise after the user answers. */
    public void request(OnPermissionCallback callback) {
        List<String> asked = permissions == null ? Collections.emptyList() : Arrays.asList(permissions);
        Activity activity = findActivity(context);
        List<String> ask = new ArrayList<>();
        for (String p : denied(context, asked)) {
            if (!Permission.NOTIFICATION_SERVICE.equals(p)) ask.add(p);
        }
        if (activity instanceof FragmentActivity && !ask.isEmpty()) {
            RequestFragment.start((FragmentActivity) activity, ask.toArray(new String[0]), () -> report(asked, activity, callback));
        } else {
            report(asked, activity, callback);
        }
    }

    public static boolean isGranted(Context context, String[] permissions) {
        return permissions == null || denied(context, Arrays.asList(permissions)).isEmpty();
    }

    /** Opens the app's settings page (its notification settings when only that is asked for). */
    public static void startPermissionActivity(Context context, List<String> permissions) {
        Intent intent;
        if (permissions != null && permissions.size() == 1 && Permission.NOTIFICATION_SERVICE.equals(permissions.get(0))) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", context.getPackageName(), null));
        }
        Activity activity = findActivity(context);
        if (activity != null) {
            activity.startActivityForResult(intent, SETTINGS_REQUEST_CODE);
        } else {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    private void report(List<String> asked, Activity activity, OnPermissionCallback callback) {
        List<String> denied = denied(context, asked);
        List<String> granted = new ArrayList<>(asked);
        granted.removeAll(denied);
        if (!granted.isEmpty() || asked.isEmpty()) callback.onGranted(granted, denied.isEmpty());
        if (!denied.isEmpty()) callback.onDenied(denied, isNever(activity, denied));
    }

    private static List<String> denied(Context context, List<String> asked) {
        List<String> denied = new ArrayList<>();
        for (String p : asked) {
            boolean granted = Permission.NOTIFICATION_SERVICE.equals(p)
                    ? context.getSystemService(NotificationManager.class).areNotificationsEnabled()
                    : context.checkSelfPermission(p) == PackageManager.PERMISSION_GRANTED;
            if (!granted) denied.add(p);
        }
        return denied;
    }

    /** True when one of the denied permissions can no longer be asked for, only granted in settings. */
    private static boolean isNever(Activity activity, List<String> denied) {
        if (activity == null) return false;
        for (String p : denied) {
            if (Permission.NOTIFICATION_SERVICE.equals(p) || !activity.shouldShowRequestPermissionRationale(p)) {
                return true;
            }
        }
        return false;
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Headless fragment that asks for the permissions and hands the answer back once. */
    public static final class RequestFragment extends Fragment {
        private static final int REQUEST_CODE = 1024;
        private String[] permissions;
        private Runnable onResult;

        static void start(FragmentActivity activity, String[] permissions, Runnable onResult) {
            RequestFragment fragment = new RequestFragment();
            fragment.permissions = permissions;
            fragment.onResult = onResult;
            activity.getSupportFragmentManager().beginTransaction().add(fragment, null).commitAllowingStateLoss();
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions == null) {
                // Re-created by the system without a request to answer.
                remove();
                return;
            }
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE) return;
            remove();
            if (onResult != null) onResult.run();
            onResult = null;
        }

        private void remove() {
            requireFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
