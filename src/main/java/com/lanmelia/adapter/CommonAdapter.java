/*
 * Backs a list view from a List: the count and items come straight from data, and getView takes a
 * new or recycled row from ViewHolder before the subclass's convert fills it.
 */
package com.lanmelia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter whose rows are all inflated from one layout; subclasses fill a row in convert.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> data;
    protected int layoutId;

    public CommonAdapter(Context context, List<T> data, int layoutId) {
        this.context = context;
        this.data = data;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift when items are inserted or removed earlier
        // in the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(context, convertView, parent, layoutId);
        // Runs for recycled rows too, so convert must set every view it uses or an earlier row's
        // contents show through.
        convert(holder, getItem(position));
        return holder.getConvertView();
    }

    public abstract void convert(ViewHolder holder, T item);
}
