package com.priretix.stub;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the tracking server, on 127.0.0.1: one packet a connection, the 24-byte header, a
 * type byte and the encrypted body. It checks the header, keeps and prints each packet, and
 * answers with the sequence it got and a status: 0 taken, 1 refused, 2 bad header.
 * Upgrade activation (type 3) is a licence server's job: it is always refused.
 * Start: java stubs/server/TrackServer.java PORT
 */
public class TrackServer extends Thread {
	static final byte[] header = { 1, 0, 0, 1, 0, 0, 0, 0, 0, 0, 3, 0x62, 0x63, 0x64, 2, 0x75, 0x73, 0, 0, 1, 0, 1 };
	public final List<byte[]> packets = Collections.synchronizedList(new ArrayList<byte[]>());
	public final ServerSocket socket;

	public TrackServer(int port) throws IOException {
		socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		setDaemon(true);
	}

	public void run() {
		while (!socket.isClosed()) {
			try (Socket s = socket.accept()) {
				byte[] p = s.getInputStream().readAllBytes();
				boolean ok = p.length > 24 && Arrays.equals(header, Arrays.copyOfRange(p, 2, 24));
				int sequence = p.length > 1 ? (short) ((p[0] << 8) | (p[1] & 0xff)) : 0;
				int status = !ok ? 2 : p[24] == 3 ? 1 : 0;
				if (ok)
					packets.add(p);
				System.out.println("sequence " + sequence + " type " + (ok ? p[24] : -1) + " body " + Math.max(0, p.length - 25) + " status " + status);
				DataOutputStream out = new DataOutputStream(s.getOutputStream());
				out.writeShort(sequence);
				out.write(status);
			} catch (IOException e) {
				if (!socket.isClosed())
					System.out.println(e);
			}
		}
	}

	public static void main(String[] args) throws IOException {
		new TrackServer(Integer.parseInt(args[0])).run();
	}
}
