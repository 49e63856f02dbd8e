/*
 * Holds the root ConstraintLayout of a dialog layout and its VerificationCodeView. There is no
 * inflate or bind factory here, so callers construct it from views they already have and use
 * getRoot to display the tree.
 */
package com.lee.composeease.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.lee.composeease.ui.customview.VerificationCodeView;

public final class DialogEmailVertifyBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final VerificationCodeView verificationCodeView;

  public DialogEmailVertifyBinding(@NonNull ConstraintLayout rootView,
      @NonNull VerificationCodeView verificationCodeView) {
    this.rootView = rootView;
    this.verificationCodeView = verificationCodeView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

}
