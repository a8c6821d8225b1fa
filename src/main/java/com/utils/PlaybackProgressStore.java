/*
 * Keeps per-class playback positions in a map mirrored to gk_playback.xml at the external storage
 * root. putProgress updates the map and rewrites the whole file; loadProgress rebuilds the map
 * from that file, and getProgress reads only the map. deleteFile drops both the map and the file.
 * The serializer and parser agree on the playback, class, classid and progress tag names.
 */
package com.utils;

import android.os.Environment;
import android.util.Xml;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * 点播进度存储器
 */
public class PlaybackProgressStore {
	private final String rootTag = "playback";
	private final String classTag = "class";
	private final String classIdTag = "classid";
	private final String progressTag = "progress";

	private static PlaybackProgressStore instance;
	
	/**
	 * Null means not loaded; loadProgress leaves it null when the file can't be opened.
	 */
	private Map<String, Long> progressMap = null;

	private PlaybackProgressStore() 
	{

	}

	public static synchronized PlaybackProgressStore getInstance() {
		if (instance == null) 
			instance = new PlaybackProgressStore();

		return instance;
	}

	public long getProgress(String classId)
	{
		// An unknown id and an unloaded map both give 0, the same value as a saved position of 0.
		return progressMap != null && progressMap.containsKey(classId) ? progressMap.get(classId) : 0;
	}

	public void putProgress(String classId, long progress)
	{
		if(progressMap == null)
			progressMap = new HashMap<String, Long>();
		 
		progressMap.put(classId, progress);
		// The file is rewritten from the map alone, so before loadProgress runs it ends up holding
		// only the entries put since.
		saveProgressMap(progressMap);
	}
	
	public void saveProgressMap(Map<String, Long> map)
	{
		 writeToFile(toXml(map));
	}

	/**
	 * 转到xml
	 */
	public String toXml(Map<String, Long> playListMap) {
		// Null is returned for a null or empty map and on any serializer error, and writeToFile
		// then writes nothing.
		if (null == playListMap || playListMap.size() == 0)
			return null;

		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			// Output looks like <playback
			// type="list"><class><classid>7</classid><progress>90</progress></class></playback>
			// after the XML declaration.
			serializer.startDocument("utf-8", true);
			serializer.startTag("", rootTag);
			serializer.attribute("", "type", "list");

			for (Map.Entry<String, Long> entry: playListMap.entrySet()) {
				if (null == entry)
					continue;

				String classId = entry.getKey();
				Long progress = entry.getValue();

				serializer.startTag("", classTag);
				
				serializer.startTag("", classIdTag);
				serializer.text(classId);
				serializer.endTag("", classIdTag);
				
				serializer.startTag("", progressTag);
				serializer.text(progress.toString());
				serializer.endTag("", progressTag);
				
				serializer.endTag("", classTag);
			}
			
			serializer.endTag("", rootTag);
			serializer.endDocument();
		} catch (Exception e) {
			return null;
		}
		return writer.toString();
	}

	/*
	 *  用于载入试听的xml文件
	 */
	public void loadProgress() {
		// Cleared first, so a missing file leaves the map null rather than stale.
		progressMap = null;
		try (FileInputStream is = openFile()) {
			
			if (null != is) {
				XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
				parser.setInput(is, "UTF-8"); // 设置输入流 并指明编码方式
				int eventType = parser.getEventType();

				String classId = null; 
				Long progress = (long) 0;

				progressMap = new HashMap<String, Long>();

				boolean parserDone = false;
				int type = 0;
				while (parserDone != true && (type = parser.next()) != XmlPullParser.END_DOCUMENT) {
					switch (type) {
					case XmlPullParser.START_TAG:
						String currentTag = parser.getName();

						// The root tag and its type attribute are not read.
						if (parser.getName().equals(rootTag)) {

						} else if (currentTag.equals(classIdTag)) {
							// The classid is held until the next progress tag, pairing each
							// progress with the latest classid before it: classid 7 then progress
							// 90 stores 7 → 90.
							classId = parser.nextText();
						} else if (currentTag.equals(progressTag)) {
							// A non-numeric value throws NumberFormatException, caught below,
							// which leaves the entries read so far in the map.
							progress = Long.parseLong(parser.nextText()); 
							progressMap.put(classId, progress); 
						}
						break;
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean writeToFile(String pStr) {
		boolean result = false;
		// Null or blank input returns false without touching the file.
		if (null == pStr || pStr.trim().isEmpty())
			return result;

		FileOutputStream out;
		try {
			// Opening the stream truncates any existing file before writing.
			out = new FileOutputStream(Environment.getExternalStorageDirectory() + "/gk_playback.xml");

			// Returns true only when writing and both closes succeed. A failed write closes both.
			try (OutputStreamWriter outputStreamWriter = new OutputStreamWriter(out)) {
				outputStreamWriter.write(pStr);
				outputStreamWriter.close();
				out.close();
				result = true;
			} catch (IOException e) {

			}
		} catch (FileNotFoundException e) {

		}

		return result;
	}

	public FileInputStream openFile() throws FileNotFoundException {
		// Throws FileNotFoundException when the file is absent; the caller closes the stream.
		FileInputStream in = new FileInputStream(Environment.getExternalStorageDirectory() + "/gk_playback.xml");

		return in;
	}

	public void deleteFile()
	{
		// Clearing the map makes getProgress return 0 until progress is loaded or put again.
		progressMap = null;
		ToolsUtils.deleteFile(Environment.getExternalStorageDirectory() + "/gk_playback.xml");
	}
}
