/*
 * Holds one photo's resize outcome as an immutable value. It records the source path, size and
 * dimensions, the output path, and the width and height the photo was resized to. It also records
 * whether the source was to be deleted and whether it was, plus a result code with its detail. It
 * implements the CompressResultData getters, so result rows can show compress and resize outcomes
 * through one type. equals, hashCode and toString all walk the same twelve fields in declaration
 * order.
 */
package com.miretix.shrinker.resize;

import kotlin.jvm.internal.Intrinsics;
import com.miretix.shrinker.result.CompressResultData;

/**
 * Immutable record of one resize outcome, the counterpart of CompressResult with the target
 * resolution in place of the compressed size. Equality and hashing cover every field.
 */
public final class ResizeResult extends CompressResultData {
  private final int index;
  private final String originPhoto;
  private final String resultPhoto;
  private final long originSize;
  private final int originWidth;
  private final int originHeight;
  private final int resultWidth;
  private final int resultHeight;
  private final boolean needOriginDelete;
  private final boolean originDelete;
  private final int result;
  private final String resultDetail;

  /**
   * The three string arguments are checked for null before any field is set. A null path or detail
   * therefore fails at construction, and the unguarded hashCode calls below can rely on non-null
   * strings.
   */
  public ResizeResult(int index, String originPhoto, String resultPhoto, long originSize,
                      int originWidth, int originHeight, int resultWidth, int resultHeight,
                      boolean needOriginDelete, boolean originDelete,
                      int result, String resultDetail) {
    super();
    Intrinsics.checkParameterIsNotNull(originPhoto, "originPhoto");
    Intrinsics.checkParameterIsNotNull(resultPhoto, "resultPhoto");
    Intrinsics.checkParameterIsNotNull(resultDetail, "resultDetail");
    this.index = index;
    this.originPhoto = originPhoto;
    this.resultPhoto = resultPhoto;
    this.originSize = originSize;
    this.originWidth = originWidth;
    this.originHeight = originHeight;
    this.resultWidth = resultWidth;
    this.resultHeight = resultHeight;
    this.needOriginDelete = needOriginDelete;
    this.originDelete = originDelete;
    this.result = result;
    this.resultDetail = resultDetail;
  }

  public int getIndex() {
    return this.index;
  }

  @Override
  public String getOriginPhoto() {
    return this.originPhoto;
  }

  @Override
  public String getResultPhoto() {
    return this.resultPhoto;
  }

  @Override
  public long getOriginSize() {
    return this.originSize;
  }

  @Override
  public int getOriginWidth() {
    return this.originWidth;
  }

  @Override
  public int getOriginHeight() {
    return this.originHeight;
  }

  /**
   * The result width and height, like index, are not part of CompressResultData, so code that
   * holds the base type must cast to ResizeResult to read them.
   */
  public final int getResultWidth() {
    return this.resultWidth;
  }

  public final int getResultHeight() {
    return this.resultHeight;
  }

  @Override
  public boolean getNeedOriginDelete() {
    return this.needOriginDelete;
  }

  @Override
  public boolean getOriginDelete() {
    return this.originDelete;
  }

  @Override
  public int getResult() {
    return this.result;
  }

  @Override
  public String getResultDetail() {
    return this.resultDetail;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    // The class is final, so the instanceof test never meets a subclass and equality stays
    // symmetric.
    if (!(other instanceof ResizeResult)) {
      return false;
    }
    ResizeResult that = (ResizeResult) other;
    return this.index == that.index
        && Intrinsics.areEqual(this.originPhoto, that.originPhoto)
        && Intrinsics.areEqual(this.resultPhoto, that.resultPhoto)
        && this.originSize == that.originSize
        && this.originWidth == that.originWidth
        && this.originHeight == that.originHeight
        && this.resultWidth == that.resultWidth
        && this.resultHeight == that.resultHeight
        && this.needOriginDelete == that.needOriginDelete
        && this.originDelete == that.originDelete
        && this.result == that.result
        && Intrinsics.areEqual(this.resultDetail, that.resultDetail);
  }

  @Override
  public int hashCode() {
    // Each step multiplies the running hash by 31 and adds the next field, so two objects that are
    // equal under equals always get equal hashes; overflow simply wraps around.
    int hash = this.index * 31 + this.originPhoto.hashCode();
    hash = hash * 31 + this.resultPhoto.hashCode();
    // Folds the long's high half into its low half. An originSize of 4294967301 (2^32 + 5) is
    // XORed with 1, giving 4294967300, and the int cast keeps 4.
    hash = hash * 31 + (int) (this.originSize ^ this.originSize >>> 32);
    hash = hash * 31 + this.originWidth;
    hash = hash * 31 + this.originHeight;
    hash = hash * 31 + this.resultWidth;
    hash = hash * 31 + this.resultHeight;
    hash = hash * 31 + (this.needOriginDelete ? 1 : 0);
    hash = hash * 31 + (this.originDelete ? 1 : 0);
    hash = hash * 31 + this.result;
    return hash * 31 + this.resultDetail.hashCode();
  }

  @Override
  public String toString() {
    return "ResizeResult(index=" + this.index + ", originPhoto=" + this.originPhoto + ", resultPhoto=" + this.resultPhoto + ", originSize=" + this.originSize + ", originWidth=" + this.originWidth + ", originHeight=" + this.originHeight + ", resultWidth=" + this.resultWidth + ", resultHeight=" + this.resultHeight + ", needOriginDelete=" + this.needOriginDelete + ", originDelete=" + this.originDelete + ", result=" + this.result + ", resultDetail=" + this.resultDetail + ")";
  }
}
