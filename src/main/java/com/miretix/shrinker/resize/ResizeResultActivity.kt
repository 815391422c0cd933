/*
 * Shows the outcome of a photo resize run held by the shared PhotoResizeModel. The screen has a
 * header with success and failure counts, up to four thumbnails of output files that still exist,
 * a rating prompt and optional ads. Results with code 0 supply the resultPhoto paths for a
 * FilesAccessModel, whose existingFilesData chooses between the empty and photo layouts and feeds
 * the detail list. initData binds the views and loads ads, and initListeners observes the file
 * model. Leaving goes through goToMain, sometimes after an interstitial, and a finishing destroy
 * resets the shared model.
 */
package com.miretix.shrinker.resize

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.LayoutAnimationController
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.miretix.app.base.BaseActivity
import com.miretix.shrinker.AdConfig
import com.miretix.shrinker.Channel
import com.miretix.shrinker.MainActivity
import com.miretix.shrinker.PhotoListActivity
import com.miretix.shrinker.tracking.CompressTracker
import com.miretix.shrinker.model.FilesAccessModel
import com.miretix.shrinker.model.PhotoResizeModel
import com.miretix.shrinker.photo.LitAppPrefs
import com.miretix.shrinker.photo.NotificationHelper
import com.miretix.shrinker.photo.ImageLoaderKt
import com.miretix.shrinker.rate.ResultQualityItem
import com.miretix.shrinker.reside.FeedbackActivity
import com.miretix.shrinker.reside.PlayStoreTipToast
import com.miretix.shrinker.result.ResultDetailActivity
import com.miretix.shrinkes.R
import kotlinx.android.synthetic.main.activity_resize_result.*

class ResizeResultActivity : BaseActivity(R.layout.activity_resize_result) {

    private val resizeModel: PhotoResizeModel
        // In parentheses Kotlin reads the Java static field Companion, not the nested class of that name.
        get() = (PhotoResizeModel.Companion).instance

    // A missing list counts as no results, so both header counts become 0.
    private val results by lazyValue {
        resizeModel.resultList.value ?: emptyList()
    }

    private val successResults by lazyValue {
        // Only code 0 counts as success; every other value is counted as a failure in bindHeader.
        results.filter { it.result == 0 }
    }

    // The factory's path list is used only when no model is stored under this key yet, so after
    // recreation the stored model and its original list are reused.
    private val successFileModel by lazyValue {
        ViewModelProviders.of(this,
                FilesAccessModel.factory(successResults.map { it.resultPhoto }))
            .get("success_files_model", FilesAccessModel::class.java)
    }
    // One interstitial per activity: loadAds loads it and onBackPressed shows it.
    private val fullAd by lazyValue { InterstitialAd(this) }

    override fun initData() {
        bindHeader()
        bindButtons()
        setupQualityItem()
        // Ad setup errors go to error(it) instead of stopping initData, so the layout animation
        // still runs.
        runCatching {
            loadAds()
        }.onFailure {
            error(it)
        }
        animateLayout()
    }

    private fun setupQualityItem() {
        // The prompt shows only on a Google Play build, and only while the submit flag in
        // LitAppPrefs is unset.
        qualityItem.visibility =
            if (!LitAppPrefs.INSTANCE.hasQualityItemSubmit && Channel.INSTANCE.isGooglePlayBuild()) View.VISIBLE else View.GONE
        qualityItem.setItemListener(object :
            ResultQualityItem.QualityListener {
            override fun onRatingAction(tag: String?) {
                // Only "tag_GP" leads to the store tip; any other tag, including null, opens the
                // feedback screen.
                if (tag == "tag_GP") {
                    CompressTracker.INSTANCE.track("rate_five_star")
                    PlayStoreTipToast.showTip(this@ResizeResultActivity, "com.miretix.shrinker")
                } else {
                    CompressTracker.INSTANCE.track("rate_feedback")
                    startActivity(Intent(this@ResizeResultActivity, FeedbackActivity::class.java))
                }
            }
        })
    }

    override fun onBackPressed() {
        // The full-screen ad is only shown when slot 6 is enabled and fullAd.isLoaded holds; otherwise
        // back goes straight to the main screen.
        if (AdConfig.INSTANCE.isAdEnabled(6) && fullAd.isLoaded) {
            fullAd.show()
        } else {
            goToMain()
        }
    }

