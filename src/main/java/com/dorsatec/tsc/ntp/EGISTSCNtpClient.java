package com.dorsatec.tsc.ntp;

import java.io.IOException;
import java.math.BigInteger;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.net.DatagramSocketClient;
import org.apache.commons.net.ntp.NtpV3Impl;
import org.apache.commons.net.ntp.NtpV3Packet;
import org.apache.commons.net.ntp.TimeInfo;
import org.apache.commons.net.ntp.TimeStamp;

/**
 *
 * 基于 org.apache.commons.net.DatagramSocketClient 的NTP自定义客户端封装
 *
 */
public final class EGISTSCNtpClient extends DatagramSocketClient{
    /***
     * The default NTP port.  It is set to 123 according to RFC 1305.
     ***/
    public final static int DEFAULT_PORT = 123;
    private int _version;

    /**
     * Constructor for the EGISTSCNtpClient.
     */
    public EGISTSCNtpClient()
    {
        _version = 3;
    }

    /***
     * Sends an NTP UDP datagram request and returns the
     * TimeInfo built from the server response.
     * @param host The address of the server to request the time from.
     * @param port The port of the service, normally 123
     * @param auth Whether to append the authentication digest to the request.
     * @return A TimeInfo representing the return datagram.
     * @throws java.io.IOException
     ***/
    public TimeInfo getTime(InetAddress host, int port, boolean auth)
            throws IOException
    {
        if (!isOpen())
            open();

        NtpV3Packet message = new NtpV3Impl();
        message.setMode(NtpV3Packet.MODE_CLIENT);
        message.setVersion(_version);

        DatagramPacket sendPacket = message.getDatagramPacket();
        sendPacket.setAddress(host);
        sendPacket.setPort(port);

        NtpV3Packet recMessage = new NtpV3Impl();
        DatagramPacket receivePacket = recMessage.getDatagramPacket();

        TimeStamp now = TimeStamp.getCurrentTime();
        message.setTransmitTime(now);

        if (auth) {
            try {
                byte[] newbytess = addByte(sendPacket.getData(), getAuthentication());
                sendPacket.setData(newbytess, 0, 68);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }

        _socket_.send(sendPacket);
        _socket_.receive(receivePacket);
        long returnTime = System.currentTimeMillis();

        TimeInfo info = new TimeInfo(recMessage, returnTime, false);

        return(info);
    }

    public String getAuthentication() throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("MD5");
        byte[] b = md.digest("YOUR_NTP_AUTH_SECRET".getBytes());

        String s = new BigInteger(1, b).toString(16);
        while (s.length() < 32) {
            s = "0" + s;
        }
        return s;
    }

    public byte[] addByte(byte[] bytes, String param) {
        byte[] byteParam = param.getBytes();
        byte[] newbytes = new byte[bytes.length + byteParam.length];

        int j = 0;
        for (int i = 0; i < newbytes.length; ++i) {
            if (i <= bytes.length - 1) {
                if (i < bytes.length - 1) {
                    newbytes[i] = bytes[j];
                    j++;
                } else {
                    newbytes[i] = bytes[j];
                    j = 0;
                }
            } else {
                newbytes[i] = byteParam[j];
                j++;
            }
        }

        return newbytes;
    }

    public TimeInfo getTime(InetAddress host, int port)
            throws IOException {
        return getTime(host, port, false);
    }

    public TimeInfo getTime(InetAddress host)
            throws IOException {
        return getTime(host, DEFAULT_PORT);
    }

    public int getVersion()
    {
        return _version;
    }

    public void setVersion(int version)
    {
        _version = version;
    }
}
