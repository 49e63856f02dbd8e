package com.lee.baseactivity.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.I;
import androidx.fragment.app.J;

/**
 * Holds a value tied to a fragment's view. The value becomes null once onFragmentViewDestroyed
 * fires, and get() returns null from then on.
 */
public class AutoClearedValue<T> {

    private T value;

    public AutoClearedValue(Fragment fragment, T value) {
        final FragmentManager fragmentManager = fragment.getFragmentManager();
        fragmentManager.n.a.add(new I(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewDestroyed(FragmentManager fm, Fragment f) {
                AutoClearedValue.this.value = null;
                // Unregister this callback from the fragment manager's dispatcher
                J dispatcher = fragmentManager.n;
                synchronized (dispatcher.a) {
                    int size = dispatcher.a.size();
                    for (int i = 0; i < size; i++) {
                        // Only the first entry whose a is this callback is removed, under the
                        // list's lock. Other registrations in the same dispatcher are left in
                        // place.
                        if (((I) dispatcher.a.get(i)).a == this) {
                            dispatcher.a.remove(i);
                            break;
                        }
                    }
                }
            }
        }));
        this.value = value;
    }

    public T get() {
        return value;
    }
}
