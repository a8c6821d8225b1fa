/*
 * Builds a polyline once in the constructor from the descriptor's list of path points, and strokes
 * it in onDraw. Each point is a fraction of the bounding box mapped to screen coordinates with the
 * scale and offset the base class captured. A later change to the descriptor's points does not
 * change the stored path.
 */
package com.melmenix.WhiteBoard.shape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;

import java.util.Map;

import com.melmenix.WhiteBoard.PageScaler;
import com.renlania.whiteboard.ShapeDescriptor;

/**
 * 画曲线图形
 * 
 * 
 */
public class PathShape extends BaseShape {
	private Path path = null;

	public PathShape(Context context, ShapeDescriptor shapeDescriptor,
			PageScaler pageScaler) {
		super(context, shapeDescriptor, pageScaler);
		path = new Path();
		// Stays false until the first point that parses. That point starts the path with moveTo,
		// and then also gets its own zero-length lineTo.
		boolean bNew = false;
		// 合法性检验未作
		for (Map pos : shape.getPathDefinitionData()) {
			// 已经取得坐标点，开始画曲线
			try {
				// If x or y does not parse, the point is dropped in the catch. The next good point
				// carries on the path, or starts it if there has been none yet.
				float xx = Float.parseFloat(String.valueOf(pos.get("x")));
				float yy = Float.parseFloat(String.valueOf(pos.get("y")));
				if (bNew == false) {
					bNew = true;
					path.reset();
					path.moveTo(offsetX + (shape.x.floatValue() + xx
							* shape.width.floatValue())
							* scaleX, offsetY
							+ (shape.y.floatValue() + yy
									* shape.height.floatValue())
							* scaleY);
				}
				path.lineTo(offsetX
						+ (shape.x.floatValue() + xx * shape.width.floatValue())
						* scaleX,
						this.offsetY
								+ (shape.y.floatValue() + yy
										* shape.height.floatValue()) * scaleY);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		// An empty point list, or one where no point parses, leaves the path empty, so nothing is
		// drawn.
		canvas.drawPath(path, paint);
	}
}
