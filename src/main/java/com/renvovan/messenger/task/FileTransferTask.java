/*
 * Runs file uploads and downloads against a file server on one background thread with its own
 * Looper, handling one queued request at a time. Callers get the shared instance, start it, then
 * post Event objects through sendEvent. The handler built in run switches on the event code, calls
 * doSendFile, doRecvFile or doRecvSingleFile, and reports progress and results to screens through
 * EventBus or to PresentationTask. Each transfer opens fsSocket, runs a fixed sequence of request
 * and reply records, streams the file as records, then closes the socket; the steps share
 * fsSocket, currentfileVo and iFileSize, so they depend on being called in that order. Other
 * threads cancel a transfer by adding its FileVO to a synchronized list that the streaming loops
 * poll.
 */
package com.renvovan.messenger.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.renvovan.messenger.activity.AttachmentFragment;
import com.renvovan.messenger.activity.ChatImageGalleryActivity;
import com.renvovan.messenger.activity.ChatListFragment;
import com.renvovan.messenger.activity.ChatViewActivity;
import com.renvovan.messenger.activity.MainActivity;
import com.renvovan.messenger.activity.PhotoViewFragment;
import com.renvovan.messenger.data.Buddys;
import com.renvovan.messenger.data.ChatVO;
import com.renvovan.messenger.data.FileVO;
import com.renvovan.messenger.data.LoginUserVO;
import com.renvovan.messenger.data.MessageVO;
import com.renvovan.messenger.data.Servers;
import com.renvovan.messenger.record.FsFileRecord;
import com.renvovan.messenger.record.RecordConstans;
import com.renvovan.messenger.util.UCSocket;
import com.unnamed.b.atv.model.TreeNode;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * All transfer work runs on this thread inside the looper started by run; sendEvent and the cancel
 * methods are the entry points meant for other threads.
 */
public class FileTransferTask extends Thread
{
	public static final String TAG                        = "FileTransferTask";

	/**
	 * Event codes carried in Event.what and switched on in run; SEND_MESSAGE_ATTACHMENT and
	 * SEND_OFFLINE_MESSAGE_ATTACHMENT share one upload path and differ only in the completion
	 * event sent to PresentationTask.
	 */
	public static final int SEND_CHAT_FILE                = 1;
	public static final int RECEIVE_CHAT_IMAGEFILE        = 2;
	public static final int REQUEST_FILE_DOWNLOAD         = 3;
	public static final int SEND_MESSAGE_ATTACHMENT       = 4;
	public static final int RECEIVE_MESSAGE_ATTACHMENT    = 5;
	public static final int SEND_OFFLINE_MESSAGE_ATTACHMENT    = 6;
	public static final int REQUEST_GALLERY_IMAGE_DOWNLOAD = 7;

	/**
	 * Lazily created singleton guarded by mutex; destroyInstance clears it, so the next
	 * sharedInstance call builds a new thread that has not been started.
	 */
	private static FileTransferTask task = null;
	private static final Object mutex    = new Object();
	/**
	 * Created inside run once the Looper is prepared and null until then, so sendEvent called
	 * earlier drops the message and returns false.
	 */
	private Handler mWorkerHandler       = null;

	/**
	 * Socket for the transfer in progress; each connectToFileServer call replaces it and
	 * closeFileServer closes it, so only one transfer can use it at a time.
	 */
	private UCSocket fsSocket;
	private LoginUserVO loginUserVO;
	private Servers     serverInfo;
	private Buddys      buddyInfo;
	/**
	 * Bytes expected in a download: set from the download-ready reply, reduced by the Size in the
	 * key reply, then compared with the bytes written.
	 */
	private long iFileSize = 0;
	/**
	 * FileVO being transferred; the lower-level steps read its path and pass it to progress
	 * listeners, so the top-level methods set it before calling them.
	 */
	private FileVO currentfileVo;

	private long filesSizeTotal = 0;
	/**
	 * Bytes read so far by the current upload; reset at the start of doSendUploadSendFile.
	 */
	private long readTotal = 0;

	/**
	 * Files whose transfer should stop; the cancel methods add entries and the streaming loops
	 * remove them when they see them, and each list serves as its own lock.
	 */
	private ArrayList<FileVO> cancelUploadFileList = new ArrayList<FileVO>();
	private ArrayList<FileVO> cancelDownloadFileList = new ArrayList<FileVO>();

	
	protected FileTransferTask( String name ) {
		super( name );

	}

	/**
	 * Does not start the thread; the caller must call start before sendEvent can deliver anything.
	 */
	public static FileTransferTask sharedInstance()
	{
		synchronized (mutex) {
			if( task == null )
			{
				task = new FileTransferTask( TAG );
			}
			
			return task;
		}
	}


