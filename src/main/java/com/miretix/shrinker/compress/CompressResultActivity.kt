/*
 * Shows the outcome of a photo compression batch held by the shared PhotoCompressModel singleton:
 * size totals, success and failure counts, up to four thumbnails, and links to detail screens.
 * initData fills the statistics from a snapshot of compressResults taken once, then wires the
 * buttons, the rating item, the ads and the layout animation. initListeners observes a
 * FilesAccessModel built from the successful result paths and switches between the empty view and
 * the thumbnails on each emission, while onResume asks that model to check existence again. Back
 * either shows a loaded interstitial, whose closing goes to the main screen, or goes there
 * directly.
 */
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
import com.miretix.shrinker.tracking.CompressTracker
import com.miretix.shrinker.model.FilesAccessModel
import com.miretix.shrinker.model.PhotoCompressModel
import com.miretix.shrinker.photo.LitAppPrefs
import com.miretix.shrinker.photo.NotificationHelper
import com.miretix.shrinker.photo.ImageLoaderKt
import com.miretix.shrinker.rate.ResultQualityItem
import com.miretix.shrinker.reside.FeedbackActivity
import com.miretix.shrinker.reside.PlayStoreTipToast
import com.miretix.shrinker.result.ResultDetailActivity

class CompressResultActivity : BaseActivity(R.layout.activity_shrink_result) {

    /**
     * Re-reads the singleton on every access instead of caching it, so each use sees the current
     * instance.
     */
    private val compressModel: PhotoCompressModel
        get() = PhotoCompressModel.instance

    /**
     * Snapshot taken on first access. Later updates to compressResults are not picked up, and a
     * null value becomes an empty list.
     */
    private val _results: List<CompressResult> by lazy {
        compressModel.compressResults.value ?: emptyList()
    }

    // A result value of 0 marks a successful compression.
    private val _successResult: List<CompressResult> by lazy {
        _results.filter { it.result == 0 }
    }

    private val _successFileModel: FilesAccessModel by lazy {
        // The factory gets the resultPhoto path of each successful result and is only used when no
        // model is stored under "success_files_model", so a recreated activity gets the same model
        // back.
        val factory = FilesAccessModel.factory(_successResult.map { it.resultPhoto })
        ViewModelProviders.of(this, factory).get("success_files_model", FilesAccessModel::class.java)
    }

    /**
     * Created on first access; onBackPressed checks isAdEnabled(5) before touching it, so a
     * disabled slot never builds it there.
     */
    private val _fullAd: InterstitialAd by lazy { InterstitialAd(this) }

    private fun setupLayoutAnimation() {
        val animation = AnimationUtils.loadAnimation(this, R.anim.anim_shrink_result)
        val controller = LayoutAnimationController(animation).apply {
            // Each child of layoutContainer starts 0.35 of the animation's duration after the one
            // before it, in index order.
            delay = 0.35f
            order = LayoutAnimationController.ORDER_NORMAL
        }

        findViewById<LinearLayout>(R.id.layoutContainer)!!.layoutAnimation = controller
    }

    private fun setupQualityItem() {
        findViewById<ResultQualityItem>(R.id.qualityItem)!!.visibility = when {
            // Visible only while no quality rating has been submitted and the build is for Google
            // Play; otherwise it takes no space.
            LitAppPrefs.INSTANCE.hasQualityItemSubmit.not() && Channel.INSTANCE.isGooglePlayBuild() -> {
                View.VISIBLE
            }
            else -> {
                View.GONE
            }
        }

        findViewById<ResultQualityItem>(R.id.qualityItem)!!.setItemListener(object : ResultQualityItem.QualityListener {
            override fun onRatingAction(tag: String) {
                when {
                    // The "tag_GP" action tracks a five-star rating and shows the Play Store tip
                    // for the app's package; any other tag tracks feedback and opens
                    // FeedbackActivity.
                    tag == "tag_GP" -> {
                        CompressTracker.INSTANCE.track("rate_five_star")
                        PlayStoreTipToast.showTip(
                                this@CompressResultActivity,
                                "com.miretix.shrinker"
                        )
                    }
                    else -> {
                        CompressTracker.INSTANCE.track("rate_feedback")
                        startActivity(Intent(this@CompressResultActivity, FeedbackActivity::class.java))
                    }
                }
            }
        })
    }

    private fun setupAds() {
        // Ad slot 0 is a large banner appended at the end of layoutContainer, after the views from
        // the layout, and it starts loading right away.
        if (AdConfig.INSTANCE.isAdEnabled(0)) {
            val adView = AdView(this).apply {
                visibility = View.VISIBLE
                adUnitId = AdConfig.INSTANCE.getAdUnitId(0)
                adSize = AdSize.LARGE_BANNER
                layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                )
                loadAd(AdRequest.Builder().build())
            }

            findViewById<LinearLayout>(R.id.layoutContainer)!!.addView(adView)
        }

