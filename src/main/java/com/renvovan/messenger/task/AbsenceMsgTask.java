/*
 * A single background thread that connects to the messaging server at the address in Servers
 * (dsPubIp, dsPort) and asks for the logged-in user's absence messages. It then reads records in a
 * loop and turns each one into an EventBus event for the message list or the More screen, chosen
 * by command code. openStream must run before start, because run reads the socket and login data
 * that openStream sets. The loop ends when an end-of-absence record or closeStream clears
 * continueTask, or when a read fails. A failure while still meant to run is reported to
 * PresentationTask as a disconnect.
 */
package com.renvovan.messenger.task;

import android.util.Log;

import com.renvovan.messenger.activity.MessageListFragment;
import com.renvovan.messenger.activity.MoreFragment;
import com.renvovan.messenger.data.LoginUserVO;
import com.renvovan.messenger.data.MessageVO;
import com.renvovan.messenger.data.Servers;
import com.renvovan.messenger.record.BaseRecord;
import com.renvovan.messenger.record.DsAbsenceRecord;
import com.renvovan.messenger.record.NsLinkRecord;
import com.renvovan.messenger.record.NsMessageConfirmRecord;
import com.renvovan.messenger.record.NsMessageRecord;
import com.renvovan.messenger.util.DateUtil;
import com.renvovan.messenger.util.UCSocket;

import java.io.DataInputStream;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

public class AbsenceMsgTask extends Thread {
    public static final String TAG = "AbsenceMsgTask";

    /**
     * Created lazily under mutex. destroyInstance clears it so the next sharedInstance builds a
     * fresh thread, because a Java Thread can only be started once.
     */
    private static AbsenceMsgTask task;
    private static final Object mutex = new Object();
    private UCSocket dsSocket;
    private Servers serverInfo;
    private LoginUserVO loginUserVO;
    private boolean started = false;
    /**
     * Read by the reading thread and written by closeStream and handleData from other threads, so
     * it is atomic; clearing it is the only way the loop stops normally.
     */
    private AtomicBoolean continueTask = new AtomicBoolean(true);
    private AtomicBoolean isReconnect = new AtomicBoolean(false);
    private AtomicBoolean isLogout = new AtomicBoolean(false);

    protected AbsenceMsgTask(String name) {
        super(name);
    }

    public static AbsenceMsgTask sharedInstance() {
        synchronized (mutex) {
            if (task == null) {
                task = new AbsenceMsgTask(TAG);
            }

            return task;
        }
    }

    /**
     * Closing the stream first makes the blocked read in run fail while continueTask is already
     * false, so run ends quietly instead of reporting a disconnect.
     */
    public static void destroyInstance() {
        synchronized (mutex) {
            if(task != null) {
                task.closeStream();
                task = null;
            }
        }
    }

    @Override
    public void run() {
        super.run();

        try {
            // dsSocket is null unless openStream ran first; the resulting exception falls into the
            // generic catch below and, with continueTask still true, is reported as a disconnect.
            DataInputStream in = dsSocket.getInputStream();

            //1.부재중 메시지 요청
            requestReceiveAbsenceMessage();

            //2. 요청 결과 받고 핸들러에 갖다주기
            while (continueTask.get()) {
                BaseRecord record = new BaseRecord();
                // A failed read counts as a network error only while the task should still run;
                // after closeStream has cleared the flag, the same failure is an expected shutdown
                // and run just returns.
                if (!record.rcvRecord(in)) {
                    if(continueTask.get()) {
                        throw new NetworkErrorException();
                    }

                    return;
                }

                // handleData can clear continueTask itself, so the loop exits right after the
                // record that ends the absence messages.
                handleData(record);
            }
        } catch (NetworkErrorException e) {
            Log.i(TAG, "###NetworkErrorException");
            if(isLogout.get() == false) {
                PresentationTask.sharedInstance().sendEvent(new PresentationTask.Event(PresentationTask.NOTIFICATION_DISCONECTED));
            }
            return;
        } catch (Exception e) {
            // A pending logout flag is consumed here, reset so it does not affect a later run, and
            // no disconnect is reported. Otherwise a disconnect is sent only if no one asked the
            // task to stop.
            if(isLogout.get()) {
                isLogout.set(false);
            } else {
                //reconnect
                if(continueTask.get()) {
                    PresentationTask.sharedInstance().sendEvent(new PresentationTask.Event(PresentationTask.NOTIFICATION_DISCONECTED));
                }
            }
        } finally {
            Log.i(TAG, "closeServer");
            // Runs on every exit, including the normal end after the end-of-absence record, so the
            // socket is always closed.
            closeServer();
        }
    }



    /**
     * Reads the Servers and LoginUserVO singletons and then connects; any exception is printed and
     * reported as false.
     */
    public boolean openStream() {
        boolean result = false;

        try{
            serverInfo = Servers.sharedInstance();
            loginUserVO = LoginUserVO.sharedInstance();

            result = connectToServer();
        }catch (Exception e){
            e.printStackTrace();
        }

        return result;
    }

