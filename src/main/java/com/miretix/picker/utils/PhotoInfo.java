/*
 * Immutable record of one photo, holding its image id, path, date and size, with getters only for
 * path and date. Equality and hashing cover all four fields, so two records for the same image
 * differ if any value differs.
 */
package com.miretix.picker.utils;

import kotlin.jvm.internal.Intrinsics;

public final class PhotoInfo {

	/**
	 * Returns the photo's path.
	 */
	public final String getPath() {
		return this.path;
	}


	public final long getDate() {
		return this.date;
	}

	private final int imageId;
	private final String path;
	private final long date;
	private final long size;

	public PhotoInfo(int imageId, String path, long date,
					  long size) {
		this.imageId = imageId;
		this.path = path;
		this.date = date;
		this.size = size;
	}

	@Override
	public String toString() {
		return "PhotoInfo(imageId=" + this.imageId + ", path=" + this.path + ", date=" +
				this.date + ", size=" + this.size + ")";
	}

	@Override
	public int hashCode() {
		int result = this.imageId;
		String path = this.path;
		int withPath = (result * 31 + (path != null ? path.hashCode() : 0));
		long value = this.date;
		// Folds the 64-bit date into an int by XORing its high half onto its low half; for date 1
		// this gives 1 ^ 0 = 1.
		result = (int) (value ^ value >>> 32);
		int withDate = (withPath * 31 + result) * 31;
		value = this.size;
		result = (int) (value ^ value >>> 32);
		return withDate + result;
	}

	@Override
	public boolean equals(Object other) {
		if (this != other) {
			if (other instanceof PhotoInfo) {
				PhotoInfo info = (PhotoInfo) other;
				if (this.imageId == info.imageId && Intrinsics.areEqual(this.path, info.path)
						&& this.date == info.date && this.size == info.size) {
					return true;
				}
			}

			return false;
		}

		return true;
	}
}
