/*
 * Keeps one process-wide list of whiteboard documents, each with its pages and one shape list
 * shared by all its pages, and answers queries by page id. A page id is read as a four-character
 * document id followed by a four-character page number, so shape lookups, background-file lookups
 * and page events all find the owning document from the first four characters. Documents arrive
 * through loadDocuments or its Args wrappers and are replaced by updateDocumentFromArgs. Shape
 * events are built by parseShapeEvent and stored by applyShapeEvent. Every loop over a shape list
 * runs while holding LOCK, and nameMap feeds isPageCached.
 */
package com.renlania.whiteboard;

import android.util.Log;

import com.utils.ToolsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.red5.io.utils.ObjectMap;

public class DocsList extends ArrayList<Document> {

    /**
     * Guards each loop over, and change to, a document's shape list here; it is a different
     * monitor from the one the synchronized methods take.
     */
    private static final Object LOCK = new Object();
    /**
     * Instance methods iterate this field rather than this; both are the same object, because the
     * private constructor is only called from getInstance.
     */
    private static DocsList instance = null;

    /**
     * Keyed by page id: isPageCached needs a key here and removeShapesForPage drops one.
     * setNameMap stores the caller's map itself, so later removals and clearNameMap change that
     * map.
     */
    private static Map<String, String> nameMap = new HashMap<>();

    private DocsList() {
    }

    /**
     * Synchronized on the class so two first calls cannot build two lists.
     */
    public static synchronized DocsList getInstance() {
        if (instance == null) {
            instance = new DocsList();
        }
        return instance;
    }

    /**
     * Returns the whole shape list of the first document whose id equals the first four
     * characters, or null; that list holds shapes of every page of the document, so callers still
     * filter by page id. A non-empty id shorter than four characters makes substring throw
     * StringIndexOutOfBoundsException.
     */
    private PageShapeList findShapeList(String pageId) {
        if (pageId == null || pageId.isEmpty()) return null;

        String docId = pageId.substring(0, 4);

        for (Document doc : instance) {
            if (doc != null && doc.getDocId() != null && doc.getDocId().equals(docId)) {
                return doc.getShapes();
            }
        }
        return null;
    }

    /**
     * Returns a new list, never null for a non-empty id: "00010002" takes document "0001" and
     * keeps only shapes whose page id is "00010002". Changing the returned list leaves the stored
     * list unchanged, though the shape objects are shared.
     */
    public PageShapeList getShapesByPageId(String pageId) {
        if (pageId == null || pageId.isEmpty()) return null;

        PageShapeList targetShapeList = new PageShapeList();
        PageShapeList sharpList = this.findShapeList(pageId);

        if (sharpList != null) {
            synchronized (LOCK) {
                for (WhiteboardShape shape : sharpList) {
                    if (shape != null && shape.getPageId().equals(pageId)) {
                        targetShapeList.add(shape);
                    }
                }
            }
        }

        return targetShapeList;
    }

