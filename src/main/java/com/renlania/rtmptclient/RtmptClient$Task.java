/*
 * Heartbeat task: each run sends an "HB" call with no arguments through sendRtmptMsg.
 * ServerInvokeGetClassStatus schedules it 1 s after entering the class and every 10 s after that.
 */
package com.renlania.rtmptclient;

import java.util.TimerTask;

public class RtmptClient$Task
        extends TimerTask
{
        final RtmptClient client;

        public RtmptClient$Task(RtmptClient client)
        {
            this.client = client;
        }

        @Override
        public void run()
        {
            this.client.sendRtmptMsg("HB", null);
        }
    }
