/*
 * Single-method callback whose array shape depends on the caller: sessions pass {ip, port,
 * averageSpeed}, testers pass one status string.
 */
package com.renlania.speedtest;

public interface SpeedTestCallback {
	
	public void execute(Object[] params);

}
