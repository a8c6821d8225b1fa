package com.renlania.whiteboard;

import java.util.ArrayList;

/**
 * The pages of one document.
 */
public class PagesList extends ArrayList<PageInfo> {
}