        // Slot 5 is preloaded here so onBackPressed can show it at once; closing it leads to the
        // same navigation as a back press without an ad.
        if (AdConfig.INSTANCE.isAdEnabled(5)) {
            with(_fullAd) {
                adUnitId = AdConfig.INSTANCE.getAdUnitId(5)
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
        // Finishing keeps this screen off the back stack and makes onDestroy reset the shared
        // model.
        MainActivity.Companion.launch(this)
        finish()
    }

    private fun openDetail() {
        CompressTracker.INSTANCE.track("result_detail")
        // A value that has not been emitted yet counts as empty, so the user gets a toast instead
        // of an empty list screen.
        val list = _successFileModel.existingFilesData.value ?: emptyList()
        if (list.isEmpty()) {
            showToast("No result photo")
            return
        }

        PhotoListActivity.Companion.launch(this, list, getString(R.string.compress_result_title))
    }

    private fun updatePhotoViews(list: List<String>) {
        if (list.isEmpty()) {
            findViewById<FrameLayout>(R.id.emptyLayout)!!.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.photoLayout)!!.visibility = View.GONE
        } else {
            findViewById<FrameLayout>(R.id.emptyLayout)!!.visibility = View.GONE
            findViewById<LinearLayout>(R.id.photoLayout)!!.visibility = View.VISIBLE
            loadThumbnails(list)
        }
    }

    private fun loadThumbnails(list: List<String>) {
        val images = listOf<ImageView>(
            findViewById(R.id.image1)!!,
            findViewById(R.id.image2)!!,
            findViewById(R.id.image3)!!,
            findViewById(R.id.image4)!!
        )
        images.forEach { image -> image.visibility = View.GONE }
        // Every slot is hidden first, so slots past the end of the list stay hidden; with two
        // paths only image1 and image2 show, and paths after the fourth are ignored.
        list.take(4).forEachIndexed { i, path ->
            images[i].visibility = View.VISIBLE
            ImageLoaderKt.loadImage(images[i], this, path, false)
        }
    }

    private fun updateStatistics() {
        // The empty check is needed because reduce throws on an empty list; totals are Long byte
        // sums of the successful results only.
        val originSize = if (_successResult.isEmpty()) 0L else _successResult.map { it.originSize }.reduce { acc, l -> acc + l }
        val resultSize = if (_successResult.isEmpty()) 0L else _successResult.map { it.compressSize }.reduce { acc, l -> acc + l }
        val compressCount = _successResult.size

        val time = compressModel.elapsedTime

        findViewById<TextView>(R.id.tvPath)!!.apply {
            text = LitAppPrefs.INSTANCE.compressDir
        }

        findViewById<TextView>(R.id.tvDone)!!.apply {
            // The second number is the failure count: 10 results with 7 successes give 7 and 3.
            text = getString(R.string.compress_result_exp, compressCount, _results.size - _successResult.size)
        }
        CompressTracker.INSTANCE.track(
            "result_show",
            "origin" to originSize,
            "result" to resultSize,
            "size" to compressCount,
            "time" to time)

        findViewById<TextView>(R.id.tvOrigin)!!.apply {
            text = PhotoInfoFormatter.INSTANCE.formatFileSize(originSize)
        }

        findViewById<TextView>(R.id.tvShrink)!!.apply {
            text = PhotoInfoFormatter.INSTANCE.formatFileSize(resultSize)
        }

        findViewById<ProgressBar>(R.id.shrinkBar)!!.apply {
            // Progress is the compressed total as a whole percent of the original, multiplied
            // before the Long division: 300 000 of 1 000 000 bytes gives 30. If either total is 0,
            // the bar shows 100.
            progress = if (originSize != 0L && resultSize != 0L) {
                val rate = 100 * resultSize / originSize

                rate.toInt()
            } else {
                100
            }
        }

        findViewById<LinearLayout>(R.id.layoutResult)!!.setOnClickListener {
            ResultDetailActivity.start(this, 0)
        }

    }

    private fun bindDetailButtons() {
        findViewById<TextView>(R.id.btnDetail)!!.setOnClickListener {
            openDetail()
        }

        findViewById<LinearLayout>(R.id.layoutDetail)!!.setOnClickListener {
            openDetail()
        }
    }

    override fun initData() {
        updateStatistics()

        bindDetailButtons()

        setupQualityItem()

        try {
            setupAds()
        } catch (e: Throwable) {
            error(e)
        }

        setupLayoutAnimation()
    }

    override fun onBackPressed() {
        // The loaded check prevents showing an interstitial that has not finished loading; in that
        // case back goes straight to the main screen.
        if (AdConfig.INSTANCE.isAdEnabled(5) && _fullAd.isLoaded) {
            _fullAd.show()
        } else {
            navigateToMain()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Kept while the screen is only recreated, for example on rotation.
        if (isFinishing) compressModel.reset()
    }

    override fun onResume() {
        super.onResume()
        // Records that a compression has been tried and clears this app's notifications each time
        // the screen returns to the foreground.
        LitAppPrefs.INSTANCE.hasFirstCompressTry = true
        NotificationHelper.cancelAllNotifications(this)
        // Runs on every resume, so any value it posts to existingFilesData reaches the observer
        // set in initListeners and refreshes the thumbnails.
        _successFileModel.checkExistence()
    }

    override fun initListeners() {
        // Loading stays visible until existingFilesData first emits; a null emission is treated as an
        // empty list.
        showLoading()
        // The observer is bound to this activity's lifecycle, so it only receives values while the
        // activity is at least started.
        _successFileModel.existingFilesData.observe(this, Observer<List<String>> {
            hideLoading()
            updatePhotoViews(it ?: emptyList())
        })
    }

}
