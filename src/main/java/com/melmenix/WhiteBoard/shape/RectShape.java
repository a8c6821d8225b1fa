/*
 * Strokes the shape's bounding box as a rectangle, mapping its corners to screen coordinates with
 * the base class's scale and offset.
 */
package com.melmenix.WhiteBoard.shape;

import android.content.Context;
import android.graphics.Canvas;

import com.melmenix.WhiteBoard.PageScaler;
import com.renlania.whiteboard.ShapeDescriptor;

/**
 *  画矩形图形
 *
 */
public class RectShape extends BaseShape {

	public RectShape(Context context, ShapeDescriptor shapeDescriptor,
			PageScaler pageScaler) {
		super(context, shapeDescriptor, pageScaler);
	}

	@Override
	public void onDraw(Canvas canvas) {
		// For example, x 10, width 30, scaleX 2 and offset 5 give left 25 and right 85.
		float left = this.offsetX + shape.x.floatValue() * scaleX;
		float top = this.offsetY + shape.y.floatValue() * scaleY;

		float right = this.offsetX
				+ (shape.x.floatValue() + shape.width.floatValue()) * scaleX;
		float bottom = this.offsetY
				+ (shape.y.floatValue() + shape.height.floatValue()) * scaleY;

		canvas.drawRect(left, top, right, bottom, paint);
	}
}
