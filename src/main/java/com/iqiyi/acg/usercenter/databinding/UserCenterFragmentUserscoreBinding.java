/*
 * Binds the user-score layout to typed fields, so callers reach its nineteen child views without
 * looking them up again. inflate builds the view tree from R.layout.user_center_fragment_userscore
 * and passes the root to bind. bind finds every required child by ID in a fixed order and hands
 * them all to the private constructor. The first ID that cannot be found stops binding with a
 * NullPointerException that carries a recorded name, so a returned binding has every field set. An
 * instance holds only view references and keeps no other state.
 */
package com.iqiyi.acg.usercenter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Layer;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.basewidget.ConcertOneRegularTextView;
import com.iqiyi.acg.usercenter.R;
import com.iqiyi.commonwidget.common.rolling.RollingTextView;

public final class UserCenterFragmentUserscoreBinding implements ViewBinding {
  /**
   * Root of the bound tree; bind fills it by casting the view it was given to ConstraintLayout, so
   * that cast must succeed.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivEnergyArrowUserScore;

  @NonNull
  public final SimpleDraweeView ivEnergyUserScore;

  @NonNull
  public final ImageView ivUnloginArrowUserScore;

  @NonNull
  public final ImageView ivVitalityArrowUserScore;

  @NonNull
  public final SimpleDraweeView ivVitalityUserScore;

  /**
   * Layer is a ConstraintLayout helper that acts on the group of views it references; the three
   * layers here are looked up by ID like any other child.
   */
  @NonNull
  public final Layer energyScoreLayer;

  @NonNull
  public final Layer unloginHintLayer;

  @NonNull
  public final Layer vitalityScoreLayer;

  /**
   * The energy, vitality and unlogin sections each contribute a container layout, a Layer and an
   * arrow image, and every one of them must be present in the layout for bind to succeed.
   */
  @NonNull
  public final ConstraintLayout energyLayout;

  @NonNull
  public final ConstraintLayout unloginLayout;

  @NonNull
  public final ConstraintLayout vitalityLayout;

  @NonNull
  public final TextView energyMallText;

  @NonNull
  public final RollingTextView energyScoreText;

  @NonNull
  public final TextView tvEnergyTitleUserScore;

  @NonNull
  public final TextView tvHintUserScore;

  @NonNull
  public final TextView unloginEnergyMallText;

  @NonNull
  public final ConcertOneRegularTextView vitalityScoreText;

  @NonNull
  public final TextView vitalitySubtitleText;

  @NonNull
  public final TextView tvVitalityTitleUserScore;

