/*
 * Wraps one chat line for thumbnail and attachment display, filling sender, keys, send time,
 * thumbnail text and attachment text from either a stored ChatDataObject or a ChatVO.
 * getThumbImage and getFileInfo each build their result on first use and cache it in a field, so
 * later calls return the same Bitmap or FileVO. getFileInfo splits the pipe-delimited attachment
 * text, rejects names that resolve outside the default download directory, and marks the file
 * downloaded when the local copy's length matches the recorded size.
 */
package com.renvovan.messenger.data;

import android.graphics.Bitmap;

import com.renvovan.messenger.db.ChatDataObject;
import com.renvovan.messenger.util.CmmAndUtil;
import com.renvovan.messenger.util.CmmStringUtil;
import com.renvovan.messenger.util.ThumbUtil;

import java.io.File;
import java.io.IOException;

public class ThumbChatData {
    String sayName;
    String roomkey;
    String linekey;
    String thumbString;
    long sendDate;
    String files;

    Bitmap thumnailBmp;
    String fileNameo;
    String fileNamer;
    FileVO fileVo;

    public ThumbChatData(ChatDataObject ChatDataObject){
        sayName = ChatDataObject.getChatSayName();
        roomkey = ChatDataObject.getChatRoomKey();
        linekey = ChatDataObject.getChatLineKey();
        thumbString = ChatDataObject.getThumbString();
        sendDate =  ChatDataObject.getChatGmtSendDateInt();
        files = ChatDataObject.getFiles();

    }
    public ThumbChatData(ChatVO ChatDataObject){
        sayName = ChatDataObject.getChatSayName();
        roomkey = ChatDataObject.getChatTempRoomKey();
        linekey = ChatDataObject.getChatLineKey();
        thumbString = ChatDataObject.getThumbString();
        // A 14-character send date gets "000" appended, giving a 17-digit number; any other length
        // is parsed unchanged, so a null date throws here and non-digit text makes parseLong throw
        // NumberFormatException.
        if(ChatDataObject.getChatGmtSendDate().length() == 14) {
            sendDate = Long.parseLong(ChatDataObject.getChatGmtSendDate() + "000");
        }else{
            sendDate = Long.parseLong(ChatDataObject.getChatGmtSendDate());
        }

        files = ChatDataObject.getFiles();
    }

    public Bitmap getThumbImage(){
        // If ThumbUtil returns null, nothing is cached and the next call tries again.
        if(thumbString != null && thumnailBmp == null) {
            thumnailBmp = ThumbUtil.getThumbImage(roomkey, linekey, thumbString);
        }
        return thumnailBmp;
    }
    public FileVO getFileInfo(){
        try{
            if(fileVo == null && files != null ){
                String[] files3 = CmmStringUtil.parseData(files, "|");
                String downDir = CmmAndUtil.getDefaultDownDir();
                // The first field is joined onto the download directory and compared by canonical
                // path, so a name such as "../x" that resolves outside it leaves fileVo null.
                if (!isInsideDir(downDir, downDir + files3[0])) {
                    return fileVo;
                }
                fileNamer = files3[0];
                fileNameo = files3[0];
                fileVo = new FileVO(files3[3],files3[0], files3[1], files3[4]);
                fileVo.setFilePath(CmmAndUtil.getDefaultDownDir() +fileNameo);
                fileVo.setIsP2P(files3[2].equals("P2P_SERVER"));

                // 다운로드 폴더의 파일 크기가 같으면 다운로드 완료로 본다.
                File file = new File(CmmAndUtil.getDefaultDownDir() + fileNameo);
                // File.length is 0 for a missing file, so a missing file only counts as done when
                // the recorded size is also 0.
                if(file.length() == fileVo.getFileSize()) {
                    fileVo.setIsDownDone(true);
                }else {
                    fileVo.setIsDownDone(false);
                }

                fileVo.setIsSelected(true);

                fileVo.setFilePath(CmmAndUtil.getDefaultDownDir() +fileNameo);
                fileNameo = fileVo.getFlePath();
            }
        }catch (Exception e){

        }

        return fileVo;
    }

    private static boolean isInsideDir(String baseDir, String path) throws IOException {
        String base = new File(baseDir).getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        // The separator is appended so a sibling such as "/down2" does not pass as inside "/down".
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.startsWith(prefix);
    }

    public String getLinekey() {
        return linekey;
    }

    public String getSayName() {
        return sayName;
    }

    public long getSendDate() {
        return sendDate;
    }

    public String getFiles() {
        return files;
    }
}
