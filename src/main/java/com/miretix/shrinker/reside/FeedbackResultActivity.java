/*
 * Shows the feedback confirmation page, and its confirm button only closes it. FeedbackActivity
 * finishes itself after starting this screen, so closing it returns to whatever was open before
 * the feedback form.
 */
package com.miretix.shrinker.reside;

import android.view.View;
import android.widget.TextView;

import com.miretix.app.base.BaseActivity;
import com.miretix.shrinkes.R;

import java.util.HashMap;

public final class FeedbackResultActivity extends BaseActivity {
  private HashMap viewCache;

  public FeedbackResultActivity() {
    super(R.layout.activity_feedback_result);
  }

  // Looks up views by id once and keeps them for later calls.
  @Override
  public View findCachedView(int id) {
    if (this.viewCache == null) {
      this.viewCache = new HashMap();
    }
    View view = (View) this.viewCache.get(id);
    // A found view is kept, so later lookups of the same id skip findViewById.
    if (view == null) {
      view = findViewById(id);
      this.viewCache.put(id, view);
    }
    return view;
  }

  @Override
  protected void initData() {
    ((TextView) findCachedView(R.id.btnConfirm)).setOnClickListener(new View.OnClickListener() {
      public final void onClick(View view) {
        FeedbackResultActivity.this.finish();
      }
    });
  }
}
