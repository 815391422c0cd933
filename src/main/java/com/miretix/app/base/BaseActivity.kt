/*
 * Gives every screen a fixed start-up order and one place for shared helpers: onCreate sets the
 * layout, then runs the initViews, initData and initListeners hooks in turn. Permission requests
 * go through the PermissionRequester interface, which keeps its pending entries in this activity's
 * map and is fed by onRequestPermissionsResult. Dialogs, delayed tasks, analytics events and
 * preference writes are thin wrappers over shared singletons and AlertDialog.
 */
package com.miretix.app.base

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.os.Bundle
import android.preference.PreferenceManager
import android.support.annotation.StringRes
import android.support.annotation.UiThread
import android.support.v4.app.FragmentActivity
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.view.View
import com.miretix.android.analytics.Analytics
import com.miretix.android.host.BundleProvider
import com.miretix.android.logging.TaggedLogger
import com.miretix.android.permission.PermissionRequester
import com.miretix.android.permission.Permissions
import com.miretix.android.thread.TaskExecutor
import com.miretix.android.tools.BundleExtras
import com.miretix.android.tools.ToolsHost
import com.miretix.android.tools.UiContext
import com.miretix.android.ui.dialog.BaseBottomSheetDialog
import com.miretix.android.ui.dialog.ListBottomSheet
import com.miretix.android.ui.dialog.LoadingDialog

/**
 * Base of the app's screens: sets the layout, then calls initViews, initData and initListeners.
 * Its pending permission requests are shared with its BaseFragments.
 */
abstract class BaseActivity(private val layoutId: Int) : AppCompatActivity(), BundleProvider, TaggedLogger,
    PermissionRequester, ToolsHost, BundleExtras, UiContext {

    /**
     * Keyed by request code. getPendingRequests hands out this same mutable map, so entries added
     * by request are visible when the result arrives.
     */
    private val pendingRequestMap = HashMap<Int, PermissionRequester.PendingRequest>()

    private var loadingDialog: LoadingDialog? = null

    override fun getLabel(): String = javaClass.simpleName

    override fun getPendingRequests(): MutableMap<Int, PermissionRequester.PendingRequest> = pendingRequestMap

    override fun getFragmentActivity(): FragmentActivity = this

    /**
     * Null when the starting intent carried no extras.
     */
    override fun getBundle(): Bundle? = intent?.extras

    override fun getContext(): Context = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is set before the hooks so initViews can already find its views, and
        // initListeners runs last, after the data has been set up.
        setContentView(layoutId)
        initViews()
        initData()
        initListeners()
    }

    protected open fun initViews() {}

    protected open fun initData() {}

    protected open fun initListeners() {}

    /**
     * Here this is a plain findViewById on every call; it is open so a subclass can add caching.
     */
    open fun findCachedView(id: Int): View? = findViewById(id)

    fun getSelf(): BaseActivity = this

    /**
     * LazyThreadSafetyMode.NONE skips locking, so the value must only be read from the UI thread.
     */
    @UiThread
    fun <T> lazyValue(initializer: () -> T): Lazy<T> = lazy(LazyThreadSafetyMode.NONE, initializer)

    /**
     * The lookup is deferred to the first read, so this can be used in a field initializer. The
     * key lets one activity hold several models of the same class.
     */
    @UiThread
    fun <T : ViewModel> viewModel(key: String, clazz: Class<T>): Lazy<T> =
        lazyValue { ViewModelProviders.of(this).get(key, clazz) }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Results that handlePermissionResult does not claim fall through to the framework's
        // default handling.
        if (!handlePermissionResult(requestCode, permissions, grantResults))
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Runs block once the permission is granted; on denial the dialog with these texts is shown.
     */
    fun runWithPermission(type: Permissions.PermissionType, @StringRes titleRes: Int, @StringRes messageRes: Int, block: () -> Unit) {
        request(type, titleRes, messageRes, block)
    }

    override fun showPermissionDialog(@StringRes titleResId: Int, @StringRes messageResId: Int) {
        AlertDialog.Builder(this).setTitle(titleResId).setMessage(messageResId)
            .setPositiveButton(android.R.string.ok, null).show()
    }

    /**
     * The dialog is made on the first call and reused on later ones.
     */
    fun showLoading() {
        (loadingDialog ?: LoadingDialog(this).also { loadingDialog = it }).show()
    }

    fun hideLoading() {
        // Does nothing if showLoading was never called.
        loadingDialog?.dismiss()
    }

    fun showConfirmDialog(@StringRes titleRes: Int, @StringRes messageRes: Int, callback: (Boolean) -> Unit) {
        // OK passes true and Cancel passes false; dismissing the dialog any other way calls
        // neither.
        AlertDialog.Builder(this).setTitle(titleRes).setMessage(messageRes)
            .setPositiveButton(android.R.string.ok) { _, _ -> callback(true) }
            .setNegativeButton(android.R.string.cancel) { _, _ -> callback(false) }
            .show()
    }

    fun showListDialog(items: List<String>, callback: (BaseBottomSheetDialog, Int, String) -> Unit) {
        ListBottomSheet(this, items, callback).show()
    }

    fun showMessageDialog(message: String, onConfirm: (() -> Unit)?) {
        // With a null onConfirm the button only closes the dialog.
        AlertDialog.Builder(this).setMessage(message)
            .setPositiveButton(android.R.string.ok) { _, _ -> onConfirm?.invoke() }
            .show()
    }

    fun runDelayed(delay: Long, block: () -> Unit) {
        TaskExecutor.INSTANCE.postDelayed(delay, block)
    }

    fun logEvent(name: String, vararg params: Pair<String, Any>) {
        Analytics.INSTANCE.logEvent(name, *params)
    }

    fun saveString(key: String, value: String) {
        // Writes to the default preferences file. apply returns before the write reaches disk.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString(key, value).apply()
    }
}
