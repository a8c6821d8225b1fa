/*
 * Measures proxy servers: each list entry gets a SpeedTestSession named "proxyTest" on
 * AppConfig.proxyAppName, sharing one set of login parameters. Results come back through execute,
 * which writes averageSpeed into the matching server map. The first result sorts the list with
 * SpeedComparator and sends "proxyTestOver" to the owner's callback. Once results have arrived for
 * as many servers as the list holds, the list is sorted again and all sessions are closed.
 * initParams must be called before startTest.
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

public class ProxySpeedTester implements SpeedTestCallback {
	

	/**
	 * All sessions are added here before the first is started, so stopTests reaches every one.
	 */
	private List<SpeedTestSession> testers;
    private SpeedTestCallback callback;  //测速回调类
	private HashMap<String, String> loginParams;
	private List<Map<String,String>> servers;
	/**
	 * Grows by 128 characters on each initParams call.
	 */
	private String filler="";
	private final int intervalSeconds=5;  //间隔时间
	/**
	 * Results received in the current run; startTest sets it back to 0, so a second run reports on
	 * its first result again.
	 */
	private int completed=0;
	
	private final int count=1;  //测试次数
	
	public ProxySpeedTester(SpeedTestCallback callback){			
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
	
    private void finishTest(){
		
		//排序
		 SpeedComparator comparator = new SpeedComparator();  
	     Collections.sort(servers,comparator); 
		
		stopTests();
		
	}


	/**
	 * Without this call, startTest builds sessions with a null loginParams and an empty filler.
	 */
	public void initParams(){
		
		loginParams=new HashMap<String, String>();

		loginParams.put("ClassID", "99");
		loginParams.put("UserID", "0");
		loginParams.put("UserDBID", "1");
		loginParams.put("UserName", "name");
		loginParams.put("UserType", "0");
		// Only this tester adds a ClientType entry to its login parameters.
		loginParams.put("ClientType", "3");
		
		for(int i=0;i<128;i++){filler+="1";} //设置测速字符串
		
	}
	
	
     public void startTest(List<Map<String,String>> servers)
	{
    	completed=0;
		this.servers=servers;		
		testers=new ArrayList<SpeedTestSession>();
		
		Iterator iterator=servers.iterator();
		
		while(iterator.hasNext()){
			
			 Map<String, String> server=(Map<String, String>) iterator.next();
			 String ip=server.get("ip");
			 String port=server.get("port");
			 
			 Object[] params = {loginParams};
			 
			 // Sessions keep encryption on, because setEncrypted is not called before initialize.
			 SpeedTestSession session = new SpeedTestSession(ip, port, filler,
						"proxyTest", params,AppConfig.proxyAppName, this);
			 // One probe per server with a 5-second timeout. A server that does not answer reports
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

		
	

	/**
	 * synchronized because sessions call it from their own Timer threads, so completed++ and the
	 * list updates stay consistent.
	 */
	@Override
	public synchronized void execute(Object[] params) {
		completed++;		
		
		
		System.out.println(completed+"/"+servers.size()+" -> "+params[2]); 
		
		String ip=(String)params[0];
		String port=(String)params[1];
		// params is {ip, port, averageSpeed}. The Double goes through String.valueOf and back to
		// double, so it is stored as a string such as "100.0".
		double speed= Double.parseDouble((String.valueOf(params[2])));
		
		
		Iterator it=servers.iterator();
		
		while(it.hasNext()){
			
			 Map<String, String> server=(Map<String, String>) it.next();
			 String ip_tmp=server.get("ip");
			 String port_tmp=server.get("port");
			 
			 // Stops at the first map whose ip and port match. An unmatched result still counts
			 // toward completed.
			 if(ip_tmp.equals(ip) && port_tmp.equals(port)){
				 
				 server.put("averageSpeed", String.valueOf(speed));
				 break;
			 }
		}
		
		//回调数量为1时，排序并通知回调
		if(completed==count){ reportResults();}
		
		
		
		//全部测试完毕，关闭所有测试连接
		if(completed>=servers.size()){ finishTest();}

	
		System.out.println("proxy call back.................."); 

		
	}
	

}
