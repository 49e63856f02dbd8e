/*
 * Forwards a view click to one of three static title handlers on BaseToolbarActivity, together
 * with the activity and the clicked view. The case index fixed at construction picks the handler.
 */
package com.lee.baseactivity.activities;

import android.view.View;

public final class ActivityClickListener implements View.OnClickListener {
    public final int caseIndex;
    public final BaseToolbarActivity activity;

    public ActivityClickListener(BaseToolbarActivity activity, int caseIndex) {
      this.caseIndex = caseIndex;
      this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (caseIndex) {
            case 0:
                BaseToolbarActivity.onTitleBackClick(activity, view);
                break;
            case 1:
                BaseToolbarActivity.onTitleMainClick(activity, view);
                break;
            // Any index other than 0 or 1, negatives included, goes to the end-action handler.
            default:
                BaseToolbarActivity.onTitleEndClick(activity, view);
                break;
    }
  }
}
