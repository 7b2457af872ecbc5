package com.evvofen.trueme;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

/**
 * The storage permission needed to write a captured image (a camera photo or a shared card).
 * Requests use code 0, which the fragments' onRequestPermissionsResult handle.
 */
public final class CameraPermissions {

    private static final String PERMISSION = "android.permission.WRITE_EXTERNAL_STORAGE";

    private CameraPermissions() {
    }

    public static boolean hasPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, PERMISSION) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(Fragment fragment) {
        fragment.requestPermissions(new String[]{PERMISSION}, 0);
    }
}
