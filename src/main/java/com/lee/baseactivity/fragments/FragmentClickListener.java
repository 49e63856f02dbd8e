/*
 * Forwards a view click to one of three static title handlers on BaseToolbarFragment, together
 * with the fragment and the clicked view. The case index fixed at construction picks the handler.
 */
package com.lee.baseactivity.fragments;

import android.view.View;

public final class FragmentClickListener implements View.OnClickListener {
    public final int caseIndex;
    public final BaseToolbarFragment fragment;

    public FragmentClickListener(BaseToolbarFragment fragment, int caseIndex) {
      this.caseIndex = caseIndex;
      this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (caseIndex) {
            case 0:
                BaseToolbarFragment.onTitleBackClick(fragment, view);
                break;
            case 1:
                BaseToolbarFragment.onTitleMainClick(fragment, view);
                break;
            // Every index other than 0 or 1, negatives included, runs the end-action handler.
            default:
                BaseToolbarFragment.onTitleEndClick(fragment, view);
                break;
    }
  }
}
