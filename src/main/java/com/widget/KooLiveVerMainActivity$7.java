package com.widget;

import android.view.animation.Animation;

class KooLiveVerMainActivity$7
  implements Animation.AnimationListener
{
  final KooLiveVerMainActivity activity;

  KooLiveVerMainActivity$7(KooLiveVerMainActivity paramKooLiveVerMainActivity)
  {
    this.activity = paramKooLiveVerMainActivity;
  }

  @Override
  public void onAnimationEnd(Animation paramAnimation)
  {
    activity.LinearAnim.setVisibility(4);
  }

  @Override
  public void onAnimationRepeat(Animation paramAnimation)
  {
  }

  @Override
  public void onAnimationStart(Animation paramAnimation)
  {
  }
}
