/*
 * Runs the SOCKS method negotiation on a connected socket. It sends the version and the offered
 * methods, reads the two-byte reply and checks its version. It then returns the method the server
 * chose, looked up through SocksMethodRegistry.
 */
package sockslib.client;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.List;

import sockslib.common.SocksException;
import sockslib.common.methods.SocksMethod;
import sockslib.common.methods.SocksMethodRegistry;
import sockslib.utils.LogMessageBuilder;
import sockslib.utils.StreamUtil;

/**
 * 基础的发送socks代理验证信息
 * */

public class GenericSocksMethodRequester implements SocksMethodRequester{
    private static final String TAG="GenericSocks";


    @Override
    public SocksMethod doRequest(List<SocksMethod> socksMethodList, Socket socket, int VER) throws SocksException, IOException {
        InputStream inputStream = socket.getInputStream();
        OutputStream outputStream = socket.getOutputStream();

        // 检查是否支持代理 如果不支持 抛出异常
        byte[]  query = new byte[socksMethodList.size() + 2];
        // The query layout is the version, then the method count, then one byte per method; for
        // example, two methods give a 4-byte query.
        query[0] = (byte)VER;
        query[1] = (byte)socksMethodList.size();

        for(int i=0; i <socksMethodList.size(); i++){
            query[i + 2] = (byte) socksMethodList.get(i).getByte();
        }

        outputStream.write(query);
        outputStream.flush();
        //打印信息 方便调试
        Log.d(TAG,LogMessageBuilder.build(query, LogMessageBuilder.MsgType.SEND));
        //收取远端返回方法
       byte[] answer = StreamUtil.read(inputStream,2);
        Log.d(TAG,LogMessageBuilder.build(answer, LogMessageBuilder.MsgType.RECEIVE));

        // Reply byte 0 echoes the version and byte 1 holds the chosen method code; a version
        // mismatch throws before any lookup.
        if (answer[0] != VER){
            throw new SocksException("Remote server don't support SOCKS5");
        }
        return SocksMethodRegistry.getByByte((answer[1]));
    }
}
