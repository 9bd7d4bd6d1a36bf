/*
 * Shows rationale dialogs while PermissionUtils requests a permission. Each of the four methods
 * builds the same two-button AlertDialog and differs only in its message resource. The user's
 * choice goes back through ShouldRequest.again: true from the confirm button and false from the
 * cancel button.
 */
package com.prilevik.reciteword.helper

import android.app.AlertDialog
import android.content.Context
import com.prilevik.reciteword.R
import me.lanmezo.libs.util.PermissionUtils

/**
 * 权限提示弹窗
 */
object DialogHelper {

    /**
     * Rationale for the recording permission, using recording_permissions_hint as the message.
     */
    fun showRecordingPermissionsHint(context: Context, shouldRequest: PermissionUtils.OnRationaleListener.ShouldRequest) {
        AlertDialog.Builder(context)
                .setMessage(R.string.recording_permissions_hint)
                .setPositiveButton(R.string.confirm) { dialog, _ ->
                    dialog.dismiss()
                    // The dialog is dismissed before again is called, so it is already closed when
                    // the permission flow goes on.
                    shouldRequest.again(true)
                }
                .setNegativeButton(R.string.cancel) { dialog, _ ->
                    dialog.dismiss()
                    shouldRequest.again(false)
                }
                .create()
                .show()
    }

    /**
     * Calendar rationale, using recording_calendar_hint as the message. The buttons behave as in
     * the recording dialog.
     */
    fun showCalendarPermissionsHint(context: Context, shouldRequest: PermissionUtils.OnRationaleListener.ShouldRequest) {
        AlertDialog.Builder(context)
                .setMessage(R.string.recording_calendar_hint)
                .setPositiveButton(R.string.confirm) { dialog, _ ->
                    dialog.dismiss()
                    shouldRequest.again(true)
                }
                .setNegativeButton(R.string.cancel) { dialog, _ ->
                    dialog.dismiss()
                    shouldRequest.again(false)
                }
                .create()
                .show()
    }


    /**
     * Camera rationale. Its message resource is camera_calendar_hint.
     */
    fun showCameraPermissionsHint(context: Context, shouldRequest: PermissionUtils.OnRationaleListener.ShouldRequest) {
        AlertDialog.Builder(context)
                .setMessage(R.string.camera_calendar_hint)
                .setPositiveButton(R.string.confirm) { dialog, _ ->
                    dialog.dismiss()
                    shouldRequest.again(true)
                }
                .setNegativeButton(R.string.cancel) { dialog, _ ->
                    dialog.dismiss()
                    shouldRequest.again(false)
                }
                .create()
                .show()
    }

    /**
     * External storage rationale, using external_storage_permissions_hint as the message.
     */
    fun showStoragePermissionsHint(context: Context, shouldRequest: PermissionUtils.OnRationaleListener.ShouldRequest) {
        AlertDialog.Builder(context)
                .setMessage(R.string.external_storage_permissions_hint)
                .setPositiveButton(R.string.confirm) { dialog, _ ->
                    dialog.dismiss()
                    shouldRequest.again(true)
                }
                .setNegativeButton(R.string.cancel) { dialog, _ ->
                    dialog.dismiss()
                    shouldRequest.again(false)
                }
                .create()
                .show()
    }
}
