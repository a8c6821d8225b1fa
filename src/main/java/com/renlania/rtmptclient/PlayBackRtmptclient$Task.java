/*
 * Timer task that sends an "HB" message through the client on each run; sendRtmptMsg drops it
 * unless the connection is up.
 */
package com.renlania.rtmptclient;

import java.util.TimerTask;

public class PlayBackRtmptclient$Task extends TimerTask {
    final PlayBackRtmptclient client;
    public PlayBackRtmptclient$Task(PlayBackRtmptclient client){
        this.client=client;
    }
    @Override
    public void run() {
        System.out.println("heart HB");
        this.client.sendRtmptMsg("HB", null);
    }
}
