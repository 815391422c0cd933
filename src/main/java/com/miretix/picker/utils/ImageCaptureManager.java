/*
 * Prepares a camera capture. createCaptureIntent makes an empty JPEG file, wraps it in a content
 * Uri and returns an ACTION_IMAGE_CAPTURE intent that asks the camera app to write there. The path
 * of that file is kept, so onCaptured, called after the camera returns, can register the same file
 * with MediaStore. Each new intent replaces the kept path.
 */
package com.miretix.picker.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.miretix.shrinker.photo.ShareKt;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

/**
 * Builds the camera capture intent. The photo goes to a new JPEG file in the public pictures
 * folder, handed to the camera app through PhotoFileProvider.
 */
public final class ImageCaptureManager {
    private final Context context;
    /**
     * Path of the file of the last capture intent; "" before any capture.
     */
    private String currentPhotoPath = "";

    public ImageCaptureManager(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.context = context;
    }

    public final String getCurrentPhotoPath() {
        return this.currentPhotoPath;
    }

    private final File createImageFile() throws IOException {
        // Locale.ENGLISH keeps the digits ASCII whatever the device language. createTempFile adds
        // a unique part after the prefix, so captures in the same second get separate files.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        File storageDir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        File image = File.createTempFile("JPEG_" + timeStamp + "_", ".jpg", storageDir);
        // Recorded before the intent exists, so the path changes even if the capture is then
        // abandoned.
        this.currentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * The output Uri's authority is the one ShareKt uses: the package name plus ".provider".
     */
    public final Intent createCaptureIntent() throws IOException {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photoFile = createImageFile();
        // getUriForFile throws if no provider is registered under this authority or the directory
        // is not among the provider's configured paths.
        Uri photoUri = PhotoFileProvider.getUriForFile(this.context, this.context.getPackageName() + ".provider", photoFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        // Grants the receiving camera app read and write access to this one Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }

    /**
     * Registers the captured file with MediaStore.
     */
    public final void onCaptured() {
        ShareKt.scanFile(this.context, this.currentPhotoPath);
    }

    public static final class RequestCode {
        private static final int TAKE_PHOTO_CODE = 1;

        private RequestCode() {
        }

        public static int getTakePhotoCode() {
            return TAKE_PHOTO_CODE;
        }
    }
}