	/**
	 * Drops queued requests and asks the looper to quit; a transfer already running is not
	 * interrupted and finishes first.
	 */
	public static void destroyInstance() {
		synchronized (mutex) {
			if( task != null )
			{
				task.quit();
				task = null;
			}
		}
	}


	public void start() {
		super.start();


		// The login, server and buddy singletons are cached here; every request record reads
		// loginUserVO.
		loginUserVO = LoginUserVO.sharedInstance();
		serverInfo = Servers.sharedInstance();
		buddyInfo =  Buddys.sharedInstance();
	}

	/**
	 * The upload loop checks this list between blocks, so the block in progress completes and the
	 * upload then returns 14. A mark for a file that is not uploading stays until a later upload
	 * of an equal FileVO consumes it.
	 */
	public void cancelUploadFile(FileVO fileVO) {
		synchronized (cancelUploadFileList) {
			cancelUploadFileList.add(fileVO);
		}
	}

	/**
	 * Consumes one mark: indexOf and remove match with FileVO.equals, so a match returns true once
	 * and removes only the first equal entry.
	 */
	private boolean checkCancelUploadFile(FileVO fileVO) {
		synchronized (cancelUploadFileList) {
			boolean iscancel = false;
			if (cancelUploadFileList.size() > 0 && cancelUploadFileList.indexOf(fileVO) >= 0) {
				cancelUploadFileList.remove(fileVO);
				iscancel = true;
			}
			return iscancel;
		}
	}

	public void cancelDownloadFile(FileVO fileVO) {
		synchronized (cancelDownloadFileList) {
			cancelDownloadFileList.add(fileVO);
		}
	}

	/**
	 * Same single-use matching as checkCancelUploadFile, applied to the download list.
	 */
	private boolean checkCancelDownloadFile(FileVO fileVO) {
		synchronized (cancelDownloadFileList) {
			boolean iscancel = false;
			if (cancelDownloadFileList.size() > 0 && cancelDownloadFileList.indexOf(fileVO) >= 0) {
				cancelDownloadFileList.remove(fileVO);
				iscancel = true;
			}
			return iscancel;
		}
	}

