/*
 * Binds the toolbar activity layout to typed fields. inflate loads the layout and hands its root
 * to bind, which finds the content ViewStub and then the included title view, and wraps the title
 * in a CommonTitleBinding. Lookups run in that order, and the first one that comes back null stops
 * the bind with a NullPointerException naming that resource.
 */
package com.lee.baseactivity.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lee.baseactivity.BaseResourceIds;

public final class ActivityBaseToolbarBinding  implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ViewStub contentViewStub;

  @NonNull
  public final CommonTitleBinding layoutTitle;

  private ActivityBaseToolbarBinding(@NonNull ConstraintLayout rootView,
      @NonNull ViewStub contentViewStub, @NonNull CommonTitleBinding layoutTitle) {
    this.rootView = rootView;
    this.contentViewStub = contentViewStub;
    this.layoutTitle = layoutTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBaseToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBaseToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false still lets parent supply layout params, but the view is attached
    // only by the explicit addView below. parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(BaseResourceIds.layout.activity_base_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBaseToolbarBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each failed lookup breaks out of this labeled block and skips the constructor. id is
    // reassigned before every lookup, so after a break it holds the id that was missing, and the
    // error message names that view.
    missingId: {
      id = BaseResourceIds.id.content_view_stub;
      ViewStub contentViewStub = (ViewStub) ViewBindings.findChildViewById(rootView, id);
      if (contentViewStub == null) {
        break missingId;
      }

      id = BaseResourceIds.id.layout_title;
      View layoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutTitle == null) {
        break missingId;
      }
      // The nested binding repeats the same fail-fast lookups inside the title view, so a missing
      // title child throws from CommonTitleBinding.bind, not from here.
      CommonTitleBinding binding_layoutTitle = CommonTitleBinding.bind(layoutTitle);

      // The cast assumes the layout root is a ConstraintLayout; any other root type throws
      // ClassCastException.
      return new ActivityBaseToolbarBinding((ConstraintLayout) rootView, contentViewStub,
          binding_layoutTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
