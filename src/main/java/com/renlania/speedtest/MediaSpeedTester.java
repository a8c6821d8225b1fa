/*
 * Measures each media server in a list and sorts the list with SpeedComparator by the averageSpeed
 * value written into each server map. startTest opens one SpeedTestSession per entry, and every
 * session reports to this object's execute. The first result sorts the list and sends
 * "mediaTestOver" to the owner's callback. Once results have arrived for as many servers as the
 * list holds, the list is sorted again and all sessions are closed. initParams must run before
 * startTest, because it builds the login parameters and filler the sessions receive.
 */
package com.renlania.speedtest;

import com.renlania.BaseClass.AppConfig;
import com.renlania.BaseClass.SpeedComparator;
import com.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/*
 * 媒体服务器测速类 
 */
public class MediaSpeedTester implements SpeedTestCallback {
	

	/**
	 * Filled completely before any session starts, so stopTests reaches every session that was
	 * started.
	 */
	private List<SpeedTestSession> testers;
    private SpeedTestCallback callback;  //测速回调类
	private HashMap<String, String> loginParams;
	private List<Map<String,String>> servers;
	/**
	 * Payload for each probe. initParams appends to it, so a second call makes it 206 characters
	 * instead of 103.
	 */
	private String filler="";
	/**
	 * Passed to each session as the delay of its timeout timer, so an unanswered server is
	 * reported after 5000 ms.
	 */
	private final int intervalSeconds=5;  //间隔时间
	/**
	 * Counts results received. startTest resets it, so a second run on the same instance
	 * reports on its first result again.
	 */
	private int completed=0;
	
	/**
	 * Probes per server, and also the result count at which reportResults fires. With 1, the owner
	 * is told after the first server answers, even while the others are still pending.
	 */
	private final int count=1;  //测试次数
	
	public MediaSpeedTester(SpeedTestCallback callback){			
		this.callback=callback;
		
	}
	
	//收到第一个测速结果后，排序并通知回调
	private void reportResults(){
		//排序
		 SpeedComparator comparator = new SpeedComparator();  
	     // Sorts the same list object passed to startTest, so the caller sees the new order.
	     Collections.sort(servers,comparator); 
		
	     for (Map<String, String> server : servers){
	    	 
	    	 String ip=server.get("ip");
		     String port=server.get("port");
		     String speed=server.get("averageSpeed");
		     LogUtils.log(LogUtils.LogType.debug, LogUtils.rtmpTag, "mg speed "+ip+":"+port+"  "+speed);
	    	
	     }
		//排序结束
		
	     Object[] params = { "mediaTestOver"};    	
  	    
	     callback.execute(params);  //给回调函数上发测速完毕消息
		
	}	
	
    /**
     * Sorts again so the final order includes every result, then closes all sessions.
     */
    private void finishTest(){
		
		//排序
		 SpeedComparator comparator = new SpeedComparator();  
	     Collections.sort(servers,comparator); 
		
		stopTests();
		
	}

 /**
  * Must run before startTest: without it each session gets a null loginParams and an empty filler.
  */
 public void initParams(){
		
		loginParams=new HashMap<String, String>();

		loginParams.put("ClassID", "99");
		loginParams.put("UserID", "0");
		loginParams.put("UserDBID", "1");
		loginParams.put("UserName", "name");
		loginParams.put("UserType", "0");
		
		
	    for(int i=0;i<103;i++ ) {filler+="1";} //设置测速字符串
	
		
	}
	
    //开始测速
     public void startTest(List<Map<String,String>> servers)
	{
    	completed=0;
		this.servers=servers;		
		testers=new ArrayList<SpeedTestSession>();
		
		// Every entry needs "ip" and "port". initialize parses the port with Integer.parseInt, so
		// a port that is not a number throws NumberFormatException there.
		Iterator iterator=servers.iterator();
		
		while(iterator.hasNext()){
			
			 Map<String, String> server=(Map<String, String>) iterator.next();
			 String ip=server.get("ip");
			 String port=server.get("port");
			 
			 // All sessions share this one loginParams map.
			 Object[] params = {loginParams};
			 
			 SpeedTestSession session = new SpeedTestSession(ip, port, filler, "MGTest", params,AppConfig.mgAppName, this);
			 // Must come before initialize, which reads the flag when it sets up the connection.
			 // Sessions default to true.
			 session.setEncrypted(false);
			 // One timed probe. If no answer comes within 5 seconds, the session reports its
			 // default of 1000000.
			 session.initialize(count, intervalSeconds); //开始直播测速(间隔5秒进行测速)
			 
			 testers.add(session);			
			
		}
		 System.out.println("test size:"+servers.size()); 
		
		Iterator it=testers.iterator();
		
		while(it.hasNext()){	
			
			SpeedTestSession tester=(SpeedTestSession)it.next();
			
			tester.start(); //开始测试
			
		}
				
		
	}

    //停止所有连接测速
	public void stopTests() {
		
		if(testers!=null){
			
			Iterator iterator=testers.iterator();
			
			while(iterator.hasNext()){
				
				SpeedTestSession tester=(SpeedTestSession)iterator.next();
				tester.close();  //关闭测试连接
				
			}
		}
	}
		
	
	//测试单次回调执行
	@Override
	public synchronized void execute(Object[] params) {
		
		// synchronized because each session's Timer runs on its own thread and can call this
		// method, so completed and the map updates must not interleave. With a single server, both
		// checks below hold in the same call: reportResults runs first, then finishTest.
		completed++;
		System.out.println(completed+"/"+servers.size()+" -> "+params[2]); 
		
		String ip=(String)params[0];
		String port=(String)params[1];
		// params is {ip, port, averageSpeed} from SpeedTestSession.complete. The Double passes
		// through String.valueOf and parseDouble, so a timed-out server is stored as "1000000.0".
		double speed= Double.parseDouble((String.valueOf(params[2])));
		
		//赋值数据到结果集中
		Iterator iterator=servers.iterator();
		while(iterator.hasNext()){
			
			 Map<String, String> server=(Map<String, String>) iterator.next();			 
			 String ip_tmp=server.get("ip");
			 String port_tmp=server.get("port");
			 
			 // Only the first map with this ip and port is updated. A result for an address not in
			 // the list changes nothing, but it still counts toward completed.
			 if(ip_tmp.equals(ip) && port_tmp.equals(port)){
				 
				 server.put("averageSpeed", String.valueOf(speed));
				 break;
			 }
		}
		
		
		//回调数量为1时，排序并通知回调
		if(completed==count) { reportResults();}
		
		//全部测试完毕，关闭所有测试连接
		if(completed>=servers.size()){ finishTest();}

		
		System.out.println("media call back.................."); 

		
	}
	

}
