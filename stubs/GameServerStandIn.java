/*
 * A stand-in for the game's server, which is a host outside this project and is not rebuilt.
 * It speaks the client's protocol on TCP port 10005 so that MakeNickName and CNetWork can run
 * here: every request is a 108-byte header whose first int is 108 + the body's length, then the
 * body; every reply is a 56-byte header, then big-endian ints (and strings as length + bytes).
 * One connection carries the licence packet, then the packet of the mode that it names.
 * It keeps nicknames, user codes and best scores in memory. It holds no licence key and verifies
 * no pass. Gift restores are purchases: it has nothing to restore unless a test grants it.
 *
 * Run alone: java stubs/GameServerStandIn.java 127.0.0.1
 */
package stubs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GameServerStandIn implements Closeable {
	public static final int PORT = 10005;
	static final int TOPS_COUNT = 10;
	static final int NICKNAME = 1, GIFT = 2, RANKING = 3;

	private final ServerSocket server = new ServerSocket();
	private final Map<String, String> codeByNick = new HashMap<>();
	private final Map<String, String> nickByCode = new HashMap<>();
	/** stage -> user code -> best score, in the order the users first scored */
	private final Map<Integer, Map<String, Integer>> bestScores = new HashMap<>();
	/** user code -> the ints of its next gift reply, set only by grantGift or setMaintenance */
	private final Map<String, Object[]> pendingGifts = new HashMap<>();
	private final Thread acceptor;

	public GameServerStandIn(String host) throws IOException {
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(host, PORT));
		acceptor = new Thread(this::acceptLoop, "stand-in server " + host);
		acceptor.setDaemon(true);
		acceptor.start();
	}

	public static void main(String[] args) throws Exception {
		String host = args.length > 0 ? args[0] : "127.0.0.1";
		new GameServerStandIn(host);
		System.out.println("stand-in game server on " + host + ":" + PORT);
		Thread.currentThread().join();
	}

	/** The user code registered for a nickname, or null. */
	public synchronized String userCode(String nick) {
		return codeByNick.get(nick);
	}

	/** The next gift request of this user code restores cash and unlocks up to stage, once. */
	public synchronized void grantGift(String userCode, int cash, int stage) {
		pendingGifts.put(userCode, new Object[] { 1, cash, stage });
	}

	/** The next gift request of this user code is answered with maintenance (-100), once. */
	public synchronized void setMaintenance(String userCode) {
		pendingGifts.put(userCode, new Object[] { -100 });
	}

	@Override
	public void close() throws IOException {
		server.close();
		try {
			acceptor.join(); // the port is free only once the blocked accept() has returned
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private void acceptLoop() {
		try {
			while (true) {
				Socket client = server.accept();
				if (server.isClosed()) { // accept() can still hand on a client after close()
					client.close();
					return;
				}
				Thread connection = new Thread(() -> serve(client));
				connection.setDaemon(true);
				connection.start();
			}
		} catch (IOException closed) {
			// close() ends the loop
		}
	}

	private void serve(Socket client) {
		try (Socket socket = client;
				DataInputStream in = new DataInputStream(socket.getInputStream());
				DataOutputStream out = new DataOutputStream(socket.getOutputStream())) {
			DataInputStream licence = readPacket(in);
			licence.readInt(); // SERVER_ID
			licence.skipBytes(licence.readInt()); // pass
			licence.readInt(); // vender
			int mode = licence.readInt();
			send(out, false, 0, 0);

			DataInputStream body = readPacket(in);
			if (mode == NICKNAME) {
				nickname(body, out);
			} else if (mode == GIFT) {
				gift(body, out);
			} else if (mode == RANKING) {
				ranking(body, out);
			}
		} catch (IOException e) {
			// the client closed the connection, or sent what this server can't read
		}
	}

	private void nickname(DataInputStream body, DataOutputStream out) throws IOException {
		String nick = URLDecoder.decode(readString(body), StandardCharsets.UTF_8);
		String code = "";
		synchronized (this) {
			if (!codeByNick.containsKey(nick)) {
				code = String.format("ZB%06d", codeByNick.size() + 1);
				codeByNick.put(nick, code);
				nickByCode.put(code, nick);
			}
		}
		byte[] bCode = code.getBytes(StandardCharsets.UTF_8);
		send(out, true, code.isEmpty() ? 0 : 1, bCode);
	}

	private void ranking(DataInputStream body, DataOutputStream out) throws IOException {
		readString(body); // nick: the list shows the name registered for the code
		String code = readString(body);
		int stage = body.readInt();
		int score = body.readInt();
		List<Object> reply = new ArrayList<>();
		synchronized (this) {
			if (!nickByCode.containsKey(code)) {
				send(out, true, 0, 0);
				return;
			}
			Map<String, Integer> scores = bestScores.computeIfAbsent(stage, s -> new LinkedHashMap<>());
			scores.merge(code, score, Math::max);
			List<String> order = new ArrayList<>(scores.keySet());
			order.sort(Comparator.comparing(scores::get, Comparator.reverseOrder()));
			reply.add(1);
			reply.add(order.indexOf(code) + 1);
			for (int i = 0; i < TOPS_COUNT; i++) {
				boolean filled = i < order.size();
				reply.add(filled ? i + 1 : 0);
				reply.add((filled ? nickByCode.get(order.get(i)) : "").getBytes(StandardCharsets.UTF_8));
				reply.add(filled ? scores.get(order.get(i)) : 0);
			}
		}
		send(out, true, reply.toArray());
	}

	private void gift(DataInputStream body, DataOutputStream out) throws IOException {
		String code = readString(body);
		Object[] gift;
		synchronized (this) {
			gift = pendingGifts.remove(code);
		}
		send(out, true, gift != null ? gift : new Object[] { 0 });
	}

	private static DataInputStream readPacket(DataInputStream in) throws IOException {
		byte[] header = new byte[108];
		in.readFully(header);
		byte[] body = new byte[ByteBuffer.wrap(header).getInt() - header.length];
		in.readFully(body);
		return new DataInputStream(new ByteArrayInputStream(body));
	}

	private static String readString(DataInputStream body) throws IOException {
		byte[] bytes = new byte[body.readInt()];
		body.readFully(bytes);
		return new String(bytes, StandardCharsets.UTF_8);
	}

	/**
	 * Writes the 56-byte header and the fields (ints, and byte arrays as length + bytes) in one
	 * write, led by the fields' byte count when sized.
	 */
	private static void send(DataOutputStream out, boolean sized, Object... fields) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream data = new DataOutputStream(bytes);
		for (Object field : fields) {
			if (field instanceof byte[]) {
				data.writeInt(((byte[]) field).length);
				data.write((byte[]) field);
			} else {
				data.writeInt((Integer) field);
			}
		}
		byte[] body = bytes.toByteArray();
		ByteBuffer packet = ByteBuffer.allocate(56 + (sized ? 4 : 0) + body.length);
		packet.putInt(packet.capacity()).position(56);
		if (sized) packet.putInt(body.length);
		packet.put(body);
		out.write(packet.array());
		out.flush();
	}
}
