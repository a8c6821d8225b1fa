/*
 * Binds each StreamSource to a list row for choosing a server line. The row shows the item's
 * label, plus a check image that is visible only while the item is selected.
 */
package com.lanmelia.server;

import android.content.Context;
import android.view.View;

import com.lanmelia.adapter.CommonAdapter;
import com.lanmelia.adapter.ViewHolder;
import com.widget.res.ViewIds;

import java.util.List;

public class LineAdapter extends CommonAdapter<StreamSource> {
    public LineAdapter(Context context, List<StreamSource> data, int defItemLayoutId) {
        super(context, data, defItemLayoutId);
    }

    @Override
    public void convert(ViewHolder holder,StreamSource item) {
        holder.setText( ViewIds.line_name, item.getLabel());
        if (item.isSelected()) {
            holder.setVisibility(ViewIds.SelectImg, View.VISIBLE);
        } else {
            holder.setVisibility(ViewIds.SelectImg, View.INVISIBLE);
        }
    }
}
