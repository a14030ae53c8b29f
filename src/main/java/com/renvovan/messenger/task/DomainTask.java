/*
 * A single worker HandlerThread that fetches the domain list from the dispatch server whose
 * address is in Config. Each start call queues one message, and handling it connects, sends an
 * upgrade-info request and reads the reply. It then parses the domain attribute of the returned
 * XML into Config.csDomain and csDomainCode, closes the socket, and posts a LoginFragment
 * GET_DOMAIN_RESULT event with the result code. The thread and handler are created only on the
 * first start, so later calls simply run the fetch again on the same looper.
 */
package com.renvovan.messenger.task;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.renvovan.messenger.activity.LoginFragment;
import com.renvovan.messenger.data.LoginUserVO;
import com.renvovan.messenger.data.Servers;
import com.renvovan.messenger.record.DsUpgradeRecord;
import com.renvovan.messenger.util.CmmStringUtil;
import com.renvovan.messenger.util.Config;
import com.renvovan.messenger.util.UCSocket;
import com.renvovan.messenger.util.XmlParser;

import java.io.ByteArrayInputStream;

import org.greenrobot.eventbus.EventBus;

/**
 * CS접속정보 수신 Task
 * <pre>
 * - CS에서 도메인 정보를 가져오기 위함
 * </pre>
 */
public class DomainTask extends HandlerThread {

    public static final String TAG = "DomainTask";

    /**
     * Created eagerly once; start is written so it can be called on this one instance many times.
     */
    private static final DomainTask domainTask = new DomainTask(TAG);
    private UCSocket dispatchServerSocket;
    private Servers serverInfo;
    private LoginUserVO loginUserVO;

    private Handler mWorkerHandler = null;

    /**
     * Guards super.start(), since starting a Thread twice throws IllegalThreadStateException.
     */
    private boolean started = false;

    /**
     * CS정보 업데이트 Task 생성자
     *
     * @param name HandlerThread명
     */
    protected DomainTask(String name) {
        super(name);
    }

    public static DomainTask sharedInstance() {
        return domainTask;
    }

    /**
     * CS 접속<br>
     *
     * @return 결과코드
     */
    private int connectToDispatchServer() {
        // Stays 141 if the socket does not open or anything throws, including a port string that
        // Integer.parseInt rejects.
        int result = 141;

        try {
            String dispatchServerUrl = Config.sharedInstance().serverUrl;
            String dispatchServerPort = Config.sharedInstance().serverPort;

            // The socket is assigned before opening so closeDispatchServer can release it even
            // when the open fails.
            boolean bOpened = (dispatchServerSocket = new UCSocket()).openStream(dispatchServerUrl, Integer.parseInt(dispatchServerPort));
            if(bOpened) {
                result = 1;
            }
        } catch (Exception e){

        }

        return result;
    }

    /**
     * CS 접속종료
     */
    private void closeDispatchServer() {
        try {
            if(dispatchServerSocket != null) {
                dispatchServerSocket.close();
            }
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * CS에서 도메인 정보를 수신 및 Config에 Set
     *
     * @return 결과코드
     */
    private int receiveServerInfo() {
        // Stays 105 when any step throws; an empty reply returns 106 instead, and the finally
        // block still runs.
        int result = 105;
        ByteArrayInputStream instream = null;

        try {
            //upgrade noti 메시지 수신
            DsUpgradeRecord upgradeRecord = new DsUpgradeRecord();

            upgradeRecord.Cmd = 3091;
            upgradeRecord.userId = "11";
            upgradeRecord.sndUpgradeInfoRecord(dispatchServerSocket.getOutputStream());
            upgradeRecord.rcvRecord(dispatchServerSocket.getInputStream());

            if (upgradeRecord.serverInfoXml == null || upgradeRecord.serverInfoXml.equals("")) {
                return 106;
            }

            instream = new ByteArrayInputStream(upgradeRecord.serverInfoXml.getBytes("UTF-8"));
            XmlParser instreamParser = new XmlParser();
            instreamParser.domLoad(instream);

            String strDomain = instreamParser.readAttribute("domain", "value");

            if (strDomain != null) {
                // Entries are separated by the character with code 7, and each entry is split on
                // "|" into name and code. For example "a|1", char 7, "b|2" gives csDomain {a, b}
                // and csDomainCode {1, 2}. An entry with fewer than two parts leaves null at its
                // index.
                String[] params = CmmStringUtil.parseData(strDomain, String.format("%c", 7));
                if (params != null && params.length > 0) {
                    Config.sharedInstance().csDomain = new String[params.length];
                    Config.sharedInstance().csDomainCode = new String[params.length];
                    for (int i = 0; i < params.length; i++) {
                        String[] domainCodes = CmmStringUtil.parseData(params[i], "|");
                        if (domainCodes != null && domainCodes.length > 1) {
                            Config.sharedInstance().csDomain[i] = domainCodes[0];
                            Config.sharedInstance().csDomainCode[i] = domainCodes[1];
                        }
                    }
                }
            }
            // Success is also reported when the XML has no domain attribute; in that case Config
            // keeps its earlier arrays.
            result = 1;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (instream != null) {
                    instream.close();
                    instream = null;
                }
            } catch (Exception e) {

            }
        }

        return result;
    }

    public void prepareHandler() {
        // Must run after super.start(), because getLooper returns null for a thread that has not
        // started.
        mWorkerHandler = new Handler(getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {

                loginUserVO = LoginUserVO.sharedInstance();
                serverInfo = Servers.sharedInstance();

                int result = 1;

                try {
                    //> CS 접속
                    result = connectToDispatchServer();
                    // The server info is read only after a successful connect; otherwise the
                    // connect code becomes the posted result.
                    if (result == 1) {
                        //1. CS 접속 후
                        //2. UpgradeNoti 수신(이때 CS에서 도메인 정보가 내려옴)
                        result = receiveServerInfo();
                    }

                } catch(Exception e){

                } finally {
                    //> CS 접속 종료
                    closeDispatchServer();

                    LoginFragment.Event event = new LoginFragment.Event(LoginFragment.GET_DOMAIN_RESULT);
                    event.result = result;
                    EventBus.getDefault().post(event);
                }

                return true;
            }
        });
    }

    @Override
    public void start() {
        if(!started) {
            super.start();

            if (mWorkerHandler == null)
                prepareHandler();
            started = true;
        }

        // The message carries no data; each one only triggers one fetch on the worker looper.
        Message message = new Message();
        mWorkerHandler.sendMessage(message);
    }
}
