/*
 * Keeps chat announcements for a list view in two lists, one with every message and one with only
 * rank 1 or 2 messages, and renders whichever list showMessage selects. addMessage puts new
 * messages at the front and older history at the back, trims 500 entries once 3000 are held, and
 * calls notifyDataSetChanged after each change. getCount, getItem and getView all read the same
 * flag, so the count and the items always come from one list. getView reuses a row through
 * ViewHolder, whose resetData picks the left or right column and clears state left by the previous
 * message.
 */
package com.widget.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.widget.res.DrawableIds;
import com.widget.res.ViewIds;
import com.widget.res.LayoutIds;
import com.melmenix.GifCtrl.GifTextView;
import com.melmenix.Announcement;
import com.utils.ExpressionSpanUtils;

import java.util.ArrayList;
import java.util.List;

public class ChatViewAdapter extends BaseAdapter {
	private Context context;
	LayoutInflater inflater;
	/**
	 * Master list; listTeacherMsg holds a subset of the same objects in the same relative order.
	 */
	private List<Announcement> listAllMsg;
	private List<Announcement> listTeacherMsg;
	/**
	 * When true the adapter shows listAllMsg, when false listTeacherMsg.
	 */
	private boolean bShowAllMsg;
	
	public ChatViewAdapter(	Context _context)
	{
		context=_context;
		inflater = LayoutInflater.from(context);
		listAllMsg = new ArrayList<Announcement>();
		listTeacherMsg = new ArrayList<Announcement>();
		bShowAllMsg = true;
	}
	
	/**
	 * isNew true prepends, so the newest message is at index 0; false appends, as when older
	 * history is loaded at the end.
	 */
	public void addMessage(Announcement msg, Boolean isNew)
	{
		if(isNew)
		{
			listAllMsg.add(0, msg);
			if(msg.getRank() == 1 || msg.getRank() == 2)
			{
				listTeacherMsg.add(0, msg);
			}
		}
		else
		{
			int nSize = listAllMsg.size();
			listAllMsg.add(nSize, msg);
			if(msg.getRank() == 1 || msg.getRank() == 2)
			{
				int nTeacherSize = listTeacherMsg.size();
				listTeacherMsg.add(nTeacherSize, msg);
			}
		}
		
		// The trim removes the 500 entries at the far end from where this message went. Example:
		// 3000 held after a prepend gives begin 2500 and end 3000, so indices 2500 to 2999 go and
		// 2500 remain; after an append, indices 0 to 499 go.
		if(listAllMsg.size() >= 3000)
		{
			int begin = 0,end=0;
			if(isNew)
			{
				begin = listAllMsg.size() - 500;
				end = listAllMsg.size();
				
			}
			else {
				begin = 0;
				end = 500;
			}
			
			// remove the oldest 500 messages as one contiguous block
			for(int i=begin;i<end;i++)
			{
				// Each removal shifts later entries down, so the index stays at begin while i only
				// counts the 500 removals.
				// A dropped message leaves the filtered list too.
				listTeacherMsg.remove(listAllMsg.remove(begin));
			}
		}

		notifyDataSetChanged();
	}
	
	public void clearAllMessage(){
		listAllMsg.clear();
		listTeacherMsg.clear();
		notifyDataSetChanged();
	}

	public int getCount() {
		int count = 0;
		if(bShowAllMsg)
			count = listAllMsg.size();
		else
			count = listTeacherMsg.size();
		return count;
		}

	public Object getItem(int position) {
		Object ob = null;
		if(bShowAllMsg)
			ob = listAllMsg.get(position);
		else ob = listTeacherMsg.get(position);
		
		return ob;
	}

	public Announcement getMsgInfo(int position) {
		return (Announcement) getItem(position);
	}

