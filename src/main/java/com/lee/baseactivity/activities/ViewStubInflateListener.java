package com.lee.baseactivity.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import com.lee.baseactivity.fragments.BaseToolbarFragment;

/**
 * host must be a BaseToolbarActivity when caseIndex is 0 and a BaseToolbarFragment for any other
 * value. A mismatch throws ClassCastException when the stub inflates. args is passed through
 * untouched.
 */
public final class ViewStubInflateListener implements ViewStub.OnInflateListener {
    public final int caseIndex;
    public final Object host;
    public final Bundle args;

    public ViewStubInflateListener(Object host,Bundle args, int caseIndex) {
      this.caseIndex = caseIndex;
      this.host = host;
      this.args = args;
    }

    @Override
    public final void onInflate(android.view.ViewStub stub, View view) {
        switch (caseIndex) {
            case 0:
                BaseToolbarActivity.onContentInflated((BaseToolbarActivity)host,args,stub,view);
                break;
            default:
                BaseToolbarFragment.onContentViewInflated((BaseToolbarFragment)host,args,stub,view);
                break;
    }
  }
}
