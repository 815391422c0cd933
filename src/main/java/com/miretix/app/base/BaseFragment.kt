/*
 * Abstract base Fragment that inflates a fixed layout and runs setup hooks in a set order. It
 * forwards loading indicators, permission dialogs and the map of pending permission requests to
 * its hosting BaseActivity. onCreateView calls onPreCreate and then inflates layoutId, and
 * onViewCreated then runs initData, initView and initListener. The ViewModel helpers return
 * unsynchronized lazies scoped to the fragment or to its activity.
 */
package com.miretix.app.base

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.os.Bundle
import android.support.annotation.CallSuper
import android.support.annotation.StringRes
import android.support.annotation.UiThread
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.miretix.android.host.BundleProvider
import com.miretix.android.logging.TaggedLogger
import com.miretix.android.permission.PermissionRequester
import com.miretix.android.tools.BundleExtras
import com.miretix.android.tools.ToolsHost
import com.miretix.android.tools.UiContext

abstract class BaseFragment(private val layoutId: Int) : Fragment(), BundleProvider, TaggedLogger,
    PermissionRequester, ToolsHost, BundleExtras, UiContext {
    /**
     * LazyThreadSafetyMode.NONE: the simple class name is computed once on first use without
     * locking, so it is meant for single-thread access.
     */
    private val classLabel: String by lazy(LazyThreadSafetyMode.NONE) { this.javaClass.simpleName }

    override fun getLabel(): String = classLabel
    /**
     * Throws if the fragment is detached, or ClassCastException if the host is not a BaseActivity.
     */
    protected val appActivity: BaseActivity
        get() = activity!! as BaseActivity
    /**
     * The map is owned by the activity, so every fragment in the same activity shares one set of
     * pending requests.
     */
    override fun getPendingRequests(): MutableMap<Int, PermissionRequester.PendingRequest> =
        appActivity.pendingRequests

    override fun getFragmentActivity(): FragmentActivity = activity!!

    override fun getBundle(): Bundle? = arguments

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // The framework's default handling runs only when handlePermissionResult returns false.
        if (!handlePermissionResult(requestCode, permissions, grantResults))
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    @UiThread
    fun <T : ViewModel> fragmentViewModel(key: String, clazz: Class<T>): Lazy<T> {
        return lazy(LazyThreadSafetyMode.NONE) {
            // The key selects the instance in this fragment's store, so two keys give two separate
            // ViewModels of the same class.
            ViewModelProviders.of(this).get(key, clazz)
        }
    }

    @UiThread
    fun <T : ViewModel> activityViewModel(key: String, clazz: Class<T>): Lazy<T> {
        return lazy(LazyThreadSafetyMode.NONE) {
            // Scoped to the activity's store, so fragments of the same activity asking with the
            // same key and class get one shared instance.
            ViewModelProviders.of(fragmentActivity).get(key, clazz)
        }
    }

    @UiThread
    protected fun <T> lazyValue(initializer: () -> T): Lazy<T> {
        return lazy(LazyThreadSafetyMode.NONE, initializer)
    }

    @CallSuper
    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        onPreCreate()
        // Inflated with a null root, so the view is not attached here and the root element's
        // layout params are not resolved against the container.
        return inflater.inflate(layoutId, null)
    }

    protected open fun onPreCreate() {

    }

    @CallSuper
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Data is prepared before views are set up, and views before listeners are attached to
        // them.
        initData()
        initView()
        initListener()
    }

    /**
     * Looks a view up in this fragment's root view; subclasses cache the lookups.
     */
    open fun findView(id: Int): View? = view?.findViewById(id)

    /**
     * Does nothing by default, for subclasses whose findView caches lookups.
     */
    open fun clearViewCache() {}

    protected open fun initData() {}

    protected open fun initView() {}

    protected open fun initListener() {}

    /**
     * Non-null override that returns the activity and throws while the fragment is not attached.
     */
    override fun getContext(): Context = activity!!

    /**
     * Both loading methods are final and only forward to the hosting activity.
     */
    final fun showLoading() {
        appActivity.showLoading()
    }

    final fun hideLoading() {
        appActivity.hideLoading()
    }

    /**
     * Forwards the string resource ids to the activity, which shows the dialog.
     */
    override fun showPermissionDialog(@StringRes titleRes: Int, @StringRes messageRes: Int) {
        appActivity.showPermissionDialog(titleRes, messageRes)
    }
}
