/*
 * Holds the geometry and raw data of one whiteboard shape, as parsed by DocsList.parseShapeEvent,
 * and reads typed values out of it. getShapeType maps the factory id string to an integer code,
 * and the other getters check that code before choosing how to read definitionData or
 * propertyData: line percentages from a map, a path from the ArrayList form, and text or stroke
 * settings from propertyData. Where a getter finds the wrong code or form, it prints to System.err
 * and returns a default instead of throwing; parsing or casting can still throw.
 */
package com.renlania.whiteboard;

import android.text.Html;

import com.utils.ToolsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.red5.io.utils.ObjectMap;

public class ShapeDescriptor {

    public String shapeId;
    public Float x;
    public Float y;
    public int rotation = 0;
    public Float width;
    public Float height;
    private String factoryId;
    private Object propertyData;
    public Object definitionData;

    /**
     * Unknown ids, null included, give 0 after an error line; comparing against the constant first
     * keeps a null factoryId from throwing.
     */
    public int getShapeType() {
        int retValue = 0;
        if ("com.adobe.coreUI.controls.whiteboardClasses.shapes::WBLineShapeFactory".equals(factoryId)) {
            retValue = 2;
        } else if ("com.adobe.coreUI.controls.whiteboardClasses.shapes::WBSimpleShapeFactory".equals(factoryId)) {
            retValue = 3;
        } else if ("com.adobe.coreUI.controls.whiteboardClasses.shapes::WBMarkerShapeFactory".equals(factoryId)) {
            retValue = 1;
        } else if ("com.adobe.coreUI.controls.whiteboardClasses.shapes::WBTextShapeFactory".equals(factoryId)) {
            retValue = 4;
        } else if ("com.adobe.coreUI.controls.whiteboardClasses.shapes::WBlineArrowShapeFactory".equals(factoryId)) {
            retValue = 5;
        } else if ("com.adobe.coreUI.controls.whiteboardClasses.shapes::WBCircleShapeFactory".equals(factoryId)) {
            retValue = 6;
        } else {
            System.err.println("ShapeDescriptor unknown factoryID:" + factoryId);
        }

        return retValue;
    }

    /**
     * begin picks the base point over the head point and axis picks X over Y, so (true, false)
     * reads basePercentY. Returns 0.0 for other codes or non-map data; a missing key becomes
     * "null" and makes parseFloat throw NumberFormatException.
     */
    public Float getLinePercent(boolean begin, boolean axis) {
        Float retValue = 0.0f;
        if (this.getShapeType() == 2) {
            if (this.definitionData instanceof ObjectMap || this.definitionData instanceof HashMap) {
                Map<?, ?> definitionData = (Map<?, ?>) this.definitionData;
                retValue = (begin) ? ((axis) ? Float.parseFloat(String.valueOf(definitionData.get("basePercentX"))) : Float.parseFloat(String.valueOf(definitionData.get("basePercentY")))) : ((axis) ? Float.parseFloat(String.valueOf(definitionData.get("headPercentX"))) : Float.parseFloat(String.valueOf(definitionData.get("headPercentY"))));
            } else {
                System.err.println("Line ShapeDescriptor definitionData error");
            }
        } else {
            System.err.println("ShapeDescriptor no getLineDefinitionData");
        }

        return retValue;
    }

