/*
 * Handles a click in the playback line list that UiHelper.showVodLineDialog builds, using the
 * shared lineDialog and lineAdapter. Clicking the current line or clicking during a running
 * playback switch shows a toast. Otherwise the index is selected, the list refreshed, a toast
 * shown and the playback service's line switched. Every path closes and clears the dialog, unlike
 * the live listener.
 */
package com.utils;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.lanmelia.server.SessionManager;
import com.renlania.BaseClass.PlayBackInvokeMap;
import com.widget.KooData;
import com.widget.res.StringIds;

final class VodLineClickListener implements OnItemClickListener
{
	final Context context;

	VodLineClickListener(Context context) {
		this.context = context;
	}

	// 点击列表项中的一个
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long id) {
		System.out.println("position:" + position + " id:" + id);
		// The current line gets an "is current line" toast and the dialog closes.
		if (SessionManager.getInstance().getSelectedIndex() == position) {// 是当前线路
			UiHelper.showToast(context,
					KooData.getString(context, StringIds.isCurLine)
							+ SessionManager.getInstance().getSelectedLabel(), 1);
			UiHelper.lineDialog.cancel();
			UiHelper.lineDialog = null;
		} else if (PlayBackInvokeMap.switchingLine) {
			UiHelper.showToast(context,
					KooData.getString(context, StringIds.switchLineIng), 1);
			UiHelper.lineDialog.cancel();
			UiHelper.lineDialog = null;
		} else {
			// A different server always triggers switchLine. The same server triggers it only
			// while playing, and otherwise the done toast shows.
			if (!SessionManager.getInstance().isSameServer(SessionManager.getInstance().getSelectedIndex(),
					position)) {
				SessionManager.getInstance().selectIndex(position);
				UiHelper.lineAdapter.notifyDataSetChanged();
				UiHelper.showToast(context, KooData.getString(context, 
						StringIds.startswitchline)
						+ SessionManager.getInstance().getSelectedLabel(), 1);

				KooData.getInstance().getVodService().switchLine();
			}
			else {
				SessionManager.getInstance().selectIndex(position);
				UiHelper.lineAdapter.notifyDataSetChanged();
				UiHelper.showToast(context, KooData.getString(context, 
						StringIds.startswitchline)
						+ SessionManager.getInstance().getSelectedLabel(), 1);
				if (ToolsUtils.isPlaying())
				{
					KooData.getInstance().getVodService().switchLine();
				} else {
					UiHelper.showToast(context,
							KooData.getString(context, StringIds.switchlineok)
									+ SessionManager.getInstance().getSelectedLabel(), 1);
				}
			}
			// Clearing lineDialog means showVodLineDialog must run again before another list
			// click.
			UiHelper.lineDialog.cancel();
			UiHelper.lineDialog = null;
		}
	}
}
