package com.widget;

import android.text.SpannableString;
import android.view.View;
import android.widget.AdapterView;

import com.utils.ExpressionSpanUtils;

class KooMainActivity$3 implements AdapterView.OnItemClickListener {

	final KooMainActivity activity;
	
	
	KooMainActivity$3(KooMainActivity activity) {
		super();
		this.activity = activity;
	
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		final String sDrawable = activity.picGridViewAdapter
				.getImgSrc1(position);
		final SpannableString spannableString = ExpressionSpanUtils
				.buildFaceSpannable(activity, sDrawable);
		// 用EditText的append方法 为edtMesssage追加文字
		activity.edtMesssage.append(spannableString);
		
	}

}
