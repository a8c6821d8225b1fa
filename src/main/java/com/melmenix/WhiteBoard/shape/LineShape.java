/*
 * Draws one straight segment. Each endpoint is a fraction of the bounding box, taken from the
 * descriptor's getLinePercent on every draw. It is mapped to screen coordinates with the scale and
 * offset from the base class, so a change to those fractions or to the box shows on the next
 * redraw.
 */
package com.melmenix.WhiteBoard.shape;

import android.content.Context;
import android.graphics.Canvas;

import com.melmenix.WhiteBoard.PageScaler;
import com.renlania.whiteboard.ShapeDescriptor;

/**
 *  画线段图形
 *
 */
public class LineShape extends BaseShape {

	public LineShape(Context context, ShapeDescriptor shapeDescriptor,
			PageScaler pageScaler) {
		super(context, shapeDescriptor, pageScaler);
	}

	@Override
	public void onDraw(Canvas canvas) {

		// Judged by how the results are used, the first flag picks the start point (true) or the
		// end point (false), and the second picks X (true) or Y (false).
		float xx1 = shape.getLinePercent(true, true);
		float yy1 = shape.getLinePercent(true, false);
		float xx2 = shape.getLinePercent(false, true);
		float yy2 = shape.getLinePercent(false, false);
		// Screen X = offset + (box x + fraction * width) * scale; Y uses the matching height and
		// scale.
		float fXPos = this.offsetX
				+ (shape.x.floatValue() + xx1 * shape.width.floatValue())
				* scaleX;
		float fYPos = this.offsetY
				+ (shape.y.floatValue() + yy1 * shape.height.floatValue())
				* scaleY;
		// The end point, by the same rule. For example, offsetX 10, x 100,
		// fraction 0.25, width 200 and scaleX 0.5 give 10 + 150 * 0.5 = 85.
		float fXEnd = this.offsetX
				+ (shape.x.floatValue() + xx2 * shape.width.floatValue())
				* scaleX;
		float fYEnd = this.offsetY
				+ (shape.y.floatValue() + yy2 * shape.height.floatValue())
				* scaleY;
		canvas.drawLine(fXPos, fYPos, fXEnd, fYEnd, paint);

	}
}
