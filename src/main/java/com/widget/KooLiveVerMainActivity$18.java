package com.widget;

import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

class KooLiveVerMainActivity$18
  implements Runnable
{
  final KooLiveVerMainActivity activity;
  final TextView barrageText;

  KooLiveVerMainActivity$18(KooLiveVerMainActivity paramKooLiveVerMainActivity, TextView paramTextView)
  {
    this.activity = paramKooLiveVerMainActivity;
    this.barrageText = paramTextView;
  }

  @Override
  public void run()
  {
    AnimationSet localAnimationSet = new AnimationSet(true);
    int i = activity.getBarrageTop();
    TranslateAnimation localTranslateAnimation = new TranslateAnimation(activity.barrage_layout.getWidth(), -activity.barrage_layout.getWidth(), i, i);
    localTranslateAnimation.setDuration(8000L);
    localAnimationSet.addAnimation(localTranslateAnimation);
    this.barrageText.startAnimation(localAnimationSet);
  }
}
