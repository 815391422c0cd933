/*
 * Immutable row read from the image store while scanning, holding image id, bucket id and name,
 * path, size and date. Getters expose every field except the bucket id, which still takes part in
 * equals, hashCode and toString.
 */
package com.miretix.picker.utils;

import kotlin.jvm.internal.Intrinsics;

/**
 * Photo information.
 */
public final class ScannedImage {
	/**
	 * Returns the photo's id.
	 */
	public final int getImageId() {
		return imageId;
	}


	/**
	 * Returns the name of the folder that holds the photo.
	 */
	public final String getBucketName() {
		return bucketName;
	}


	/**
	 * Returns the photo's path.
	 */
	public final String getPath() {
		return path;
	}


	/**
	 * Returns the photo's size in bytes.
	 */
	public final long getSize() {
		return size;
	}

	/**
	 * Returns the date the photo was added.
	 */
	public final long getDate() {
		return date;
	}


	private final int imageId;
	private final String bucketId;
	private final String bucketName;
	private final String path;
	private final long size;
	private final long date;

	public ScannedImage(int imageId, String bucketId, String bucketName,
						String path, long size, long date) {
		this.imageId = imageId;
		this.bucketId = bucketId;
		this.bucketName = bucketName;
		this.path = path;
		this.size = size;
		this.date = date;
	}

	@Override
	public String toString() {
		return "Info(imageId=" + this.imageId + ", bucketId=" + this.bucketId + ", name=" +
				this.bucketName + ", path=" + this.path + ", size=" + this.size + ", date=" + this.date + ")";
	}

	@Override
	public int hashCode() {
		// Combines fields in declaration order with multiplier 31: each String adds its hashCode,
		// or 0 when null, and each long adds the int from XORing its upper 32 bits onto its lower
		// 32. For example, size 4294967297 has high and low halves both 1, so it contributes 1 ^ 1
		// = 0.
		int result = this.imageId;
		String text = this.bucketId;
		int combined = (result * 31 + (text != null ? text.hashCode() : 0));
		text = this.bucketName;
		result = (combined * 31 + (text != null ? text.hashCode() : 0));
		text = this.path;
		combined = (result * 31 + (text != null ? text.hashCode() : 0));
		long value = this.size;
		result = (int) (value ^ value >>> 32);
		int withSize = (combined * 31 + result) * 31;
		value = this.date;
		result = (int) (value ^ value >>> 32);
		return withSize + result;
	}

	@Override
	public boolean equals(Object other) {
		if (this != other) {
			if (other instanceof ScannedImage) {
				ScannedImage image = (ScannedImage) other;
				// Strings compare through areEqual, so two null fields count as equal, while ids,
				// sizes and dates compare by value.
				if (this.imageId == image.imageId && Intrinsics.areEqual(this.bucketId, image.bucketId) &&
						Intrinsics.areEqual(this.bucketName, image.bucketName) &&
						Intrinsics.areEqual(this.path, image.path) &&
						this.size == image.size && this.date == image.date) {
					return true;
				}
			}

			return false;
		}

		return true;
	}
}
