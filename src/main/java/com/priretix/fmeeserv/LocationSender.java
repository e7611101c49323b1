/*
 * Opens a fresh socket for each packet. After the write, shutdownOutput half-closes the connection
 * so the server sees where the body ends, and the answer is read on the same socket. The class
 * lock keeps only one packet in flight at a time.
 */
package com.priretix.fmeeserv;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * Sends packets to the server of the settings, one connection each: the header, a type byte and
 * the encrypted body. The server answers with the sequence it got and a status byte.
 */
class LocationSender {
	static final byte typeLocation = 1;
	static final byte typeConfig = 2;
	static final byte typeActivate = 3;
	static final int timeout = 10000;

	/**
	 * Returns 0 when the server took the packet, else one of the ResultCodes errors.
	 */
	static synchronized int send(byte l_type, String l_body){
		PacketHeader.nextSequence();
		// The sequence is read inside the class lock right after it advances, so the value checked
		// against the answer belongs to this call.
		short sequence = PacketHeader.sequence;
		Socket socket = new Socket();
		// The specific catches must come before IOException, which all of them extend; an answer
		// that is cut short surfaces as EOFException from readShort or readUnsignedByte.
		try{
			socket.connect(new InetSocketAddress(TrackerSettings.host(), TrackerSettings.port()), timeout);
			// The 10 s limit applies first to the connect and then to each read of the answer.
			socket.setSoTimeout(timeout);
			OutputStream out = socket.getOutputStream();
			out.write(PacketHeader.header);
			out.write(l_type);
			out.write(CipherUtil.encrypt(l_body.getBytes()));
			socket.shutdownOutput();
			DataInputStream in = new DataInputStream(socket.getInputStream());
			short answered = in.readShort();
			int status = in.readUnsignedByte();
			// Status 0 means accepted and 1 gives errorAuth; a wrong echoed sequence or any higher
			// status is a protocol error.
			if(answered != sequence || status > 1){
				Logger.logError("Server rejects packet " + sequence);
				return ResultCodes.errorProtocol;
			}
			return status == 0 ? 0 : ResultCodes.errorAuth;
		}catch(SocketTimeoutException e){
			Logger.logError("Server timeout: " + e.getMessage());
			return ResultCodes.errorTimeout;
		}catch(ConnectException | UnknownHostException e){
			Logger.logError("Server unreachable: " + e.getMessage());
			return ResultCodes.errorNetwork;
		}catch(EOFException e){
			Logger.logError("Server answer cut short");
			return ResultCodes.errorProtocol;
		}catch(IOException e){
			Logger.logError("Sending returns error: " + e.toString());
			return ResultCodes.errorIo;
		}finally{
			// The socket is closed on every path, including the early returns.
			try{
				socket.close();
			}catch(IOException e){
			}
		}
	}

	static boolean activateUpgrade(String l_key, String l_deviceId){
		return send(typeActivate, l_deviceId + "," + l_key) == 0;
	}
}
