/*
 * Timer task run when the current teacher stream's time is used up; it stops that stream and seeks
 * to the next stream event.
 */
package com.renlania.rtmptclient;

import java.util.TimerTask;

public class PlayBackRtmptclient$currentVideoPlayEndFun extends TimerTask {

    final PlayBackRtmptclient client;
    public PlayBackRtmptclient$currentVideoPlayEndFun(PlayBackRtmptclient client) {
        super();
        this.client=client;
    }

    @Override
    public void run() {
        client.stopCurAndSeekNext();
    }
}
