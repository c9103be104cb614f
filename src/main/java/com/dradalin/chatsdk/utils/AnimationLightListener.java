package com.dradalin.chatsdk.utils;

import android.view.animation.Animation;

/**
 * An AnimationListener whose callbacks do nothing, so a caller overrides only the ones it needs.
 * Written in Java so Kotlin callers may override with either Animation or Animation? parameters.
 */
public abstract class AnimationLightListener implements Animation.AnimationListener {

  @Override
  public void onAnimationStart(Animation animation) {
  }

  @Override
  public void onAnimationEnd(Animation animation) {
  }

  @Override
  public void onAnimationRepeat(Animation animation) {
  }
}
