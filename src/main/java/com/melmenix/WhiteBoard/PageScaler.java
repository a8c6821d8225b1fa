/*
 * Turns a background image size and the current size of a view into scale factors and centring
 * offsets. The view's width and height are read on every call, so the results follow layout
 * changes.
 */
package com.melmenix.WhiteBoard;

import android.view.View;

/**
 * 设置和管理背景图片缩放比例
 */
public class PageScaler {
    private View view = null;
    private boolean fitInside = true;
    private boolean cropMode = false;
    /**
     * Both start at 1 and setRect rejects zero, so the divisions in computeScale never divide by
     * zero.
     */
    private int originalWidth = 1;
    private int originalHeight = 1;

    private float computeScale(boolean isXScale) {
        if (view == null) {
            return 1.0f;
        } else if (isXScale) {
            // In crop mode the image's longer side is matched to the view's longer side and its
            // shorter side to the view's shorter side; e.g. a 2000x1000 image in a 600x800 view
            // gives x = 800/2000 = 0.4 and y = 600/1000 = 0.6.
            if (cropMode) {
                if (originalWidth > originalHeight) {
                    return (float) (view.getWidth() > view.getHeight() ? view.getWidth() : view.getHeight()) / originalWidth;
                } else {
                    return (float) (view.getWidth() < view.getHeight() ? view.getWidth() : view.getHeight()) / originalWidth;
                }
            } else {
                return (float) view.getWidth() / originalWidth;
            }
        } else {
            if (cropMode) {
                if (originalWidth > originalHeight) {
                    return (float) (view.getWidth() < view.getHeight() ? view.getWidth() : view.getHeight()) / originalHeight;
                } else {
                    return (float) (view.getWidth() > view.getHeight() ? view.getWidth() : view.getHeight()) / originalHeight;
                }
            } else {
                return (float) view.getHeight() / originalHeight;
            }
        }
    }

    public int getOriginalWidth() {
        return originalWidth;
    }

    /**
     * 设置当前页背景图片信息
     */
    public void setRect(View imageView, int nOrgwidth, int nOrgheight) {
        this.view = imageView;

        if (nOrgwidth == 0 || nOrgheight == 0) {
            // The view is still stored, but the previous image size is kept.
            System.err.println("setRect nOrgwidth or nOrgheight equals 0");
            return;
        }

        this.originalWidth = nOrgwidth;
        this.originalHeight = nOrgheight;
    }

    public void setCropMode(boolean value) {
        this.cropMode = value;
    }

    public int getOriginalHeight() {
        return originalHeight;
    }

    /**
     * 获取比较小的缩放比例
     */
    public float getScale() {
        float widthScale = computeScale(true);
        float heightScale = computeScale(false);
        // With fitInside set, getScale and getAltScale both return the smaller factor, so the
        // whole image fits inside the view.
        return this.fitInside && (widthScale > heightScale) ? heightScale : widthScale;
    }

    public float getAltScale() {
        float widthScale = computeScale(true);
        float heightScale = computeScale(false);
        return this.fitInside && (heightScale > widthScale) ? widthScale : heightScale;
    }

    public float getOffsetX() {
        // Needs setRect to have stored a view; e.g. a 1751x1000 image in a 1000x500 view scales by
        // min(0.571, 0.5) = 0.5, so the x offset is (1000 - 875.5) / 2 = 62.25.
        return (view.getWidth() - originalWidth * getScale()) / 2;
    }

    public float getOffsetY() {
        return (view.getHeight() - originalHeight * getAltScale()) / 2;
    }
}
