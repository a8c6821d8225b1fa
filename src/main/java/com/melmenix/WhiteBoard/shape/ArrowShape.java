/*
 * Draws an arrow as three lines on a Canvas: a shaft from the tail point to the head point, and
 * two short wing lines that meet at the head. The constructor reads both points once from the
 * descriptor's map as fractions of the shape's bounding box. onDraw maps them to screen
 * coordinates with the scale and offset the base class captured, and uses the shaft's angle to
 * turn the wings so they lean back along the shaft.
 */
package com.melmenix.WhiteBoard.shape;

import android.content.Context;
import android.graphics.Canvas;

import java.util.HashMap;
import java.util.Map;

import org.red5.io.utils.ObjectMap;

import com.melmenix.WhiteBoard.PageScaler;
import com.renlania.whiteboard.ShapeDescriptor;

/**
 * 画箭头图形
 * 
 * 
 */
public class ArrowShape extends BaseShape {
	private float headHalfWidth = 10;// 箭头底部一半的宽度
	private float headLength = 15;// 箭头长度
	float basePercentX = 0;// 箭尾X位置所占宽度百分比
	float basePercentY = 0;// 箭尾Y位置所占高度百分比
	float headPercentX = 0;// 箭头X位置所占宽度百分比
	float headPercentY = 0;// 箭头Y位置的百分比

	public ArrowShape(Context context, ShapeDescriptor shapeDescriptor,
			PageScaler pageScaler) {
		super(context, shapeDescriptor, pageScaler);
		getDefinitionData();
	}

	/**
	 * Type 0 maps a fraction of the width to screen X, and type 1 maps a fraction of the height to
	 * screen Y; any other type returns 0. For example, offsetX 0, x 20, fraction 0.5, width 100
	 * and scaleX 2 give (20 + 50) * 2 = 140.
	 */
	private float toScreen(float position, int type) {
		float value = 0;
		switch (type) {
		case 0:
			value = this.offsetX
					+ (shape.x.floatValue() + position * shape.width
							.floatValue()) * scaleX;
			break;
		case 1:
			value = this.offsetY
					+ (shape.y.floatValue() + position * shape.height.floatValue())
					* scaleY;
			break;
		default:
			break;
		}
		return value;
	}

	/**
	 * Runs from the constructor after super, so shape is already set. The fields are read only for
	 * type 5 with a map; otherwise they keep their 0 defaults, and the arrow collapses onto the
	 * box's top-left corner. A missing key becomes the text "null", and parseFloat throws on it.
	 */
	public void getDefinitionData() {
		// 初始化数据，5 为箭头类型
		if (shape.getShapeType() == 5) {
			if (shape.definitionData instanceof ObjectMap || shape.definitionData instanceof HashMap) {
				Map map = (Map) shape.definitionData;
				basePercentX = Float.parseFloat(String.valueOf(map
						.get("basePercentX")));
				basePercentY = Float.parseFloat(String.valueOf(map
						.get("basePercentY")));
				headPercentX = Float.parseFloat(String.valueOf(map
						.get("headPercentX")));
				headPercentY = Float.parseFloat(String.valueOf(map
						.get("headPercentY")));
				headHalfWidth = 10f;
				headLength = 15f;
			}
		} else {
			System.err.println("Line ShapeDescriptor definitionData error");
		}

	}

	@Override
	public void onDraw(Canvas canvas) {
		// 绘制箭头的主线
		canvas.drawLine(toScreen(basePercentX, 0),
				toScreen(basePercentY, 1), toScreen(headPercentX, 0),
				toScreen(headPercentY, 1), paint);
		// Angle of the shaft in screen space, from tail to head, used to turn the wing offsets.
		// For a shaft pointing straight right the angle is 0, so the wings end at head X minus 15,
		// with head Y plus 10 for one wing and minus 10 for the other.
		float atan2 = (float) Math.atan2((toScreen(headPercentY, 1) - toScreen(basePercentY,1)), 
				(toScreen(headPercentX, 0) - toScreen(basePercentX, 0)));
		// 绘制左翼线，如果想绘制实心箭头，可以用Path绘制
		canvas.drawLine(
				(float) (toScreen(headPercentX, 0) - headLength * Math.cos(atan2) - headHalfWidth
						* Math.sin(atan2)),
				(float) (toScreen(headPercentY, 1) - headLength * Math.sin(atan2) + headHalfWidth
						* Math.cos(atan2)),
				toScreen(headPercentX, 0), toScreen(headPercentY, 1), paint);
		// 绘制右翼线
		canvas.drawLine(toScreen(headPercentX, 0),
				toScreen(headPercentY,1),
				(float) (toScreen(headPercentX, 0) - headLength * Math.cos(atan2) + headHalfWidth
						* Math.sin(atan2)),
				(float) (toScreen(headPercentY, 1) - headLength * Math.sin(atan2) - headHalfWidth
						* Math.cos(atan2)), paint);
	}
}