  /**
   * Private, so instances come only from bind, which has already checked that every argument is
   * non-null; each reference is stored unchanged in its field.
   */
  private UserCenterFragmentUserscoreBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivEnergyArrowUserScore, @NonNull SimpleDraweeView ivEnergyUserScore,
      @NonNull ImageView ivUnloginArrowUserScore, @NonNull ImageView ivVitalityArrowUserScore,
      @NonNull SimpleDraweeView ivVitalityUserScore, @NonNull Layer energyScoreLayer,
      @NonNull Layer unloginHintLayer, @NonNull Layer vitalityScoreLayer,
      @NonNull ConstraintLayout energyLayout,
      @NonNull ConstraintLayout unloginLayout,
      @NonNull ConstraintLayout vitalityLayout, @NonNull TextView energyMallText,
      @NonNull RollingTextView energyScoreText, @NonNull TextView tvEnergyTitleUserScore,
      @NonNull TextView tvHintUserScore, @NonNull TextView unloginEnergyMallText,
      @NonNull ConcertOneRegularTextView vitalityScoreText,
      @NonNull TextView vitalitySubtitleText, @NonNull TextView tvVitalityTitleUserScore) {
    this.rootView = rootView;
    this.ivEnergyArrowUserScore = ivEnergyArrowUserScore;
    this.ivEnergyUserScore = ivEnergyUserScore;
    this.ivUnloginArrowUserScore = ivUnloginArrowUserScore;
    this.ivVitalityArrowUserScore = ivVitalityArrowUserScore;
    this.ivVitalityUserScore = ivVitalityUserScore;
    this.energyScoreLayer = energyScoreLayer;
    this.unloginHintLayer = unloginHintLayer;
    this.vitalityScoreLayer = vitalityScoreLayer;
    this.energyLayout = energyLayout;
    this.unloginLayout = unloginLayout;
    this.vitalityLayout = vitalityLayout;
    this.energyMallText = energyMallText;
    this.energyScoreText = energyScoreText;
    this.tvEnergyTitleUserScore = tvEnergyTitleUserScore;
    this.tvHintUserScore = tvHintUserScore;
    this.unloginEnergyMallText = unloginEnergyMallText;
    this.vitalityScoreText = vitalityScoreText;
    this.vitalitySubtitleText = vitalitySubtitleText;
    this.tvVitalityTitleUserScore = tvVitalityTitleUserScore;
  }

  /**
   * Returns the view that bind received, typed as ConstraintLayout instead of View, as the
   * ViewBinding contract allows.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Creates a fresh view tree for this layout and binds it; getRoot on the result is the inflated
   * root whether or not it was attached.
   */
  @NonNull
  public static UserCenterFragmentUserscoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params suited to that ViewGroup, while false
    // stops it from attaching, so attaching stays under this method's control.
    View root = inflater.inflate(R.layout.user_center_fragment_userscore, parent, false);
    // A true flag with a null parent reaches parent.addView and throws NullPointerException, so a
    // parent must be supplied whenever attaching.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after attaching, so if a required ID is missing the exception is thrown while
    // the root is already inside parent.
    return bind(root);
  }

  /**
   * Accepts any view tree, including one inflated elsewhere; each lookup searches rootView and its
   * descendants, and the first null ends the chain.
   */
  @NonNull
  public static UserCenterFragmentUserscoreBinding bind(@NonNull View rootView) {
    // missingId holds the field name of the view being looked up when the block is left early.
    String missingId;
    // Each step records a name before its lookup and breaks out of this labelled block on null, so
    // the code after the block runs only on failure and sees the name for the view that was
    // absent.
    missingId: {
      missingId = "ivEnergyArrowUserScore";
      // findViewById is generic, so this assignment casts; a view with this ID but another type
      // throws ClassCastException instead of breaking out.
      ImageView ivEnergyArrowUserScore = rootView.findViewById(R.id.iv_energy_arrow_user_score);
      if (ivEnergyArrowUserScore == null) {
        break missingId;
      }

      missingId = "ivEnergyUserScore";
      SimpleDraweeView ivEnergyUserScore = rootView.findViewById(R.id.iv_energy_user_score);
      if (ivEnergyUserScore == null) {
        break missingId;
      }

      missingId = "ivUnloginArrowUserScore";
      ImageView ivUnloginArrowUserScore = rootView.findViewById(R.id.iv_unlogin_arrow_user_score);
      if (ivUnloginArrowUserScore == null) {
        break missingId;
      }

      missingId = "ivVitalityArrowUserScore";
      ImageView ivVitalityArrowUserScore = rootView.findViewById(R.id.iv_vitality_arrow_user_score);
      if (ivVitalityArrowUserScore == null) {
        break missingId;
      }

      missingId = "ivVitalityUserScore";
      SimpleDraweeView ivVitalityUserScore = rootView.findViewById(R.id.iv_vitality_user_score);
      if (ivVitalityUserScore == null) {
        break missingId;
      }

      // Here and for several later views the recorded name follows the ID resource and not the
      // field, so a missing R.id.layer_energy_score_user_score is reported as
      // layerEnergyScoreUserScore while the field is energyScoreLayer.
      missingId = "layerEnergyScoreUserScore";
      Layer energyScoreLayer = rootView.findViewById(R.id.layer_energy_score_user_score);
      if (energyScoreLayer == null) {
        break missingId;
      }

      missingId = "layerUnloginHintUserScore";
      Layer unloginHintLayer = rootView.findViewById(R.id.layer_unlogin_hint_user_score);
      if (unloginHintLayer == null) {
        break missingId;
      }

      missingId = "layerVitalityScoreUserScore";
      Layer vitalityScoreLayer = rootView.findViewById(R.id.layer_vitality_score_user_score);
      if (vitalityScoreLayer == null) {
        break missingId;
      }

      missingId = "layoutEnergyUserScore";
      ConstraintLayout energyLayout = rootView.findViewById(R.id.layout_energy_user_score);
      if (energyLayout == null) {
        break missingId;
      }

      missingId = "layoutUnloginUserScore";
      ConstraintLayout unloginLayout = rootView.findViewById(R.id.layout_unlogin_user_score);
      if (unloginLayout == null) {
        break missingId;
      }

      missingId = "layoutVitalityUserScore";
      ConstraintLayout vitalityLayout = rootView.findViewById(R.id.layout_vitality_user_score);
      if (vitalityLayout == null) {
        break missingId;
      }

      missingId = "tvEnergyMallUserScore";
      TextView energyMallText = rootView.findViewById(R.id.tv_energy_mall_user_score);
      if (energyMallText == null) {
        break missingId;
      }

      missingId = "tvEnergyScoreUserScore";
      // The view must be a RollingTextView, since the generic lookup casts to the declared type.
      RollingTextView energyScoreText = rootView.findViewById(R.id.tv_energy_score_user_score);
      if (energyScoreText == null) {
        break missingId;
      }

      missingId = "tvEnergyTitleUserScore";
      TextView tvEnergyTitleUserScore = rootView.findViewById(R.id.tv_energy_title_user_score);
      if (tvEnergyTitleUserScore == null) {
        break missingId;
      }

      missingId = "tvHintUserScore";
      TextView tvHintUserScore = rootView.findViewById(R.id.tv_hint_user_score);
      if (tvHintUserScore == null) {
        break missingId;
      }

      missingId = "tvUnloginEnergyMallUserScore";
      TextView unloginEnergyMallText = rootView.findViewById(R.id.tv_unlogin_energy_mall_user_score);
      if (unloginEnergyMallText == null) {
        break missingId;
      }

      missingId = "tvVitalityScoreUserScore";
      ConcertOneRegularTextView vitalityScoreText = rootView.findViewById(R.id.tv_vitality_score_user_score);
      if (vitalityScoreText == null) {
        break missingId;
      }

      missingId = "tvVitalitySubtitleUserScore";
      TextView vitalitySubtitleText = rootView.findViewById(R.id.tv_vitality_subtitle_user_score);
      if (vitalitySubtitleText == null) {
        break missingId;
      }

      missingId = "tvVitalityTitleUserScore";
      TextView tvVitalityTitleUserScore = rootView.findViewById(R.id.tv_vitality_title_user_score);
      if (tvVitalityTitleUserScore == null) {
        break missingId;
      }

      // Reached only when all nineteen lookups succeed; the cast assumes the layout root is a
      // ConstraintLayout and throws ClassCastException otherwise.
      return new UserCenterFragmentUserscoreBinding((ConstraintLayout) rootView,
          ivEnergyArrowUserScore, ivEnergyUserScore, ivUnloginArrowUserScore,
          ivVitalityArrowUserScore, ivVitalityUserScore, energyScoreLayer,
          unloginHintLayer, vitalityScoreLayer, energyLayout,
          unloginLayout, vitalityLayout, energyMallText,
          energyScoreText, tvEnergyTitleUserScore, tvHintUserScore,
          unloginEnergyMallText, vitalityScoreText, vitalitySubtitleText,
          tvVitalityTitleUserScore);
    }
    // Only the failure path reaches this line; for example, if R.id.tv_hint_user_score is absent
    // the message is "Missing required view with ID: tvHintUserScore", and none of the later
    // lookups run.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
