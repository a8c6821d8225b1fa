package org.red5.server.net.rtmp;

import java.util.Map;
import java.util.concurrent.Executors;

import org.red5.client.net.rtmpt.RTMPTClient;
import org.red5.server.api.service.IPendingServiceCallback;
import org.red5.server.net.ICommand;
import org.red5.server.net.rtmp.message.Header;
import org.red5.server.service.b;
import org.red5.server.service.c;

/**
 * Stand-in for the obfuscated RTMPT client library the rooms call: a thin layer over red5-client's
 * RTMPTClient (org.red5:red5-client). Unlike plain red5, every call the server makes on the client
 * goes to the connect callback as a b named after it, and a failed or lost connection arrives there
 * as a call named "Exception" with null arguments.
 */
public class k extends RTMPTClient {

	/** The connect callback; null once the connection was ended or reported lost. */
	private volatile c callback;

	/** Set by a(boolean) ("encrypted"); stored only, the connection is plain RTMPT. */
	private boolean encrypted;

	public k() {
		setExceptionHandler(t -> lost());
		setConnectionClosedHandler(this::lost);
	}

	/** Connection parameters for application app: app, tcUrl rtmpt://host:port/app, ... */
	public Map<String, Object> a(String host, int port, String app) {
		return makeDefaultConnectionParams(host, port, app);
	}

	/** As a(host, port, app), with app "app/extra" when extra is not empty. */
	public Map<String, Object> a(String host, int port, String app, String extra) {
		return a(host, port, extra == null || extra.isEmpty() ? app : app + "/" + extra);
	}

	public void a(boolean encrypted) {
		this.encrypted = encrypted;
	}

	public void a(String host, int port, Map<String, Object> params, c cb) {
		a(host, port, params, cb, null);
	}

	public void a(String host, int port, Map<String, Object> params, c cb, Object[] args) {
		callback = cb;
		// red5 shuts the executor down when a connection ends; the rooms connect the same client again.
		if (executor.isShutdown()) {
			executor = Executors.newScheduledThreadPool(1);
		}
		connect(host, port, params, adapt(cb), args);
	}

	public void a(String method, Object[] args, c cb) {
		invoke(method, args, adapt(cb));
	}

	/** Ends the connection; a deliberate disconnect is not reported as "Exception". */
	public void a() {
		callback = null;
		disconnect();
	}

	@Override
	protected void onCommand(RTMPConnection conn, Channel channel, Header header, ICommand command) {
		String name = command.getCall().getServiceMethodName();
		c cb = callback;
		if ("_result".equals(name) || "_error".equals(name) || "onStatus".equals(name) || "onBWCheck".equals(name) || "onBWDone".equals(name) || cb == null) {
			super.onCommand(conn, channel, header, command);
		} else {
			cb.resultReceived(new b(name, command.getCall().getArguments()));
		}
	}

	private void lost() {
		c cb = callback;
		callback = null;
		if (cb != null) {
			cb.resultReceived(new b("Exception", null));
		}
	}

	private static IPendingServiceCallback adapt(c cb) {
		return cb == null ? null : call -> cb.resultReceived(new b(call.getServiceMethodName(), call.getArguments()));
	}
}
