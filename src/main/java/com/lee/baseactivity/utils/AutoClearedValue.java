package com.lee.baseactivity.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Holds a value tied to a fragment's view. The value becomes null once onFragmentViewDestroyed
 * fires for that fragment, and get() returns null from then on.
 */
public class AutoClearedValue<T> {

    private T value;

    public AutoClearedValue(Fragment fragment, T value) {
        final FragmentManager fragmentManager = fragment.getFragmentManager();
        fragmentManager.registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewDestroyed(FragmentManager fm, Fragment f) {
                if (f != fragment) return;
                AutoClearedValue.this.value = null;
                // Unregister this callback from the fragment manager
                fragmentManager.unregisterFragmentLifecycleCallbacks(this);
            }
        }, false);
        this.value = value;
    }

    public T get() {
        return value;
    }
}