    public void closeStream() {
        Log.i(TAG, "closeStream by UserCancel");
        // The flag is cleared before the socket is closed so the reading thread, woken by the
        // close, already sees that the stop was requested.
        continueTask.set(false);
        closeServer();
    }

    /**
     * Messaging 서버 접속
     *
     * @return 접속성공 여부
     */
    private boolean connectToServer() throws Exception {
        // dsSocket is assigned before the open result is known, so closeServer can still close a
        // half-opened socket.
        return (dsSocket = new UCSocket()).openStream( serverInfo.dsPubIp, serverInfo.dsPort);
    }

    /**
     * Messaging 서버 접속 종료
     */
    private void closeServer() {
        try {
            if(dsSocket != null) {
                dsSocket.close();
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 부재중메시지 요청
     *
     * @return 결과코드
     */
    private int requestReceiveAbsenceMessage(){
        // Stays 105 when building or sending the request throws, and becomes 1 only after
        // sndRecord returns; run ignores this value and starts reading either way.
        int result = 105;

        try{
            DsAbsenceRecord record = new DsAbsenceRecord();
            record.Cmd = 4013;
            record.userId = loginUserVO.loginID;
            record.sndRecord( dsSocket.getOutputStream());

            result = 1;
        }catch (Exception e){

        }

        return result;
    }

    /**
     * Record codes not listed here are read and dropped without any event.
     */
    public void handleData(BaseRecord record){
        switch(record.Cmd) {
            case 4011:	//수신 메시지 수신
                Log.i(TAG, "### NS_SEND_MSG");
                handleSendMessage(record);
                break;

            case 4018:	//메시지 전송 결과
                Log.i(TAG, "### NS_CONFIRM_MSG");
                handleConfirmMessage(record);
                break;

            case 4016: //부재중메시지 종료
                // Ends the loop after this record; run then returns normally and closes the socket
                // without a disconnect notice.
                continueTask.set(false);
                Log.i(TAG, "### NS_END_LEAVE_MSG");
                break;

            case 9001: //다른 단말 접속 알림
                Log.i(TAG, "### LINK_ALERT");
                handleLinkRecord(record, true);
                break;

            case 9002: //다른 단말 접속 알림(팝업 없음)
                Log.i(TAG, "### LINK_ALERT_NOPOPUP");
                handleLinkRecord(record, false);
                break;

            default:
                break;
        }
    }

    /**
     * 수신 메시지 이벤트 처리
     * <br> 맨 마지막에 EventBus로 post해준다.
     *
     * @param record
     */
    private void handleSendMessage(BaseRecord record) {

        try {
            // Local copy read fresh from the singleton, hiding the field of the same name.
            LoginUserVO loginUserVO = LoginUserVO.sharedInstance();

            NsMessageRecord nsMessageRecord = new NsMessageRecord();
            nsMessageRecord.rcvRecord(record);

            MessageVO messageVO = new MessageVO(nsMessageRecord, loginUserVO);
            messageVO.setSendMyDevice(false);

            // Only the kinds "recv" and "send" produce an event, and any other kind is dropped. A
            // null kind throws here and is caught below, so nothing is posted.
            if(messageVO.getKind().equals("recv")) {
                //수신일 때 메시지리스트에 반영
                messageVO.setRecvDate(DateUtil.getTimeGmt());

                MessageListFragment.Event event = new MessageListFragment.Event(MessageListFragment.NEW_INBOX_MESSAGE);
                event.param1 = messageVO;
                EventBus.getDefault().post(event);

            }else if(messageVO.getKind().equals("send")) {
                //발신일 때 메시지리스트에 반영
                MessageListFragment.Event event = new MessageListFragment.Event(MessageListFragment.NEW_OUTBOX_MESSAGE);
                event.param1 = messageVO;
                EventBus.getDefault().post(event);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 메시지 전송결과 이벤트 처리<br>
     * 맨 마지막에 EventBus로 post해준다.
     *
     * @param record
     */
    private void handleConfirmMessage(BaseRecord record){
        try{
            NsMessageConfirmRecord confirmRecord = new NsMessageConfirmRecord();
            // If the payload cannot be parsed, the exception is printed and no event is posted.
            confirmRecord.rcvRecord(record);

            MessageListFragment.Event event = new MessageListFragment.Event(MessageListFragment.HANDLE_CONFIRM_SEND_MESSAGE);
            event.param1 = confirmRecord;
            EventBus.getDefault().post(event);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     *다른 단말접속 레코드 처리<br>
     * 맨 마지막에 EventBus로 post해준다.
     *
     * @param record
     * @param showPopup Popup노출 여부
     */
    private void handleLinkRecord(BaseRecord record, boolean showPopup){
        try{
            NsLinkRecord linkRecord = new NsLinkRecord();
            linkRecord.rcvRecord(record);

            MoreFragment.Event event = new MoreFragment.Event(MoreFragment.NEW_ALARM);
            event.param1 = linkRecord;
            // The same record type serves both link codes; only this flag differs between 9001 and
            // 9002.
            event.showPopup = showPopup;
            EventBus.getDefault().post(event);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Used only inside run to signal a read that ended while the task was still meant to run.
     */
    public class NetworkErrorException extends Exception {

    }
}
