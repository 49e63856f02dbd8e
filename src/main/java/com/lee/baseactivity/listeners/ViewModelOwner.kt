/*
 * Contract for a screen that creates its own binding and view model and names its lifecycle owner;
 * BaseVMFragment calls onBindingCreated right after createBinding, whose inflater and container
 * default to null.
 */
package com.lee.baseactivity.listeners

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.viewbinding.ViewBinding

interface ViewModelOwner<Binding : ViewBinding, VModel> {

    fun createViewModel(): VModel

    fun provideLifecycleOwner(): LifecycleOwner

    fun createBinding(inflater: LayoutInflater? = null, container: ViewGroup? = null): Binding

    /**
     * 当viewBinding创建的时候调用 主要用于处理逻辑，关联数据和ui
     */
    fun onBindingCreated(savedInstanceState: Bundle?)

}
