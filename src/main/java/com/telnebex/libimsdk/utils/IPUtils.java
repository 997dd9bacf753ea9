/*
 * Network probes that return false instead of throwing. They cover a plain TCP connect,
 * InetAddress.isReachable with a timeout, a handshake that writes "connect" and expects "receive"
 * back through writeUTF/readUTF, and a sweep of 192.168.x.y addresses built on isHostReachable.
 * Each one blocks the calling thread until it finishes.
 */
package com.telnebex.libimsdk.utils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class IPUtils
{

    public static boolean isHostConnectable(String host, int port) {
        Socket socket = new Socket();
        try {
            // Connects without a timeout. The socket is closed in finally whether or not the
            // connect succeeded.
            socket.connect(new InetSocketAddress(host, port));
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }finally {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return true;
    }



    /**
     * 检测所给的ip地址是否可达
     *
     * @param host	      所给的ip
     * @param timeout 检测超时时间，单位毫秒
     * @return boolean 可达返回true，否则（包括地址非法或出错）返回false
     */
    public static boolean isHostReachable(String host, Integer timeout)
    {
        boolean isReachable = false;
        try {
            isReachable = InetAddress.getByName(host).isReachable(timeout);
        } catch (UnknownHostException e) {
            e.printStackTrace();
            isReachable = false;
        } catch (IOException e) {
            e.printStackTrace();
            isReachable = false;
        }
        return isReachable;
    }
    public static boolean socketConnect(String phoneIp,String port)
    {

        String ret = "";
        Socket mSocket = null;
        try {

            // The constructor connects with no timeout; the 200 ms set next limits only the wait
            // in readUTF.
            mSocket = new Socket(phoneIp, Integer.parseInt(port));
            mSocket.setSoTimeout(200);
            final DataInputStream read = new DataInputStream(mSocket.getInputStream());
            final DataOutputStream writer = new DataOutputStream(mSocket.getOutputStream());
            writer.writeUTF("connect");
            ret = read.readUTF();
            writer.close();
            read.close();

        } catch (Exception e) {
        }finally {
            if(mSocket!=null)
            {
                try {
                    mSocket.close();
                } catch (IOException e) {

                }
            }
            // Returns from inside finally: true only when the reply is "receive". Any exception
            // leaves ret empty, which gives false.
            if(ret.equals("receive"))
            {
                return true;
            }
        }
        return false;
    }

    public static List<String> getAllIPs() {

        List<String> result = new ArrayList<>();

        // 255 values of i times 254 of j make 64 770 probes, each waiting up to 100 ms in turn, so
        // about 6 477 s at worst.
        for (int i = 0; i <= 254; i++) {
            for (int j = 1; j <= 254; j++) {

                String ipStr = String.format("192.168.%s.%s",  ""+i, "" + j);

                if (isHostReachable(ipStr, 100)) {
                    result.add(ipStr);
                }
            }
        }

        return result;
    }

}
