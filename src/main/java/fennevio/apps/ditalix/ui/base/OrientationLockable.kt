/*
 * Fixes the activity's requested orientation to the one the screen has right now. It works this
 * out from the display rotation and from whether the display is wider than it is tall. This
 * handles devices whose natural orientation is landscape as well as portrait ones.
 */
package fennevio.apps.ditalix.ui.base

import android.app.Activity
import android.content.pm.ActivityInfo
import android.graphics.Point
import android.view.Surface

interface OrientationLockable {

    fun lockOrientation() {
        val activity = this as Activity

        val display = activity.windowManager?.defaultDisplay
        // If there is no window manager or display, the rotation is taken as 0 and the size stays
        // 0x0, which leads to plain portrait.
        var rotation = display?.rotation ?: 0

        val size = Point()
        display?.getSize(size)

        when (rotation) {
            // At rotation 0 or 180, a wide screen means the device's natural orientation is
            // landscape. Rotation 180 then maps to the reverse of the orientation.
            Surface.ROTATION_0, Surface.ROTATION_180 -> if (size.x > size.y) {
                activity.requestedOrientation = if (rotation == Surface.ROTATION_0) ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE else ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
            } else {
                activity.requestedOrientation = if (rotation == Surface.ROTATION_0) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
            }

            else -> if (size.x > size.y) {
                // At rotation 90 or 270, a wide screen is a portrait-natural device turned
                // sideways: 90 is landscape and 270 is reverse landscape.
                activity.requestedOrientation = if (rotation == Surface.ROTATION_90) ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE else ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
            } else {
                // A tall screen at 90 or 270 is a landscape-natural device, so the mapping turns
                // around: 90 is reverse portrait and 270 is portrait.
                activity.requestedOrientation = if (rotation == Surface.ROTATION_90) ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }
    }
}
