package com.classroomstub;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.mina.core.buffer.IoBuffer;
import org.red5.io.object.Deserializer;
import org.red5.io.object.Serializer;
import org.red5.io.utils.ObjectMap;

/**
 * Stand-in classroom server (see README, "Classroom server stand-in"): the server side of one
 * RTMPT tunnel session. Bytes posted by the client (/send) go through the plain RTMP handshake
 * (version 3) and the chunk stream; complete AMF commands go to ClassroomStub. Calls to the client
 * are queued and returned in the next /send or /idle answer behind a polling-delay byte. Calls the
 * server makes are AMF3 command messages, so numbers sent as Integer and Boolean arrive typed.
 * All methods run under the ClassroomStub lock.
 */
final class RtmptSession {
	private static final int HANDSHAKE = 1536;
	private static final int OUT_CHUNK = 128;

	final String id;
	/** The application (the part of the connect "app" before the first '/'). */
	String app;
	/** The connect arguments (the login map where the client sends one). */
	Object[] connectArgs;
	/** Room and user data that ClassroomStub keeps for this connection. */
	final Map<String, Object> state = new HashMap<>();
	long lastSeen = System.currentTimeMillis();

	private byte[] in = new byte[0];
	private int handshake; // 0: C0C1 expected, 1: C2 expected, 2: chunks
	private int inChunkSize = 128;
	private final Map<Integer, int[]> headers = new HashMap<>(); // csid -> {length, type, streamId, extended}
	private final Map<Integer, ByteArrayOutputStream> partial = new HashMap<>();
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	RtmptSession(String id) {
		this.id = id;
	}

	/** Bytes from the client; everything it completes is handled at once. */
	void receive(byte[] data) {
		byte[] all = Arrays.copyOf(in, in.length + data.length);
		System.arraycopy(data, 0, all, in.length, data.length);
		in = all;
		int pos = 0;
		if (handshake == 0 && in.length >= 1 + HANDSHAKE) {
			// S0, S1 (time, zero version: the plain handshake), S2 = C1.
			out.write(3);
			out.write(new byte[HANDSHAKE], 0, HANDSHAKE);
			out.write(in, 1, HANDSHAKE);
			pos = 1 + HANDSHAKE;
			handshake = 1;
		}
		if (handshake == 1 && in.length - pos >= HANDSHAKE) {
			pos += HANDSHAKE;
			handshake = 2;
		}
		if (handshake == 2) {
			int used;
			while ((used = chunk(pos)) > 0) {
				pos += used;
			}
		}
		in = Arrays.copyOfRange(in, pos, in.length);
	}

	/** Reads one chunk at pos; returns the bytes it took, or 0 when it is not complete yet. */
	private int chunk(int pos) {
		int p = pos;
		if (in.length - p < 1) {
			return 0;
		}
		int b0 = in[p++] & 0xff;
		int fmt = b0 >> 6;
		int csid = b0 & 0x3f;
		if (csid < 2) {
			if (in.length - p < csid + 1) {
				return 0;
			}
			csid = 64 + (in[p++] & 0xff) + (csid == 1 ? (in[p++] & 0xff) * 256 : 0);
		}
		int[] h = headers.computeIfAbsent(csid, k -> new int[4]);
		int[] hl = {11, 7, 3, 0};
		if (in.length - p < hl[fmt]) {
			return 0;
		}
		int[] n = h.clone();
		if (fmt < 3) {
			n[3] = u(p, 3) == 0xffffff ? 1 : 0;
		}
		if (fmt < 2) {
			n[0] = u(p + 3, 3);
			n[1] = in[p + 6] & 0xff;
		}
		if (fmt == 0) {
			n[2] = (in[p + 7] & 0xff) | (in[p + 8] & 0xff) << 8 | (in[p + 9] & 0xff) << 16 | (in[p + 10] & 0xff) << 24;
		}
		p += hl[fmt] + (n[3] == 1 ? 4 : 0);
		ByteArrayOutputStream body = partial.computeIfAbsent(csid, k -> new ByteArrayOutputStream());
		int take = Math.min(inChunkSize, n[0] - body.size());
		if (in.length - p < take) {
			return 0;
		}
		System.arraycopy(n, 0, h, 0, 4);
		body.write(in, p, take);
		p += take;
		if (body.size() == n[0]) {
			byte[] msg = body.toByteArray();
			body.reset();
			message(n[1], msg);
		}
		return p - pos;
	}

