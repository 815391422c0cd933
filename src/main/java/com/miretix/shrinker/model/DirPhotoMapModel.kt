/*
 * Scans the directories given at construction on the shared executor and posts the image paths it
 * finds. They come either grouped per directory with an extra all-directories entry, or as one
 * list. Both loads go through imagesOf, which reads only the direct children of each directory.
 */
package com.miretix.shrinker.model

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import com.miretix.android.thread.TaskExecutor
import com.miretix.android.tools.viewModelFactory
import com.miretix.shrinker.photo.ImageUtils
import java.io.File

/**
 * Lists the images of the given directories, newest first, in the background. As a map (each
 * directory, plus DIR_ID_ALL_PHOTO for all of them) or as one flat list.
 */
class DirPhotoMapModel(private val dirs: List<String>) : ViewModel() {

    private val map = MutableLiveData<Map<String, List<String>>>()
    private val images = MutableLiveData<List<String>>()

    val mapData: LiveData<Map<String, List<String>>>
        get() = map

    val imagesData: LiveData<List<String>>
        get() = images

    fun loadPhotoMap() {
        TaskExecutor.INSTANCE.executeDefault {
            val result = LinkedHashMap<String, List<String>>()
            // Inserted first, so the LinkedHashMap keeps the all-photos entry ahead of the
            // directories, which follow in the given order. A directory listed twice gets one key,
            // yet its images appear twice in this entry.
            result[DIR_ID_ALL_PHOTO] = imagesOf(dirs)
            for (dir in dirs) {
                result[dir] = imagesOf(listOf(dir))
            }
            map.postValue(result)
        }
    }

    fun loadImages() {
        TaskExecutor.INSTANCE.executeDefault {
            images.postValue(imagesOf(dirs))
        }
    }

    /**
     * A missing or unreadable directory yields null from listFiles and adds nothing.
     * Subdirectories are dropped, not searched.
     */
    private fun imagesOf(dirs: List<String>): List<String> =
            dirs.flatMap { File(it).listFiles()?.toList() ?: emptyList() }
                    .filter { it.isFile && ImageUtils.isImageFile(it.absolutePath) }
                    .sortedByDescending { it.lastModified() }
                    .map { it.absolutePath }

    companion object {
        private const val DIR_ID_ALL_PHOTO = "DIR_ID_ALL_PHOTO"

        /**
         * Factory for a model over the given directories; used only when the model is first
         * created.
         */
        fun createFactory(dirs: List<String>): ViewModelProvider.Factory =
                viewModelFactory<DirPhotoMapModel, List<String>> { DirPhotoMapModel(it) }(dirs)
    }
}
