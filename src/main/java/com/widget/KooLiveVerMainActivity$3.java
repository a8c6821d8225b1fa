package com.widget;

import android.text.SpannableString;
import android.view.View;
import android.widget.AdapterView;

import com.utils.ExpressionSpanUtils;

class KooLiveVerMainActivity$3
  implements AdapterView.OnItemClickListener
{
  final KooLiveVerMainActivity activity;

  KooLiveVerMainActivity$3(KooLiveVerMainActivity paramKooLiveVerMainActivity)
  {
    this.activity = paramKooLiveVerMainActivity;
  }

  @Override
  public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    String str = activity.picGridViewAdapter.getImgSrc1(paramInt);
    SpannableString localSpannableString = ExpressionSpanUtils.buildFaceSpannable(activity, str);
    activity.edtMesssage.append(localSpannableString);
  }
}
