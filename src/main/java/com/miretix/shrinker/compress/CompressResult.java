/*
 * Immutable value record for the outcome of compressing one photo. It extends CompressResultData
 * and overrides that type's getters with values fixed at construction. The constructor rejects a
 * null originPhoto, resultPhoto or resultDetail. equals, hashCode and toString each cover all
 * eleven fields in declaration order.
 */
package com.miretix.shrinker.compress;

import kotlin.jvm.internal.Intrinsics;
import com.miretix.shrinker.result.CompressResultData;

public final class CompressResult extends CompressResultData {
  private final int index;
  private final String originPhoto;
  private final String resultPhoto;
  private final long originSize;
  private final int originWidth;
  private final int originHeight;
  /**
   * The only field whose getter is final and not an override; equals, hashCode and toString read
   * the field directly instead of calling the getter.
   */
  private final long compressSize;
  private final boolean needOriginDelete;
  private final boolean originDelete;
  private final int result;
  private final String resultDetail;

  public CompressResult(int index, String originPhoto, String resultPhoto, long originSize,
                        int originWidth, int originHeight, long compressSize,
                        boolean needOriginDelete, boolean originDelete,
                        int result, String resultDetail) {
    super();
    // Intrinsics.checkParameterIsNotNull throws when the argument is null, naming the parameter.
    // Objects built here therefore never hold null strings, and the null branches in hashCode are
    // not reached through this constructor.
    Intrinsics.checkParameterIsNotNull(originPhoto, "originPhoto");
    Intrinsics.checkParameterIsNotNull(resultPhoto, "resultPhoto");
    Intrinsics.checkParameterIsNotNull(resultDetail, "resultDetail");
    this.index = index;
    this.originPhoto = originPhoto;
    this.resultPhoto = resultPhoto;
    this.originSize = originSize;
    this.originWidth = originWidth;
    this.originHeight = originHeight;
    this.compressSize = compressSize;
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

  public final long getCompressSize() {
    return this.compressSize;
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
    // Identity returns true at once; null or any object that is not a CompressResult falls through
    // to false.
    if (this != other) {
      if (other instanceof CompressResult) {
        CompressResult that = (CompressResult) other;
        // Strings are compared with the null-safe Intrinsics.areEqual, and primitives with ==. The
        // && chain stops at the first field that differs.
        return (this.getIndex() == that.getIndex())
            && Intrinsics.areEqual((Object) this.getOriginPhoto(), (Object) that.getOriginPhoto())
            && Intrinsics.areEqual((Object) this.getResultPhoto(), (Object) that.getResultPhoto())
            && (this.getOriginSize() == that.getOriginSize())
            && (this.getOriginWidth() == that.getOriginWidth())
            && (this.getOriginHeight() == that.getOriginHeight())
            && (this.compressSize == that.compressSize)
            && (this.getNeedOriginDelete() == that.getNeedOriginDelete())
            && (this.getOriginDelete() == that.getOriginDelete())
            && (this.getResult() == that.getResult())
            && Intrinsics.areEqual((Object) this.getResultDetail(), (Object) that.getResultDetail());
      }
      return false;
    } else {
      return true;
    }
  }

  @Override
  public int hashCode() {
    // Polynomial hash with multiplier 31. Each field is added and the sum is multiplied by 31;
    // only the final resultDetail term is added without a multiply. For example, index 2 gives 62
    // before originPhoto's hash is added.
    int hash = this.getIndex() * 31;
    String origin = this.getOriginPhoto();
    hash = (hash + (origin != null ? origin.hashCode() : 0)) * 31;
    String resultFile = this.getResultPhoto();
    hash = (hash + (resultFile != null ? resultFile.hashCode() : 0)) * 31;
    long size = this.getOriginSize();
    // Each long is folded to an int by XOR of its high and low 32-bit halves. For example, an
    // originSize of 0x100000005 contributes 1 ^ 5 = 4.
    hash = (((hash + (int) (size ^ size >>> 32)) * 31 + this.getOriginWidth()) * 31 + this.getOriginHeight()) * 31;
    size = this.compressSize;
    // Booleans contribute 1 for true and 0 for false.
    int needDelete = this.getNeedOriginDelete() ? 1 : 0;
    hash = ((hash + (int) (size ^ size >>> 32)) * 31 + needDelete) * 31;
    int deleted = this.getOriginDelete() ? 1 : 0;
    hash = ((hash + deleted) * 31 + this.getResult()) * 31;
    String detail = this.getResultDetail();
    return hash + (detail != null ? detail.hashCode() : 0);
  }

  @Override
  public String toString() {
    return "CompressResult(index=" + this.getIndex() + ", originPhoto=" + this.getOriginPhoto() + ", resultPhoto=" + this.getResultPhoto() + ", originSize=" + this.getOriginSize() + ", originWidth=" + this.getOriginWidth() + ", originHeight=" + this.getOriginHeight() + ", compressSize=" + this.compressSize + ", needOriginDelete=" + this.getNeedOriginDelete() + ", originDelete=" + this.getOriginDelete() + ", result=" + this.getResult() + ", resultDetail=" + this.getResultDetail() + ")";
  }

}
