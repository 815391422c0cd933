/*
 * Immutable value holding a directory id, a display name and its photo list, with equals, hashCode
 * and toString built from all three fields. Null fields are tolerated: they hash as 0 and compare
 * equal only to null.
 */
package com.miretix.picker.utils;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class PhotoDirectory {
	public final String getId() {
		return this.id;
	}

	public final String getName() {
		return this.name;
	}

	public final List<PhotoInfo> getPhotos() {
		return this.photos;
	}

	private final String id;
	private final String name;
	private final List<PhotoInfo> photos;

	public PhotoDirectory(String id, String name,
						   List<PhotoInfo> photos) {
		this.id = id;
		this.name = name;
		this.photos = photos;
	}

	@Override
	public String toString() {
		return "PhotoDirectory(id=" + this.id + ", name=" + this.name + ", photos=" + this.photos
				+ ")";

	}

	/**
	 * Folds the fields as (h(id)*31 + h(name))*31 + h(photos), so directories that are equal also
	 * hash alike.
	 */
	@Override
	public int hashCode() {
		String id = this.id;
		int result = (id != null ? id.hashCode() : 0) * 31;
		String name = this.name;
		int nameHash = (name != null ? name.hashCode() : 0);
		int combined = (result + nameHash) * 31;
		List<PhotoInfo> photos = this.photos;

		return combined + (photos != null ? photos.hashCode() : 0);
	}

	@Override
	public boolean equals(Object other) {
		if (this != other) {
			if (other instanceof PhotoDirectory) {
				PhotoDirectory directory = (PhotoDirectory) other;
				// The photo lists compare with List equals, so the same photos in a different
				// order make two directories unequal.
				if (Intrinsics.areEqual(this.id, directory.id) && Intrinsics.areEqual(this.name, directory.name) && Intrinsics.areEqual(this.photos, directory.photos)) {
					return true;
				}
			}

			return false;
		}

		return true;
	}
}
