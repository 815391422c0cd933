package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for the uCrop library (not served to this build), own code written from CropManager's
 * call: UCrop.of(source, dest).start(activity) opens UCropActivity for REQUEST_CROP (69). The
 * result is RESULT_OK with dest as the result Intent's data once the cropped JPEG is written, or
 * RESULT_CANCELED.
 */
public final class UCrop {
    public static final int REQUEST_CROP = 69;

    private final Uri source;
    private final Uri dest;

    private UCrop(Uri source, Uri dest) {
        this.source = source;
        this.dest = dest;
    }

    public static UCrop of(Uri source, Uri dest) {
        return new UCrop(source, dest);
    }

    public void start(Activity activity) {
        Intent intent = new Intent(activity, UCropActivity.class);
        intent.putExtra(UCropActivity.EXTRA_SOURCE, source);
        intent.putExtra(UCropActivity.EXTRA_DEST, dest);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }
}
