/*
 * Keeps the fragment's view binding for as long as its view exists, along with a view model.
 * onCreateView asks the subclass for the binding, runs onBindingCreated and returns the binding's
 * root; onDestroyView clears the binding afterwards.
 */
package com.lee.baseactivity.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.viewbinding.ViewBinding
import com.lee.baseactivity.extensions.getViewModel
import com.lee.baseactivity.listeners.ViewModelOwner

abstract class BaseVMFragment<Binding : ViewBinding, VModel : ViewModel> : BaseFragment(),
    ViewModelOwner<Binding, VModel> {

    /**
     * Set in onCreateView and cleared in onDestroyView; reading binding outside that span throws NullPointerException.
     */
    private var _binding: Binding? = null
    val binding: Binding get() = _binding!!
    private val vm: VModel by lazy { createViewModel() }
    /**
     * Passing vm here reads the lazy value while the fragment is being constructed, so
     * createViewModel runs at that point.
     */
    val viewModel: VModel by getViewModel(vm)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = createBinding(inflater, container)
        onBindingCreated(savedInstanceState)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The binding is cleared after super so the destroyed view hierarchy is no longer held.
        _binding = null
    }

    override fun onBindingCreated(savedInstanceState: Bundle?) {}

    override fun provideLifecycleOwner(): LifecycleOwner {
        // Returns the fragment itself, not its view lifecycle owner.
        return this
    }
}
