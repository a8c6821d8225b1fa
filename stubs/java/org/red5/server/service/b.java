package org.red5.server.service;

/**
 * Stand-in for the obfuscated client library's call (red5's IServiceCall): a method name and its
 * arguments. See org.red5.server.net.rtmp.k.
 */
public class b {
	private final String method;
	private final Object[] args;

	public b(String method, Object[] args) {
		this.method = method;
		this.args = args;
	}

	/** The method name (red5 getServiceMethodName). */
	public String b() {
		return method;
	}

	/** The arguments (red5 getArguments); null for "Exception". */
	public Object[] d() {
		return args;
	}
}
