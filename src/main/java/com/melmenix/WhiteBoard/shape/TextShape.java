/*
 * Draws multi-line text. Property 8 holds the lines joined by a marker string, and property 1
 * holds the font size. Each line starts at the box's left edge, and each next line moves down by a
 * step worked out from the size. The baseline adjustment comes from the paint's font metrics after
 * the base class has set the text size.
 */
package com.melmenix.WhiteBoard.shape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint.FontMetrics;

import com.melmenix.WhiteBoard.PageScaler;
import com.renlania.whiteboard.ShapeDescriptor;
import com.utils.ToolsUtils;

/**
 * 画文字
 * 
 * 
 */
public class TextShape extends BaseShape {
	private float baseline = 0;

	public TextShape(Context context, ShapeDescriptor shapeDescriptor,
			PageScaler pageScaler) {
		super(context, shapeDescriptor, pageScaler);

		FontMetrics fontMetrics = paint.getFontMetrics();
		// The bottom metric, taken once after the text size is set, is added to the Y of every
		// row.
		baseline = fontMetrics.bottom;
	}

	@Override
	public void onDraw(Canvas canvas) {
		// A box no bigger than 10.1 on both sides gets its height from the font size; for example,
		// size 24 gives 39. The new height is written into the shared descriptor, so it stays.
		if (shape.height.floatValue() <= 10.1 && shape.width.floatValue() <= 10.1) {
			float fontHeight = Float.parseFloat(shape.getProperty(1));
			if (fontHeight <= 20) {
				this.shape.height = fontHeight + 10f;
			} else if (fontHeight <= 36) {
				this.shape.height = fontHeight + 15f;
			} else {
				this.shape.height = fontHeight + 19f;
			}
		}
		// 笔宽，就是字体大小
		float fontSize = Float.parseFloat(shape.getProperty(1));
		// 有多少行
		String[] strs = shape.getProperty(8).split("#\uffe5%@");

		// Counts rows from 0, so the first line gets no downward step.
		int row = 0;
		// 逐行写
		for (String str : strs) {
			// A piece that is null or reads "null" is drawn as empty text but still takes up its
			// row.
			if (str == null || str.equals("null")) {
				str = "";
			}
			// 横向位置
			float fXPos = this.offsetX + shape.x.floatValue() * scaleX;
			// 纵向位置
			float fYPos = 0;
			// Every row starts from this same Y. drawText then subtracts 3 and adds row times
			// scaleX * fontSize / ToolsUtils.getScaleFactor(fontSize).
			fYPos = offsetY + (shape.y.floatValue() + fontSize) * scaleY
					+ this.baseline;
			// 画字
			canvas.drawText(str, fXPos, fYPos - 3 + scaleX * fontSize
					/ ToolsUtils.getScaleFactor(fontSize) * row, paint);
			++row;
		}
	}
}