    /**
     * Builds a shape without storing it; applyShapeEvent stores it. A missing key becomes the
     * string "null" through String.valueOf, while a missing or non-numeric x, y, width or height
     * makes Float.valueOf throw NumberFormatException.
     */
    public synchronized WhiteboardShape parseShapeEvent(Object obj) {
        Map<?, ?> argMap = (Map<?, ?>) obj;

        WhiteboardShape shape = new WhiteboardShape();

        shape.setPageId(String.valueOf(argMap.get("PageID")));
        shape.setMeetBuddyId(String.valueOf(argMap.get("meetBuddyID")));
        shape.setEventType(String.valueOf(argMap.get("eventType")));
        shape.setSharpId(String.valueOf(argMap.get("sharpID")));

        Map<?, ?> sharpMap = (Map) argMap.get("sharp");

        if (sharpMap != null) {
            shape.getDescriptor().shapeId = String.valueOf(sharpMap.get("shapeID"));

            shape.getDescriptor().setFactoryId(String.valueOf(sharpMap.get("factoryID")));
            Log.d("DocsList", "ConvertObjectToPageShape: " + sharpMap.get("factoryID"));

            shape.getDescriptor().x = Float.valueOf(String.valueOf(sharpMap.get("x")));
            shape.getDescriptor().y = Float.valueOf(String.valueOf(sharpMap.get("y")));
            shape.getDescriptor().width = Float.valueOf(String.valueOf(sharpMap.get("width")));
            shape.getDescriptor().height = Float.valueOf(String.valueOf(sharpMap.get("height")));

            // Parsed as a double and cast, so fractions are cut toward zero: "45.9" gives 45 and
            // "-0.5" gives 0.
            shape.getDescriptor().rotation = (int) Double.parseDouble(String.valueOf(sharpMap.get("rotation")));

            shape.getDescriptor().setPropertyData(sharpMap.get("propertyData"));

            Object defineData = sharpMap.get("definitionData");
            // ObjectMap is tested first, so such data is kept as it is before either HashMap test.
            if(sharpMap.get("definitionData") instanceof ObjectMap) {
                shape.getDescriptor().setDefinitionData(sharpMap.get("definitionData"));
            } else if(sharpMap.get("definitionData") instanceof HashMap && ToolsUtils.hasIndexKey((HashMap<String, Object>) defineData)){
                // index-keyed map: convert to a list ordered by ascending key
                HashMap<?,?> temp = (HashMap<?,?>) defineData;
                // This ArrayList of ObjectMaps is the form that getPathDefinitionData hands back.
                ArrayList<ObjectMap<?,?>> newList = new ArrayList<>();

                LinkedList<String> keyList = new LinkedList<>();
                for(String key : (Set<String>) temp.keySet()) {
                    keyList.add(key);
                }

                // Runs once per key, so the list gets as many entries as the map has keys; each
                // pass takes the slot findMinIndex picks and then writes the same marker string
                // over it.
                for(int i=0; i<keyList.size(); i++) {
                    int minIndex = ToolsUtils.findMinIndex(keyList, "aaaaaa");
                    String minValue = keyList.get(minIndex);
                    System.out.println("minValue " + minValue + " index:" + minIndex);
                    // Each value must itself be a Map; its entries are copied one by one into a
                    // new ObjectMap.
                    Map<?,?> innerMap =  (Map)temp.get(minValue);
                    ObjectMap<Object,Object> newInnerMap = new ObjectMap<Object,Object>();
                    for(String key2 : (Set<String>) innerMap.keySet()) {
                        newInnerMap.put(key2, innerMap.get(key2));
                    }
                    newList.add(newInnerMap);
                    keyList.set(minIndex, "aaaaaa");
                }

                shape.getDescriptor().setDefinitionData(newList);
            } else if (sharpMap.get("definitionData") instanceof HashMap) {
                // Any other HashMap is copied into an ObjectMap, a map form that getLinePercent
                // can read.
                HashMap<?,?> temp = (HashMap<?,?>) defineData;
                ObjectMap<Object,Object> newObj = new ObjectMap<Object,Object>();
                for(String key : (Set<String>) temp.keySet()) {
                    newObj.put(key, temp.get(key));
                }
                shape.getDescriptor().setDefinitionData(newObj);
            } else{
                // Anything else, null included, is stored untouched.
                shape.getDescriptor().setDefinitionData(sharpMap.get("definitionData"));
            }
        }

        return shape;
    }

    /**
     * Returns the first shape with this page id and shape id, or null; a null shapeId matches
     * nothing, since equals is called on the stored id.
     */
    public WhiteboardShape findShape(String pageId, String shapeId) {
        if (pageId == null || pageId.isEmpty()) return null;

        WhiteboardShape targetShape = null;

        PageShapeList shapes = this.findShapeList(pageId);

        if (shapes != null) {
            synchronized (LOCK) {
                for (WhiteboardShape shape : shapes) {
                    if (shape.getPageId().equals(pageId) && shape.getSharpId().equals(shapeId)) {
                        targetShape = shape;
                        break;
                    }
                }
            }
        }

        return targetShape;
    }

    /**
     * Only document "0001" is touched. totalPage becomes its page count and also forms the new
     * page id, after the document id.
     */
    public void addPageToDocuments(int totalPage) {
        // Unlike addPageFromEvent, no check for an existing page id is made, and the new page gets
        // an empty background file.
        for (Document doc : instance) {
            if (doc != null && doc.getDocId() != null && doc.getDocId().equals("0001")) {
                PagesList pageList = doc.getPages();
                doc.setPageCount(totalPage);
                PageInfo newPage = new PageInfo();
                newPage.setPageId(doc.getDocId() + ToolsUtils.zeroPad4(totalPage));
                newPage.setBkFile("");
                pageList.add(newPage);
            }
        }
    }