    /**
     * propertyData must be a Map. For code 4 the index picks a value parsed from htmlText; for
     * other codes 1 to 3 read lineThickness, lineColor and alpha, where a missing key throws
     * NullPointerException. Other indexes log an error and return retValue as it stands, which for
     * code 4 is the raw htmlText and otherwise "".
     */
    public String getProperty(int index) {
        String retValue = "";
        Map<?, ?> map = (Map) this.propertyData;
        if (this.getShapeType() == 4) {

            retValue = String.valueOf(map.get("htmlText"));
            switch (index) {
                case 1:
                    String size = retValue;
                    if (size == null || "".equals(size.trim())) {
                        size = "30";
                    } else {
                        int sizeIndex1 = size.indexOf("SIZE=");
                        int sizeIndex2 = size.indexOf(" COLOR=");
                        if (sizeIndex1 != -1 && sizeIndex2 != -1) {
                            // Skips the five characters of SIZE= plus the opening quote, and stops
                            // before the quote ahead of COLOR: <FONT SIZE="24" COLOR="#FF0000">
                            // gives "24".
                            size = size.substring(sizeIndex1 + 6, sizeIndex2 - 1);
                        } else {
                            size = "30";
                        }
                    }

                    retValue = size;
                    break;
                case 2:
                    String hex = retValue;

                    if (hex == null || "".equals(hex.trim())) {
                        hex = "0";
                    } else {
                        int fontIndex = hex.indexOf("COLOR=");
                        if (fontIndex != -1) {
                            // Skips COLOR=, the quote and the # to take six hex digits; "FF0000"
                            // is then parsed into the decimal string "16711680".
                            hex = hex.substring(fontIndex + 8, fontIndex + 14);
                        } else {
                            // No COLOR (or no htmlText at all): black, as for an empty text.
                            hex = "0";
                        }

                        hex = String.valueOf(Integer.parseInt(hex, 16));
                    }

                    retValue = hex;
                    break;
                case 4:
                    String htmlStr = String.valueOf(map.get("htmlText"));
                    if (htmlStr == null || "".equals(htmlStr.trim())) {
                        htmlStr = "";
                    } else {
                        // Html.fromHtml drops the markup, leaving the visible text.
                        htmlStr = Html.fromHtml(htmlStr).toString();
                    }

                    retValue = htmlStr;
                    break;
                case 5:
                    // True only when both tags appear somewhere, in either order; the same test is
                    // used for italic and underline.
                    if (retValue.indexOf("<B>") != -1 && retValue.indexOf("</B>") != -1) {
                        retValue = Boolean.toString(true);
                    } else {
                        retValue = Boolean.toString(false);
                    }
                    break;
                case 6:
                    if (retValue.indexOf("<I>") != -1 && retValue.indexOf("</I>") != -1) {
                        retValue = Boolean.toString(true);
                    } else {
                        retValue = Boolean.toString(false);
                    }
                    break;
                case 7:
                    if (retValue.indexOf("<U>") != -1 && retValue.indexOf("</U>") != -1) {
                        retValue = Boolean.toString(true);
                    } else {
                        retValue = Boolean.toString(false);
                    }
                    break;
                case 8:
                    String text = retValue;

                    if (text == null || "".equals(text.trim())) {
                        text = "";
                    } else {
                        text = ToolsUtils.extractTextFromXml(text);
                    }

                    retValue = text;
                    break;
                case 3:
                default:
                    System.err.println("ShapeDescriptor GetPropertyDate param error");
                    break;
            }
        } else {
            switch (index) {
                case 1:
                    retValue = map.get("lineThickness").toString();
                    break;
                case 2:
                    retValue = map.get("lineColor").toString();
                    break;
                case 3:
                    retValue = map.get("alpha").toString();
                    break;
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                default:
                    System.err.println("ShapeDescriptor GetPropertyDate param error");
                    break;
            }
        }

        return retValue;
    }

    public void setPropertyData(Object object) {
        this.propertyData = object;
    }

    public void setFactoryId(String factoryID) {
        this.factoryId = factoryID;
    }

    public ArrayList<ObjectMap> getPathDefinitionData() {
        ArrayList<ObjectMap> retValue = null;
        // Returns the list only for code 1 with ArrayList data, the form parseShapeEvent builds
        // from index-keyed maps; otherwise it returns null.
        if (this.getShapeType() == 1) {
            if (this.definitionData instanceof ArrayList) {
                retValue = (ArrayList<ObjectMap>) this.definitionData;
            }
        } else {
            System.err.println("ShapeDescriptor no getPathDefinitionData");
        }

        return retValue;
    }

    public void setDefinitionData(Object object) {
        this.definitionData = object;
    }
}
