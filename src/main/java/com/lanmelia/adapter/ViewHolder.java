/*
 * Inflates a row layout once and caches its child views by id, so a recycled row reuses both the
 * view and its lookups; get chooses between a new inflate and the holder already stored in the
 * row's tag.
 */
package com.lanmelia.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * One inflated row of a CommonAdapter, kept in the row view's tag so recycled rows reuse it.
 */
public class ViewHolder {
    private final SparseArray<View> views = new SparseArray<View>();
    private final View convertView;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        // Passing false for attachToRoot gives the row the parent's layout params without adding
        // it, since the list view adds rows itself.
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag is what lets get recover this holder later; without it the cast on a recycled
        // row would fail.
        convertView.setTag(this);
    }

    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId);
        }
        // Assumes every recycled view was created here; a view carrying another tag throws
        // ClassCastException.
        return (ViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return convertView;
    }

    private View getView(int viewId) {
        View view = views.get(viewId);
        // An id missing from the layout gives null, which is stored and searched again on the next
        // call; setText or setVisibility on it throws NullPointerException.
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    public void setText(int viewId, String text) {
        ((TextView) getView(viewId)).setText(text);
    }

    public void setVisibility(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
    }
}
