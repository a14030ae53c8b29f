/*
 * Keeps the gallery list of picture messages for one chat room and passes it to the image gallery.
 * loadThumbList reads the room's entries from ChatDatabase and keeps only those whose first file
 * has an image extension. It then decodes thumbnails on a background task, which posts a
 * THUMB_LOADED event when done. Pictures that arrive later through insertThumb or insertThumbList
 * are decoded in the background and parked in reservedThumbChatList. They join thumbChatList only
 * when getBitmapChatArray or launchPhotoWithChatVO merges them, which drops duplicate line keys
 * and re-sorts the list newest first.
 */
package com.renvovan.messenger.activity;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.renvovan.messenger.R;
import com.renvovan.messenger.data.ChatMstVO;
import com.renvovan.messenger.data.ChatVO;
import com.renvovan.messenger.data.ThumbChatData;
import com.renvovan.messenger.db.ChatDatabase;
import com.renvovan.messenger.util.CmmDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.greenrobot.eventbus.EventBus;

public class ChatViewThumbManager {

    private ChatMstVO chatMstVO;

    /**
     * Main gallery list, replaced by loadThumbList and grown only by checkReservedThumbList; it is
     * null until loadThumbList runs.
     */
    private ArrayList<ThumbChatData> thumbChatList;
    /**
     * Decoded pictures waiting to be merged; created by the first insert call and emptied by each
     * merge.
     */
    private ArrayList<ThumbChatData> reservedThumbChatList;

    /**
     * Set by whichever background task finishes first and never reset to false.
     */
    private boolean chatThumbLoaded = false;

    /**
     * Constructor
     *
     * @param _chatMstVO 현재 채팅 방
     */
    public ChatViewThumbManager(ChatMstVO _chatMstVO){
        chatMstVO = _chatMstVO;
    }

    /**
     * 채팅 썸네일 목록 불러오기
     *
     * @param context
     */
    public void loadThumbList(Activity context){

        thumbChatList = new ArrayList<ThumbChatData>();
        // getChatThumbList fills the passed list in place instead of returning a new one.
        ChatDatabase.sharedInstance().getChatThumbList(chatMstVO, thumbChatList);

        thumbChatList = filterToGetOnlyImage(thumbChatList);

        ((MainApplication) context.getApplication()).setThumbChatList(thumbChatList);

        // The task gets a copy, so thumbChatList can grow through merges while the background loop
        // iterates its own list.
        new GalleryDecodeTask().execute(new ArrayList<ThumbChatData>(thumbChatList));
    }


    /**
     * 이미지만 확인하기
     *
     * @param thumbChatListTmp
     * @return
     */
    private ArrayList<ThumbChatData> filterToGetOnlyImage(ArrayList<ThumbChatData> thumbChatListTmp) {

        if(null == thumbChatListTmp)
            return null;

        ArrayList<ThumbChatData> thumbChatListRet = new ArrayList<ThumbChatData>();

        for(ThumbChatData td : thumbChatListTmp){
            // The files field can hold several names joined by "|", and only the first one
            // decides: "a.png|b.txt" is kept, while "b.txt|a.png" is not.
            String filenameList = td.getFiles();

            if(null == filenameList)
                continue;

            String[] filenames = filenameList.split("\\|");
            String filename = filenames[0];

            // 확장자가 없는 파일은 건너뛰기
            int dotIndex = filename.lastIndexOf(".");
            if(dotIndex < 0)
                continue;

            // The extension is taken with its dot and lowercased, so "IMG.JPG" yields ".jpg" and
            // matches.
            String lower = filename.substring(dotIndex).toLowerCase();

            if(lower.equals(""))
                continue;

            if( lower.equals(".jpg") ||
                    lower.equals(".jpeg") ||
                    lower.equals(".png") ||
                    lower.equals(".bmp") ||
                    lower.equals(".gif")  )
                thumbChatListRet.add(td);
        }

        return thumbChatListRet;
    }



    /*
        썸네일 삽입하기
     */

    /**
     * 썸네일 삽입하기
     * @param _chatList
     */
    public void insertThumbList(ArrayList<ChatVO> _chatList){

        // Created lazily because GalleryInsertTask.onPostExecute adds to it, so it must exist
        // before the task starts.
        if(null == reservedThumbChatList){
            reservedThumbChatList = new ArrayList<ThumbChatData>();
        }

        ArrayList<ThumbChatData> _thumbChatList = new ArrayList<>();

        for( ChatVO vo : _chatList ){
            // Only picture messages become thumbnails and other kinds are dropped; no task starts
            // when none remain.
            if(vo.getChatContentKind() == ChatVO.CHAT_CONTENT_KIND_PICTURE){
                ThumbChatData data = new ThumbChatData(vo);
                _thumbChatList.add(data);
            }
        }

        if(_thumbChatList.size() > 0)
            new GalleryInsertTask().execute(_thumbChatList);
    }


    /**
     * 썸네일 삽입하기 by Chat Vo
     * @param vo
     */
    public void insertThumb(ChatVO vo){

        if(null == reservedThumbChatList){
            reservedThumbChatList = new ArrayList<ThumbChatData>();
        }

        ArrayList<ThumbChatData> _thumbChatList = new ArrayList<>();

        if(vo.getChatContentKind() == ChatVO.CHAT_CONTENT_KIND_PICTURE){
            ThumbChatData data = new ThumbChatData(vo);
            _thumbChatList.add(data);
        }

        if(_thumbChatList.size() > 0)
            new GalleryInsertTask().execute(_thumbChatList);
    }



