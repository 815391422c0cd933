/*
 * Queries the device image store for JPEG and PNG rows, groups the usable ones by bucket, and
 * turns each bucket into a PhotoDirectory whose photos are sorted newest first. loadDirectories
 * drives the whole path: queryImages supplies a cursor ordered by date_added descending, rows
 * become ScannedImage values, then PhotoInfo values. The returned list puts directories with the
 * most photos first. The class is reached through its single INSTANCE, since the constructor is
 * private.
 */
package com.miretix.picker.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v4.content.ContentResolverCompat;

import kotlin.collections.CollectionsKt;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Photo scanning.
 */
public final class PhotoScanner {

	private PhotoScanner() {
	}

	private final Cursor queryImages(Context context) {
		// Each argument fills one placeholder in the selection, in order, so the three OR-ed
		// conditions accept any of the listed MIME types.
		String[] queryArgs = new String[]{ "image/jpeg", "image/png","image/jpg"};
		StringBuilder selection = new StringBuilder("mime_type=? or mime_type=? or mime_type=? ");
		return ContentResolverCompat.query(context.getContentResolver(),
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				IMAGE_PROJECTION, selection.toString(), queryArgs,
				"date_added DESC", null);
	}

	/**
	 * Loads the list of photo folders stored on the phone.
	 */
	public final List<PhotoDirectory> loadDirectories(Context context) {
		// LinkedHashMap keeps buckets in the order their first image was seen, which follows the
		// newest-first order of the cursor.
		Map<String, List<ScannedImage>> allImages = new LinkedHashMap<>();
		Cursor cursor = this.queryImages(context);

		// Closed in finally, so a column lookup that throws does not leak the cursor.
		try {
			int imageId;
			while (cursor.moveToNext()) {
				imageId = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
				String bucketId = cursor.getString(cursor.getColumnIndexOrThrow("bucket_id"));
				// Null columns become empty strings so the single check below rejects them along
				// with genuinely empty values.
				if (null == bucketId) {
					bucketId = "";
				}

				String bucketName = cursor.getString(cursor.getColumnIndexOrThrow("bucket_display_name"));
				if (null == bucketName) {
					bucketName = "";
				}

				String path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
				if (null == path) {
					path = "";
				}

				long size = cursor.getLong(cursor.getColumnIndexOrThrow("_size"));
				long dateAdded = cursor.getLong(cursor.getColumnIndexOrThrow("date_added"));
				// Rows with zero size or a missing bucket id, bucket name or path are skipped, as
				// are files no longer present on disk.
				if (size >= 1L && bucketId.length() != 0 && bucketName.length() != 0
						&& path.length() != 0) {
					if ((new File(path)).exists()) {
						if (!allImages.containsKey(bucketId)) {
							allImages.put(bucketId, new ArrayList<ScannedImage>());
						}

						List<ScannedImage> images = allImages.get(bucketId);

						images.add(new ScannedImage(imageId, bucketId, bucketName,
								path, size, dateAdded));

					}
				}


			}
		} finally {
			cursor.close();
		}

		Collection<PhotoDirectory> directories = new ArrayList<>(allImages.size());

		for (Map.Entry<String, List<ScannedImage>> entry : allImages.entrySet()) {
			String dirId = entry.getKey();
			// A bucket's list is only created right before an image is added to it, so index 0
			// always exists here.
			String dirName = entry.getValue().get(0).getBucketName();
			List<ScannedImage> images = entry.getValue();
			Collection<PhotoInfo> photos = new ArrayList<>(images.size());

			for (ScannedImage image : images) {
				photos.add(new PhotoInfo(image.getImageId(),

						image.getPath(), image.getDate(), image.getSize()));

			}

			List<PhotoInfo> sorted = CollectionsKt.sortedWith(photos,
					new PhotoDateComparator<PhotoInfo>());
			directories.add(new PhotoDirectory(dirId, dirName, sorted));

		}

		Collection<PhotoDirectory> nonEmpty = new ArrayList<>();

		for (PhotoDirectory directory : directories) {
			if (!directory.getPhotos().isEmpty()) {
				nonEmpty.add(directory);
			}
		}

		// Directories with equal photo counts keep the order built above, because sortedWith is a
		// stable sort.
		return CollectionsKt.sortedWith(nonEmpty,
				new DirectoryCountComparator<PhotoDirectory>());
	}

	private static final String[] IMAGE_PROJECTION = new String[]{"_id", "_data", "bucket_id",
			"bucket_display_name", "date_added", "_size"};
	public static final PhotoScanner INSTANCE = new PhotoScanner();
}
