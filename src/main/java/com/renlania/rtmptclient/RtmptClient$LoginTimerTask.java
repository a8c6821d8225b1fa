/*
 * Timer task that, when run, reports a login failure to the UI with the ResStrID.classnoexits
 * text. It then cancels the client's LoginTimer, so the Timer that ran it does not run the task
 * again.
 */
package com.renlania.rtmptclient;

import com.widget.KooData;
import com.widget.KooData.ResStrID;

import java.util.TimerTask;

public class RtmptClient$LoginTimerTask
        extends TimerTask
{
        final RtmptClient client;

        public RtmptClient$LoginTimerTask(RtmptClient client)
        {
            this.client = client;
        }

        @Override
        public void run()
        {
            this.client.LoginError(KooData.getString(this.client.context, ResStrID.classnoexits));
            this.client.ClearnTimerTask(this.client.LoginTimer);
        }
    }
