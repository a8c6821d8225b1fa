/*
 * Gift grid click listener that sends the tapped gift as a chat message through the app service,
 * with repeated sends limited by a throttle. A click that UiHelper.isThrottled rejects only shows
 * a warning toast. Otherwise the gift's picture tag is turned into text-flow XML and sent, and the
 * gift grid is hidden.
 */
package com.widget;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.widget.res.StringIds;
import com.utils.ExpressionSpanUtils;
import com.utils.UiHelper;

class KooMainActivity$4 implements AdapterView.OnItemClickListener {

	final KooMainActivity activity;
	

	KooMainActivity$4(KooMainActivity activity) {
		super();
		this.activity = activity;
	
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Every click on this grid shares the one throttle key and the 2000 interval, so the
		// position does not matter here.
		if(UiHelper.isThrottled("onItemClickSendGift", 2000 , false))
		{
			UiHelper.showToast(activity, activity.getStringById(StringIds.sendgiftfrequent), Toast.LENGTH_LONG);
		}
		else
		{
			final String sDrawable = activity.gifGridViewAdapter.getPicTag(position);

			String sMsg = ExpressionSpanUtils.toTextFlowXml(sDrawable);

			activity.app.getService()
					.ClientInvokeSendMsg(sMsg, 1);

			activity.giftGridView.setVisibility(View.GONE);

		}
	}

}
