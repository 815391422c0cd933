/*
 * Side menu inflated from layout_reside_menu whose buttons open screens through the hosting
 * activity: the rate tip, results, about, feedback and settings. It must be hosted by a
 * MainActivity, because activity casts context on each click. updateRedPoint shows a dot only when
 * a first compress try has been recorded and results have not yet been shown. Opening results sets
 * the shown flag, so the dot stays hidden from then on.
 */
package com.miretix.shrinker

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.miretix.android.ui.widget.BaseFrameLayout
import com.miretix.shrinker.tracking.SettingTracker
import com.miretix.shrinker.photo.LitAppPrefs
import com.miretix.shrinker.reside.AboutActivity
import com.miretix.shrinker.reside.FeedbackActivity
import com.miretix.shrinker.reside.PlayStoreTipToast
import com.miretix.shrinker.reside.SettingsActivity
import com.miretix.shrinkes.R
import kotlinx.android.synthetic.main.layout_reside_menu.view.*

class ResideMenu @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0)
  : BaseFrameLayout(R.layout.layout_reside_menu, context, attrs, defStyleAttr) {

  val activity get() = context as MainActivity

  init {
    btnRate.setOnClickListener {
      PlayStoreTipToast.showTip(activity, "com.miretix.shrinker")
    }

    btnResult.setOnClickListener {
      // The flag is stored before navigating, so the next updateRedPoint hides the dot.
      LitAppPrefs.INSTANCE.setHasResultShow(true)
      activity.openResults()
    }

    btnAbout.setOnClickListener {
      activity.startActivity(Intent(activity, AboutActivity::class.java))
    }

    btnFeedback.setOnClickListener {
      activity.startActivity(Intent(activity, FeedbackActivity::class.java))
    }

    btnSetting.setOnClickListener {
      SettingTracker.INSTANCE.track("reside_click")
      activity.startActivity(Intent(activity, SettingsActivity::class.java))
    }

    // The rate button is shown only for Google Play builds; otherwise it keeps the layout's
    // visibility.
    if (Channel.INSTANCE.isGooglePlayBuild()) {
      btnRate.visibility = View.VISIBLE
    }
  }

  private fun shouldShowRedPoint(): Boolean {
    if (LitAppPrefs.INSTANCE.getHasResultShow()) {
      return false
    }

    return LitAppPrefs.INSTANCE.getHasFirstCompressTry()
  }

  fun updateRedPoint() {
    viewRedPoint.visibility = if (shouldShowRedPoint()) View.VISIBLE else View.GONE
  }

}
