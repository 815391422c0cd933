package com.miretix.shrinker.compress

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.LayoutAnimationController
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.miretix.app.base.BaseActivity
import com.miretix.picker.grid.PhotoInfoFormatter
import com.miretix.shrinkes.R
import com.miretix.shrinker.AdConfig
import com.miretix.shrinker.Channel
import com.miretix.shrinker.MainActivity
import com.miretix.shrinker.PhotoListActivity
import com.miretix.shrinker.ViewIds.Id
import com.miretix.shrinker.tracking.EventTracker
import com.miretix.shrinker.model.FilesAccessModel
import com.miretix.shrinker.model.PhotoCompressModel
import com.miretix.shrinker.photo.LitAppPrefs
import com.miretix.shrinker.photo.NotificationHelper
import com.miretix.shrinker.photo.loadImage
import com.miretix.shrinker.rate.ResultQualityItem
import com.miretix.shrinker.reside.FeedbackActivity
import com.miretix.shrinker.reside.PlayStoreTipToast
import com.miretix.shrinker.result.ResultDetailActivity

class CompressResultActivity : BaseActivity(R.layout.activity_shrink_result) {

    private val compressModel: PhotoCompressModel
        get() = PhotoCompressModel.instance()

    /**
     * Snapshot taken on first access. Later updates to resultsLiveData are not picked up, and a
     * null value becomes an empty list.
     */
    private val _results: List<CompressResult> by lazy {
        compressModel.resultsLiveData.value ?: emptyList()
    }

    // A result value of 0 marks a successful compression.
    private val _successResult: List<CompressResult> by lazy {
        _results.filter { it.result == 0 }
    }

    private val _successFileModel: FilesAccessModel by lazy {
        val factory = FilesAccessModel.factory().invoke(_successResult.map { it.resultPhoto })
        // Keyed lookup, so a recreated activity gets the same model back. The factory and its path
        // list only matter when the model is first created.
        ViewModelProviders.of(this, factory).get("success_files_model", FilesAccessModel::class.java)
    }

    private val _fullAd: InterstitialAd by lazy { InterstitialAd(this) }

    private fun setupLayoutAnimation() {
        val animation = AnimationUtils.loadAnimation(this, R.anim.anim_shrink_result)
        val controller = LayoutAnimationController(animation).apply {
            // Delay between child animations, as a fraction of the animation's duration.
            delay = 0.35f
            order = LayoutAnimationController.ORDER_NORMAL
        }

        findViewById<LinearLayout>(Id.layoutContainer).layoutAnimation = controller
    }

    private fun setupQualityItem() {
        findViewById<ResultQualityItem>(Id.qualityItem).visibility = when {
            // Shown only on Google Play builds and only until a quality rating has been submitted.
            LitAppPrefs.hasQualityItemSubmit.not() && Channel.isGooglePlayBuild() -> {
                View.VISIBLE
            }
            else -> {
                View.GONE
            }
        }

        findViewById<ResultQualityItem>(Id.qualityItem).itemListener = object : ResultQualityItem.QualityListener {
            override fun onRatingAction(tag: String) {
                when {
                    // Only "tag_GP" leads to the store tip; every other tag opens feedback.
                    tag == "tag_GP" -> {
                        EventTracker.track("rate_five_star")
                        PlayStoreTipToast.show(
                                this@CompressResultActivity,
                                "com.example.shrinker"
                        )
                    }
                    else -> {
                        EventTracker.track("rate_feedback")
                        startActivity(Intent(this@CompressResultActivity, FeedbackActivity::class.java))
                    }
                }
            }
        }
    }

    private fun setupAds() {
        if (AdConfig.isAdEnabled(0)) {
            val adView = AdView(this).apply {
                visibility = View.VISIBLE
                adUnitId = AdConfig.getAdUnitId(0)
                adSize = AdSize.c
                layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                )
                loadAd(AdRequest.Builder().build())
            }

            findViewById<LinearLayout>(Id.layoutContainer).addView(adView)
        }

