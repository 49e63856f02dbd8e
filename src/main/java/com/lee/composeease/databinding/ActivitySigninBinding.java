/*
 * Binds the sign-in screen layout. inflate looks up twelve children by id in a fixed order and
 * stops at the first one that is absent, throwing a NullPointerException that names its resource.
 * Six of them (llSocialLogin, progressBar, tilEmail, tilPassword, tvLoadingText and tvOr) are only
 * required to exist. The other six, plus the root, are stored as final fields through the
 * constructor, and getRoot returns the root so a host can display it.
 */
package com.lee.composeease.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.lee.composeease.ComposeEaseResourceIds;

public final class ActivitySigninBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageButton googleLoginButton;

  @NonNull
  public final MaterialButton loginButton;

  @NonNull
  public final TextInputEditText emailInput;

  @NonNull
  public final TextInputEditText passwordInput;

  @NonNull
  public final ImageView logoImage;

  /**
   * Typed as a ConstraintLayout, this is a separate container from rootView, so changing its
   * visibility affects all of its children together.
   */
  @NonNull
  public final ConstraintLayout loadingOverlay;

  public ActivitySigninBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton googleLoginButton, @NonNull MaterialButton loginButton,
      @NonNull TextInputEditText emailInput, @NonNull TextInputEditText passwordInput,
      @NonNull ImageView logoImage, @NonNull ConstraintLayout loadingOverlay) {
    this.rootView = rootView;
    this.googleLoginButton = googleLoginButton;
    this.loginButton = loginButton;
    this.emailInput = emailInput;
    this.passwordInput = passwordInput;
    this.logoImage = logoImage;
    this.loadingOverlay = loadingOverlay;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySigninBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and attachToRoot false, the tree comes back detached, and the caller must
    // attach getRoot() itself.
    View rootView = inflater.inflate(ComposeEaseResourceIds.layout.activity_signin, null, false);
    // Every required child must be present; the first missing id is reported below.
    int id;
    // Each lookup sets id first, so a break leaves id naming the absent view. Example: with the
    // five earlier views present but llSocialLogin missing, the message names llSocialLogin's
    // resource and no later id is checked.
    missingId: {
      id = ComposeEaseResourceIds.id.btnGoogleLogin;
      ImageButton googleLoginButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (googleLoginButton == null) {
        break missingId;
      }

      id = ComposeEaseResourceIds.id.btnLogin;
      MaterialButton loginButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = ComposeEaseResourceIds.id.etEmail;
      TextInputEditText emailInput = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (emailInput == null) {
        break missingId;
      }

      id = ComposeEaseResourceIds.id.etPassword;
      TextInputEditText passwordInput = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (passwordInput == null) {
        break missingId;
      }

      id = ComposeEaseResourceIds.id.ivLogo;
      ImageView logoImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) {
        break missingId;
      }

      id = ComposeEaseResourceIds.id.llSocialLogin;
      // Checked only for presence; the local is discarded once the lookup succeeds.
      LinearLayout llSocialLogin = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llSocialLogin == null) {
        break missingId;
      }

      id = ComposeEaseResourceIds.id.loadingOverlay;
      ConstraintLayout loadingOverlay = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (loadingOverlay == null) {
        break missingId;
      }

      id = ComposeEaseResourceIds.id.progressBar;
      // This framework ProgressBar is separate from loadingOverlay and is not exposed by the
      // binding.
      ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = ComposeEaseResourceIds.id.tilEmail;
      TextInputLayout tilEmail = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (tilEmail == null) {
        break missingId;
      }

      id = ComposeEaseResourceIds.id.tilPassword;
      TextInputLayout tilPassword = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (tilPassword == null) {
        break missingId;
      }

      id = ComposeEaseResourceIds.id.tvLoadingText;
      TextView tvLoadingText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvLoadingText == null) {
        break missingId;
      }

      id = ComposeEaseResourceIds.id.tvOr;
      TextView tvOr = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvOr == null) {
        break missingId;
      }

      // Reached only after all twelve lookups succeed. It throws ClassCastException if the layout
      // root is not a ConstraintLayout.
      return new ActivitySigninBinding((ConstraintLayout) rootView, googleLoginButton, loginButton,
          emailInput, passwordInput, logoImage, loadingOverlay);
    }
    // getResourceName gives the package, type and entry name of the failing id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
