/*
 * Lists the per-photo results of the last compress or resize run. An int extra chooses which
 * model's LiveData to watch, and the whole list is redrawn each time that LiveData emits.
 */
package com.miretix.shrinker.result

import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.miretix.app.base.BaseActivity
import com.miretix.shrinker.model.PhotoCompressModel
import com.miretix.shrinker.model.PhotoResizeModel
import com.miretix.shrinkes.R

/**
 * One row per photo of the last run: type 0 lists the compress results, type 1 the resize results.
 */
class ResultDetailActivity : BaseActivity(R.layout.activity_result_detail) {
    private val adapter by lazyValue { ResultAdapter(this) }

    override fun initViews() {
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)!!
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
    }

    override fun initData() {
        // The extra defaults to 0, so an intent without it shows compress results, and any nonzero
        // type shows resize results.
        if (intent.getIntExtra(EXTRA_TYPE, 0) == 0) {
            // Observing with the activity as lifecycle owner delivers updates only while the
            // activity is active and stops them when it is destroyed.
            PhotoCompressModel.instance.compressResults.observe(this, Observer { showResults(it) })
        } else {
            // Parenthesized so Kotlin reads the Java static field Companion, not the nested class.
            (PhotoResizeModel.Companion).instance.resultList.observe(this, Observer { showResults(it) })
        }
    }

    private fun showResults(results: List<CompressResultData>?) {
        // A null emission clears the list. notifyDataSetChanged rebinds every row because the
        // whole list is swapped rather than edited.
        adapter.setItems(results ?: emptyList())
        adapter.notifyDataSetChanged()
    }

    companion object {
        private const val EXTRA_TYPE = "EXTRA_TYPE"

        fun start(context: Context, type: Int) {
            val intent = Intent(context, ResultDetailActivity::class.java)
            intent.putExtra(EXTRA_TYPE, type)
            context.startActivity(intent)
        }
    }
}
