/*
 * Runs the playback tick once per second. Each tick replays the events of the current second and
 * advances the clock. Once the clock passes the total length, the tick finishes playback instead.
 */
package com.renlania.rtmptclient;

import android.util.Log;

import java.util.TimerTask;

public class PlayBackRtmptclient$playBackTimerFun extends TimerTask {

    final PlayBackRtmptclient client;
    public PlayBackRtmptclient$playBackTimerFun(PlayBackRtmptclient client) {
        super();
        this.client = client;
    }

    @Override
    public void run() {
        if (client.videoCurrentTime <= client.totalTime) {
            // A second inside a cut segment is not replayed; the client jumps to the next stream
            // event instead.
            if (!client.isAvaiableTime(client.videoCurrentTime)) {
                client.stopCurAndSeekNext();
            } else {
                client.playBackData(client.videoCurrentTime);
                client.videoCurrentTime += 1L;
                client.startPreLoadShape();
                if (client.videoCurrentTime % 10 == 0) {
                    Log.d("AVTag", "playBackTimerFun " + client.videoCurrentTime);
                }
            }
        } else {
            // A cancelled Timer cannot schedule again, so the field is nulled and the next start
            // creates a new one.
            client.ClearnTimerTask(client.playBackTimer);
            client.playBackTimer = null;
            client.stopTeacherVideo(false);
            client.sendClientMsg("RtmptNotifyPlayBackOver", null);
        }
    }
}
