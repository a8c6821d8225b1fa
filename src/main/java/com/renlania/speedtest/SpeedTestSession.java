/*
 * Times round trips to one server: after a result for "connect", it hands "TestSpeed" and the
 * filler to connection.a, then records the milliseconds until the next "TestSpeed" result, count
 * times. It then reports {ip, port, average} to its listener. A timer set up in start acts as a
 * timeout, and completes the session with the default 1000000 if the measurement has not finished.
 * The required order is initialize, then start, then close.
 */
package com.renlania.speedtest;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.red5.server.net.rtmp.k;

public class SpeedTestSession implements org.red5.server.service.c {

	private int count;
	private int intervalSeconds;
	private k connection;
	/**
	 * One interval per answered probe; the average divides their sum by count.
	 */
	private List<Long> samples;
	/**
	 * Taken after connection.a returns for a probe; the next result measures from this point.
	 */
	private long lastTime;
	/**
	 * Probes issued so far. When it is 0, the current result is the connect result, which gives no
	 * sample.
	 */
	private int received = 0;
	private Map<String, Object> connectParams = null;

	private String ip;
	private String port;
	private String filler;
	private String testName;
	private SpeedTestCallback listener;

	private Object[] params;
	private String appName;

	Timer timer;

	/**
	 * In milliseconds per probe. It keeps 1000000 when the timer completes the session before a
	 * measurement finishes.
	 */
	double averageSpeed = 1000000;

	/**
	 * Set by start and cleared on completion. sampleSpeed and the timer task act only while it is
	 * true, so after one path completes, the other does nothing.
	 */
	boolean running = false;
	/**
	 * Read only in initialize, so setEncrypted has effect only if it is called before initialize.
	 */
	private boolean encrypted = true;

	

	public SpeedTestSession(String ip, String port, String filler,
			String testName, Object[] params,String app, SpeedTestCallback listener) {
		this.ip = ip;
		this.port = port;
		this.testName = testName;
		this.filler = filler;
		this.params = params;
		this.listener = listener;
		this.appName = app;
		
	}

	/**
	 * Trace with count 1: the connect result leaves received at 0, so no sample is taken and the
	 * first probe goes out. The TestSpeed result adds one interval; received (1) is not below
	 * count, so the session averages and completes. Each later result adds one more sample.
	 */
	private void sampleSpeed() {

		if (running) {
			long now = new Date().getTime();
			if (received != 0) {
				long interval = now - lastTime;
				samples.add(interval);
			}

			if (received < count) {
				received++;
				Object[] para = { filler };
				connection.a("TestSpeed", para, null);
				lastTime = new Date().getTime();
			} else {

				running = false;
				connection.a();

				long totalTime = 0;
				for (Long sample : samples) {
					totalTime += sample;
				}
				// Example: count 2 with intervals of 120 and 80 ms gives (120 + 80) / 2 = 100.0.
				averageSpeed = totalTime * 1.0 / (count * 1.0);
				complete();
			}
		}
	}

	/**
	 * Reached from sampleSpeed or from the timer task. The listener gets averageSpeed boxed as a
	 * Double in the third element.
	 */
	final void complete() {
		cancelTimer(timer);
		running = false;
		if (listener != null) {

			Object[] para = { ip, port, averageSpeed };
			listener.execute(para);
		}
	}

	
	/**
	 * Does nothing unless initialize has created the connection. The timer first fires
	 * intervalSeconds * 1000 ms later, 5000 ms for the testers here. The task cancels the timer on
	 * its first run, so the period is never used.
	 */
	public void start() {

		if (connection != null) {
			running = true;
			connection.a(ip, Integer.parseInt(port), connectParams, this,
					null);
			timer = new Timer();
			timer.schedule(new SpeedTestTimerTask(this), intervalSeconds * 1000L,
					intervalSeconds * 1000L);
		}
	}

	/**
	 * Must come before start. It starts a new empty sample list on each call, and a port that is
	 * not a number makes Integer.parseInt throw here.
	 */
	public void initialize(int count, int intervalSeconds) {
		this.count = count;
		this.intervalSeconds = intervalSeconds;

		connection = new k();
		connection.a(encrypted);
		samples = new ArrayList<Long>();
		
		connectParams = connection.a(ip, Integer.parseInt(port),appName);
	}

	/**
	 * Takes the timer as an argument and ignores null, so it can be called before start has
	 * created one.
	 */
	public void cancelTimer(Timer timer) {

		if (timer != null) {

			timer.cancel();
		}
	}
	
	public void setEncrypted(boolean encrypted){		
		this.encrypted=encrypted;		
	}

	/**
	 * A second call finds connection null and only cancels the timer again.
	 */
	public void close() {

		cancelTimer(timer);
		if (connection != null) {

			connection.a();
			connection = null;
		}
	}
	

	@Override
	public void resultReceived(org.red5.server.service.b call) {
		
		// Results that arrive before start find timer null and are ignored. Results that arrive
		// after close find connection null and are ignored too.
		if(timer!=null && connection!=null){
			
			 String method=call.b();
			 // Only results whose call.b() string is "connect" or "TestSpeed" advance the
			 // measurement; any other result is ignored.
			 if("connect".equals(method)){
				 
				 
				 sampleSpeed();
			}else if("TestSpeed".equals(method))
			{

                  sampleSpeed();
				
			}
		}
		
	}


	

}
