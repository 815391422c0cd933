/*
 * Extension properties on View for the reside menu's buttons. Each search starts at the receiver,
 * so call them on the inflated menu view; !! throws if the id is missing beneath it.
 */
package kotlinx.android.synthetic.main.layout_reside_menu.view

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.miretix.shrinkes.R

// Hand-written stand-ins for the kotlin-android-extensions accessors of layout_reside_menu (the
// compiler plugin cannot run with this toolchain); only the ids ResideMenu uses.
val View.btnRate: TextView get() = findViewById<TextView>(R.id.btnRate)!!
/**
 * btnResult is a FrameLayout, unlike its TextView siblings.
 */
val View.btnResult: FrameLayout get() = findViewById<FrameLayout>(R.id.btnResult)!!
val View.btnAbout: TextView get() = findViewById<TextView>(R.id.btnAbout)!!
val View.btnFeedback: TextView get() = findViewById<TextView>(R.id.btnFeedback)!!
val View.btnSetting: TextView get() = findViewById<TextView>(R.id.btnSetting)!!
val View.viewRedPoint: View get() = findViewById<View>(R.id.viewRedPoint)!!
