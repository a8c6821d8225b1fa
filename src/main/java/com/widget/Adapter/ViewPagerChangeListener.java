/*
 * Draws one indicator dot per page into a LinearLayout and moves the selected dot as the ViewPager
 * changes page. The constructor adds the dots with the first one selected, and onPageSelected
 * repaints every child of the layout.
 */
package com.widget.Adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.widget.res.DrawableIds;

public class ViewPagerChangeListener implements ViewPager.OnPageChangeListener
{
	private Context context;
	private LinearLayout statuslayout;
	
	public ViewPagerChangeListener(Context _context, LinearLayout layout, int nCount)
	{
		context = _context;
		statuslayout = layout;
		// Adds nCount dots; onPageSelected treats child i as page i, so the layout should hold no
		// other children.
		for(int i=0;i<nCount;i++) 
		{
			ImageView img = new ImageView(context);
			
			if(i==0)
				img.setBackgroundResource(DrawableIds.pagesel);
			else img.setBackgroundResource(DrawableIds.pagenor);
			statuslayout.addView(img);
		}
	}
	
	
	
	public void onPageScrollStateChanged(int state) {
		
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		statuslayout.invalidate();
	}

	/**
	 * Example: with 3 dots, position 2 makes the third child selected and the first two normal.
	 */
	public void onPageSelected(int position) {
		for(int i=0;i<statuslayout.getChildCount();i++) 
		{
			if(position == i)
				statuslayout.getChildAt(i).setBackgroundResource(DrawableIds.pagesel);
			else 
				statuslayout.getChildAt(i).setBackgroundResource(DrawableIds.pagenor);
		}
	}

}
