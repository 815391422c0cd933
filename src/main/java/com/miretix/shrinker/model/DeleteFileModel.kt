/*
 * Runs deletions on the shared executor and reports them through a LiveData status: Running is set
 * at once on the caller's thread, and Success is posted after the loop. deleteFile wraps a single
 * path in a list.
 */
package com.miretix.shrinker.model

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.miretix.android.AppContextHolder
import com.miretix.android.thread.TaskExecutor
import com.miretix.android.tools.TaskStatus
import com.miretix.shrinker.photo.ShareKt
import java.io.File

/**
 * Deletes files in the background. The status is Running from the call until the files are gone
 * and scanned, then Success. The delete methods are called on the main thread.
 */
class DeleteFileModel : ViewModel() {

    private val status = MutableLiveData<TaskStatus>()

    val statusLiveData: LiveData<TaskStatus>
        get() = status

    fun deleteFile(path: String) {
        deleteFiles(listOf(path))
    }

    fun deleteFiles(files: List<String>) {
        status.value = TaskStatus.Running
        TaskExecutor.INSTANCE.executeDefault {
            val context = AppContextHolder.getAppContext()
            for (file in files) {
                // The result of delete is not read, so the status reaches Success whatever each
                // delete returned. An empty list goes straight from Running to Success.
                File(file).delete()
                // The scan of a missing file removes its entry from the media store.
                ShareKt.scanFile(context, file)
            }
            status.postValue(TaskStatus.Success)
        }
    }
}
