/*
 * Turns XML text into app data using Android's pull parser, in two ways. parseCutList walks a
 * string and builds one CutSegment for each cut element, taken from its id, startTime and endTime
 * attributes. parseSysConfig walks a stream and copies the text of known elements into the shared
 * ConfigManager singleton. Both loop event by event until END_DOCUMENT and act only on START_TAG
 * events. parseCutList returns its list to the caller, while parseSysConfig returns nothing, so
 * callers read the settings from ConfigManager afterwards.
 */
package com.utils;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.renlania.BaseClass.ConfigManager;
import com.rtmpt.playbackdata.CutSegment;

public class XmlConfigParser {

	/**
	 * Returns null when notice is null, otherwise a list that may be empty. Parse and number
	 * errors are caught and printed, so the caller gets whatever segments were added before the
	 * failure; for example, a second cut with endTime="abc" leaves a list holding only the first
	 * cut.
	 */
	public static List<CutSegment> parseCutList(String notice){
		List<CutSegment> cuts = new ArrayList<CutSegment>();
		
		if((notice != null) && (notice.trim() != "")){
			try {
				 XmlPullParser parser = Xml.newPullParser(); //由android.util.Xml创建一个XmlPullParser实例
				 // getBytes() uses the platform default charset while the parser is told utf-8; on
				 // Android the default charset is UTF-8, so the two agree.
				 InputStream in=new ByteArrayInputStream(notice.getBytes());
				 int eventType=parser.getEventType();
				 parser.setInput(in,"utf-8");                    //设置输入流 并指明编码方式
				
				 while (eventType!=XmlPullParser.END_DOCUMENT) {
				       
					 switch (eventType) {
					 case XmlPullParser.START_TAG:
						       // Nesting is not checked, so cut elements at any depth are
						       // collected in document order and all other elements pass through
						       // untouched.
						       if(parser.getName().equals("cut")){
						    	   CutSegment segment = new CutSegment();
						    	   segment.setId(parser.getAttributeValue(null, "id"));
						    	   // A missing startTime or endTime attribute passes null to
						    	   // Long.parseLong, which throws NumberFormatException and ends
						    	   // parsing through the catch below.
						    	   segment.setStartTime(Long.parseLong(parser.getAttributeValue(null, "startTime")));
						    	   segment.setEndTime(Long.parseLong(parser.getAttributeValue(null, "endTime")));
						    	   cuts.add(segment);
						       }
						       break;
					 default:
					       break;
					 }
					    eventType=parser.next();
				 }
			 } catch(Exception e){
				 e.printStackTrace();
			 }
		} else {
			cuts = null;
		}
		return cuts;
	}
	
	/**
	 * Unlike parseCutList, nothing is caught here: IO and XML errors propagate through the throws
	 * clause, and a non-numeric RandomKey raises NumberFormatException. Unlisted elements are
	 * skipped, and a repeated element overwrites the earlier value, so the last occurrence wins.
	 */
	public static void parseSysConfig(InputStream sysMcuConfig) throws IOException, XmlPullParserException{
		 XmlPullParser parser = Xml.newPullParser(); //由android.util.Xml创建一个XmlPullParser实例
         parser.setInput(sysMcuConfig,"utf-8");                    //设置输入流 并指明编码方式
         int eventType=parser.getEventType();
         ConfigManager configManager = ConfigManager.getInstance();
         while (eventType!=XmlPullParser.END_DOCUMENT) 
         {
               
           switch (eventType) 
           {
           case XmlPullParser.START_TAG:
        	       if(parser.getName().equals("RandomKey")){
        	    	  // Each matched branch first advances one event so getText reads the
        	    	  // element's text. For <MGUrl>abc</MGUrl> the steps are: START_TAG MGUrl,
        	    	  // next() reaches TEXT "abc", setMgUrl stores "abc", then the loop's next()
        	    	  // reaches END_TAG.
        	    	  parser.next();
        	    	  configManager.setRandomKey(Integer.parseInt(parser.getText()));
        	       }else if(parser.getName().equals("assetsUrl")) {
        	    	   parser.next();
        	    	   configManager.setAssetsUrl(parser.getText());
        	       }else if(parser.getName().equals("ProxyUrl")) {
        	    	   parser.next();
        	    	   configManager.setProxyUrl(parser.getText());
        	       }else if(parser.getName().equals("MGUrl")) {
        	    	   parser.next();
        	    	   configManager.setMgUrl(parser.getText());
        	       }else if(parser.getName().equals("proxyProtocolType")){
        	    	   parser.next();
        	    	   configManager.setProxyProtocolType(parser.getText());
        	       }else if(parser.getName().equals("logServer")){
        	    	   parser.next();
        	    	   configManager.setLogServer(parser.getText());
        	       }else if(parser.getName().equals("apiurl")){
        	    	   parser.next();
        	    	   configManager.setApiUrl(parser.getText());
        	       }else if(parser.getName().equals("isCheck")){
        	    	   parser.next();
        	    	   configManager.setIsCheck(parser.getText());
        	       }else if(parser.getName().equals("PlayBackMcuUrl")) {
        	    	   parser.next();
        	    	   configManager.setPlayBackMcuUrl(parser.getText());
        	       }else if(parser.getName().equals("suportOnlyAudioUrls")) {
        	    	   // this tag is ignored
        	       }else if(parser.getName().equals("liveVarProxyUrl")){
        	    	   parser.next();
        	    	   configManager.setLiveVerProxyUrl(parser.getText());
        	    	   // Reads the value back from ConfigManager, so the log shows what was
        	    	   // actually stored.
        	    	   ToolsUtils.logMessage("liveVer---: sysConfig get " + configManager.getLiveVerProxyUrl());
        	       } else if(parser.getName().equals("chatProxyUrl")){
         	    	   parser.next();
         	    	   configManager.setChatProxyUrl(parser.getText());
         	       }else if(parser.getName().equals("chatTeamUrl")){
         	    	   parser.next();
         	    	   configManager.setChatTeamUrl(parser.getText());
         	       }else if(parser.getName().equals("classModeUrl")){
         	    	   parser.next();
         	    	   configManager.setClassModeUrl(parser.getText());
         	       }else if(parser.getName().equals("roomInfoUrl")){
         	    	   parser.next();
         	    	   configManager.setRoomInfoUrl(parser.getText());
         	       }else if(parser.getName().equals("streamUrl")){
        	    	   parser.next();
        	    	   configManager.setStreamUrl(parser.getText());
        	       }
        	       break;
           default:
                 break;
           }
           // Runs for every event, including after a branch has already consumed the element's
           // text event.
           eventType=parser.next();
   
         }
	}
}
