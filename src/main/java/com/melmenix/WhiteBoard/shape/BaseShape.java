/*
 * Base view for whiteboard shapes. The constructor keeps the descriptor, takes a one-time copy of
 * the page scale and offset, and sets up the shared paint that each subclass's onDraw uses. Text
 * shapes (type 4) get a text paint. All other shapes get a stroke paint whose alpha comes from
 * property 3. A later change to the PageScaler is not seen by a shape that already exists.
 */
package com.melmenix.WhiteBoard.shape;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;

import com.melmenix.WhiteBoard.PageScaler;
import com.renlania.whiteboard.ShapeDescriptor;

/**
 * 图形基类，提供图形重画方法
 * 
 * 
 */
public class BaseShape extends View {
	protected ShapeDescriptor shape;
	protected Paint paint = new Paint();
	protected float scaleX = 0;
	protected float scaleY = 0;
	protected float offsetX = 0;// 偏移
	protected float offsetY = 0;// 偏移

	public BaseShape(Context context, ShapeDescriptor shapeDescriptor,
			PageScaler pageScaler) {
		super(context);
		shape = shapeDescriptor;
		scaleX = pageScaler.getScale();
		scaleY = pageScaler.getAltScale();
		offsetX = pageScaler.getOffsetX();
		offsetY = pageScaler.getOffsetY();
		paint.setAntiAlias(true);
		// Property 1 is the pen width, or the font size for text, scaled by the mean of the two
		// axis scales. For example, 4 with scales 1.5 and 0.5 stays 4.
		float fWidth = Float.parseFloat(shape.getProperty(1))
				* (scaleX + scaleY) / 2;
		// 4 为文字类型
		if (shape.getShapeType() == 4) {
			// Property 2 is parsed as a number, and OR-ing in 0xFF000000 makes text fully opaque.
			// For example, 16711680 becomes 0xFFFF0000.
			paint.setColor(0xFF000000 | (int) Double.parseDouble(shape
					.getProperty(2)));
			paint.setTextSize(fWidth);
			if ("true".equalsIgnoreCase(shape.getProperty(5))) {
				paint.setFakeBoldText(true);
			} else {
				paint.setFakeBoldText(false);
			}
			if("true".equalsIgnoreCase(shape.getProperty(7))){
				paint.setUnderlineText(true);
			}else{
				paint.setUnderlineText(false);
			}
			if ("true".equalsIgnoreCase(shape.getProperty(6))) {
				// A negative skew slants the glyphs. There is no else branch, so the skew stays at
				// the paint's default when the flag is false.
				paint.setTextSkewX(-0.5f);
			}
		} else {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(fWidth);
			// Property 3 is a fraction that becomes the top colour byte. For example, 0.5 gives
			// alpha 127.
			int alpha = (int) (Double.parseDouble(shape.getProperty(3)) * 255);
			paint.setColor(alpha << 24 | (int) Double.parseDouble(shape.getProperty(2)));
		}
		// The view itself is fully opaque, so any transparency comes only from the paint colour.
		setAlpha(1.0f);
	}  
}