    /*
        갤러리 이미지
     */

    /**
     * 썸네일이 로딩되었습니까?
     * @return 로딩됬는가 여부
     */
    public boolean isChatThumbLoaded() {
        return chatThumbLoaded;
    }


    /**
     * 예약한 썸네일 확인하기
     */
    private void checkReservedThumbList(){

        // Each reserved item is added unless thumbChatList already holds one with the same line
        // key. The reserve is then cleared and the whole list sorted newest first.
        if(reservedThumbChatList != null && reservedThumbChatList.size() > 0) {

            for(ThumbChatData td : reservedThumbChatList){
                boolean isDuplicate = false;
                for ( ThumbChatData tdLocal : thumbChatList ){
                    if(tdLocal.getLinekey().equals(td.getLinekey())){
                        isDuplicate = true;
                        break;
                    }
                }
                if(!isDuplicate){
                    thumbChatList.add(td);
                }
            }

            reservedThumbChatList.clear();

            // 정렬하기
            DescendingDate dateCompare = new DescendingDate();
            Collections.sort(thumbChatList, dateCompare);
        }
    }


    /**
     * 날짜별 내림차순 정렬 만들기
     */
    class DescendingDate implements Comparator<ThumbChatData>
    {
        @Override
        public int compare(ThumbChatData arg0, ThumbChatData arg1) {
            // The arguments are swapped to get descending order, so an item sent at 200 sorts
            // before one sent at 100.
            return Long.compare(arg1.getSendDate(), arg0.getSendDate());
        }
    }

    /**
     * 채팅 썸네일 갤러리 객체 얻기
     * @return
     */
    public ArrayList<ThumbChatData> getBitmapChatArray(){
        // Pending inserts are merged first, so the returned list includes pictures decoded since
        // the last call.
        checkReservedThumbList();
        return thumbChatList;
    }


    /**
     * 사진 가져오기
     * @param context 현재 컨택스트
     * @param index 선택한 사진 인덱스 불러오기
     */
    public void launchPhoto(Context context, int index){
        ActivityManager.sharedInstance().startReadyPushActiivty(context, ChatImageGalleryActivity.class, index);
    }


    /**
     * 사진 가져오기 by ChatVO
     * @param context
     * @param chatVO 선택한 사진
     */
    public void launchPhotoWithChatVO(Context context, ChatVO chatVO){

        // 갤러리 형태로 보기

        try {

            checkReservedThumbList();

            // i ends as the index of the first item with the message's line key, or as the list
            // size when none matches. For example, a three-item list with no match gives 3, and
            // that case shows the error dialog.
            int i = 0;
            for (ThumbChatData _item : thumbChatList) {
                if (_item.getLinekey().equals(chatVO.getChatLineKey())) {
                    break;
                }
                i++;
            }

            if(i >= thumbChatList.size()) {
                CmmDialog.showDialog(context, R.string.sen343);
                return;
            }


            ActivityManager.sharedInstance().startReadyPushGalleryActiivty(context, ChatImageGalleryActivity.class, i, true);

        }catch(Exception e){
            // Any failure during the lookup, such as when no list has been loaded yet, ends in the
            // same dialog as a missing picture.
            e.printStackTrace();
            CmmDialog.showDialog(context, R.string.sen343);
        }
    }


    /**
     * 갤러리용 썸네일 가져오기
     */
    public class GalleryDecodeTask extends AsyncTask<ArrayList<ThumbChatData>, Void, ArrayList<ThumbChatData>> {

        @Override
        protected ArrayList<ThumbChatData> doInBackground(ArrayList<ThumbChatData>... params) {

            ArrayList<ThumbChatData> _thumbChatArrayList = params[0];

            try {
                for( ThumbChatData data : _thumbChatArrayList ){
                    try{
                        // The result is discarded, because the call is made only for its effect on
                        // each item. A failing item is skipped so the remaining items still get
                        // decoded.
                        data.getThumbImage();
                    } catch(Exception e){

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return _thumbChatArrayList;
        }

        @Override
        protected void onPostExecute(ArrayList<ThumbChatData> returnList) {

            // Runs on the main thread. The flag is set before the event is posted, and the event
            // carries the live list, including items merged while decoding ran.
            chatThumbLoaded = true;

            returnList = thumbChatList;

            ChatMenuFragment.Event event = new ChatMenuFragment.Event(ChatMenuFragment.THUMB_LOADED);
            event.param1 = returnList;
            EventBus.getDefault().post(event);
        }

    }

    /**
     * 갤러리용 썸네일 가져오기
     */
    public class GalleryInsertTask extends AsyncTask<ArrayList<ThumbChatData>, Void, ArrayList<ThumbChatData>> {

        @Override
        protected ArrayList<ThumbChatData> doInBackground(ArrayList<ThumbChatData>... params) {

            ArrayList<ThumbChatData> _thumbChatArrayList = params[0];

            try {
                for( ThumbChatData data : _thumbChatArrayList ){
                    try{
                        data.getThumbImage();
                    } catch(Exception e){
                        // A failing item is skipped here too, but it stays in the list handed to
                        // onPostExecute.
                        continue;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return _thumbChatArrayList;
        }

        @Override
        protected void onPostExecute(ArrayList<ThumbChatData> returnList) {

            chatThumbLoaded = true;

            // Runs on the main thread. Decoded items wait here until the next merge, and the
            // loaded flag is set even if loadThumbList never ran.
            reservedThumbChatList.addAll(returnList);
        }

    }

}