    /**
     * Event types other than the four below are ignored, and nothing happens when no document
     * matches the page id.
     */
    public void applyShapeEvent(WhiteboardShape shapeEvent) {
        String eventType = shapeEvent.getEventType();
        String pageId = shapeEvent.getPageId();
        String sharpId = shapeEvent.getSharpId();

        PageShapeList shapes = this.findShapeList(pageId);

        if (shapes != null) {
            synchronized (LOCK) {

                if ("shapeAdd".equals(eventType)) {
                    // Appended without a duplicate check, so a second add with the same shape id
                    // leaves two entries, and findShape returns the older one.
                    shapes.add(shapeEvent);
                } else if ("shapeRemove".equals(eventType)) {
                    // Only the first match is removed; break follows remove at once, so the
                    // for-each loop never moves on over the changed list.
                    for (WhiteboardShape shape : shapes) {
                        if (shape.getPageId().equals(pageId) && shape.getSharpId().equals(sharpId)) {
                            shapes.remove(shape);
                            break;
                        }
                    }
                } else if ("shapePositionSizeRotationChange".equals(eventType) || "shapePropertiesChange".equals(eventType)) {
                    // A change replaces the stored shape: the first match is removed and the event
                    // itself is appended, so the shape moves to the end of the list. Without a
                    // match the event is still appended.
                    for (WhiteboardShape shape : shapes) {
                        if (shape.getPageId().equals(pageId) && shape.getSharpId().equals(sharpId)) {
                            shapes.remove(shape);
                            break;
                        }
                    }
                    shapes.add(shapeEvent);
                }
            }
        }
    }

    /**
     * Appends documents without clearing earlier ones, so a repeated DocID leaves two entries, and
     * lookups see the first. A PageCount converting to zero or less gives an empty page list.
     */
    public void loadDocuments(ArrayList<Map<?, ?>> docList) {
        for (Map<?, ?> obj : docList) {
            Document doc = new Document();
            doc.setDocId(String.valueOf(obj.get("DocID")));

            // A missing BKFile becomes "" rather than "null", so the replace calls below always
            // work on a string.
            if (obj.get("BKFile") != null) {
                doc.setBkFile(String.valueOf(obj.get("BKFile")));
            } else {
                doc.setBkFile("");
            }

            doc.setDocName(String.valueOf(obj.get("DocName")));
            doc.setDocType(ToolsUtils.strToInt(String.valueOf(obj.get("DocType"))));
            doc.setPageCount(ToolsUtils.strToInt(String.valueOf(obj.get("PageCount"))));

            PagesList pages = new PagesList();
            for (int i = 0; i < doc.getPageCount(); i++) {
                PageInfo pageData = new PageInfo();
                // For index i, the page id is docId + zeroPad4(i + 1), while "xxxx" in the
                // background file is replaced with the same zeroPad4(i + 1), as in getBkFileForPage.
                pageData.setPageId(doc.getDocId() + ToolsUtils.zeroPad4(i + 1));
                pageData.setBkFile(doc.getBkFile().replace("xxxx", ToolsUtils.zeroPad4(i + 1)));
                pages.add(pageData);
            }
            doc.setPages(pages);

            instance.add(doc);
        }
    }

    public void setNameMap(Map obj) {
        nameMap = obj;
    }

    public void loadDocumentsFromArgs(Object[] args) {
        if (args != null) {
            // The document list must be args[0]; a null array is ignored, while another type there
            // throws ClassCastException.
            ArrayList<Map<?, ?>> docList = (ArrayList<Map<?, ?>>) args[0];
            this.loadDocuments(docList);
        }
    }

    public void loadDocumentsFromArgsAt(Object[] args, int docIndex) {
        if (args != null) {
            // Same as loadDocumentsFromArgs, but docIndex must lie within the array.
            ArrayList<Map<?, ?>> docList = (ArrayList<Map<?, ?>>) args[docIndex];
            this.loadDocuments(docList);
        }
    }


    /**
     * With pageId "00010003" and document "0001" whose BKFile is "slide_xxxx.png", pageNo is
     * "0003" and the result is "slide_0003.png". Returns null for blank ids or unknown documents;
     * ids under eight characters make substring throw, and characters after the eighth are
     * ignored.
     */
    public String getBkFileForPage(String pageId) {
        if (pageId != null && !"".equals(pageId.trim())) {
            String docId = pageId.substring(0, 4);
            String pageNo = pageId.substring(4, 8);
            for (Document doc : instance) {
                if (doc != null && doc.getDocId() != null && doc.getDocId().equals(docId)) {
                    return doc.getBkFile().replace("xxxx", pageNo);
                }
            }
        }

        return null;
    }

    /**
     * Each document gets a new empty list rather than having the old one cleared, so a list
     * fetched earlier keeps its shapes; nameMap is left as it is.
     */
    public void clearShapes() {
        for (Document doc : instance) {
            doc.setShapes(new PageShapeList());
        }
    }

