/*
 * Loads images into an ImageView through Glide, from a file path or a Uri, either center-cropped
 * or with rounded corners. The String overloads only wrap the path in a file Uri and delegate to
 * the Uri overloads. Those set placeholder and error drawables as default request options before
 * they start the load.
 */
package com.miretix.shrinker.photo;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import com.miretix.android.ui.PlaceholderDrawables;

import java.io.File;

public final class ImageLoaderKt {

    public static final void loadImage(ImageView imageView, Context context, String path,
                                       boolean loadOriginal) {
        Uri fileUri = Uri.fromFile(new File(path));
        loadImage(imageView, context, fileUri, loadOriginal);
    }

    public static final void loadImage(ImageView imageView, Context context, Uri data,
                                       boolean loadOriginal) {
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(PlaceholderDrawables.INSTANCE.getPlaceholderDrawable(context))
                .error(PlaceholderDrawables.INSTANCE.getErrorDrawable(context));

        // Animation is turned off unless loadOriginal is true. In that case Glide's default
        // transition is kept.
        if (!loadOriginal) options.dontAnimate();

        Glide.with(context)
                .setDefaultRequestOptions(options)
                .load(data)
                .into(imageView);
    }

    public static final void loadRounded(ImageView imageView, Context context, String filePath,
                                         int radius) {
        Uri fileUri = Uri.fromFile(new File(filePath));

        loadRounded(imageView, context, fileUri, radius);
    }

    public static final void loadRounded(ImageView imageView, Context context, Uri data,
                                 int radius) {
        // Unlike loadImage, this always skips animation and sets no centerCrop option. The crop
        // comes from the transformation applied below.
        RequestOptions options = new RequestOptions()
                .dontAnimate()
                .placeholder(PlaceholderDrawables.INSTANCE.getPlaceholderDrawable(context))
                .error(PlaceholderDrawables.INSTANCE.getErrorDrawable(context));

        Glide.with(context)
                .setDefaultRequestOptions(options)
                .load(data)
                .apply(RequestOptions.bitmapTransform(new MultiTransformation<>(new RoundedCorners(radius),
                        new CenterCrop())))
                .into(imageView);
    }
}
