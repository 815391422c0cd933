/*
 * Extension properties on Activity that look up the resize-result layout's views by id. Every read
 * calls findViewById again, with no caching. The !! throws a NullPointerException when the id is
 * not in the current content view, for example before the layout is set or when called on another
 * screen.
 */
package kotlinx.android.synthetic.main.activity_resize_result

import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.miretix.shrinker.rate.ResultQualityItem
import com.miretix.shrinkes.R

// Hand-written view accessors for layout activity_resize_result, in place of the
// kotlin-android-extensions compiler plugin, which cannot run with this toolchain.

val Activity.qualityItem: ResultQualityItem get() = findViewById(R.id.qualityItem)!!

val Activity.layoutContainer: LinearLayout get() = findViewById(R.id.layoutContainer)!!

val Activity.emptyLayout: FrameLayout get() = findViewById(R.id.emptyLayout)!!

val Activity.photoLayout: LinearLayout get() = findViewById(R.id.photoLayout)!!

/**
 * The four preview images are fetched one by one, so the ids image1 to image4 in the layout must
 * keep matching these names.
 */
val Activity.image1: ImageView get() = findViewById(R.id.image1)!!

val Activity.image2: ImageView get() = findViewById(R.id.image2)!!

val Activity.image3: ImageView get() = findViewById(R.id.image3)!!

val Activity.image4: ImageView get() = findViewById(R.id.image4)!!

val Activity.tvPath: TextView get() = findViewById(R.id.tvPath)!!

val Activity.tvDone: TextView get() = findViewById(R.id.tvDone)!!

val Activity.layoutResult: LinearLayout get() = findViewById(R.id.layoutResult)!!

val Activity.btnDetail: TextView get() = findViewById(R.id.btnDetail)!!

val Activity.layoutDetail: LinearLayout get() = findViewById(R.id.layoutDetail)!!
