package org.red5.server.service;

/**
 * Stand-in for the obfuscated client library's call-back (red5's IPendingServiceCallback): the
 * connect result, every call the server makes on the client and the "Exception" pseudo-call
 * arrive here. See org.red5.server.net.rtmp.k.
 */
public interface c {
	void resultReceived(b call);
}
