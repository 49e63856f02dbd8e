package app.lifecycle.effects

/** Fails because no LocalLifecycleOwner composition local is provided. */
val MissingLifecycleOwner =
    {
        error("CompositionLocal LocalLifecycleOwner not present")
    }
