/*
 * Filters a fixed list of paths down to those present on disk, on the shared executor, and posts
 * the result. factory builds the model with its list.
 */
package com.miretix.shrinker.model

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import com.miretix.android.thread.TaskExecutor
import com.miretix.android.tools.viewModelFactory
import java.io.File

/**
 * Holds a list of file paths and publishes the ones that still exist. The check runs in the
 * background and may be repeated, e.g. on every resume.
 */
class FilesAccessModel(private val files: List<String>) : ViewModel() {

    private val existingFiles = MutableLiveData<List<String>>()

    val existingFilesData: LiveData<List<String>>
        get() = existingFiles

    fun checkExistence() {
        TaskExecutor.INSTANCE.executeDefault {
            // Keeps the given order. Each call posts a fresh list, which is empty when none of the
            // files exists.
            existingFiles.postValue(files.filter { File(it).exists() })
        }
    }

    companion object {
        /**
         * Factory for a model over the given paths; used only when the model is first created.
         */
        fun factory(files: List<String>): ViewModelProvider.Factory =
                viewModelFactory<FilesAccessModel, List<String>> { FilesAccessModel(it) }(files)
    }
}
