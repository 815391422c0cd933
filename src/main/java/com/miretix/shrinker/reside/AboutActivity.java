/*
 * Shows the about screen: a version label set from a fixed string, and two rows that open
 * UserAgreementActivity. The terms row passes page code 2 and the privacy row passes 1. Views are
 * reached through findCachedView, and the layout id is handed to the BaseActivity constructor.
 */
package com.miretix.shrinker.reside;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.miretix.app.base.BaseActivity;
import com.miretix.shrinkes.R;

import java.util.HashMap;

public final class AboutActivity extends BaseActivity {
  private HashMap viewCache;

  public AboutActivity() {
    super(R.layout.activity_about);
  }

  // Looks up views by id once and keeps them for later calls.
  @Override
  public View findCachedView(int id) {
    if (this.viewCache == null) {
      this.viewCache = new HashMap();
    }
    View view = (View) this.viewCache.get(id);
    // On a miss, whatever findViewById returned is stored. A stored null reads back as a miss, so
    // an id that is absent is looked up again on every call.
    if (view == null) {
      view = findViewById(id);
      this.viewCache.put(id, view);
    }
    return view;
  }

  @Override
  protected void initData() {
    TextView tvVersion = (TextView) findCachedView(R.id.tvVersion);
    tvVersion.setText((CharSequence) ("1.2.0.027"));
    ((FrameLayout) findCachedView(R.id.btnTos)).setOnClickListener(new View.OnClickListener() {
      public final void onClick(View view) {
        UserAgreementActivity.open((Activity) AboutActivity.this, 2);
      }
    });
    ((FrameLayout) findCachedView(R.id.btnPrivacy)).setOnClickListener(new View.OnClickListener() {
      public final void onClick(View view) {
        UserAgreementActivity.open((Activity) AboutActivity.this, 1);
      }
    });
  }
}
