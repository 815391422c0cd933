/*
 * Immutable value for one photo: its path, length, width, height, a date number and two ready-made
 * date strings. PhotoGridAdapter caches these by path and hands them to PhotoInfoFormatter for
 * display. Equality and hashing use all seven fields, date included, even though date has no
 * getter.
 */
package com.miretix.picker.grid;

import kotlin.jvm.internal.Intrinsics;

public final class PhotoDetail {
   private final long date;
   private final String dateText;
   private final String detailDateText;
   private final int height;
   private final long length;
   private final String path;
   private final int width;

   /**
    * The three strings are checked for null here, so the null branches in hashCode never apply to
    * a built instance.
    */
   public PhotoDetail(String path, long length, int width, int height, long date, String dateText, String detailDateText) {
      Intrinsics.checkParameterIsNotNull(path, "path");
      Intrinsics.checkParameterIsNotNull(dateText, "dateText");
      Intrinsics.checkParameterIsNotNull(detailDateText, "detailDateText");
      this.path = path;
      this.length = length;
      this.width = width;
      this.height = height;
      this.date = date;
      this.dateText = dateText;
      this.detailDateText = detailDateText;
   }

   @Override
   public boolean equals(Object other) {
      // The same reference is equal at once; an object of any other class, null included, is not
      // equal.
      if(this != other) {
         if(other instanceof PhotoDetail) {
            PhotoDetail detail = (PhotoDetail)other;
            // One differing field is enough to make two details unequal, for example the same path
            // with a different length.
            if(!Intrinsics.areEqual(this.path, detail.path) || this.length != detail.length || this.width != detail.width || this.height != detail.height || this.date != detail.date || !Intrinsics.areEqual(this.dateText, detail.dateText) || !Intrinsics.areEqual(this.detailDateText, detail.detailDateText)) {
               return false;
            }
         } else {
            return false;
         }
      }

      return true;
   }

   public final String getDateText() {
      return this.dateText;
   }

   public final String getDetailDateText() {
      return this.detailDateText;
   }

   public final int getHeight() {
      return this.height;
   }

   public final long getLength() {
      return this.length;
   }

   public final String getPath() {
      return this.path;
   }

   public final int getWidth() {
      return this.width;
   }

   @Override
   public int hashCode() {
      String path = this.path;
      int result = (path != null ? path.hashCode() : 0) * 31;
      long length = this.length;
      // A long is folded to an int by xor-ing its high and low 32 bits: a length of 2^32 + 5 gives
      // (2^32 + 5) ^ 1 = 2^32 + 4, which casts to 4. Each field then joins as result * 31 + field.
      result = (((result + (int)(length ^ length >>> 32)) * 31 + this.width) * 31 + this.height) * 31;
      long date = this.date;
      String dateText = this.dateText;
      // date is folded the same way, and then both strings join the multiply-by-31 chain.
      result = ((result + (int)(date ^ date >>> 32)) * 31 + (dateText != null ? dateText.hashCode() : 0)) * 31;
      String detailDateText = this.detailDateText;
      return result + (detailDateText != null ? detailDateText.hashCode() : 0);
   }

   @Override
   public String toString() {
      return "PhotoDetail(path=" + this.path + ", length=" + this.length + ", width=" + this.width + ", height=" + this.height + ", date=" + this.date + ", dateText=" + this.dateText + ", detailDateText=" + this.detailDateText + ")";
   }
}