    private fun loadAds() {
        AdConfig.INSTANCE.apply {
            // Banner ad slot
            if (isAdEnabled(1)) {
                // The banner is requested before it is added to layoutContainer, and it spans the
                // container's width.
                val banner = AdView(this@ResizeResultActivity).apply {
                    visibility = View.VISIBLE
                    adUnitId = getAdUnitId(1)
                    adSize = AdSize.LARGE_BANNER
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    loadAd(AdRequest.Builder().build())
                }
                layoutContainer.addView(banner)
            }
            // Full-screen ad slot, shown on back press
            if (isAdEnabled(6)) {
                fullAd.adUnitId = getAdUnitId(6)
                // Closing the ad leads to the main screen, so back ends there whether or not the
                // ad is shown.
                fullAd.adListener = object : AdListener() {
                    override fun onAdClosed() {
                        goToMain()
                    }
                }
                fullAd.loadAd(AdRequest.Builder().build())
            }
        }
    }

    private fun goToMain() {
        // Because of finish, onDestroy sees isFinishing and resets the shared model.
        MainActivity.Companion.launch(this)
        finish()
    }

    private fun openDetail() {
        CompressTracker.INSTANCE.track("result_detail")
        // The list comes from the latest existence check, not from successResults, and a null
        // value counts as empty.
        val photoList = successFileModel.existingFilesData.value ?: emptyList()
        if (photoList.isNotEmpty()) {
            PhotoListActivity.Companion.launch(this@ResizeResultActivity, photoList,
                getString(R.string.resize_result_title))
        } else {
            showToast("No result photo")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The shared model is cleared when this screen finishes, and kept while it is only
        // recreated. The lazy properties read its result list earlier, in initData.
        if (isFinishing) resizeModel.reset()
    }

    override fun onResume() {
        super.onResume()
        // Opening this screen sets the first compress try flag.
        LitAppPrefs.INSTANCE.hasFirstCompressTry = true
        NotificationHelper.cancelAllNotifications(this)
        // The check runs on every resume, not once, so it repeats each time the user returns to
        // this screen.
        successFileModel.checkExistence()
    }

    private fun animateLayout() {
        val anim = AnimationUtils.loadAnimation(this, R.anim.anim_shrink_result)
        LayoutAnimationController(anim).apply {
            // The delay is a fraction of the animation's duration, so each child starts 0.35 of a
            // duration after the one before it, in child order.
            delay = 0.35f
            order = LayoutAnimationController.ORDER_NORMAL
            layoutContainer.layoutAnimation = this
        }
    }

    override fun initListeners() {
        // The loading view stays until existingFilesData first emits. A null value is treated as an
        // empty list.
        showLoading()
        successFileModel.existingFilesData.observe(this@ResizeResultActivity,
            Observer {
                hideLoading()
                // Every emission refreshes the layout, not only the first one.
                updateResultVisibility(it ?: emptyList())
            })
    }

    private fun updateResultVisibility(photoList: List<String>) {
        if (photoList.isEmpty()) {
            emptyLayout.visibility = View.VISIBLE
            photoLayout.visibility = View.GONE
        } else {
            emptyLayout.visibility = View.GONE
            photoLayout.visibility = View.VISIBLE
            loadThumbnails(photoList)
        }
    }

    private fun loadThumbnails(photoList: List<String>) {
        // All four slots are hidden first so that slots from a longer earlier list do not stay
        // visible. With 2 paths, image1 and image2 show while image3 and image4 stay gone.
        val images = listOf(image1, image2, image3, image4)
        images.forEach { it.visibility = View.GONE }
        photoList.take(4).forEachIndexed { i, path ->
            images[i].visibility = View.VISIBLE
            ImageLoaderKt.loadImage(images[i], this@ResizeResultActivity, path, false)
        }
    }

    private fun bindHeader() {
        val success = successResults.size
        // For example, 5 results with 3 successes pass 3 and 2 as the format arguments of
        // resize_result_exp.
        val fail = results.size - successResults.size
        tvPath.text = LitAppPrefs.INSTANCE.resizeDir
        tvDone.text = getString(R.string.resize_result_exp, success, fail)
        // Tapping the header opens ResultDetailActivity with the argument 1.
        layoutResult.setOnClickListener { ResultDetailActivity.start(this, 1) }
    }

    private fun bindButtons() {
        btnDetail.setOnClickListener { openDetail() }
        layoutDetail.setOnClickListener { openDetail() }
    }
}
