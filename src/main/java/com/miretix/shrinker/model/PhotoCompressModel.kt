/*
 * Runs a batch compress on the shared executor, one photo at a time, and publishes its state to
 * the main thread through LiveData. startCompress sets the status and photo list at once. Then,
 * for each photo, it either skips it, compresses it and registers the output with MediaStore, or
 * maps the thrown error to a code and message. Each per-photo CompressResult is posted as it is
 * made; at the end the whole list, the elapsed time and a Success or Canceled status follow.
 * cancel and reset act on a flag shared with the worker.
 */
package com.miretix.shrinker.model

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.content.Context
import com.miretix.android.logging.TaggedLogger
import com.miretix.android.thread.TaskExecutor
import com.miretix.android.tools.TaskStatus
import com.miretix.shrinker.compress.CompressResult
import com.miretix.shrinker.photo.FileNamer
import com.miretix.shrinker.photo.ImageUtils
import com.miretix.shrinker.photo.PhotoCompressor
import com.miretix.shrinker.photo.ShareKt
import com.miretix.shrinker.result.ErrorMapper
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Holds the state of one batch compress as LiveData, the counterpart of PhotoResizeModel.
 * Observers watch status, each per-photo result and the final result list. A single shared
 * instance is exposed through the companion.
 */
class PhotoCompressModel : ViewModel(), TaggedLogger {

    private val photos = MutableLiveData<List<String>>()
    private val status = MutableLiveData<TaskStatus>()
    private val result = MutableLiveData<CompressResult>()
    private val resultList = MutableLiveData<List<CompressResult>>()

    /**
     * Atomic because the main thread sets it and the worker thread reads it.
     */
    private val cancelFlag = AtomicBoolean(false)

    val photosLiveData: LiveData<List<String>>
        get() = photos

    val statusLiveData: LiveData<TaskStatus>
        get() = status

    val resultLiveData: LiveData<CompressResult>
        get() = result

    val compressResults: LiveData<List<CompressResult>>
        get() = resultList

    /**
     * Milliseconds the last run took, set when it ends.
     */
    @Volatile
    var elapsedTime: Long = 0
        private set

    /**
     * Only a running task can be canceled. The flag is checked after each photo, so the photo in
     * progress still finishes and its result is posted.
     */
    fun cancel() {
        // status.value is read on the calling thread, so this is for the main thread.
        if (status.value?.isRunning == true) {
            cancelFlag.set(true)
        }
    }

    /**
     * Clearing the flag here is what keeps a later run from stopping after its first photo.
     * Must be called on the main thread.
     */
    fun reset() {
        cancelFlag.set(false)
        photos.value = null
        status.value = null
        result.value = null
        resultList.value = null
    }

    /**
     * Status and photos are set on the calling thread, so this must run on the main thread. Each
     * photo is compressed on the executor into FileNamer.compressName in targetDir. Result codes:
     * 0 compressed, 2 skipped because the file is at or under sizeLimitKb (-1 or 0 means no
     * limit), and ErrorMapper's codes for failures. Indexes start at 1.
     */
    fun startCompress(context: Context,
                      photos: List<String>,
                      targetDir: String,
                      quality: Int,
                      deleteOrigin: Boolean,
                      keepResolution: Boolean,
                      sizeLimitKb: Long) {
        debug("start compress: ${photos.size} quality: $quality")
        this.status.value = TaskStatus.Running
        this.photos.value = photos

        // Taken before the task is queued, so elapsedTime includes any wait for the executor.
        val startTime = System.currentTimeMillis()
        TaskExecutor.INSTANCE.executeDefault {
            val results = ArrayList<CompressResult>()
            var index = 0
            for (photo in photos) {
                index++
                val resultPhoto = File(targetDir, FileNamer.instance.compressName(File(photo).name)).absolutePath
                val size = ImageUtils.getImageSize(photo)
                // Read before any delete, so the size is that of the original file.
                val originSize = File(photo).length()
                // Every branch yields a (code, message) pair. An error thrown by the compressor or
                // the scan is logged and mapped, so one bad photo does not end the batch.
                val outcome = try {
                    if (isWithinLimit(photo, sizeLimitKb)) {
                        debug("skip photo: $photo")
                        Pair(2, "")
                    } else {
                        PhotoCompressor.INSTANCE.compressPhoto(photo, resultPhoto, quality, keepResolution)
                        ShareKt.scanFile(context, resultPhoto)
                        Pair(0, "")
                    }
                } catch (error: Throwable) {
                    reportError("error photo: $photo", error)
                    ErrorMapper.instance.mapError(error)
                }
                val code = outcome.first
                // Skipped and failed photos report a compressed size of 0.
                val compressSize = if (code == 0) File(resultPhoto).length() else 0L
                var deleted = false
                // Only successfully compressed originals are deleted.
                if (code == 0 && deleteOrigin) {
                    try {
                        deleted = File(photo).delete()
                    } catch (e: Exception) {
                        // A failed delete is logged, and the result records deleted as false.
                        error("can not delete file: $photo", e)
                    }
                }

                // deleteOrigin records what was asked and deleted records what happened, so a
                // skipped photo with deleteOrigin true shows true and false.
                val r = CompressResult(index, photo, resultPhoto, originSize, size.first,
                        size.second, compressSize, deleteOrigin, deleted, code, outcome.second)
                results.add(r)
                result.postValue(r)
                if (cancelFlag.get()) {
                    break
                }
            }

            // The list and the time are set before the status, because observers of a finished
            // status read them at once.
            resultList.postValue(results)
            elapsedTime = System.currentTimeMillis() - startTime
            // The flag is read again here, so a cancel that lands after the last photo still
            // reports Canceled.
            status.postValue(if (cancelFlag.get()) TaskStatus.Canceled else TaskStatus.Success)
        }
    }

    // A missing file is not within the limit: the compressor reports it as an error.
    private fun isWithinLimit(photo: String, sizeLimitKb: Long): Boolean {
        // For example, a 2,500,999-byte file gives 2500 by integer division, so with a limit of
        // 2500 it is skipped.
        if (sizeLimitKb <= 0) return false
        val file = File(photo)
        return file.exists() && file.length() / 1000 <= sizeLimitKb
    }

    override fun getLabel(): String = "photo-compress"

    companion object {
        /**
         * Every caller gets the same instance, created when the class loads.
         */
        val instance = PhotoCompressModel()
    }
}
