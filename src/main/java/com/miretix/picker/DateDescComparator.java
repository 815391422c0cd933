/*
 * Orders elements newest first by casting each to PhotoInfo and comparing the second element's
 * date with the first's.
 */
package com.miretix.picker;

import kotlin.comparisons.ComparisonsKt;
import com.miretix.picker.utils.PhotoInfo;

import java.util.Comparator;

public final class DateDescComparator<T> implements Comparator<T>
{
  @Override
  public final int compare(T t1, T t2)
  {
    return ComparisonsKt.compareValues(Long.valueOf(((PhotoInfo)t2).getDate()), Long.valueOf(((PhotoInfo)t1).getDate()));
  }
}