	/**
	 * The row id is just the position within the current list, so it changes when messages are
	 * prepended or the list is switched.
	 */
	public long getItemId(int position) {
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		Announcement ent = (Announcement) getItem(position);
		// Rank -1 puts a message in the right-hand column; every other rank renders on the left.
		boolean bCome = false; 
		if(ent.getRank() != -1)
			bCome = true;
		
		ViewHolder vh = null;
		// A recycled row carries its ViewHolder in its tag, which is set below when the row is
		// first inflated.
		if(convertView !=null)
			vh = (ViewHolder)convertView.getTag();
		else
		{
			convertView = inflater.inflate(LayoutIds.chat_listview_item_, parent, false);
			vh = new ViewHolder(convertView.findViewById(ViewIds.leftname), 
					convertView.findViewById(ViewIds.leftmessage), 
					convertView.findViewById(ViewIds.rightname), 
					convertView.findViewById(ViewIds.rightmessage), 
					convertView.findViewById(ViewIds.midTime), 
					convertView.findViewById(ViewIds.leftVipIcon), 
					convertView.findViewById(ViewIds.rightVipIcon));
			convertView.setTag(vh);
		}
		
		// The array holds name, message, level icon and time, in that order, for the chosen side.
		View[] views = vh.resetData(bCome);
		TextView tvName = (TextView) views[0];
		GifTextView tvContent = (GifTextView) views[1];
		ImageView vipIcon = (ImageView) views[2];
		TextView tvTime = (TextView) views[3];
		
		// Ranks 1 and 2, the ones copied to listTeacherMsg, get a blue name; all others get green.
		if(ent.getRank() == 1){
			tvName.setTextColor(Color.rgb(60,130, 196));
		}else if(ent.getRank() == 2){
			tvName.setTextColor(Color.rgb(60,130, 196));
		}else{
			tvName.setTextColor(Color.rgb(0, 153, 0));
		}
		tvName.setText(ent.getName());
		
		String content = ent.getUrl();
		
		// The time row appears on positions 0, 3, 6 and so on, and only when the detail text is
		// non-empty; resetData has already hidden it for every other row.
		if (position % 3 == 0) {
			if (!ent.getDetail().isEmpty()) {
				tvTime.setText(ent.getDetail());
				tvTime.setVisibility(View.VISIBLE);
			}
		}
		
		// Face markup takes precedence: a text that has faces is built as face spans even if it
		// would also pass the gif check.
		if (ExpressionSpanUtils.hasFace(content)) {
			CharSequence cSpan = ExpressionSpanUtils.buildFaceSpannable(context, content);
			tvContent.setText(cSpan);
		} else if (ExpressionSpanUtils.hasGif(content)) {
			Object[] objs = ExpressionSpanUtils.buildGifSpannable(context, content);
			tvContent.setAnimatedText((SpannableString) objs[0], (AnimationDrawable) objs[1]);
			// Clears the bubble background that resetData just applied, so gif content shows
			// without it.
			tvContent.setBackgroundDrawable(null);
		} else {
			tvContent.setText(content);
		}
		
		// Level 0 hides the icon, and on the right side it also pins the name to the parent's
		// right edge, which resetData undoes on the next bind. Levels 2 and 3 share the same icon.
		if(ent.getLevel() == 0)
		{
			if(bCome){
				vipIcon.setVisibility(View.GONE);
			}else{		
				vipIcon.setVisibility(View.GONE);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvName.getLayoutParams();
				params.addRule(RelativeLayout.LEFT_OF, 0);
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
				tvName.setLayoutParams(params);
			}
		}
		else if(ent.getLevel() == 1)
		{
			vipIcon.setImageResource(DrawableIds.vip_icon);
		}
		else if(ent.getLevel() == 2)
		{
			vipIcon.setImageResource(DrawableIds.svip_icon);
		}
		else if(ent.getLevel() == 3)
		{
			vipIcon.setImageResource(DrawableIds.svip_icon);
		}
		return convertView;
	}
	
	public void showMessage(boolean bShow)
	{
		bShowAllMsg = bShow;
		notifyDataSetChanged();
	}

	/**
	 * Holds both columns of one row; only one column is visible at a time.
	 */
	class ViewHolder{
		private ImageView rightTypeIcon;
		private ImageView leftTypeIcon;
		private TextView leftName;
		private GifTextView leftMsg;
		private TextView rightName;
		private GifTextView rightMsg;
		private TextView midTime;
		private boolean isComMsg;

		public ViewHolder(View _tvLeftName, View _tvLeftMsg, View _tvRightName, View _tvRightMsg, View _tvTime,
				View _leftVip, View _rightVip) {
			leftName = (TextView) _tvLeftName;
			leftMsg = (GifTextView) _tvLeftMsg;

			rightName = (TextView) _tvRightName;
			rightMsg = (GifTextView) _tvRightMsg;

			midTime = (TextView) _tvTime;

			rightTypeIcon = (ImageView) _rightVip;
			leftTypeIcon = (ImageView) _leftVip;
			isComMsg = true;
		}

		/**
		 * Runs before each bind: it hides the time, stops any running animation in either message
		 * view, shows one column and hides the other, then returns the name, message, icon and
		 * time views of the visible column.
		 */
		public View[] resetData(boolean isCome) {
			View[] views = new View[4];
			
			midTime.setVisibility(View.GONE);
			leftMsg.stopAnimation();
			rightMsg.stopAnimation();
			isComMsg = isCome;
			if (isComMsg) {
				rightName.setVisibility(View.GONE);
				rightMsg.setVisibility(View.GONE);
				rightTypeIcon.setVisibility(View.GONE);

				leftName.setVisibility(View.VISIBLE);
				leftMsg.setVisibility(View.VISIBLE);
				leftMsg.setBackgroundResource(DrawableIds.chat_left);
				leftTypeIcon.setVisibility(View.VISIBLE);
				views[0] = leftName;
				views[1] = leftMsg;
				views[2] = leftTypeIcon;
			} else {
				leftName.setVisibility(View.GONE);
				leftMsg.setVisibility(View.GONE);
				leftTypeIcon.setVisibility(View.GONE);

				rightName.setVisibility(View.VISIBLE);
				rightMsg.setVisibility(View.VISIBLE);
				rightMsg.setBackgroundResource(DrawableIds.chat_right);
				rightTypeIcon.setVisibility(View.VISIBLE);
				// A level 0 message moved the name to the right edge; others keep it beside the icon.
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rightName.getLayoutParams();
				params.addRule(RelativeLayout.LEFT_OF, ViewIds.rightVipIcon);
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
				rightName.setLayoutParams(params);
				views[0] = rightName;
				views[1] = rightMsg;
				views[2] = rightTypeIcon;
			}

			views[3] = midTime;
			
			return views;
		}
	}
}
