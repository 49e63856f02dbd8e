/*
 * Creates generated view binding classes by reflection and hands a ready-made ViewModel to
 * ViewModelProvider. The reified type parameter lets each bind function look up the binding
 * class's static inflate or bind method at run time and invoke it with a null receiver; a missing
 * method throws NoSuchMethodException. The getViewModel functions return a Lazy whose factory
 * supplies the given instance only when the store has nothing under that class.
 */
package com.lee.baseactivity.extensions

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding

/**
 * Calls the static inflate(LayoutInflater) with the activity's own inflater, giving a detached
 * root ready for setContentView.
 */
inline fun <reified Binding : ViewBinding> AppCompatActivity.bind(): Binding {
    return Binding::class.java
        .getMethod("inflate", LayoutInflater::class.java)
        .invoke(null, layoutInflater) as Binding
}

inline fun <reified Binding : ViewBinding> Fragment.bind(
    layoutInflater: LayoutInflater?,
    parent: ViewGroup?
): Binding {
    // Boolean::class.java is the primitive boolean type, matching the generated
    // inflate(LayoutInflater, ViewGroup, boolean). Passing false keeps the view detached from the
    // parent.
    return Binding::class.java
        .getMethod(
            "inflate",
            LayoutInflater::class.java,
            ViewGroup::class.java,
            Boolean::class.java
        )
        .invoke(null, layoutInflater, parent, false) as Binding
}

/**
 * Wraps an already inflated view through the static bind(View) instead of inflating a new one.
 */
inline fun <reified Binding : ViewBinding> AppCompatActivity.bind(view: View): Binding {
    return Binding::class.java
        .getMethod("bind", View::class.java)
        .invoke(null, view) as Binding
}

inline fun <reified Binding : ViewBinding> inflateBinding(
    layoutInflater: LayoutInflater
): Binding {
    return Binding::class.java
        .getMethod("inflate", LayoutInflater::class.java)
        .invoke(null, layoutInflater) as Binding
}

/**
 *     private val vm by lazy { createViewModel() }
 *     val viewModel by getViewModel(vm)
 */
fun <VM : ViewModel> AppCompatActivity.getViewModel(viewModel: VM): Lazy<VM> {
    //匿名内部类必须泛型
    return lazy {
        // get keys on the ViewModel's class, so an instance already stored for that class, such as
        // one kept across rotation, is returned and the passed one is dropped. The factory runs
        // only when that key is empty.
        ViewModelProvider(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return viewModel as T
            }
        }).get(viewModel.javaClass)
    }
}

/**
 *     private val vm by lazy { createViewModel() }
 *     val viewModel by getViewModel(vm)
 */
fun <VM : ViewModel> Fragment.getViewModel(viewModel: VM): Lazy<VM> {
    //匿名内部类必须泛型
    return lazy {
        // Works like the activity version, but uses the fragment's own ViewModel store.
        ViewModelProvider(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return viewModel as T
            }
        }).get(viewModel.javaClass)
    }
}
