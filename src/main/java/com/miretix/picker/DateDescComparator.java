package com.miretix.picker;

import c.b.a_2;
import com.miretix.picker.utils.PhotoInfo;

import java.util.Comparator;

/**
 * Sorts newest first. Elements must be PhotoInfo, since both are cast to it.
 */
public final class DateDescComparator<T> implements Comparator<T>
{
  @Override
  public final int compare(T t1, T t2)
  {
    return a_2.a((Comparable)Long.valueOf(((PhotoInfo)t2).getDate()), (Comparable)Long.valueOf(((PhotoInfo)t1).getDate()));
  }
}
