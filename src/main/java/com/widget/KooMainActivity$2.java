/*
 * Item click listener that hides the activity's bottom view on any item click, whatever the
 * position or id.
 */
package com.widget;

import android.view.View;
import android.widget.AdapterView;

class KooMainActivity$2 implements AdapterView.OnItemClickListener {

	final KooMainActivity activity;
	
	KooMainActivity$2(KooMainActivity activity) {
		super();
		this.activity = activity;
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.hideBottomView();

	}

}
