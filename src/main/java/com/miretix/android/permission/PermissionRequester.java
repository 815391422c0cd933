/*
 * Runs the Android runtime-permission flow for a fragment-hosted screen. request runs the block at
 * once if the permission is already granted. Otherwise it stores a PendingRequest under the type's
 * request code in the implementer's map and asks the system through
 * ActivityCompat.requestPermissions. The host must pass the permission result to
 * handlePermissionResult. On a grant that method runs the block and drops the entry; on a denial
 * it may call showPermissionDialog. Entries are keyed by request code, so a second request of the
 * same type made before its result arrives replaces the earlier block.
 */
package com.miretix.android.permission;

import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.miretix.android.host.FragmentProvider;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public interface PermissionRequester extends FragmentProvider {
    /**
     * Supplied by the implementer and must keep its entries between request and
     * handlePermissionResult. Keys are PermissionType request codes.
     */
    Map<Integer, PermissionRequester.PendingRequest> getPendingRequests();
    default boolean isGranted(Permissions.PermissionType permission) { return PermissionRequesterDefaults.isGranted(this, permission); }

    default void request(Permissions.PermissionType permission, int titleRes, int messageRes, Function0<Unit> block) { PermissionRequesterDefaults.request(this, permission, titleRes, messageRes, block); }

    default void request(Permissions.PermissionType permission, Function0<Unit> block) { PermissionRequesterDefaults.request(this, permission, block); }

    default boolean handlePermissionResult(int requestCode, String[] permissions, int[] grantResults) { return PermissionRequesterDefaults.handlePermissionResult(this, requestCode, permissions, grantResults); }
    /**
     * Called on a denial, only for requests made with dialog resources and a non-zero
     * messageResId.
     */
    void showPermissionDialog(int titleResId, int messageResId);

    /**
     * What to do once the system answers one permission request: the block to run on a grant and
     * the dialog resources to show on a denial.
     */
    public static final class PendingRequest {
        private final boolean dialogEnabled;
        private final int titleRes;
        private final int messageRes;
        private final Function0<Unit> block;

        public final boolean getDialogEnabled() {
            return this.dialogEnabled;
        }

        public final int getTitleRes() {
            return this.titleRes;
        }

        public final int getMessageRes() {
            return this.messageRes;
        }

        public final Function0<Unit> getBlock() {
            return this.block;
        }

        public PendingRequest(boolean dialogEnabled, int titleRes, int messageRes, Function0<Unit> block) {
            Intrinsics.checkParameterIsNotNull(block, "block");
            this.dialogEnabled = dialogEnabled;
            this.titleRes = titleRes;
            this.messageRes = messageRes;
            this.block = block;
        }
    }

    public static final class PermissionRequesterDefaults {

        public static boolean isGranted(PermissionRequester requester, Permissions.PermissionType permission) {
            Intrinsics.checkParameterIsNotNull(permission, "permission");
            // Only the first permission string of the type is checked. For EXTERNAL_STORAGE that
            // is the read permission.
            return ContextCompat.checkSelfPermission(requester.getFragmentActivity(), permission.getPermissions()[0]) == PackageManager.PERMISSION_GRANTED;
        }

        public static void request(PermissionRequester requester, Permissions.PermissionType permission, int titleRes, int messageRes, Function0<Unit> block) {
            Intrinsics.checkParameterIsNotNull(permission, "permission");
            Intrinsics.checkParameterIsNotNull(block, "block");
            requestInternal(requester, permission, block, true, titleRes, messageRes);
        }

        public static void request(PermissionRequester requester, Permissions.PermissionType permission, Function0<Unit> block) {
            Intrinsics.checkParameterIsNotNull(permission, "permission");
            Intrinsics.checkParameterIsNotNull(block, "block");
            // No dialog: dialogEnabled is false and the resources are 0, so a denial shows
            // nothing.
            requestInternal(requester, permission, block, false, 0, 0);
        }

        public static boolean handlePermissionResult(PermissionRequester requester, int requestCode, String[] permissions, int[] grantResults) {
            Intrinsics.checkParameterIsNotNull(permissions, "permissions");
            Intrinsics.checkParameterIsNotNull(grantResults, "grantResults");
            boolean handled;
            // Unknown request codes return false, so the caller can pass the result on to other
            // handling.
            if(requester.getPendingRequests().keySet().contains(Integer.valueOf(requestCode))) {
                Object pending = requester.getPendingRequests().get(Integer.valueOf(requestCode));
                if(pending == null) {
                    Intrinsics.throwNpe();
                }

                PermissionRequester.PendingRequest request = (PermissionRequester.PendingRequest)pending;
                // A result with an empty permissions array counts as a denial, which also avoids
                // reading grantResults[0].
                boolean empty = permissions.length == 0;

                // Only the first result decides. For example, EXTERNAL_STORAGE results of
                // [GRANTED, DENIED] still run the block.
                if(!empty && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    request.getBlock().invoke();
                    // The block runs before the entry is removed. If the block throws, the entry
                    // stays in the map.
                    requester.getPendingRequests().remove(Integer.valueOf(requestCode));
                } else if(request.getDialogEnabled() && request.getMessageRes() != 0) {
                    requester.showPermissionDialog(request.getTitleRes(), request.getMessageRes());
                }

                // True whenever the code was pending, even on a denial with no dialog.
                handled = true;
            } else {
                handled = false;
            }

            return handled;
        }

        private static void requestInternal(PermissionRequester requester, Permissions.PermissionType permission, Function0<Unit> block, boolean dialogEnabled, int titleRes, int messageRes) {
            // Goes through the interface method, so an overridden isGranted decides whether the
            // system is asked.
            if(requester.isGranted(permission)) {
                block.invoke();
            } else {
                // put replaces any pending request that has the same request code.
                requester.getPendingRequests().put(Integer.valueOf(permission.getRequestCode()), new PermissionRequester.PendingRequest(dialogEnabled, titleRes, messageRes, block));
                ActivityCompat.requestPermissions(requester.getFragmentActivity(), permission.getPermissions(), permission.getRequestCode());
            }

        }
    }
}
