package com.miretix.shrinker.photo;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.miretix.android.ui.PlaceholderDrawables;

import java.io.File;

public final class ImageLoaderKt {

    /**
     * Uri.fromFile does not check that the file exists, so a bad path only shows up when the image
     * loads.
     */
    public static final void loadImage(ImageView receiver, Context context, String path,
                                       boolean loadOriginal) {
        Uri fileUri = Uri.fromFile(new File(path));
        loadImage(receiver, context, fileUri, loadOriginal);
    }

    /**
     * Fresh options on every call, with the placeholder and error drawables for this context.
     */
    public static final void loadImage(ImageView receiver, Context context, Uri data,
                                       boolean loadOriginal) {
        com.bumptech.glide.f.e options = new com.bumptech.glide.f.e()
                .e()
                .a(PlaceholderDrawables.INSTANCE.getPlaceholderDrawable(context))
                .b(PlaceholderDrawables.INSTANCE.getErrorDrawable(context));

        // With loadOriginal true this extra option is skipped; loadRounded always applies it.
        if (!loadOriginal) options.i();

        com.bumptech.glide.c_2.b(context)
                .b(options)
                .a(data)
                .a(receiver);
    }

    public static final void loadRounded(ImageView receiver, Context context, String filePath,
                                         int radius) {
        Uri fileUri = Uri.fromFile(new File(filePath));

        loadRounded(receiver, context, fileUri, radius);
    }

    /**
     * The radius goes into the transformation unchanged, with no range check. It is combined with
     * a second transformation in one step.
     */
    public static final void loadRounded(ImageView receiver, Context context, Uri data,
                                 int radius) {
        com.bumptech.glide.f.e options = new com.bumptech.glide.f.e()
                .i()
                .a(PlaceholderDrawables.INSTANCE.getPlaceholderDrawable(context))
                .b(PlaceholderDrawables.INSTANCE.getErrorDrawable(context));

        com.bumptech.glide.c_2.b(context)
                .b(options)
                .a(data)
                .a(com.bumptech.glide.f.e.a(new com.bumptech.glide.load.h(new b.a.a.a.b_2(radius, 0),
                        new com.bumptech.glide.load.d.a.h())))
                .a(receiver);
    }
}
