package com.renlania.whiteboard;

import java.util.ArrayList;

/**
 * The shapes of one document's pages.
 */
public class PageShapeList extends ArrayList<WhiteboardShape> {
}
