/*
 * Shows a whiteboard page's background image and keeps a view for each of that page's shapes in
 * its parent FrameLayout. setPageBitmap sizes the shared PageScaler, records the page id and shows
 * the page number. addShapesForPage and onShapeEvent then build shape views from DocsList data
 * through ShapeFactory, so they depend on the page id set there. A horizontal fling flips the page
 * by sending the new page id to the main handler. onTouch records horizontal drags in
 * AppConfig.isHorizontalMove.
 */
package com.melmenix.WhiteBoard;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlania.BaseClass.AppConfig;
import com.renlania.whiteboard.DocsList;
import com.renlania.whiteboard.Document;
import com.renlania.whiteboard.PageShapeList;
import com.renlania.whiteboard.WhiteboardShape;
import com.utils.LogUtils;
import com.utils.LogUtils.LogType;
import com.utils.ToolsUtils;
import com.utils.UiHelper;
import com.widget.KooData;

import java.util.HashMap;
import java.util.Map;

public class WBImageView extends ImageView implements GestureDetector.OnGestureListener, View.OnTouchListener {
    private ShapeFactory shapeFactory = null;
    /**
     * Maps each shape id to the view added for it; every path removes an existing view before
     * putting a new one, so an id has at most one view in the container.
     */
    private Map<String, View> shapeViews = new HashMap<String, View>();
    private String pageId;
    /**
     * Must be assigned by the caller before setPageBitmap receives a page id whose document is
     * found, because its text is set there without a null check.
     */
    public TextView pageNumberText;
    /**
     * Taken lazily from the parent, which must be a FrameLayout or the cast throws;
     * addShapesForPage uses it unchecked, so setPageBitmap or onShapeEvent must run first.
     */
    private FrameLayout container;
    private GestureDetectorCompat gestureDetector = null;
    private Context context;
    private float downX = 0;
    private float downY = 0;
    /**
     * Stays 0 until setPageBitmap finds the page's document; while it is 0 every flip falls out of
     * range.
     */
    private int pageCount;
    private int pageIndex;


    public WBImageView(Context context) {
        super(context);
        shapeFactory = new ShapeFactory();
        this.context = context;
        init();
    }

