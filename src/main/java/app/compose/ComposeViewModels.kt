package app.compose

import androidx.compose.runtime.Composable
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.InitializerViewModelFactoryBuilder
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.a
import kotlin.reflect.KClass

/**
 * Returns an existing [ViewModel] or creates a new one in the given [owner].
 *
 * This version of viewModel allows specifying both factory and extras explicitly.
 *
 * @param owner The [ViewModelStoreOwner] to scope this [ViewModel] to; defaults to
 * the current [LocalViewModelStoreOwner].
 * @param key The key to use to identify the [ViewModel].
 * @param factory The [ViewModelProvider.Factory] used to instantiate the [ViewModel]
 * @param extras An optional set of [CreationExtras] to provide additional information to the [ViewModel];
 * defaults to the owner's default extras if it is a [HasDefaultViewModelProviderFactory].
 */
@Composable
public inline fun <reified VM : ViewModel> viewModel(
    owner: ViewModelStoreOwner = LocalViewModelStoreOwner.current
        ?: error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"),
    key: String? = null,
    factory: ViewModelProvider.Factory? = null,
    extras: CreationExtras = if (owner is HasDefaultViewModelProviderFactory) {
        // Owners with a default factory supply their own creation extras.
        owner.defaultViewModelCreationExtras
    } else {
        // Other owners pass no extras, so the factory receives an empty set.
        CreationExtras.Empty
    },
): VM = viewModel(VM::class, owner, key, factory, extras)

/**
 * Returns an existing [ViewModel] or creates a new one in the given [owner].
 *
 * This version of viewModel builds a factory for this ViewModel from [initializer].
 *
 * @param owner The [ViewModelStoreOwner] to scope this [ViewModel] to; defaults to
 * the current [LocalViewModelStoreOwner].
 * @param key The key to use to identify the [ViewModel].
 * @param initializer A builder function that can be used to construct an instance of a [ViewModel]
 * for the given [CreationExtras].
 */
@Composable
public inline fun <reified VM : ViewModel> viewModel(
    owner: ViewModelStoreOwner = LocalViewModelStoreOwner.current
        ?: error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"),
    key: String? = null,
    noinline initializer: CreationExtras.() -> VM
): VM {
    // The factory knows only VM. ViewModelProvider uses it only when no instance exists yet for
    // this owner and key.
    val builder = InitializerViewModelFactoryBuilder()
    builder.addInitializer(VM::class, initializer)
    // This overload has no extras parameter, so it applies the same default as the other
    // overloads.
    return viewModel(
        VM::class,
        owner,
        key,
        builder.build(),
        if (owner is HasDefaultViewModelProviderFactory) {
            owner.defaultViewModelCreationExtras
        } else {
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
 * @param owner The [ViewModelStoreOwner] to scope this [ViewModel] to; defaults to
 * the current [LocalViewModelStoreOwner].
 * @param key The key to use to identify the [ViewModel].
 * @param factory The [ViewModelProvider.Factory] used to instantiate the [ViewModel]
 * @param extras An optional set of [CreationExtras] to provide additional information to the [ViewModel];
 * defaults to the owner's default extras if it is a [HasDefaultViewModelProviderFactory].
 */
@Composable
public fun <VM : ViewModel> viewModel(
    modelClass: KClass<VM>,
    owner: ViewModelStoreOwner = LocalViewModelStoreOwner.current
        ?: error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"),
    key: String? = null,
    factory: ViewModelProvider.Factory? = null,
    extras: CreationExtras = if (owner is HasDefaultViewModelProviderFactory) {
        // This default is evaluated only when extras is omitted. It can read owner because earlier
        // parameters are in scope.
        owner.defaultViewModelCreationExtras
    } else {
        // Calling this outside any ViewModelStoreOwner fails earlier, in the owner default.
        CreationExtras.Empty
    }
): VM = a(owner, modelClass, key, factory, extras)
