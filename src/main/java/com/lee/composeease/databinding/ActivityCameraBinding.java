/*
 * Binds the camera screen layout. inflate builds the view tree, then looks up ten children by id
 * in a fixed order. On success it passes nine of them plus the root to the constructor, which
 * stores them as final fields. The guideline is looked up only to require that it exists and is
 * not kept. If any lookup returns null, construction stops with a NullPointerException naming the
 * missing resource, and getRoot hands the root back for the host to display.
 */
package com.lee.composeease.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lee.composeease.ComposeEaseResourceIds;
import com.lee.composeease.ui.widget.CircularProgressBar;

public final class ActivityCameraBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView closeImage;

  @NonNull
  public final ImageView selectImage;

  @NonNull
  public final View snapView;

  @NonNull
  public final PreviewView previewCamera;

  @NonNull
  public final CircularProgressBar progressBar;

  @NonNull
  public final ImageView resultImage;

  @NonNull
  public final TextView snapHint;

  @NonNull
  public final VideoView videoView;

  @NonNull
  public final View previewBackground;

  /**
   * Stores references only; nothing here checks that the views belong to the same tree, so callers
   * using this constructor directly must pass matching views.
   */
  public ActivityCameraBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView closeImage,
      @NonNull ImageView selectImage, @NonNull View snapView, @NonNull PreviewView previewCamera,
      @NonNull CircularProgressBar progressBar, @NonNull ImageView resultImage,
      @NonNull TextView snapHint, @NonNull VideoView videoView, @NonNull View previewBackground) {
    this.rootView = rootView;
    this.closeImage = closeImage;
    this.selectImage = selectImage;
    this.snapView = snapView;
    this.previewCamera = previewCamera;
    this.progressBar = progressBar;
    this.resultImage = resultImage;
    this.snapHint = snapHint;
    this.videoView = videoView;
    this.previewBackground = previewBackground;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCameraBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with no parent and attachToRoot false returns a detached view that gets no layout
    // params from a parent, so the caller must attach getRoot() itself, for example through
    // setContentView.
    View rootView = inflater.inflate(ComposeEaseResourceIds.layout.activity_camera, null, false);
    // Every required child must be present; the first missing id is reported below.
    int id;
    // In this labeled block, each failed lookup breaks out with id still holding the id that
    // failed. Example: if guide_line is found but iv_close is not, id equals iv_close when control
    // reaches the resource-name lookup below.
    missingId: {
      id = ComposeEaseResourceIds.id.guide_line;
      Guideline guideLine = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (guideLine == null) {
        break missingId;
      }

      id = ComposeEaseResourceIds.id.iv_close;
      ImageView closeImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (closeImage == null) {
        break missingId;
      }

      id = ComposeEaseResourceIds.id.iv_select;
      ImageView selectImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (selectImage == null) {
        break missingId;
      }

      id = ComposeEaseResourceIds.id.iv_snap;
      // Looked up as a plain View, so any view type under this id is accepted without a cast.
      View snapView = ViewBindings.findChildViewById(rootView, id);
      if (snapView == null) {
        break missingId;
      }

      id = ComposeEaseResourceIds.id.preview_camera;
      PreviewView previewCamera = (PreviewView) ViewBindings.findChildViewById(rootView, id);
      if (previewCamera == null) {
        break missingId;
      }

      id = ComposeEaseResourceIds.id.progressbar;
      CircularProgressBar progressBar = (CircularProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = ComposeEaseResourceIds.id.result;
      ImageView resultImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (resultImage == null) {
        break missingId;
      }

      id = ComposeEaseResourceIds.id.tv_snap_hint;
      TextView snapHint = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (snapHint == null) {
        break missingId;
      }

      id = ComposeEaseResourceIds.id.video_view;
      VideoView videoView = (VideoView) ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      id = ComposeEaseResourceIds.id.view_preview_bg;
      View previewBackground = ViewBindings.findChildViewById(rootView, id);
      if (previewBackground == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeeded. The cast assumes the layout's root element is
      // a ConstraintLayout and throws ClassCastException otherwise.
      return new ActivityCameraBinding((ConstraintLayout) rootView, closeImage, selectImage,
          snapView, previewCamera, progressBar, resultImage, snapHint, videoView, previewBackground
         );
    }
    // Turns the numeric id into its full resource name so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
