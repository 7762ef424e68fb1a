package com.galtetor.qrcode.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galtetor.qrcode.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Data binding for the activity_result layout; each field holds a view with an id in that layout,
 * and the generated subclass fills them in.
 */
public abstract class ActivityResultBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout adsBottomView;

  @NonNull
  public final FloatingActionButton fabAdd;

  @NonNull
  public final ImageView img;

  @NonNull
  public final FloatingActionButton imgCopy;

  @NonNull
  public final FloatingActionButton imgDelete;

  @NonNull
  public final ImageView imgHand;

  @NonNull
  public final FloatingActionButton imgSave;

  @NonNull
  public final FloatingActionButton imgShare;

  @NonNull
  public final FloatingActionButton imgTypeRes;

  @NonNull
  public final Toolbar toolbar;

  /**
   * The field count is passed through to ViewDataBinding; the views come in already cast by the
   * subclass.
   */
  protected ActivityResultBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout adsBottomView, FloatingActionButton fabAdd, ImageView img,
      FloatingActionButton imgCopy, FloatingActionButton imgDelete, ImageView imgHand,
      FloatingActionButton imgSave, FloatingActionButton imgShare, FloatingActionButton imgTypeRes,
      Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adsBottomView = adsBottomView;
    this.fabAdd = fabAdd;
    this.img = img;
    this.imgCopy = imgCopy;
    this.imgDelete = imgDelete;
    this.imgHand = imgHand;
    this.imgSave = imgSave;
    this.imgShare = imgShare;
    this.imgTypeRes = imgTypeRes;
    this.toolbar = toolbar;
  }

  @NonNull
  public static ActivityResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component from DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compatibility dataBinding is not using androidX.
   */
  @Deprecated
  @NonNull
  public static ActivityResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates activity_result and casts the result; attachToRoot controls whether the view is
    // added to root immediately.
    return (ActivityResultBinding)ViewDataBinding.<ActivityResultBinding>inflateInternal(inflater, R.layout.activity_result, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compatibility dataBinding is not using androidX.
   */
  @Deprecated
  @NonNull
  public static ActivityResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so layout params from a container are not applied.
    return (ActivityResultBinding)ViewDataBinding.<ActivityResultBinding>inflateInternal(inflater, R.layout.activity_result, null, false, component);
  }

  public static ActivityResultBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compatibility dataBinding is not using androidX.
   */
  @Deprecated
  public static ActivityResultBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds an already inflated view; that view must come from activity_result, since the layout
    // id is fixed here.
    return (ActivityResultBinding)bind(component, view, R.layout.activity_result);
  }
}
