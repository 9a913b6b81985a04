// Stands in for the NTP servers the security SDK syncs its clock with (time.apple.com:123 by default),
// which can't be reached here: a UDP responder on loopback that answers each NTP client request with
// this machine's time plus offsetMs (to stand for a server whose clock differs), echoing the client's
// transmit time as the originate time. new NtpServer(0).start(), or main(port).
package backend;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import org.apache.commons.net.ntp.NtpV3Impl;
import org.apache.commons.net.ntp.NtpV3Packet;
import org.apache.commons.net.ntp.TimeStamp;

public class NtpServer {
	/** What the server's clock is ahead of this machine's, in ms. */
	public volatile long offsetMs;
	final DatagramSocket socket;

	public NtpServer(int port) {
		try {
			socket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static void main(String[] a) {
		NtpServer s = new NtpServer(a.length > 0 ? Integer.parseInt(a[0]) : 1123);
		s.start();
		System.out.println("ntp server at 127.0.0.1:" + s.getPort());
	}

	public int getPort() {
		return socket.getLocalPort();
	}

	public void start() {
		Thread t = new Thread(() -> {
			while (!socket.isClosed())
				try {
					NtpV3Impl req = new NtpV3Impl();
					DatagramPacket in = req.getDatagramPacket();
					in.setData(new byte[128]);
					socket.receive(in);
					req.setDatagramPacket(in);
					if (in.getLength() < 48 || req.getMode() != NtpV3Packet.MODE_CLIENT)
						continue;
					TimeStamp now = TimeStamp.getNtpTime(System.currentTimeMillis() + offsetMs);
					NtpV3Impl r = new NtpV3Impl();
					r.setMode(NtpV3Packet.MODE_SERVER);
					r.setVersion(req.getVersion());
					r.setStratum(1);
					r.setReferenceId(0x4c4f434c); // "LOCL"
					r.setOriginateTimeStamp(req.getTransmitTimeStamp());
					r.setReceiveTimeStamp(now);
					r.setReferenceTime(now);
					r.setTransmitTime(TimeStamp.getNtpTime(System.currentTimeMillis() + offsetMs));
					DatagramPacket out = r.getDatagramPacket();
					out.setSocketAddress(in.getSocketAddress());
					socket.send(out);
				} catch (IOException e) {
					// closed, or a bad packet: go on with the next one
				}
		}, "ntp-stand-in");
		t.setDaemon(true);
		t.start();
	}

	public void stop() {
		socket.close();
	}
}
