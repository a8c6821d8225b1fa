/*
 * One-shot task that reconnects the client. When playback is running with shapes still pending, it
 * also restarts data playback before cancelling itself.
 */
package com.renlania.rtmptclient;

import java.util.TimerTask;

class ReconnectTask extends TimerTask{
	final PlayBackRtmptclient client;
    ReconnectTask(PlayBackRtmptclient client){
        this.client=client;
    }
    @Override
    public void run(){
      System.out.println(" 开始重连  ");
      this.client.startConnectProxy();
      if ((this.client.isNeedReconnect) && (this.client.isPlaying()) && (this.client.curShapePageMap.size() > 0))
        this.client.startPlayData();
      cancel();
    }
  }
