/*
 * Wraps the raw bytes of a SOCKS5 command reply and reads its fields from fixed offsets: the
 * status at index 1, the address type at index 3, the address from index 4, and the port from the
 * last two bytes. getSocketAddress combines the address and port, and returns null when the type
 * is neither IPv4 nor IPv6.
 */
package sockslib.client;

import android.util.Log;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.UnknownHostException;

import sockslib.utils.SocksUtil;

/**
 * socks5命令返回   因此CommandReplyMessage做了做核验的对象
 * */

public class CommandReplyMessage implements SocksMessage{
    private static final String TAG = "CommandReplyMessage";

   private byte[] replyBytes;

    public CommandReplyMessage(byte[] replyBytes)
    {
        this.replyBytes = replyBytes;
    }

    public boolean isSuccess()
    {
        // Ten bytes is the shortest reply that carries an IPv4 address: 4 header bytes, 4 address
        // bytes and 2 port bytes.
        if(replyBytes.length <10)
            return false;
        return  (replyBytes[1] == 0)?true:false;
    }

    public InetAddress getIp() throws UnknownHostException {
        byte[] ip = null;
        // replyBytes[3] is the address type: 1 = IPv4, 4 = IPv6
        if(replyBytes[3] == 1){
            ip = new byte[4];
        }else if (replyBytes[3] == 4) {
            ip = new byte[16];
        }else {
            throw new UnknownHostException("Unsupported address type: " + replyBytes[3]);
        }
        // For IPv4 this copies indexes 4 through 7.
        System.arraycopy(replyBytes, 4, ip, 0, ip.length);
        return InetAddress.getByAddress(ip);
    }

    public int getPort()
    {
        // The port is taken from the end of the array, so it works for either address length.
        return SocksUtil.bytesToInt(replyBytes[replyBytes.length - 2],replyBytes[replyBytes.length -1]);
    }

    public byte[] getReplyBytes() {
        return replyBytes;
    }

    public void setReplyBytes(byte[] replyBytes) {
        this.replyBytes = replyBytes;
    }

    public SocketAddress getSocketAddress()
    {
        try {
            return new InetSocketAddress(getIp(),getPort());
        } catch (UnknownHostException e) {
            Log.e(TAG, e.getMessage());
            return null;
        }
    }
}
