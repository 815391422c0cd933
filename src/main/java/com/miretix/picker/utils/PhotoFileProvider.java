package com.miretix.picker.utils;

import android.support.v4.content.FileProvider;

/**
 * The app's file provider (authority: package name + ".provider"). Hands out content Uris for
 * camera output and shared images.
 */
public class PhotoFileProvider extends FileProvider {
}
