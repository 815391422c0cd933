/*
 * Checks image paths by extension and reads image dimensions from file headers without decoding
 * pixels.
 */
package com.miretix.shrinker.photo

import android.graphics.BitmapFactory
import com.miretix.android.tools.FileUtils

object ImageUtils {
  private val IMAGE_EXTENSIONS = setOf("jpeg", "jpg", "png", "webp", "gif")


  fun isImageFile(path: String): Boolean {
    if (path.isEmpty()) return false
    if (!path.contains('.')) return false

    // Example: for "a/b.JPG" the dot is at 3, giving start 4 and extension "jpg". For "photo." the
    // start equals the length, so the path is rejected.
    val dotIndex = path.lastIndexOf('.') + 1
    if (dotIndex == path.length) return false

    val extension = path.substring(dotIndex).toLowerCase()
    return IMAGE_EXTENSIONS.contains(extension)
  }

  fun isJpegFile(path: String): Boolean {
    val pair = FileUtils.INSTANCE.splitExtension(path)
    val extension = pair.second.toLowerCase()
    return extension == "jpg" || extension == "jpeg"
  }

  fun getImageSize(path: String) : Pair<Int, Int> {
    val options = BitmapFactory.Options()
    // Only the bounds are read, so no bitmap is allocated.
    options.inJustDecodeBounds = true
    try {
      BitmapFactory.decodeFile(path, options)
      return Pair(options.outWidth, options.outHeight)
    } catch (e: Exception) { }

    // Reached only when decodeFile throws, in which case callers get (0, 0).
    return Pair(0, 0)
  }
}
