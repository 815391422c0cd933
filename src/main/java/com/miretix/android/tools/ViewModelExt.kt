/*
 * Holds lazy and ViewModel helpers: viewModelFactory turns a one-argument ViewModel constructor
 * into a function that, given the argument, yields a ViewModelProvider.Factory.
 */
@file:JvmName("ViewModelExtKt")

package com.miretix.android.tools

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider

/**
 * Lazy with thread SafetyMode None
 */
fun <T> lazyValue(initializer: () -> T): Lazy<T> = lazy(LazyThreadSafetyMode.NONE, initializer)

/**
 * Viewmodel factory simplification, adopt viewModelProvider.Factory.
 */
fun <T : ViewModel, A : Any> viewModelFactory(constructor: (A) -> T): (A) -> ViewModelProvider.Factory = { arg: A ->
    object : ViewModelProvider.Factory {
        // modelClass is never checked, and the cast to V is unchecked.
        override fun <V : ViewModel> create(modelClass: Class<V>): V
                = constructor(arg) as V
    }
}
