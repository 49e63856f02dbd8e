package app.compose

import androidx.compose.runtime.Composable
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.a

/**
 * Returns an existing [ViewModel], scoped to [owner], or creates a new one.
 *
 * The owner's default [CreationExtras] are used.
 *
 * @param key The key used to scope the ViewModel to [owner].
 * @param factory The [ViewModelProvider.Factory] to be used if no [ViewModel]
 * has been associated with [owner] and [key].
 * @param owner The [ViewModelStoreOwner] used to scope the [ViewModel]. By default, it is
 * the current [LocalViewModelStoreOwner].
 */
@Composable
@Deprecated("Superseded by viewModel that takes CreationExtras", level = DeprecationLevel.HIDDEN)
public inline fun <reified VM : ViewModel> viewModel(
    owner: ViewModelStoreOwner =
        LocalViewModelStoreOwner.current
            ?: error(
                "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner",
            ),
    key: String? = null,
    factory: ViewModelProvider.Factory? = null,
): VM = viewModel(VM::class, owner, key, factory)

/**
 * Returns an existing [ViewModel] or creates a new one in the given [owner].
 *
 * The owner's default [CreationExtras] are used if it is a [HasDefaultViewModelProviderFactory].
 *
 * @param modelClass The class of the [ViewModel] to create an instance of it if it is not
 * present.
 * @param key The key to use to identify the [ViewModel].
 * @param owner The [ViewModelStoreOwner] to scope this [ViewModel] to; defaults to
 * the current [LocalViewModelStoreOwner].
 * @param factory The [ViewModelProvider.Factory] used to instantiate the [ViewModel]
 */
@Deprecated("Superseded by viewModel that takes CreationExtras", level = DeprecationLevel.HIDDEN)
@Composable
public fun viewModel(
    modelClass: Class<*>,
    owner: ViewModelStoreOwner = LocalViewModelStoreOwner.current
        ?: error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"),
    key: String? = null,
    factory: ViewModelProvider.Factory? = null
): ViewModel {
    // HIDDEN keeps this overload in the binary while removing it from source resolution. The
    // result is typed only as ViewModel, so callers must cast.
    return a(
        owner,
        modelClass.kotlin,
        key,
        factory,
        if (owner is HasDefaultViewModelProviderFactory) {
            // Uses the same extras default as the visible overloads, so old callers behave the
            // same.
            owner.defaultViewModelCreationExtras
        } else {
            // Owners without a default factory get no extras.
            CreationExtras.Empty
        }
    )
}

/**
 * Returns an existing [ViewModel] or creates a new one in the given [owner].
 *
 * This version of viewModel allows specifying both factory and extras explicitly.
 *
 * @param modelClass The class of the [ViewModel] to create an instance of it if it is not
 * present.
 * @param key The key to use to identify the [ViewModel].
 * @param owner The [ViewModelStoreOwner] to scope this [ViewModel] to; defaults to
 * the current [LocalViewModelStoreOwner].
 * @param factory The [ViewModelProvider.Factory] used to instantiate the [ViewModel]
 * @param extras An optional set of [CreationExtras] to provide additional information to the [ViewModel];
 * defaults to the owner's default extras if it is a [HasDefaultViewModelProviderFactory].
 */
@Composable
public fun <VM : ViewModel> viewModel(
    modelClass: Class<VM>,
    owner: ViewModelStoreOwner = LocalViewModelStoreOwner.current
        ?: error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"),
    key: String? = null,
    factory: ViewModelProvider.Factory? = null,
    extras: CreationExtras = if (owner is HasDefaultViewModelProviderFactory) {
        // The default extras come from the owner when it provides a default factory.
        owner.defaultViewModelCreationExtras
    } else {
        // Otherwise the factory receives an empty set of extras.
        CreationExtras.Empty
    }
): VM {
    // Converting Class to KClass lets Java-class callers resolve to the same stored instance as
    // KClass callers for the same owner and key.
    return a(owner, modelClass.kotlin, key, factory, extras)
}
