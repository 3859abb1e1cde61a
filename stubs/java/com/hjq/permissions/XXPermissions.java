// Stand-in for XXPermissions (com.hjq.permissions): checks with checkSelfPermission and asks the rest
// through the activity's ActivityResultRegistry (Android's permission request); granted ones go to
// onGranted, denied ones to onDenied.
package com.hjq.permissions;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public final class XXPermissions {
    private static int seq;
    private final Context context;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Context context) {
        this.context = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public static boolean isGranted(Context context, String... permissions) {
        for (String p : permissions) {
            // Every name is checked with checkSelfPermission in this stub, whereas XXPermissions
            // checks special permissions, such as drawing over other apps, through their own
            // system settings.
            if (context.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    public XXPermissions permission(String... names) {
        permissions.addAll(Arrays.asList(names));
        return this;
    }

    public void request(final OnPermissionCallback callback) {
        final List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (!isGranted(context, p)) missing.add(p);
        }
        if (missing.isEmpty()) {
            callback.onGranted(new ArrayList<>(permissions), true);
            return;
        }
        Context c = context;
        while (!(c instanceof ComponentActivity) && c instanceof ContextWrapper) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        if (!(c instanceof ComponentActivity)) {
            callback.onDenied(missing, false);
            return;
        }
        final ComponentActivity activity = (ComponentActivity) c;
        final ActivityResultLauncher<?>[] launcher = new ActivityResultLauncher<?>[1];
        ActivityResultLauncher<String[]> l = activity.getActivityResultRegistry().register("XXPermissions#" + (++seq),
                new ActivityResultContracts.RequestMultiplePermissions(), new ActivityResultCallback<Map<String, Boolean>>() {
                    @Override
                    public void onActivityResult(Map<String, Boolean> result) {
                        launcher[0].unregister();
                        List<String> granted = new ArrayList<>(), denied = new ArrayList<>();
                        boolean never = false;
                        for (String p : permissions) {
                            Boolean ok = result.get(p);
                            if (ok != null ? ok : isGranted(activity, p)) {
                                granted.add(p);
                            } else {
                                denied.add(p);
                                never |= !activity.shouldShowRequestPermissionRationale(p);
                            }
                        }
                        if (!granted.isEmpty()) callback.onGranted(granted, denied.isEmpty());
                        if (!denied.isEmpty()) callback.onDenied(denied, never);
                    }
                });
        launcher[0] = l;
        l.launch(missing.toArray(new String[0]));
    }
}
