/*
 * Runs a four-option vote screen. onCreate fills the options from the "type" extra and registers a
 * receiver for "action.answerQuestion". Each "vote" broadcast raises a running total and a
 * per-value count in mapItemNum, and every result row's bar and percentage is then recomputed from
 * them. Submit sends the checked option's tag through the service and swaps the radio group for
 * the result table, and each way out goes through onBackPressed, which returns RESULT_OK with an
 * empty intent.
 */
package com.widget;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import com.renlania.BaseClass.ClientInfo;
import com.utils.ToolsUtils;
import com.utils.LogUtils;
import com.utils.LogUtils.LogType;
import com.utils.UiHelper;
import com.widget.res.LayoutIds;
import com.widget.res.StringIds;
import com.widget.res.ViewIds;

import java.util.HashMap;
import java.util.Map;

public class KooQuestionSelectActivity extends Activity {
	KooData app;
	TextView txtTitle;
	TextView txtDescription;
	RadioGroup group_select;
	RadioButton radioSel;
	private answerReceiver answerReceiver = null;

	Button btnSubmit;
	Button btnGiveUp;
	private RadioButton[] radioItem = new RadioButton[4];

	TableLayout table_result;
	private TextView txtItem[] = new TextView[4];
	private ProgressBar[] progItem = new ProgressBar[4];
	private TextView[] txtPercent = new TextView[4];
	String sType;
	/**
	 * Counts are keyed by option value (the tag from initItemData), not by row index, so
	 * addVoterCount finds a row's count through that row's tag.
	 */
	private Map<String, Integer> mapItemNum = new HashMap<String, Integer>();
	/**
	 * Total of votes received by broadcast, reset to 0 in onCreate; it is the divisor for every
	 * row's percentage.
	 */
	int nSumNum;

	public class answerReceiver extends BroadcastReceiver {
		final KooQuestionSelectActivity activity;

		public answerReceiver(KooQuestionSelectActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// The "action" extra picks the branch; "stop" closes the screen like the back key, and
			// any other unknown value is only logged.
			String pIntentAction = intent.getStringExtra("action");

			if ("stop".equals(pIntentAction)) {
				activity.onBackPressed();
			} else if ("vote".equals(pIntentAction)) {
				String pIntenType = intent.getStringExtra("type");
				String pIntentSel = intent.getStringExtra("select");
				String pIntenUserName = intent.getStringExtra("username");
				activity.addVoterCount(pIntenType, pIntentSel, pIntenUserName);
			} else {
				LogUtils.log(LogType.error, LogUtils.mainTag,
						"answerReceiver[onReceive] intent action parameter error:"
								+ pIntentAction);
			}
		}
	}

	final void addVoterCount(String sType, String sSel, String sUserName) {
		// The total is raised before any division, so nSumNum is at least 1 in the loop below.
		nSumNum = (nSumNum + 1);
		txtDescription.setText(getStringById(StringIds.gongyou) + nSumNum
				+ getStringById(StringIds.renzuoda));

		// mapItemNum
		int nSelNum = 0;
		// A value seen for the first time starts from 0, so its stored count becomes 1.
		if (mapItemNum.containsKey(sSel)) {
			nSelNum = mapItemNum.get(sSel).intValue();
		}
		mapItemNum.put(sSel, (++nSelNum));
		for (int i = 0; i < 4; i++) {
			// A vote whose value matches no row's tag still raises the total and so lowers every
			// shown percentage. Hidden rows in two-option types carry the tag "".
			String sItemSel = txtItem[i].getTag().toString();
			int nItemNum = 0;
			if (mapItemNum.containsKey(sItemSel)) {
				nItemNum = mapItemNum.get(sItemSel).intValue();
			}

			// Integer truncation: with 3 votes, 2 of them for "A", A shows (2/3)*100 = 66 and the
			// other shows 33, so the shown figures can add up to less than 100.
			int nPercent = (int) (((float) nItemNum / nSumNum) * 100);
			progItem[i].setProgress(nPercent);
			txtPercent[i].setText(nPercent + "%");
		}
	}

	final String getStringById(int pID) {
		return KooData.getString(this, pID);
	}

	/**
	 * 设置第 nIndex 个选项在选择区和结果区的显示文字与取值
	 */
	private void initItemData(int nIndex, String sItem, String sValue) {
		// The radio button and the result row get the same tag, so the value sent on submit is the
		// same key that later votes count under.
		radioItem[nIndex].setText(sItem);
		radioItem[nIndex].setTag(sValue);
		txtItem[nIndex].setText(sItem);
		txtItem[nIndex].setTag(sValue);
	}

	@Override
	public void onBackPressed() {
		Intent pIntent = new Intent();
		this.setResult(RESULT_OK, pIntent);
		this.finish();
	}

