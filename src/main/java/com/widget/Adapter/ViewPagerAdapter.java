/*
 * Supplies a ViewPager with pages from a list that the caller fills through addView, using each
 * page's own view as its key object. instantiateItem attaches the stored view and returns that
 * same view, so isViewFromObject matches pages by identity.
 */
package com.widget.Adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter extends PagerAdapter{

	private Context context;
	private List<View> listView;
	private LayoutInflater inflater;
	
	
	public ViewPagerAdapter(Context _context)
	{
		context = _context;
		inflater = LayoutInflater.from(context);
		listView = new ArrayList<View>();
	}
	
	/**
	 * Inserts at nIndex and shifts later pages; the index must be between 0 and the current size.
	 */
	public void addView(View view, int nIndex)
	{
		listView.add(nIndex, view);
	}
	
	/**
	 * Detaches the page view that was handed back as its key object.
	 */
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((ImageView) object);
	}

	public int getCount() {

		return listView.size();
	}

	public Object instantiateItem(ViewGroup container, int position) {
		((ViewPager) container).addView(listView.get(position));
		return listView.get(position);
	}

	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