        if (AdConfig.isAdEnabled(5)) {
            with(_fullAd) {
                adUnitId = AdConfig.getAdUnitId(5)
                adListener = object : AdListener() {
                    override fun onAdClosed() {
                        navigateToMain()
                    }
                }

                loadAd(AdRequest.Builder().build())
            }
        }
    }

    private fun navigateToMain() {
        MainActivity.asActivity(this)
        finish()
    }

    private fun openDetail() {
        EventTracker.track("result_detail")
        val list = _successFileModel.accessFiles.value ?: emptyList()
        // With no remaining result files, a toast is shown instead of opening an empty list.
        if (list.isEmpty()) {
            showToast("No result photo")
            return
        }

        PhotoListActivity.launch(this, list, getString(R.string.compress_result_title))
    }

    private fun updatePhotoViews(list: List<String>) {
        if (list.isEmpty()) {
            findViewById<FrameLayout>(Id.emptyLayout).visibility = View.VISIBLE
            findViewById<LinearLayout>(Id.photoLayout).visibility = View.GONE
        } else {
            findViewById<FrameLayout>(Id.emptyLayout).visibility = View.GONE
            findViewById<LinearLayout>(Id.photoLayout).visibility = View.VISIBLE
            loadThumbnails(list)
        }
    }

    private fun loadThumbnails(list: List<String>) {
        val images = listOf<ImageView>(
            findViewById(Id.image1),
            findViewById(Id.image2),
            findViewById(Id.image3),
            findViewById(Id.image4)
        )
        // Hide every slot first so thumbnails from an earlier list don't stay visible when the new
        // list is shorter.
        images.forEach { image -> image.visibility = View.GONE }
        // take(4) keeps the index within the four image views.
        list.take(4).forEachIndexed { i, path ->
            images[i].visibility = View.VISIBLE
            images[i].loadImage(this, path)
        }
    }

    private fun updateStatistics() {
        // reduce throws on an empty list, hence the isEmpty guard that yields 0 for both totals.
        val originSize = if (_successResult.isEmpty()) 0L else _successResult.map { it.originSize }.reduce { acc, l -> acc + l }
        val resultSize = if (_successResult.isEmpty()) 0L else _successResult.map { it.compressSize }.reduce { acc, l -> acc + l }
        val compressCount = _successResult.size

        val time = compressModel.elapsedTime

        findViewById<TextView>(Id.tvPath).apply {
            text = LitAppPrefs.createPreferences()
        }

        findViewById<TextView>(Id.tvDone).apply {
            // The second format argument is the failed count, total results minus successes.
            text = getString(R.string.compress_result_exp, compressCount, _results.size - _successResult.size)
        }
        EventTracker.track(
            "result_show",
            "origin" to originSize,
            "result" to resultSize,
            "size" to compressCount,
            "time" to time)

        findViewById<TextView>(Id.tvOrigin).apply {
            text = PhotoInfoFormatter.formatFileSize(originSize)
        }

        findViewById<TextView>(Id.tvShrink).apply {
            text = PhotoInfoFormatter.formatFileSize(resultSize)
        }

        findViewById<ProgressBar>(Id.shrinkBar).apply {
            progress = if (originSize != 0L && resultSize != 0L) {
                // Multiply before dividing so Long division doesn't truncate to 0. For example,
                // 300 of 1200 bytes gives 100 * 300 / 1200 = 25. The bar shows the result size as
                // a percentage of the original.
                val rate = 100 * resultSize / originSize

                rate.toInt()
            } else {
                // With no original or no result size there is no ratio, so the bar is shown full.
                100
            }
        }

        findViewById<LinearLayout>(Id.layoutResult).setOnClickListener {
            ResultDetailActivity.start(this, 0)
        }

    }

    private fun bindDetailButtons() {
        findViewById<TextView>(Id.btnDetail).setOnClickListener {
            openDetail()
        }

        findViewById<LinearLayout>(Id.layoutDetail).setOnClickListener {
            openDetail()
        }
    }

    override fun initData() {
        updateStatistics()

        bindDetailButtons()

        setupQualityItem()

        // Ad setup failures are logged and not rethrown, so the layout animation below is still
        // applied.
        try {
            setupAds()
        } catch (e: Throwable) {
            logError(e)
        }

        setupLayoutAnimation()
    }

    override fun onBackPressed() {
        // Checking isAdEnabled first avoids creating the lazy interstitial when it was never set
        // up. Once shown, its onAdClosed listener navigates, so navigation happens on only one
        // path.
        if (AdConfig.isAdEnabled(5) && _fullAd.isLoaded) {
            _fullAd.show()
        } else {
            navigateToMain()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        compressModel.reset()
    }

    override fun onResume() {
        super.onResume()
        LitAppPrefs.hasFirstCompressTry = true
        NotificationHelper.cancelAllNotifications(this)
        // Runs on every resume, so the success file list is checked again each time the screen
        // returns.
        _successFileModel.checkExistence()
    }

    override fun initListeners() {
        // Loading stays visible until accessFiles first emits; a null emission is treated as an
        // empty list.
        showLoading()
        _successFileModel.accessFiles.observe(this, Observer<List<String>> {
            hideLoading()
            updatePhotoViews(it ?: emptyList())
        })
    }

}