	@Override
	protected void onDestroy() {
		// The receiver is registered in onCreate before the type check, so it is registered even
		// when an unknown type closes the screen early, and this unregister pairs with it.
		unregisterReceiver(answerReceiver);
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 取消标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(LayoutIds.widget_questionselect_);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		app = KooData.getInstance();

		txtTitle = (TextView) findViewById(ViewIds.lab_title);
		txtDescription = (TextView) findViewById(ViewIds.lab_description);
		group_select = (RadioGroup) findViewById(ViewIds.group_select);
		btnSubmit = (Button) findViewById(ViewIds.btn_submit);
		btnGiveUp = (Button) findViewById(ViewIds.btn_giveup);

		radioItem[0] = (RadioButton) findViewById(ViewIds.radio_one);
		radioItem[1] = (RadioButton) findViewById(ViewIds.radio_two);
		radioItem[2] = (RadioButton) findViewById(ViewIds.radio_three);
		radioItem[3] = (RadioButton) findViewById(ViewIds.radio_four);

		table_result = (TableLayout) findViewById(ViewIds.table_result);
		txtItem[0] = (TextView) findViewById(ViewIds.lab_item1);
		txtItem[1] = (TextView) findViewById(ViewIds.lab_item2);
		txtItem[2] = (TextView) findViewById(ViewIds.lab_item3);
		txtItem[3] = (TextView) findViewById(ViewIds.lab_item4);

		progItem[0] = (ProgressBar) findViewById(ViewIds.prog_item1);
		progItem[1] = (ProgressBar) findViewById(ViewIds.prog_item2);
		progItem[2] = (ProgressBar) findViewById(ViewIds.prog_item3);
		progItem[3] = (ProgressBar) findViewById(ViewIds.prog_item4);

		txtPercent[0] = (TextView) findViewById(ViewIds.lab_itemPercent1);
		txtPercent[1] = (TextView) findViewById(ViewIds.lab_itemPercent2);
		txtPercent[2] = (TextView) findViewById(ViewIds.lab_itemPercent3);
		txtPercent[3] = (TextView) findViewById(ViewIds.lab_itemPercent4);

		// Submit stays disabled until a radio is checked, so radioSel is set before the submit
		// handler reads its tag.
		btnSubmit.setEnabled(false);

		group_select
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						btnSubmit.setEnabled(true);
						radioSel = (RadioButton) group.findViewById(checkedId);
					}
				});

		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no service there is nothing to send the vote to, so the screen just closes.
				if (app.getService() == null) {
					onBackPressed();
					return;
				}

				// When UiHelper.checkTryListen returns true for the current
				// ClientInfo.tryListenState, the vote is not sent and the selection stays visible.
				if (UiHelper.checkTryListen(KooQuestionSelectActivity.this,
						ClientInfo.tryListenState)) {
					return;
				}

				// The tag, not the label, is sent; for type "3" a checked first option sends
				// "dui".
				String sSelVal = radioSel.getTag().toString();
				app.getService().ClientInvokeVoteDecide(sType, sSelVal);

				group_select.setVisibility(View.GONE);
				btnSubmit.setVisibility(View.GONE);
				table_result.setVisibility(View.VISIBLE);

				// This uses the resource-id overload of setText, so the button shows the close
				// string.
				btnGiveUp.setText(StringIds.close);
				txtTitle.setText(getStringById(StringIds.selectResult)
						+ radioSel.getText().toString());
				// The description shows the votes counted so far; later broadcasts keep replacing
				// it through addVoterCount.
				txtDescription.setText(getStringById(StringIds.tongjigongyou)
						+ nSumNum + getStringById(StringIds.renzuoda));
			}
		});
		btnGiveUp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		answerReceiver = new answerReceiver(this);
        IntentFilter ifilter = new IntentFilter();
        ifilter.addAction("action.answerQuestion");
        // Android 13 and later require an export flag on dynamic receivers; earlier versions
        // protect it with the permission from ToolsUtils.receiverPermission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(answerReceiver, ifilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(answerReceiver, ifilter, ToolsUtils.receiverPermission(this), null);
        }
        
		nSumNum = 0;
		txtTitle.setText("");
		txtDescription.setText(getStringById(StringIds.qingzuoda));

		// 根据不同的问题类型来初始化问题的基本信息。
		sType = getIntent().getExtras().getString("type");
		// Type "1" uses letters, "2" digits, and "3" and "5" two options. Any other type closes
		// the screen.
		if (sType.equals("1")) // 单选
		{
			initItemData(0, "A", "A");
			initItemData(1, "B", "B");
			initItemData(2, "C", "C");
			initItemData(3, "D", "D");
		} else if (sType.equals("2")) // 数字
		{
			initItemData(0, "1", "1");
			initItemData(1, "2", "2");
			initItemData(2, "3", "3");
			initItemData(3, "4", "4");
		} else if (sType.equals("3")) // 对错
		{
			initItemData(0, getStringById(StringIds.dui), "dui");
			initItemData(1, getStringById(StringIds.cuo), "cuo");
			// Unused rows get empty text and tags and are hidden both as radios and as result
			// rows; the result rows are taken as table children 2 and 3.
			initItemData(2, "", "");
			initItemData(3, "", "");
			radioItem[2].setVisibility(View.GONE);
			radioItem[3].setVisibility(View.GONE);
			table_result.getChildAt(2).setVisibility(View.GONE);
			table_result.getChildAt(3).setVisibility(View.GONE);
		} else if (sType.equals("5")) // 懂/不懂
		{
			initItemData(0, getStringById(StringIds.dong), "dong");
			initItemData(1, getStringById(StringIds.budong), "budong");
			initItemData(2, "", "");
			initItemData(3, "", "");
			radioItem[2].setVisibility(View.GONE);
			radioItem[3].setVisibility(View.GONE);
			table_result.getChildAt(2).setVisibility(View.GONE);
			table_result.getChildAt(3).setVisibility(View.GONE);
		} else {
			// No options to offer for another type
			onBackPressed();
			return;
		}
		
		// A square display counts as landscape, since portrait is chosen only when width is
		// strictly less than height.
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width_px = dm.widthPixels;
		int height_px = dm.heightPixels; 
		if(width_px < height_px)
		{
			UiHelper.setPortrait(this, true);
		}
		else
		{
			UiHelper.setPortrait(this, false);
		}
	}
}
