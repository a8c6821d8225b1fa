package com.widget;

import android.view.View;
import android.widget.AdapterView;

import com.widget.res.StringIds;
import com.utils.ExpressionSpanUtils;
import com.utils.UiHelper;

class KooLiveVerMainActivity$4
  implements AdapterView.OnItemClickListener
{
  final KooLiveVerMainActivity activity;

  KooLiveVerMainActivity$4(KooLiveVerMainActivity paramKooLiveVerMainActivity)
  {
    this.activity = paramKooLiveVerMainActivity;
  }

  @Override
  public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    if (UiHelper.isThrottled("onItemClickSendGift", 2000, false))
    {
      UiHelper.showToast(activity, activity.getStringById(StringIds.sendgiftfrequent), 1);
      return;
    }
    String str = ExpressionSpanUtils.toTextFlowXml(activity.gifGridViewAdapter.getImgSrc1(paramInt));
    activity.app.getLiveVerServer().ClientInvokeSendMsg(str, 1);
    activity.giftGridView.setVisibility(8);
  }
}