    public WBImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shapeFactory = new ShapeFactory();
        this.context = context;
        init();
    }

    public WBImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        shapeFactory = new ShapeFactory();
        this.context = context;
        init();
    }

    public WBImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        shapeFactory = new ShapeFactory();
        this.context = context;
        init();
    }

    public void init() {
        // Long-clickable makes the view's own onTouchEvent claim the gesture when onTouch returns
        // false on ACTION_DOWN, so later move and up events still reach onTouch and the detector.
        gestureDetector = new GestureDetectorCompat(context, this);
        setLongClickable(true);
        this.setOnTouchListener(this);
    }

    /**
     * 设置当前页的背景图片
     */
    public void setPageBitmap(Bitmap srcBitmap, String pageId) {
        if (srcBitmap == null) {
            // Without a bitmap the scaler uses a fixed 1751x1000 page size and the displayed image
            // is left unchanged.
            shapeFactory.getScaler().setRect(this, 1751, 1000);
        } else {
            try {
                shapeFactory.getScaler().setRect(
                        this,
                        srcBitmap.getWidth(),
                        srcBitmap.getHeight()
                );

                super.setImageBitmap(srcBitmap);
            } catch (Exception e) {
                LogUtils.log(LogType.error, LogUtils.mainTag, "setPageBitmap Exception:" + e.getMessage() + ",PageID：" + pageId);
                // Returning here leaves pageId and the page number unchanged for the failed page.
                return;
            }
        }

        if (container == null) {
            container = ((FrameLayout) getParent());
        }

        this.pageId = pageId;
        // An id of eight characters splits into a four-character document id and a page number,
        // e.g. "00120007" gives document "0012" and page 7; other lengths leave the page number
        // unchanged.
        if (pageId != null && pageId.length() == 8) {
            String docId = pageId.substring(0, 4);
            Document docInfo = DocsList.getInstance().findDocument(docId);

            if (docInfo != null) {
                this.pageCount = docInfo.getPageCount();
                // The last four characters must be digits, or parseInt throws
                // NumberFormatException.
                this.pageIndex = Integer.parseInt(pageId.substring(4, 8));
                pageNumberText.setText(pageIndex + "/" + this.pageCount);
            }
        }
    }

    /**
     * 将pageID的PageData数据画到当前页面
     */
    public void addShapesForPage(String pageId) {
        // pageId must not be null; an id for any page other than the one shown is logged and
        // ignored.
        if (!pageId.equals(this.pageId)) {
            LogUtils.log(LogType.info, LogUtils.mainTag, "addCurPageShape pageID:"
                    + pageId + "不等于当前PageID：" + this.pageId);
            return;
        }

        //首先清空当前的所有形状
        clearShapes();

        //根据pageid将shape数据取出
        PageShapeList outShapeList = DocsList.getInstance().getShapesByPageId(this.pageId);
        // A null list adds nothing and skips the redraw; the views removed by clearShapes stay
        // removed.
        if (outShapeList != null) {
            Log.d("WBImageView", "addCurPageShape: shapeList " + outShapeList.size());
            for (WhiteboardShape shape : outShapeList) {
                String shapeId = shape.getSharpId();
                // The map was just cleared, so this only catches an id repeated within the list,
                // where the later entry replaces the earlier one.
                if (shapeViews.containsKey(shapeId)) {
                    this.container.removeView(shapeViews.get(shapeId));
                    shapeViews.remove(shapeId);
                }
                Log.d("WBImageView", "addCurPageShape: sharp " + shape.getDescriptor());
                View view = shapeFactory.createShape(context, shape.getDescriptor());
                // Unknown shape types are skipped so that the rest of the list is still drawn.
                if (view == null) {
                    continue;
                }
                this.container.addView(view);

                shapeViews.put(shapeId, view);
            }
            // Empties the list that DocsList returned once its shapes have views.
            outShapeList.clear();
            invalidate();
        }
    }


    public void onShapeEvent(String shapeId, String srcCmd) {
        if (container == null) {
            container = ((FrameLayout) getParent());
        }

        // Only a shape that has no view yet is created here.
        if ("shapeAdd".equals(srcCmd)) {
            if (!shapeViews.containsKey(shapeId)) {
                WhiteboardShape curShapeData = DocsList.getInstance().findShape(this.pageId, shapeId);
                if (curShapeData == null) {
                    // This early return and the one below skip the final invalidate.
                    return;
                }
                View view = shapeFactory.createShape(context, curShapeData.getDescriptor());
                if (view == null) {
                    return;
                }
                this.container.addView(view);

                shapeViews.put(shapeId, view);
            }
        } else if ("shapeRemove".equals(srcCmd)) {
            // Removing an id that has no view is a no-op apart from the redraw.
            if (shapeViews.containsKey(shapeId)) {
                this.container.removeView(shapeViews.get(shapeId));
                shapeViews.remove(shapeId);
            }
        } else if ("shapePositionSizeRotationChange".equals(srcCmd) || "shapePropertiesChange".equals(srcCmd)) {
            // A geometry or property change always rebuilds the view from the latest shape data.
            if (shapeViews.containsKey(shapeId)) {
                this.container.removeView(shapeViews.get(shapeId));
                shapeViews.remove(shapeId);
            }

            WhiteboardShape newCurShapeData = DocsList.getInstance().findShape(this.pageId, shapeId);
            if (newCurShapeData == null) {
                return;
            }
            View view = shapeFactory.createShape(context, newCurShapeData.getDescriptor());
            if (view == null) {
                return;
            }

            this.container.addView(view);
            shapeViews.put(shapeId, view);
        }

        //直接通知重建
        this.invalidate();
    }

    /**
     * Handles the same commands as the two-argument form, looking shapes up on the page currently
     * shown.
     */
    public void onShapeEvent(String shapeId, String srcCmd, String pageId) {
        if (container == null) {
            container = ((FrameLayout) getParent());
        }

        if ("shapeAdd".equals(srcCmd)) {
            if (!shapeViews.containsKey(shapeId)) {
                WhiteboardShape curShapeData = DocsList.getInstance().findShape(this.pageId, shapeId);
                if (curShapeData == null) {
                    return;
                }
                View view = shapeFactory.createShape(context, curShapeData.getDescriptor());
                if (view == null) {
                    return;
                }
                this.container.addView(view);

                shapeViews.put(shapeId, view);
            }
        } else if ("shapeRemove".equals(srcCmd)) {
            if (shapeViews.containsKey(shapeId)) {
                this.container.removeView(shapeViews.get(shapeId));
                shapeViews.remove(shapeId);
            }
        } else if ("shapePositionSizeRotationChange".equals(srcCmd) || "shapePropertiesChange".equals(srcCmd)) {
            if (shapeViews.containsKey(shapeId)) {
                this.container.removeView(shapeViews.get(shapeId));
                shapeViews.remove(shapeId);
            }

            WhiteboardShape newCurShapeData = DocsList.getInstance().findShape(this.pageId, shapeId);
            if (newCurShapeData == null) {
                return;
            }
            View view = shapeFactory.createShape(context, newCurShapeData.getDescriptor());
            if (view == null) {
                return;
            }

            this.container.addView(view);
            shapeViews.put(shapeId, view);
        }

        //直接通知重建
        this.invalidate();
    }

    /**
     * @param next true: 翻到下一页；false: 翻到上一页
     */
    public void flipPage(boolean next) {
        // Flips requested within 300 ms of the last one under this key are dropped, so one swipe
        // cannot skip pages.
        if (UiHelper.isThrottled("WBImageView flipTurnPage", 300, false))
            return;

        // A docPagedEnabled value of 0 turns paging off entirely.
        if (AppConfig.docPagedEnabled == 0)
            return;

        int newPage;
        if (next) {
            newPage = pageIndex + 1;
        } else {
            newPage = pageIndex - 1;
        }

        // Keeps the page within 1..pageCount, e.g. with 5 pages a next flip from page 5 is
        // ignored.
        if (newPage < 1 || newPage > pageCount) {
            return;
        } else {
            // pageIndex and pageId are updated here before the new page is loaded; the document
            // prefix is kept and ToolsUtils.zeroPad4 supplies the new four-character page number.
            pageIndex = newPage;
            String pageNo = ToolsUtils.zeroPad4(newPage);
            pageId = pageId.substring(0, 4) + pageNo;

            Message message = new Message();
            // The main handler receives what = 2 with the new page id under "sPageID".
            message.what = 2;
            Bundle bundle = new Bundle();
            bundle.putString("sPageID", pageId);
            message.setData(bundle);
            KooData.getInstance().getHanderMain().sendMessage(message);
        }
    }

    public PageScaler getScaler() {
        return shapeFactory.getScaler();
    }

    public void clearShapes() {
        if (shapeViews != null) {
            for (View view : shapeViews.values()) {
                // The map is cleared even when there is no container to remove views from.
                if (this.container != null) {
                    this.container.removeView(view);
                }
            }
            shapeViews.clear();
        }
    }

    @Override
    public boolean onDown(MotionEvent arg0) {
        // Returning false lets the view's own touch handling run; the long-clickable setting keeps
        // the gesture coming.
        return false;
    }

    /**
     * 滑动的方向
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // 负表示右拉
        if (e1.getX() - e2.getX() > 120 && Math.abs(velocityX) > 200) {
            // A leftward swipe, e.g. from x = 500 to x = 300 (200 > 120 px) at over 200 px/s, goes
            // to the next page; the mirrored swipe goes back.
            flipPage(true);
        }
        if (e2.getX() - e1.getX() > 120 && Math.abs(velocityX) > 200) {
            flipPage(false);
        }
        // After a fling the drag flag is cleared even if no page was flipped.
        AppConfig.isHorizontalMove = false;
        return true;
    }

    @Override
    public void onLongPress(MotionEvent arg0) {

    }

    @Override
    public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent arg0) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent arg0) {
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Counts as horizontal once the x drift passes 4 px and exceeds the y drift, e.g.
                // down at (100,100) and move to (106,102) gives 6 > 4 and 6 > 2.
                if (Math.abs(event.getX() - downX) > 4 && (Math.abs(event.getX() - downX) > Math.abs(event.getY() - downY))) {
                    AppConfig.isHorizontalMove = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A lift or cancel without a fling clears it too.
                AppConfig.isHorizontalMove = false;
                break;
            default:
                break;
        }

        // Every event, including ones handled above, also goes to the detector so that flings are
        // recognised.
        return gestureDetector.onTouchEvent(event);
    }
}
