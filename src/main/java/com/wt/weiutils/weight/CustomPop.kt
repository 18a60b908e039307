package com.wt.weiutils.weight

/** Holds the permission request codes the screens use for the camera and the photo album. */
class CustomPop {
    companion object {
        const val CAMERA_PERMISSION_CODE = 1001
        const val PHOTO_PERMISSION_CODE = 1002
    }
}
