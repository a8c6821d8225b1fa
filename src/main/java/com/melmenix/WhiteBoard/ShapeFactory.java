/*
 * Builds a shape view from a ShapeDescriptor according to its numeric type. Every shape is given
 * the same PageScaler, and the page view sizes that scaler through getScaler.
 */
package com.melmenix.WhiteBoard;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.melmenix.WhiteBoard.shape.ArrowShape;
import com.melmenix.WhiteBoard.shape.BaseShape;
import com.melmenix.WhiteBoard.shape.CircleShape;
import com.melmenix.WhiteBoard.shape.LineShape;
import com.melmenix.WhiteBoard.shape.PathShape;
import com.melmenix.WhiteBoard.shape.RectShape;
import com.melmenix.WhiteBoard.shape.TextShape;
import com.renlania.whiteboard.ShapeDescriptor;

public class ShapeFactory {
    /**
     * Created once per factory and never replaced, so getScaler and every shape built here refer
     * to one instance.
     */
    private PageScaler scaler;

    public ShapeFactory() {
        this.scaler = new PageScaler();
    }

    /**
     * 按形状类型创建对应的形状视图，类型未知时返回 null
     */
    public View createShape(Context context, ShapeDescriptor shapeData) {
        BaseShape baseShape = null;

        // Types 1 to 6 map to path, line, rectangle, text, arrow and circle shapes.
        switch (shapeData.getShapeType()) {
            case 1:
                baseShape = new PathShape(context, shapeData, this.scaler);
                break;

            case 2:
                baseShape = new LineShape(context, shapeData, this.scaler);
                break;

            case 3:
                baseShape = new RectShape(context, shapeData, this.scaler);
                break;

            case 4:
                baseShape = new TextShape(context, shapeData, this.scaler);
                break;

            case 5:
                baseShape = new ArrowShape(context, shapeData, this.scaler);
                break;

            //圆形
            case 6:
                Log.d("DrawFactory", "CreateDraw: SHAPE_CIRCLE");
                baseShape = new CircleShape(context, shapeData, this.scaler);
                break;

            default:
                // Any other type is reported on stderr and yields null, which callers must check
                // before adding a view.
                System.err.println("CreateDraw failed. ShapeFactory:"
                        + shapeData.getShapeType());
                break;
        }

        return baseShape;
    }

    public PageScaler getScaler() {
        return this.scaler;
    }

}