	private int u(int p, int len) {
		int v = 0;
		for (int k = 0; k < len; k++) {
			v = v << 8 | (in[p + k] & 0xff);
		}
		return v;
	}

	private void message(int type, byte[] msg) {
		if (type == 1) {
			inChunkSize = IoBuffer.wrap(msg).getInt();
		} else if (type == 20 || type == 17) {
			IoBuffer buf = IoBuffer.wrap(msg);
			if (type == 17) {
				buf.get();
			}
			org.red5.io.amf.Input input = new org.red5.io.amf.Input(buf);
			String name = Deserializer.deserialize(input, String.class);
			Number txn = Deserializer.deserialize(input, Number.class);
			Object command = buf.hasRemaining() ? Deserializer.deserialize(input, Object.class) : null;
			List<Object> args = new ArrayList<>();
			while (buf.hasRemaining()) {
				args.add(Deserializer.deserialize(input, Object.class));
			}
			if ("connect".equals(name)) {
				connected(txn, (Map<?, ?>) command, args.toArray());
			} else {
				ClassroomStub.onCall(this, name, args.toArray());
			}
		}
		// Acknowledgements, user control, bandwidth and data messages need no answer.
	}

	private void connected(Number txn, Map<?, ?> params, Object[] args) {
		String path = String.valueOf(params.get("app"));
		app = path.contains("/") ? path.substring(0, path.indexOf('/')) : path;
		connectArgs = args;
		Map<String, Object> props = new ObjectMap<>();
		props.put("fmsVer", "FMS/3,5,7,7009");
		props.put("capabilities", 31);
		Map<String, Object> info = new ObjectMap<>();
		info.put("level", "status");
		info.put("code", "NetConnection.Connect.Success");
		info.put("description", "Connection succeeded.");
		info.put("objectEncoding", 0);
		IoBuffer buf = IoBuffer.allocate(256).setAutoExpand(true);
		org.red5.io.amf.Output o = new org.red5.io.amf.Output(buf);
		Serializer.serialize(o, "_result");
		Serializer.serialize(o, txn);
		Serializer.serialize(o, props);
		Serializer.serialize(o, info);
		write(20, buf);
		ClassroomStub.onConnect(this);
	}

	/** Calls method on the client with these arguments (AMF3 values). */
	void call(String method, Object... args) {
		IoBuffer buf = IoBuffer.allocate(256).setAutoExpand(true);
		buf.put((byte) 0);
		org.red5.io.amf.Output o = new org.red5.io.amf.Output(buf);
		Serializer.serialize(o, method);
		Serializer.serialize(o, 0);
		o.writeNull();
		org.red5.io.amf3.Output o3 = new org.red5.io.amf3.Output(buf);
		for (Object a : args) {
			Serializer.serialize(o3, a);
		}
		write(17, buf);
	}

	/** One message on chunk stream 3, stream 0, time 0: a type-0 chunk and type-3 continuations. */
	private void write(int type, IoBuffer buf) {
		buf.flip();
		byte[] body = new byte[buf.remaining()];
		buf.get(body);
		int len = body.length;
		out.write(3);
		out.write(new byte[3], 0, 3);
		out.write(len >> 16);
		out.write(len >> 8);
		out.write(len);
		out.write(type);
		out.write(new byte[4], 0, 4);
		for (int p = 0; p < len; p += OUT_CHUNK) {
			if (p > 0) {
				out.write(0xc3);
			}
			out.write(body, p, Math.min(OUT_CHUNK, len - p));
		}
	}

	/** The answer to a /send or /idle: the polling-delay byte, then what is pending. */
	byte[] drain() {
		lastSeen = System.currentTimeMillis();
		byte[] pending = out.toByteArray();
		out.reset();
		byte[] r = new byte[pending.length + 1];
		r[0] = (byte) (pending.length > 0 ? 0 : 1);
		System.arraycopy(pending, 0, r, 1, pending.length);
		return r;
	}
}
