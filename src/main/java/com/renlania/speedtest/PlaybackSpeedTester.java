/*
 * Measures playback servers the same way the media tester does, using the name "playbackTest" and
 * AppConfig.playbackAppName. Sessions keep their default encryption flag. The first result sorts
 * the list with SpeedComparator and sends "proxyTestOver" to the owner's callback. Once results
 * have arrived for as many servers as the list holds, the list is sorted again and every session
 * is closed. initParams must run first; it leaves loginParams empty and sets a 128-character
 * filler.
 */
package com.renlania.speedtest;

import com.renlania.BaseClass.AppConfig;
import com.renlania.BaseClass.SpeedComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PlaybackSpeedTester implements SpeedTestCallback {
	

	/**
	 * Complete before any session is started, so stopTests can close all of them.
	 */
	private List<SpeedTestSession> testers;
    private SpeedTestCallback callback;  //测速回调类
	private HashMap<String, String> loginParams;
	private List<Map<String,String>> servers;
	/**
	 * initParams appends 128 characters on each call, so calling it twice doubles the payload.
	 */
	private String filler="";
	private final int intervalSeconds=5;  //间隔时间
	/**
	 * Reset by startTest, so a repeated run reports on its first result again.
	 */
	private int completed=0;
	
	private final int count=1;  //测试次数
	
	public PlaybackSpeedTester(SpeedTestCallback callback){			
		this.callback=callback;
		
	}
	
	//收到第一个测速结果后，排序并通知回调
	private void reportResults(){
		//排序
		 SpeedComparator comparator = new SpeedComparator();  
	     Collections.sort(servers,comparator); 
		
	     for (Map<String, String> server : servers){
	    	 
	    	 String ip=server.get("ip");
		     String port=server.get("port");
		     String speed=server.get("averageSpeed");
		     
		     System.out.println("proxy sort reault:"+ip+":"+port+"  "+speed);
	    	
	     }
		//排序结束
		

		  	Object[] params = { "proxyTestOver"};    	
	  	    
		    callback.execute(params);  //给回调函数上发测速完毕消息
		
	}	
	
    /**
     * Re-sorts so the order reflects every result, then closes all sessions.
     */
    private void finishTest(){
		
		//排序
		 SpeedComparator comparator = new SpeedComparator();  
	     Collections.sort(servers,comparator); 
		
		stopTests();
		
	}


	/**
	 * Without this call, sessions would be built with a null loginParams and an empty filler. The
	 * map is created but given no entries.
	 */
	public void initParams(){
		
		loginParams=new HashMap<String, String>();

		
		for(int i=0;i<128;i++){filler+="1";} //设置测速字符串
		
	}
	
	
     public void startTest(List<Map<String,String>> servers)
	{
    	// Resets the count, so reportResults fires again on the first result of this run.
    	completed=0;
		this.servers=servers;
		
		testers=new ArrayList<SpeedTestSession>();
		
		Iterator iterator=servers.iterator();
		
		while(iterator.hasNext()){
			
			 Map<String, String> server=(Map<String, String>) iterator.next();
			 String ip=server.get("ip");
			 String port=server.get("port");
			 
			 // Every session gets the same shared map.
			 Object[] params = {loginParams};
			 
			 SpeedTestSession session = new SpeedTestSession(ip, port, filler,
						"playbackTest", params,AppConfig.playbackAppName, this);
			 // One probe per server. A server that does not answer within 5000 ms is reported as
			 // 1000000.
			 session.initialize(count, intervalSeconds);
			 
			 testers.add(session);			
			
		}
		 System.out.println("test size:"+servers.size()); 
		
		 Iterator it=testers.iterator();
		
		while(it.hasNext()){	
			
			SpeedTestSession tester=(SpeedTestSession)it.next();
			
			tester.start();
			
		}
				
		
	}


	public void stopTests() {
		
		if(testers!=null){
			
			Iterator iterator=testers.iterator();
			
			while(iterator.hasNext()){
				
				SpeedTestSession tester=(SpeedTestSession)iterator.next();
				tester.close();
				
			}
		}
	}
		
	

	/**
	 * synchronized because sessions can call this from their own Timer threads at the same time.
	 */
	@Override
	public synchronized void execute(Object[] params) {
		completed++;
		
		System.out.println(completed+"/"+servers.size()); 
		
		String ip=(String)params[0];
		String port=(String)params[1];
		// params[2] is the Double from SpeedTestSession.complete, turned into a string and parsed
		// back; for example 1000000.0 after a timeout.
		double speed= Double.parseDouble((String.valueOf(params[2])));
		
		
		Iterator it=servers.iterator();
		
		while(it.hasNext()){
			
			 Map<String, String> server=(Map<String, String>) it.next();
			 String ip_tmp=server.get("ip");
			 String port_tmp=server.get("port");
			 
			 if(ip_tmp.equals(ip) && port_tmp.equals(port)){
				 
				 server.put("averageSpeed", String.valueOf(speed));
				 break;
			 }
		}
		
		//回调数量为1时，排序并通知回调
		if(completed==count){ reportResults();}
		
		
		// With one server, this and the reportResults check both hold in the same call, so the
		// owner is told before the sessions are closed.
		if(completed>=servers.size()){ finishTest();}

	
		System.out.println("proxy call back.................."); 

		
	}
	

}
