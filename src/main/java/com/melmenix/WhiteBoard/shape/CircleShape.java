/*
 * Draws a circle for the ellipse shape type. The constructor reads rx, ry and r from the
 * descriptor's map. onDraw puts the centre at the box origin plus (rx, ry), scales r by one axis's
 * scale, draws the circle and logs the values to standard output.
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
 * 画圆形图形
 * 
 * 
 */
public class CircleShape extends BaseShape {
	private float radiusX = 0;// X轴半径
	private float radiusY = 0;// Y轴半径
	private float radius = 0;// 半径

	public CircleShape(Context context, ShapeDescriptor shapeDescriptor,
			PageScaler pageScaler) {
		super(context, shapeDescriptor, pageScaler);
		getDefinitionData();
	}

	/**
	 * The radii are read only for type 6 with a map; otherwise all three stay 0, and the circle
	 * has zero radius at the box's corner. A missing key becomes "null" and makes parseFloat
	 * throw.
	 */
	public void getDefinitionData() {
		// 6 为椭圆类型
		if (shape.getShapeType() == 6) {
			if (shape.definitionData instanceof ObjectMap || shape.definitionData instanceof HashMap) {
				Map map = (Map) shape.definitionData;
				radiusX = Float.parseFloat(String.valueOf(map.get("rx")));
				radiusY = Float.parseFloat(String.valueOf(map.get("ry")));
				radius = Float.parseFloat(String.valueOf(map.get("r")));
			}
		} else {
			System.err.println("Line ShapeDescriptor definitionData error");
		}
	}

	@Override
	public void onDraw(Canvas canvas) {

		// The centre is offset from the box's top-left corner by the radii. For example, x 10 and
		// rx 50 with scaleX 2 and offset 0 give (10 + 50) * 2 = 120.
		float xx = this.offsetX + (shape.x.floatValue() + radiusX) * scaleX;
		float yy = this.offsetY + (shape.y.floatValue() + radiusY) * scaleY;
		float rr;
		// A wider box scales the radius by the Y scale, and any other box by the X scale. For
		// example, width 200, height 100, scaleY 0.5 and r 50 give 25. One radius is used, so
		// unequal scales still draw a circle.
		if (shape.width.floatValue() > shape.height.floatValue())
			rr = scaleY * radius;
		else {
			rr = scaleX * radius;
		}
		System.out.println("DrawCicle pen : shape.x:" + shape.x
				+ " shape.y:" + shape.y + " rx:" + radiusX + " ry:"
				+ radiusY + " fXOff:" + offsetX + " fYOff:" + offsetY
				+ " fXScale:" + scaleX + " fYScale:" + scaleY);
		System.out.println("DrawCicle pen : xx:" + xx + " yy:" + yy + " rr:"
				+ rr);
		canvas.drawCircle(xx, yy, rr, paint);
	}
}