    /**
     * A missing BKFile gives the page an empty background file, and the document's page count is
     * not changed.
     */
    public void addPageFromEvent(Object obj) {
        Map<?, ?> argMap = (Map<?, ?>) obj;
        String pageId = String.valueOf(argMap.get("PageID"));
        String bkFile = "";
        if (argMap.get("BKFile") != null) {
            bkFile = String.valueOf(argMap.get("BKFile"));
        }
        if (pageId != null && !"".equals(pageId.trim())) {
            String docID = pageId.substring(0, 4);
            String pageNo = pageId.substring(4, 8);
            for (Document doc : instance) {
                if (doc == null || doc.getDocId() == null || !doc.getDocId().equals(docID)) continue;
                PagesList pageList = doc.getPages();
                boolean exists = false;
                for (PageInfo page : pageList) {
                    if (pageId.equals(page.getPageId())) {
                        exists = true;
                        break;
                    }
                }
                // Returning ends the whole method, so later documents with the same id are not
                // visited; without a match the page goes into every document with that id.
                if (exists) {
                    return;
                }
                PageInfo newPage = new PageInfo();
                newPage.setPageId(pageId);
                newPage.setBkFile(bkFile);
                pageList.add(newPage);
            }
        }
    }

    /**
     * args[0] must be a map whose key "3" holds a map whose key "0" holds one document's data. The
     * matching document is replaced by a new one, so its shapes are dropped, and it moves to the
     * end of the list; with no match nothing changes.
     */
    public void updateDocumentFromArgs(Object[] args) {
        Map<?, ?> argMap = (Map<?, ?>) args[0];
        Map<?, ?> docsMap = (Map<?, ?>) argMap.get("3");

        Map<?, ?> docData = (Map<?, ?>) docsMap.get("0");

        for (Document targetDoc : instance) {
            String docID = String.valueOf(docData.get("DocID"));
            if (targetDoc != null && targetDoc.getDocId().equals(docID)) {
                Document doc = new Document();
                doc.setDocId(String.valueOf(docData.get("DocID")));

                if (docData.get("BKFile") != null) {
                    doc.setBkFile(String.valueOf(docData.get("BKFile")));
                } else {
                    doc.setBkFile("");
                }

                doc.setDocName(String.valueOf(docData.get("DocName")));
                doc.setDocType(ToolsUtils.strToInt(String.valueOf(docData.get("DocType"))));
                doc.setPageCount(ToolsUtils.strToInt(String.valueOf(docData.get("PageCount"))));

                PagesList pages = new PagesList();
                for (int i = 0; i < doc.getPageCount(); i++) {
                    PageInfo pageData = new PageInfo();
                    pageData.setPageId(doc.getDocId() + ToolsUtils.zeroPad4(i + 1));
                    pageData.setBkFile(doc.getBkFile().replace("xxxx", ToolsUtils.zeroPad4(i + 1)));
                    pages.add(pageData);
                }
                // remove first before change
                instance.remove(targetDoc);
                doc.setPages(pages);
                instance.add(doc);
                // Needed at once, since remove and add changed the list being iterated.
                break;
            }
        }

    }

    /**
     * True only when the page has no stored shapes and its id is a key of nameMap; any stored
     * shape makes it false.
     */
    public Boolean isPageCached(String pageID) {
        if(this.hasShapes(pageID)) {
            return false;
        }
        if (!nameMap.containsKey(pageID)) {
            return false;
        }
        return true;
    }

    public void clearDocuments() {
        if(instance != null) {
            instance.clear();
        }
    }

    /**
     * Null or empty ids give false without a lookup; the loop stops at the first shape on this
     * exact page.
     */
    public Boolean hasShapes(String pageID) {
        if(null == pageID || pageID.isEmpty()) return false;

        Boolean found = false;

        PageShapeList shapes = this.findShapeList(pageID);

        if(null != shapes) {
            synchronized (LOCK) {
                for(WhiteboardShape shape : shapes) {
                    if (null != shape && shape.getPageId().equals(pageID)) {
                        found = true;
                        break;
                    }
                }
            }

        }

        return found;
    }

    public void clearNameMap() {
        if(nameMap != null) {
            nameMap.clear();
        }
    }

    /**
     * Removes every shape of the page, not just the first; Iterator.remove lets the loop go on
     * after each removal.
     */
    public void removeShapesForPage(String pageID) {

        if (pageID == null || pageID.isEmpty()) return;
        if (nameMap.containsKey(pageID)) {
            nameMap.remove(pageID);
        }
        PageShapeList shapes = this.findShapeList(pageID);

        if (shapes != null) {

            synchronized (LOCK) {
                Iterator iterator = shapes.iterator();
                while (iterator.hasNext()) {
                    WhiteboardShape shape = (WhiteboardShape) iterator.next();

                    if (shape != null && shape.getPageId().equals(pageID)) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * StringUtils.isEmpty makes null and "" return null, and calling equals on docID copes with
     * documents whose id is null.
     */
    public Document findDocument(String docID) {
        if (!StringUtils.isEmpty(docID)) {
            for (Document doc : instance) {
                if (doc != null && docID.equals(doc.getDocId())) {
                    return doc;
                }
            }
        }
        return null;
    }

}
