package com.lee.baseactivity.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import com.lee.baseactivity.fragments.BaseToolbarFragment;

/**
 * host must be a BaseToolbarActivity when caseIndex is 0 and a BaseToolbarFragment for any other
 * value. A mismatch throws ClassCastException when the stub inflates. savedInstanceState is passed through
 * untouched.
 */
public final class ViewStubInflateListener implements ViewStub.OnInflateListener {
    public final int caseIndex;
    public final Object host;
    public final Bundle savedInstanceState;

    public ViewStubInflateListener(Object host,Bundle savedInstanceState, int caseIndex) {
      this.caseIndex = caseIndex;
      this.host = host;
      this.savedInstanceState = savedInstanceState;
    }

    @Override
    public final void onInflate(android.view.ViewStub stub, View view) {
        switch (caseIndex) {
            case 0:
                BaseToolbarActivity.onContentInflated((BaseToolbarActivity)host,savedInstanceState,stub,view);
                break;
            default:
                BaseToolbarFragment.onContentViewInflated((BaseToolbarFragment)host,savedInstanceState,stub,view);
                break;
    }
  }
}
