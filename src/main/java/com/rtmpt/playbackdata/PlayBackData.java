package com.rtmpt.playbackdata;

/**
 * Base type of the data carried by a TimeEvent.
 */
public abstract class PlayBackData {
}
