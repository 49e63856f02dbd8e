// Stand-in for lifecycle-viewmodel-compose's internal `ViewModelStoreOwner.get(...)` helper, which the leftovers in
// app/compose call under its R8 name `a`; it hands on to the library's public ViewModelProvider.
@file:JvmName("ViewModelStoreOwnerGetStandIn")

package androidx.lifecycle.viewmodel.compose

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.reflect.KClass

/** The [owner]'s ViewModel of [modelClass] under [key], made by [factory] (else the owner's default) if absent. */
@Suppress("UNCHECKED_CAST")
fun <VM : ViewModel> a(owner: ViewModelStoreOwner, modelClass: KClass<*>, key: String?, factory: ViewModelProvider.Factory?, extras: CreationExtras): VM {
    val provider = when {
        factory != null -> ViewModelProvider.create(owner.viewModelStore, factory, extras)
        owner is HasDefaultViewModelProviderFactory -> ViewModelProvider.create(owner.viewModelStore, owner.defaultViewModelProviderFactory, extras)
        else -> ViewModelProvider.create(owner)
    }
    val type = modelClass as KClass<VM>
    return if (key != null) provider[key, type] else provider[type]
}
