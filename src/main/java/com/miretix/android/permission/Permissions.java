/*
 * Fixed set of permission groups the app asks for. Each group pairs a request code with the
 * permission strings passed to requestPermissions. The request code returns with the result, and
 * PermissionRequester uses it as the key for its pending map. The codes 1 and 2 differ, so the two
 * types never replace each other's pending request.
 */
package com.miretix.android.permission;

import android.Manifest;

public final class Permissions {
    public static final Permissions INSTANCE;
    /**
     * These arrays are handed out directly by PermissionType, so callers must
     * not modify them.
     */
    private static final String[] externalStoragePermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Single-permission group used by CAMERA.
     */
    private static final String[] cameraPermissions = new String[]{Manifest.permission.CAMERA};

    static {
        INSTANCE = new Permissions();
    }

    private Permissions() {
    }

    public enum PermissionType {
        /**
         * READ_EXTERNAL_STORAGE comes first, so it is the permission that isGranted checks.
         */
        EXTERNAL_STORAGE(1, externalStoragePermissions),
        CAMERA(2, cameraPermissions);

        private final int requestCode;
        private final String[] permissions;

        public final int getRequestCode() {
            return this.requestCode;
        }

        public final String[] getPermissions() {
            return this.permissions;
        }

        /**
         * Stores the given array reference as is, and getPermissions returns that same reference.
         */
        private PermissionType(int requestCode, String[] permissions) {
            this.requestCode = requestCode;
            this.permissions = permissions;
        }
    }
}
