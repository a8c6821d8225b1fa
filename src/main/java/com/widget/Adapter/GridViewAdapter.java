/*
 * Lists face or animated-face item names read from a config, and turns each into an image markup
 * string, a tag string and a grid cell. bGif, fixed at construction, picks the folder, tag prefix,
 * item layout and image view id for every call. getView loads each cell's bitmap with the same tag
 * that getPicTag returns.
 */
package com.widget.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.widget.res.ViewIds;
import com.widget.res.LayoutIds;
import com.utils.UiHelper;

public class GridViewAdapter extends BaseAdapter{


	private Context context;
	private String[] listName;
	LayoutInflater inflater;
	private Boolean bGif;
	public GridViewAdapter(Context cont, String content, Boolean gif )
	{
		bGif = gif;
		context=cont;
		inflater = LayoutInflater.from(context);
		// One array entry per config line; the array length is the grid's item count.
		listName = UiHelper.readConfigLines(context, content);
	}

	public int getCount() {
		return listName.length;
	}

	/**
	 * Example with bGif true and the name smile.gif: the result is an img element whose source is
	 * the base URL followed by student/assets/swf/dynamicface/smile.swf.
	 */
	public String getImgSrc(int position)
	{
		String name = listName[position];
		String content = null;
		if(bGif){
			name = name.replaceAll(".gif", ".swf");
			content = UiHelper.getBaseUrl() + "student/assets/swf/dynamicface/";
		
		}
		else
			content = UiHelper.getBaseUrl() + "student/assets/images/chat/";

		String strRet = "<img source=\"" + content +  name + "\"/>";
		return strRet;
	}
	/**
	 * Example: the face name smile.png comes back wrapped in KOOPICTAG tags with a face/ prefix;
	 * gif mode uses a gif/ prefix instead.
	 */
	public String getPicTag(int position)
	{
		String strRet = "";
		if(!bGif)
			strRet = "<KOOPICTAG>face/" + listName[position] +"</KOOPICTAG>";
		else 
			strRet = "<KOOPICTAG>gif/" + listName[position] +"</KOOPICTAG>";
		
		return strRet;
	}
	public Object getItem(int position) {
		return listName[position];
	}

	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Each call inflates a new cell, whose layout and image view id depend on bGif.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image = null;
		if(bGif)
		{
			convertView = inflater.inflate(LayoutIds.gifitem_, parent, false);
			image = (ImageView) convertView.findViewById(ViewIds.gifImage);	
		}
		else
		{
			convertView = inflater.inflate(LayoutIds.faceitem_, parent, false);	
			image = (ImageView) convertView.findViewById(ViewIds.ItemImage);
		}
		
		image.setImageBitmap(UiHelper.loadAssetBitmap(context, getPicTag(position)));
		return convertView;
	}

}
