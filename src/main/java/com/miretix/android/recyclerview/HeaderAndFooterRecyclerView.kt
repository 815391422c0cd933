/*
 * Wraps any adapter passed to setAdapter in a HeaderFooterAdapter, so headers and footers are
 * managed through this view while the wrapper delegates to the real adapter.
 */
package com.miretix.android.recyclerview

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View

open class HeaderAndFooterRecyclerView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

  /**
   * The cast throws if no adapter has been set, so every member below needs setAdapter called
   * first.
   */
  private val headerAndFooterAdapter get() = adapter as HeaderFooterAdapter<*>

  val hasFooters get() = headerAndFooterAdapter.hasFooters()

  val hasHeaders get() = headerAndFooterAdapter.hasHeaders()

  /**
   * A null adapter is ignored, and the previous wrapper stays attached.
   */
  override fun setAdapter(newAdapter: RecyclerView.Adapter<*>?) {
    newAdapter?.let {
      super.setAdapter(HeaderFooterAdapter(it))
    }
  }

  fun addHeader(header: View) {
    headerAndFooterAdapter.addHeader(header)
  }

  fun clearHeaders() {
    headerAndFooterAdapter.clearHeaders()
  }
}