	/**
	 * Prepares a Looper for this thread, builds the handler that processes one Event per message
	 * in arrival order, then blocks in Looper.loop until QuitLooper stops it.
	 */
	public void run()
	{
		try
		{
			Looper.prepare();
			
			mWorkerHandler = new Handler(new Handler.Callback() {
				
				@Override
				public boolean handleMessage(Message msg) {
					
					// Every message here comes from sendEvent, which wraps an Event; the
					// QuitLooper runnable goes through post, so Handler runs it directly and it
					// never reaches this callback.
					final Event obj	= (Event) msg.obj;
					try {

						switch( obj.what ) {
							case SEND_CHAT_FILE:
								if(obj.messageVO != null)
								{
									final ChatVO chatVO = obj.chatVO;

									// Uploads the message's local files and forwards each progress
									// step to the chat screen with the ChatVO attached. Afterwards
									// it rebuilds the message's files with getFileForChat and
									// copies them onto the ChatVO before reporting the result
									// code; the rebuild happens whether or not the upload
									// succeeded.
									int result = doSendFile(obj.messageVO, new FileProgressListener() {
										@Override
										public void onProgress(FileVO fileVO, int percent) {
											ChatViewActivity.Event eventVO = new ChatViewActivity.Event(ChatViewActivity.UPLOAD_PROGRESS_EVENT);
											eventVO.arg1 = percent;
											eventVO.param1 = (Object) chatVO;
											EventBus.getDefault().post(eventVO);
										}
									});

									obj.messageVO.setFiles(obj.messageVO.getFileForChat(serverInfo));
									obj.chatVO.setFiles(obj.messageVO.getFiles());

									PresentationTask.Event sendEvent = new PresentationTask.Event(PresentationTask.SEND_CHAT_FILE_COMPLETE);
									sendEvent.arg1 = result;
									sendEvent.param1 = obj.chatVO;

									PresentationTask.sharedInstance().sendEvent(sendEvent);
								}
								break;

							case RECEIVE_CHAT_IMAGEFILE:
								// chatVO is only a guard here; the download uses obj.fileVO, and
								// its result is not reported, so only the progress events reach
								// the photo view.
								if( obj.chatVO != null )
								{
									doRecvSingleFile(obj.fileVO, new FileProgressListener() {
										@Override
										public void onProgress(FileVO fileVO, int percent) {
											PhotoViewFragment.Event sendEvent = new PhotoViewFragment.Event(PhotoViewFragment.PROGRESS_EVENT);
											sendEvent.arg1 = percent;
											sendEvent.param1 = fileVO;
											EventBus.getDefault().post(sendEvent);
										}
									});
								}

								break;
							case REQUEST_FILE_DOWNLOAD:
								if(obj.param1 != null && obj.fileVO != null)
								{
									// param1 must be the file's TreeNode, which rides along in
									// every progress event and in the final event; callers must
									// also set chatVO, because it is dereferenced to record the
									// outcome.
									final TreeNode treenode = (TreeNode)obj.param1;
									int result = doRecvSingleFile(obj.fileVO, new FileProgressListener() {
										@Override
										public void onProgress(FileVO fileVO, int percent) {
											ChatViewActivity.Event eventVO = new ChatViewActivity.Event(ChatViewActivity.PROGRESS_EVENT);
											eventVO.arg1 = percent;
											eventVO.param1 = (Object)treenode;
											eventVO.param2 = fileVO;
											EventBus.getDefault().post(eventVO);
										}
									});

									// Any nonzero code, including 14 from a cancelled download,
									// marks the chat file as failed.
									if(result != 0)
										obj.chatVO.setFileTransState(ChatVO.CHAT_FILE_TRANS_ERROR);
									else
										obj.chatVO.setFileTransState(ChatVO.CHAT_FILE_TRANS_DONE);

									ChatListFragment.Event eventVO = new ChatListFragment.Event(ChatListFragment.CHAT_FILE_DOWNLOADED);
									eventVO.result = result;
									eventVO.param1 = (Object) obj.chatVO;
									eventVO.param2 = (Object)treenode;
									EventBus.getDefault().post(eventVO);
								}
								break;
							case SEND_MESSAGE_ATTACHMENT:
								case SEND_OFFLINE_MESSAGE_ATTACHMENT:
									// Both upload kinds share the transfer and the progress
									// notification; only the completion event sent to
									// PresentationTask differs.
									if(obj.messageVO!= null){
										int result = doSendFile(obj.messageVO, new FileProgressListener() {
											@Override
											public void onProgress(FileVO fileVO, int percent) {
												MainActivity.Event eventVO = new MainActivity.Event(MainActivity.UPDATE_UPLOAD_PROGRESS_NOTIFICATION);
												eventVO.param1 = fileVO;
												eventVO.arg1 = percent;
												EventBus.getDefault().post(eventVO);
											}
										});

										if(obj.what == SEND_MESSAGE_ATTACHMENT){
											PresentationTask.Event sendEvent = new PresentationTask.Event(PresentationTask.SEND_MESSAGE_FILE_COMPLETE);
											sendEvent.arg1 = result;
											sendEvent.param1 = obj.messageVO;
											PresentationTask.sharedInstance().sendEvent(sendEvent);
										}
										else if(obj.what == SEND_OFFLINE_MESSAGE_ATTACHMENT){
											PresentationTask.Event sendEvent = new PresentationTask.Event(PresentationTask.SEND_OFFLINE_MESSAGE_FILE_COMPLETE);
											sendEvent.arg1 = result;
											sendEvent.param1 = obj.messageVO;
											PresentationTask.sharedInstance().sendEvent(sendEvent);
										}

									}
									break;
							case RECEIVE_MESSAGE_ATTACHMENT:
									if(obj.messageVO != null)
									{
										// Downloads every selected file of the message. Any
										// progress report at 100 percent also tells the attachment
										// screen that this particular file is done; the final
										// event carries only the overall code.
										int result = doRecvFile(obj.messageVO, new FileProgressListener() {
											@Override
											public void onProgress(FileVO fileVO, int percent) {
												if(percent == 100) {
													AttachmentFragment.Event eventVO = new AttachmentFragment.Event(AttachmentFragment.FILE_DOWNLOADED);
													eventVO.param1 = fileVO;
													EventBus.getDefault().post(eventVO);
												}

												MainActivity.Event activityEvent = new MainActivity.Event(MainActivity.UPDATE_DOWNLOAD_PROGRESS_NOTIFICATION);
												activityEvent.param1 = fileVO;
												activityEvent.arg1 = percent;
												EventBus.getDefault().post(activityEvent);
											}
										});

										AttachmentFragment.Event eventVO = new AttachmentFragment.Event(AttachmentFragment.FILE_DOWNLOAD_RESULT);
										eventVO.result = result;
										EventBus.getDefault().post(eventVO);
									}

									break;
							case REQUEST_GALLERY_IMAGE_DOWNLOAD:
								if(obj.fileVO != null)
								{
									// arg2 carries the gallery position so the activity can match
									// progress and completion to the right image; arg1 of the
									// final event holds the raw result code.
									final int selectedIndex = obj.arg2;
									int result = doRecvSingleFile(obj.fileVO, new FileProgressListener() {
										@Override
										public void onProgress(FileVO fileVO, int percent) {
											ChatImageGalleryActivity.Event eventVO = new ChatImageGalleryActivity.Event(ChatImageGalleryActivity.PROGRESS_EVENT);
											eventVO.arg1 = percent;
											eventVO.arg2 = selectedIndex;
											eventVO.fileVO = fileVO;
											EventBus.getDefault().post(eventVO);
										}
									});

									ChatImageGalleryActivity.Event eventVO = new ChatImageGalleryActivity.Event(ChatImageGalleryActivity.CHAT_FILE_DOWNLOADED);
									eventVO.arg1 = result;
									eventVO.arg2 = selectedIndex;
									eventVO.fileVO = obj.fileVO;
									EventBus.getDefault().post(eventVO);
								}
								break;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					return true;
				}
			});
			 // Blocks until QuitLooper calls quit; run then returns and the thread ends.
			 Looper.loop();	
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Pending requests are cleared first, so the posted quit runnable is the next thing the looper
	 * handles after the current message. Does nothing when the handler was never created.
	 */
	public void quit()
	{
		if( mWorkerHandler != null ) {
			mWorkerHandler.removeCallbacksAndMessages(null);
			mWorkerHandler.post( new QuitLooper() );
		}
	}
	
	/**
	 * Queues the event for the worker thread, or drops it and returns false when run has not yet
	 * created the handler. Each event waits for all earlier ones, so a long download delays later
	 * requests.
	 */
	public boolean sendEvent( Event event )
	{
		Message msg	= new Message();	
		msg.obj = event;
		
		if( mWorkerHandler != null )
			mWorkerHandler.sendMessage( msg );
		
		return ( mWorkerHandler != null );
	}

	/**
	 * Runs on the worker thread, so myLooper returns that thread's looper; quitting it ends
	 * Looper.loop.
	 */
	class QuitLooper implements Runnable
	{
		@Override
		public void run() {
			Looper.myLooper().quit();
		}
	}
	
	/** 
	 * Object for event
	 * 
	 * */
	public static class Event
	{
		public Event( int what )
		{
			this.what = what;
		}
		
		/**
		 * Selects the branch in run; the other fields are a loose payload and each code reads its
		 * own subset, for example param1, fileVO and chatVO for REQUEST_FILE_DOWNLOAD, or fileVO
		 * and arg2 for a gallery download.
		 */
		public int what;
		public Object param1;
		public Object param2;
		public int arg1;
		public int arg2;
		public boolean result;
		public ChatVO chatVO;
		public MessageVO messageVO;
		public FileVO fileVO;

	}

	/**
	 * Used by uploads; it always dials the published file server address and port from Servers,
	 * with no fallback address.
	 */
	private boolean connectToFileServer() throws Exception
	{
        boolean isFileConnected = false;

		this.fsSocket = new UCSocket();

		isFileConnected = this.fsSocket.openStream( Servers.sharedInstance().fsPubIp, Servers.sharedInstance().fsPort );

		return isFileConnected;
	}

	/**
	 * Used by downloads; it restarts from the FileVO's first server address and moves to the next
	 * whenever opening fails or throws, including a port that does not parse. With three addresses
	 * where the first throws and the second opens, it stops at the second and returns true; false
	 * means none connected.
	 */
	private boolean connectToFileServer(FileVO fileAtt) {
		boolean isFileConnected = false;

		fileAtt.resetFileServerIpIndex();
		do {
			isFileConnected = true;
			try {
				this.fsSocket = new UCSocket();
				isFileConnected = this.fsSocket.openStream(fileAtt.getFileServerIp(), Integer.parseInt(fileAtt.getFileServerPort()));
				if(isFileConnected)
					break;
			} catch(Exception e) {
				isFileConnected = false;
			}
		} while(fileAtt.nextFileServerIp());
		return isFileConnected;
	}
	
	/**
	 * Closes the current socket and swallows errors, so repeated calls are harmless; the field
	 * keeps the closed socket until the next connect.
	 */
	private void closeFileServer()
	{
		try
		{
			if( this.fsSocket != null )
			{
				this.fsSocket.close();
			}
		}
		catch( Exception e )
		{	
			e.printStackTrace();
		}		
	}

	/**
	 * Downloads each selected file over its own connection in list order and stops at the first
	 * failure. Returns 0 when all succeed, and 6 for a failed connect or any failing step,
	 * including a cancel. When either server flag tested below is set, every file is only marked
	 * done and nothing is transferred.
	 */
	public int doRecvFile(MessageVO msgVO , FileProgressListener progressListener) {
		int returnValue = 0;

		try {
			ArrayList<FileVO> fileList = msgVO.getFileList();
			// an empty file list is reported as a failure
			fileList.get(0);

			for(FileVO file : msgVO.getFileList()) {
				currentfileVo = file;

				if (Servers.sharedInstance().isCHEONGSHIM || Servers.sharedInstance().isHanWhaParm) {
					currentfileVo.setIsDownDone(true);
					continue;
				}

				if(!currentfileVo.getIsSelected())
					continue;
				
				// Preset so a failed connect returns 6 directly; if no file is selected, the loop
				// never sets it and the method returns 0.
				returnValue = 6;
				if(!connectToFileServer(file))
					return returnValue;
				
				if(doRecvLoginReady() != 0)
					throw new Exception("error : doRecvLoginReady");
 				if(doSendDownloadReady(currentfileVo.getFileNameServer()) != 0)               //保存的文件名
 					throw new Exception("error : doSendDownloadReady");
				
				if(doSendDownloadSendEncrypt() != 0)
					throw new Exception("error : doSendDownloadSendEncrypt");

				// Unlike doRecvSingleFile, a cancelled download (14) counts as a failure here and
				// is reported as 6.
				returnValue = doSendDownloadRecvFile(this.fsSocket.getInputStream(), progressListener);
				if(returnValue != 0)
					throw new Exception("error : doSendDownloadRecvFile");

				closeFileServer();
			}
		} catch (IOException e) {
			e.printStackTrace();
			closeFileServer();
			returnValue = 6;
		} catch (Exception e) {
			e.printStackTrace();
			closeFileServer();
			returnValue = 6;
		}

		return returnValue;
	}

	/*single attachment file recv.*/
	public int doRecvSingleFile( FileVO fileVO, FileProgressListener progressListener) {
		
		// Downloads one file over a new connection that the finally block always closes. Returns 0
		// on success, 14 when cancelled, and 6 for any other failure. When either server flag is
		// set, the file is only marked done.
		int returnValue = 0;
		currentfileVo = fileVO;
		
		try
		{
			if (Servers.sharedInstance().isCHEONGSHIM || Servers.sharedInstance().isHanWhaParm) {
				currentfileVo.setIsDownDone(true);
			} else {
				returnValue = 6;
				if (!connectToFileServer(fileVO))
					return returnValue;

				if (doRecvLoginReady() != 0)
					throw new Exception("error : doRecvLoginReady");

				if (doSendDownloadReady(currentfileVo.getFileNameServer()) != 0)               //保存的文件名
					throw new Exception("error : doSendDownloadReady");


				if (doSendDownloadSendEncrypt() != 0)
					throw new Exception("error : doSendDownloadSendEncrypt");

				returnValue = doSendDownloadRecvFile(fsSocket.getInputStream(), progressListener);
				if (returnValue != 0 && returnValue != 14)
					throw new Exception("error : doSendDownloadRecvFile");
			}
		}
		catch( IOException e )
		{
			e.printStackTrace();
			returnValue = 6;
		}
		catch( Exception e )
		{
			e.printStackTrace();
			returnValue = 6;
		}
		finally
		{
			closeFileServer();

		}
		
		return returnValue;
		
	}
	
	//
	// Attachment Recv. :: begin
	//
	public int doRecvLoginReady() throws Exception
	{
		// Sends the user id in a login-ready record and expects the same command back. Returns 0
		// on that echo and 1 on any other reply or exception, including a null rule method hitting
		// equals. The type field is 3 when the rule method is "NO_SERVER", else 1.
		int returnValue = 1;
		
		try
		{
			FsFileRecord sndRcvRecord = new FsFileRecord();
			sndRcvRecord.Cmd = RecordConstans.FS_LOGINREADY;
			sndRcvRecord.gubun = loginUserVO.getRuleEncrypt5Method().equals("NO_SERVER") ? 3 : 1;
			sndRcvRecord.fileData = loginUserVO.getUserId();

			
			sndRcvRecord.sndRecord(this.fsSocket.getOutputStream());
			
			sndRcvRecord.rcvRecord(this.fsSocket.getInputStream());
			
			if(sndRcvRecord.Cmd == RecordConstans.FS_LOGINREADY)
				returnValue = 0;
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
		
		return returnValue;
	}
	
	/**
	 * Requests the file by its server-side name. A download-ready reply with Size of at least 1
	 * stores Size in iFileSize and returns 0; Size below 1 returns 9, and any other reply or
	 * exception returns 7, leaving iFileSize unchanged.
	 */
	public int doSendDownloadReady(String sFileName) throws Exception
	{
		int returnValue = 7;
		
		try
		{
			FsFileRecord sndRcvRecord = new FsFileRecord();
			sndRcvRecord.Cmd = RecordConstans.FS_DOWNLOADFILE;
			sndRcvRecord.gubun = loginUserVO.getRuleEncrypt5Method().equals("NO_SERVER") ? 3 : 1;
			sndRcvRecord.fileData = sFileName;
			
			
			sndRcvRecord.sndRecord(this.fsSocket.getOutputStream());
			sndRcvRecord.rcvRecord(this.fsSocket.getInputStream());
			
			if(sndRcvRecord.Cmd == RecordConstans.FS_DOWNLOADREADY)
			{
				if(sndRcvRecord.Size < 1)
				{
					returnValue = 9;	
				}
				else
				{
					iFileSize = sndRcvRecord.Size;
					returnValue = 0;
				}
			}
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
		
		return returnValue;
	}
	
	/**
	 * Exchanges a key record with an empty key string. A no-key-handler reply returns 10;
	 * otherwise the reply's Size is subtracted from iFileSize. For example, a ready Size of 10,000
	 * and a key reply Size of 16 leaves 9,984 bytes expected in data records.
	 */
	public int doSendDownloadSendEncrypt() throws Exception
	{
		int returnValue = 8;
		
		try
		{
			FsFileRecord sndRcvRecord = new FsFileRecord();
			sndRcvRecord.Cmd = RecordConstans.FS_DOWNLOADSEND;
			sndRcvRecord.gubun = loginUserVO.getRuleEncrypt5Method().equals("NO_SERVER") ? 3 : 1;
			
			sndRcvRecord.sndRecordEncryptKey( this.fsSocket.getOutputStream(), "" );
			sndRcvRecord.rcvRecordEncryptKey( this.fsSocket.getInputStream() );
			
			if(sndRcvRecord.Cmd == RecordConstans.FS_NO_KEY_HANDLER)
			{
					return 10;	
			}
			
			
			iFileSize = iFileSize - sndRcvRecord.Size;
	
			returnValue = 0;
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
		
		return returnValue;
		
	}
	
	/**
	 * Writes data records to currentfileVo's path until an end record, an unknown command or a
	 * cancel. Returns 0 only when the bytes written equal iFileSize; any other count deletes the
	 * partial file and keeps the code set in the loop: 14 for a cancel, 10 for a missing key
	 * handler, 8 otherwise. An IOException returns 11.
	 */
	public int doSendDownloadRecvFile(DataInputStream is, FileProgressListener progressListener) throws Exception
	{
		int returnValue = 8;
		FileOutputStream fos = null;
		 
		try
		{

			// A non-positive expected size returns 9 before any file is created.
			if( iFileSize < 1 )
			{
				returnValue = 9;
				return returnValue;
			}

			File file = new File( currentfileVo.getFlePath() );
			fos = new FileOutputStream(file);
			long lastPercent = 0;
			long receiveLen = 0;
			while( true )
			{
				// Stops once more bytes than expected have arrived; normally an end record breaks
				// out first.
				if( receiveLen > iFileSize)
				{
					break;
				}

				// Checked before each record is read, so a record already being read when
				// cancelDownloadFile is called still completes.
				if (checkCancelDownloadFile(currentfileVo)) {
					returnValue = 14;
					break;
				}

				FsFileRecord sndRcvRecord = new FsFileRecord();
				sndRcvRecord.rcvRecordForFile( is);

				if( sndRcvRecord.Cmd == RecordConstans.FS_DOWNLOADEND)
				{
					// last block of the file
					fos.write(sndRcvRecord.fileByte);
					receiveLen = receiveLen + sndRcvRecord.fileByte.length ;

					progressListener.onProgress(currentfileVo, 100);
					break;
				}
				else if( sndRcvRecord.Cmd == RecordConstans.FS_DOWNLOADSEND)
				{
					fos.write(sndRcvRecord.fileByte);
					receiveLen = receiveLen + sndRcvRecord.fileByte.length ;

					// After 95,000 of 1,000,000 bytes the percent is 9, and 9 minus a lastPercent
					// of 0 exceeds 8, so 9 is reported; the next report needs 18 or more, and
					// reports stop repeating once 100 has been sent.
					long percent = (receiveLen * 100 / iFileSize);
					if (percent - lastPercent > 8 && lastPercent != 100) {
						progressListener.onProgress(currentfileVo, (int)percent);
						lastPercent = percent;
					}
				}
				else if(sndRcvRecord.Cmd == RecordConstans.FS_NO_KEY_HANDLER)
				{
					returnValue = 10;
					break;
				}
				else {
					returnValue = 8;
					break;
				}
			}
			
			fos.flush();
			fos.close();
			// The exact byte count decides success, even when a cancel or an unexpected record
			// ended the loop.
			if(receiveLen == iFileSize)
				returnValue = 0;
			else {
				File f = new File( currentfileVo.getFlePath() );
				if(f.exists())
				{
					f.delete();
				}

			}
				
		}
		catch( IOException e )
		{
			e.printStackTrace();
			returnValue = 11;
		}
		catch( Exception e )
		{
			e.printStackTrace();
			returnValue = 8;
		}finally{
			if(fos != null)
				fos.close();
		}
		return returnValue;
	}
	
	
	//
	// Attachment Recv. :: end
	//
	
	public boolean checkExits(FileVO fle)  throws Exception
	{
		// Returns true when a file already exists at the path with exactly the expected length;
		// otherwise deletes whatever is there and returns false (File.delete on a missing file
		// just returns false).
		try
		{
			File file = new File(fle.getFlePath());
			
			if (file.exists()) {
				if(file.length() == fle.getFileSize()) {
					return true;
				}
			}

			file.delete();
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
		
		return false;
	}
	

	/**
	 * Uploads each local file over its own connection in list order, skipping forwarded files.
	 * Returns 0 when all succeed or none needed sending, 14 after a cancel (remaining files are
	 * not sent), and 6 for a failed connect, a missing local file or any failing step.
	 */
	public int doSendFile(MessageVO messageVO, FileProgressListener progressListener)
	{
		int returnValue = 0;

		try
		{
			ArrayList<FileVO> fileList = messageVO.getLocalFileList();
			int fileCount = fileList.size();
			for(int i = 0; i < fileCount; ++i) {
				currentfileVo = fileList.get(i);

				if(currentfileVo.isForwarding)
					continue;

				// Preset so a failed connect returns 6 at once.
				returnValue = 6;
				if(!connectToFileServer())
					return returnValue;

				File file = new File(currentfileVo.getFlePath());

				if(!file.exists()) {
					throw new Exception("error : File not exist");
				}

				// These steps must run in this order on one socket: login, upload request with the
				// local name, key record, data records, then the end record whose reply carries
				// the server-side name.
				if (doSendLoginReady() != 0)
					throw new Exception("error : doSendLoginReady");

				if (doSendUploadReady(currentfileVo.getFileName()) != 0)
					throw new Exception("error : doSendUploadReady");

				if (doSendUploadSendEncrypt() != 0)
					throw new Exception("error : doSendUploadSendEncrypt");

				returnValue = doSendUploadSendFile(file, progressListener);
				// Code 14 means the upload was cancelled. It skips the exception path so the
				// caller sees 14 instead of 6, and the connection closes without an end record.
				if (returnValue != 0) {
					if (returnValue != 14)
						throw new Exception("error : doSendUploadSendFile");

					closeFileServer();
					return returnValue;
				}
				returnValue = doSendUploadEnd(currentfileVo);
				if (returnValue != 0)
					throw new Exception("error : doSendUploadEnd");

				closeFileServer();
			}

		}
		catch( IOException e )
		{
			e.printStackTrace();
			closeFileServer();
			returnValue = 6;

		}
		catch( Exception e )
		{
			e.printStackTrace();
			closeFileServer();
			returnValue = 6;
		}

		return returnValue;

	}

	
	//
	// Attachment send. :: begin
	//
	public int doSendLoginReady() throws Exception
	{
		// Same login exchange as doRecvLoginReady, used on the upload path: 0 when the reply
		// echoes login-ready, 1 otherwise.
		int returnValue = 1;
		
		try
		{
			FsFileRecord sndRcvRecord = new FsFileRecord();
			sndRcvRecord.Cmd = RecordConstans.FS_LOGINREADY;
			sndRcvRecord.gubun = loginUserVO.getRuleEncrypt5Method().equals("NO_SERVER") ? 3 : 1;
			sndRcvRecord.fileData = loginUserVO.getUserId();
			
			
			sndRcvRecord.sndRecord(this.fsSocket.getOutputStream());
			
			sndRcvRecord.rcvRecord(this.fsSocket.getInputStream());
			
			if(sndRcvRecord.Cmd == RecordConstans.FS_LOGINREADY)
				returnValue = 0;
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
		
		return returnValue;
	}
	
	public int doSendUploadReady(String sFileName) throws Exception
	{
		
		// Returns 0 only when the server answers upload-ready, and 2 for any other reply or an
		// exception.
		int returnValue = 2;
		
		try
		{
			FsFileRecord sndRcvRecord = new FsFileRecord();
			sndRcvRecord.Cmd = RecordConstans.FS_UPLOADFILE;
			sndRcvRecord.gubun = loginUserVO.getRuleEncrypt5Method().equals("NO_SERVER") ? 3 : 1;
			sndRcvRecord.fileData = sFileName;
			
			sndRcvRecord.sndRecord(this.fsSocket.getOutputStream());
			
			sndRcvRecord.rcvRecord(this.fsSocket.getInputStream());
			
			if(sndRcvRecord.Cmd == RecordConstans.FS_UPLOADREADY)
				returnValue = 0;
			
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
		
		return returnValue;
	}
	
  
	public int doSendUploadSendEncrypt() throws Exception
	{
		// Sends the key record with the literal "NO|" and reads no reply, so it returns 0 as soon
		// as the write succeeds and 3 if it throws.
		int returnValue = 3;
		
		try
		{
			FsFileRecord sndRcvRecord = new FsFileRecord();
			sndRcvRecord.Cmd = RecordConstans.FS_UPLOADSEND;
			sndRcvRecord.gubun = loginUserVO.getRuleEncrypt5Method().equals("NO_SERVER") ? 3 : 1;
			
			sndRcvRecord.sndRecordEncryptKey( this.fsSocket.getOutputStream(), "NO|" );
			returnValue = 0;
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
		
		return returnValue;
	}
	
	public int doSendUploadSendFile(File file, FileProgressListener progressListener) throws Exception
	{
		// Streams the file in 4,096-byte records, with the last record sized to the remainder, and
		// checks for a cancel before each. Returns 0 when every record is sent, 14 on a cancel,
		// and 3 on a failed send or an exception; an empty file sends nothing and returns 0.
		int returnValue = 3;
		FileInputStream fis = null;

		try
		{
			readTotal = 0;

			fis = new FileInputStream( file );
			int iTotalLen = 1024*4;
			
			int iFileLen = (int) file.length();
			
			if( iFileLen > 0 )
			{
				// For 10,000 bytes: 2 full blocks plus a remainder of 1,808, so iQuotient becomes
				// 3 and the last pass uses the 1,808-byte buffer.
				int iQuotient = iFileLen / iTotalLen;
				int iRemainderLen = (iFileLen) % iTotalLen;
				
				byte[] tempbuffer = new byte[iTotalLen];
				boolean isRemiande = false;

				byte[] remainderBuffer = null;

				if( iRemainderLen > 0 )
				{
					iQuotient = iQuotient +1;
					isRemiande = true;
          remainderBuffer = new byte[iRemainderLen];
				}
				
				// One record object is reused for every block; only the payload passed to
				// sndRecordForFile changes.
				FsFileRecord sndRcvRecord = new FsFileRecord();
				sndRcvRecord.Cmd = RecordConstans.FS_UPLOADSEND;
				sndRcvRecord.gubun = loginUserVO.getRuleEncrypt5Method().equals("NO_SERVER") ? 3 : 1;
				
				int iLastSendLen = 0;
				boolean sndRes = false;
        long lastPercent = 0;

				returnValue = 0;
				for( int j = 0; j < iQuotient; j++ )
				{
					if (checkCancelUploadFile(currentfileVo)) {
						returnValue = 14;
						break;
					}

					if( (j == iQuotient-1) && isRemiande )//最后一轮
					{
						iLastSendLen = fis.read(remainderBuffer);
						sndRes = sndRcvRecord.sndRecordForFile(this.fsSocket.getOutputStream(),
								remainderBuffer);
					}
					else
					{
						iLastSendLen = fis.read(tempbuffer);
						sndRes = sndRcvRecord.sndRecordForFile(this.fsSocket.getOutputStream(),
								tempbuffer);
					}
					
					if(!sndRes)
					{
						returnValue = 3;
						break;
					}

          readTotal += iLastSendLen;
					// Reported when it rises more than 4 points. With 10,000 bytes the reports are
					// 40 after 4,096 bytes, 81 after 8,192, and 100 after the last block.
					long percent = readTotal * 100 / iFileLen;
					if (percent - lastPercent > 4 && lastPercent != 100) {
						progressListener.onProgress(currentfileVo,(int)percent);
						lastPercent = percent;
					}
					
				} 
				
				// Sent only when no cancel or failed send occurred, so a successful upload always
				// ends with 100, even if that repeats the last report.
				if (returnValue == 0)
					progressListener.onProgress(currentfileVo, 100);
				
			}
			else
			{
				returnValue = 0;
		    }
			
			fis.close();
			
		}
		catch( Exception e )
		{
			e.printStackTrace();
			returnValue = 3;
		}finally {
			if(fis != null)
				fis.close();
		}
		
		return returnValue;
	}
	
	public int doSendUploadEnd(FileVO fileVO) throws Exception
	{
		// Sends an empty end record. An upload-end reply carries the server-side name in fileData,
		// which is stored on the FileVO; the download path later requests the file by that name
		// through getFileNameServer. Returns 0 then, and 4 otherwise.
		int returnValue = 4;
		
		try
		{
			FsFileRecord sndRcvRecord = new FsFileRecord();
			sndRcvRecord.Cmd = RecordConstans.FS_UPLOADEND;
			sndRcvRecord.gubun = loginUserVO.getRuleEncrypt5Method().equals("NO_SERVER") ? 3 : 1;
			sndRcvRecord.fileData = "";
			

			
			sndRcvRecord.sndRecord(this.fsSocket.getOutputStream());
			
			sndRcvRecord.rcvRecord(this.fsSocket.getInputStream());
	
			if(sndRcvRecord.Cmd == RecordConstans.FS_UPLOADEND)
			{
				fileVO.setFileNameServer(sndRcvRecord.fileData);
				returnValue = 0;
			}
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}

		return returnValue;
	}
			

	/**
	 * Called synchronously on the worker thread inside the transfer loops, so a slow listener
	 * slows the transfer; the handlers in run turn each call into an EventBus post.
	 */
	public interface FileProgressListener
	{
		public void onProgress(FileVO file, int percent);
	}

}
