package com.miretix.android.tools

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer

/**
 * A lifecycle-aware observable that sends only new updates after subscription.
 *
 *
 * On configuration change (like rotation) an update could otherwise be emitted again if the
 * observer is active. This LiveData only calls an observer after an explicit call to setValue().
 *
 *
 * Every registered observer is notified once per setValue().
 */
class SingleLiveEvent<T> : MutableLiveData<T>() {
  /**
   * Each observe() call adds its own wrapper, so registering the same observer twice gives two
   * wrappers.
   */
  private val observers = linkedSetOf<ObserverWrapper<T>>()


  override fun observe(owner: LifecycleOwner, observer: Observer<T>) {
    val wrapper = ObserverWrapper(observer)
    observers.add(wrapper)
    super.observe(owner, wrapper)
  }

  override fun removeObserver(observer: Observer<T>) {
    if (observers.remove(observer)) {
      super.removeObserver(observer)
      return
    }

    val iterator = observers.iterator()
    while (iterator.hasNext()) {
      val wrapper = iterator.next()
      if (wrapper.observer == observer) {
        iterator.remove()
        super.removeObserver(wrapper)
        return
      }
    }

    super.removeObserver(observer)
  }

  /**
   * Marks every wrapper before dispatch, so each one forwards this value once. A redelivery when
   * an observer becomes active again, such as after rotation, finds pending false and is dropped.
   */
  public override fun setValue(value: T?) {
    for (wrapper in observers) {
      wrapper.markPending()
    }

    super.setValue(value)
  }

  private class ObserverWrapper<T>(val observer: Observer<T>) : Observer<T> {
    private var pending: Boolean = false

    fun markPending() {
      pending = true
    }

    /**
     * Clears the flag before forwarding, so one setValue() reaches the wrapped observer at most
     * once.
     */
    override fun onChanged(t: T?) {
      if (pending) {
        pending = false
        observer.onChanged(t)
      }
    }
  }
}
