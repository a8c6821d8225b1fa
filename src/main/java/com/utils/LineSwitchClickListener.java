/*
 * Handles a click in the live line list that UiHelper.showLineSelectDialog builds. Clicking the
 * line already selected in SessionManager does nothing. If a fast audio/video switch is running, a
 * toast is shown and the dialog stays open. Otherwise the new index is selected, the shared
 * adapter is refreshed and a toast names the new line. The line is then switched if playback is
 * running, or a done toast is shown, and UiHelper.lineDialog is closed and cleared.
 */
package com.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Toast;

import com.lanmelia.server.SessionManager;
import com.renlania.BaseClass.AppConfig;
import com.widget.KooData;
import com.widget.res.StringIds;

final class LineSwitchClickListener implements OnItemClickListener
{
	final Context context;

	LineSwitchClickListener(Context context) {
		this.context = context;
	}

	/** The open room switches: the live-version room's own server while it is open. */
	private static void switchLine() {
		if (KooData.getInstance().getLiveVerServer() != null) {
			KooData.getInstance().getLiveVerServer().switchLine();
		} else {
			KooData.getInstance().getService().switchLine();
		}
	}

	// 点击列表项中的一个
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long id) {
		System.out.println("position:" + position + " id:" + id);
		// The dialog stays open when the clicked row is the current line, so the user can pick
		// again.
		if (SessionManager.getInstance().getSelectedIndex() != position) {// 不是当前线路
			// Both flags must equal 1. This toast has its own Toast object and sits 300 px below
			// the top, and it leaves the dialog open.
			if ((AppConfig.fastSwitchFlag == 1) && (AppConfig.fastSwitchState == 1)) {// 正在快速切换av
				// 立即更新文本显示提示信息
				Toast toast = Toast.makeText(this.context, 
						SessionManager.getInstance().getSelectedLabel()
						+ KooData.getString(this.context, StringIds.switchlineing), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER | Gravity.TOP, 0, 300);
				toast.show();
			} else {// 不是正在快速切换
				// Both branches run the same steps, so the result of the server comparison does
				// not change what happens here.
				if (!SessionManager.getInstance().isSameServer(SessionManager.getInstance().getSelectedIndex(), position)) {
					// The index is selected before the adapter refresh and the toast, so the list
					// redraws with the new selection and getSelectedLabel returns the new line's
					// label.
					SessionManager.getInstance().selectIndex(position);
					UiHelper.lineAdapter.notifyDataSetChanged();
					UiHelper.showToast(this.context, KooData.getString(this.context, 
							StringIds.startswitchline)
							+ SessionManager.getInstance().getSelectedLabel(), 1);
					if (ToolsUtils.isPlaying())
					{
						AppConfig.lineSwitchState = 1;
						switchLine();
					} else {
						UiHelper.showToast(this.context,
								KooData.getString(this.context, StringIds.switchlineok)
										+ SessionManager.getInstance().getSelectedLabel(), 1);
					}
				}
				else {
					SessionManager.getInstance().selectIndex(position);
					UiHelper.lineAdapter.notifyDataSetChanged();
					UiHelper.showToast(this.context, KooData.getString(this.context, 
							StringIds.startswitchline)
							+ SessionManager.getInstance().getSelectedLabel(), 1);
					if (ToolsUtils.isPlaying())
					{
						AppConfig.lineSwitchState = 1;
						switchLine();
					} else {
						UiHelper.showToast(this.context,
								KooData.getString(this.context, StringIds.switchlineok)
										+ SessionManager.getInstance().getSelectedLabel(), 1);
					}
				}
				// Needs the dialog that showLineSelectDialog stored. After this runs, lineDialog
				// is null until that method is called again.
				UiHelper.lineDialog.cancel();
				UiHelper.lineDialog = null;
			}
		}
	}
}
