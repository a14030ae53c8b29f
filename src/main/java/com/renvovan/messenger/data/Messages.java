package com.renvovan.messenger.data;

import com.renvovan.messenger.task.MessageQryService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Holds the inbox and outbox lists, the unread counter and the current sort order.
 * sharedInstance() returns one shared object, though the public constructor still allows others.
 */
public class Messages {
	/**
	 * sortType codes. The NAME codes sort the inbox by sender name and the outbox by recipient
	 * names.
	 */
	public static final int SORT_DATE_DESC = 0;
	public static final int SORT_DATE_ASC = 1;
	public static final int SORT_SUBJECT_ASC = 2;
	public static final int SORT_SUBJECT_DESC = 3;
	public static final int SORT_NAME_ASC = 4;
	public static final int SORT_NAME_DESC = 5;
	
	/**
	 * Page cursors. -1 means no page has been loaded since construction or the last reset.
	 */
	public int pageOutbox;
	public int pageInbox;
	
	private static final Messages messages = new Messages();
	private MessageVO msgInfoInstance;

	private int notReadCount;
	private MessageVO oldestInboxMessage;
	private MessageVO oldestOutboxMessage;

	private MessageVO sendMsgVo;
	/**
	 * volatile covers only the reference. The adds, removes and sorts below change the same
	 * ArrayList in place.
	 */
	private volatile ArrayList<MessageVO> messageInList;
	private volatile ArrayList<MessageVO> messageOutList;

	public int sortType;
	public static Messages sharedInstance() {
		return messages;
	}
	public Messages() {
		sendMsgVo = null;
		messageInList = new ArrayList<MessageVO>();
		messageOutList = new ArrayList<MessageVO>();
		notReadCount = 0;
		oldestInboxMessage = null;
		oldestOutboxMessage = null;
		
		pageOutbox = -1;
		pageInbox = -1;
		
		sortType = SORT_DATE_DESC;
	}	
	
	public ArrayList<MessageVO> getMessageInList() {
		return messageInList;
	}	
	public int getMessageInListCount() {
		return messageInList.size();
	}
	
	public ArrayList<MessageVO> getMessageOutList() {
		return messageOutList;
	}
	public int getMessageOutListCount() {
		return messageOutList.size();
	}

	
	/**
	 * Queries the service and returns the count without storing it. Call setNotReadCount to keep
	 * the value.
	 */
	public int requestNotReadCount() {
		int notReadCount = 0;

		MessageQryService messageQry = new MessageQryService();
		notReadCount = messageQry.readNotReadCount();

		
		return notReadCount;		
	}
	
	public void setNotReadCount(int notReadCount) {
		this.notReadCount = notReadCount;
	}
	
	public int getNotReadCount() {
		return this.notReadCount;
	}	
	
	public void addNotReadMessage( int addCount ) {
		changeNotReadCount(addCount);
	}
	
	/**
	 * The count is negated, so deleteNotReadMessage(3) lowers the counter by 3.
	 */
	public void deleteNotReadMessage( int deleteCount ) {
		changeNotReadCount( (deleteCount * -1) );
	}
	
	/**
	 * No bound is applied, so deductions past zero leave the counter negative.
	 */
	public void changeNotReadCount( int changeValue ) {
		this.notReadCount += changeValue;
	}
	
	public MessageVO getOldestInboxMessage() {
		return oldestInboxMessage;
	}
	public MessageVO getOldestOutboxMessage() {
		return oldestOutboxMessage;
	}	
	
	/**
	 * Clears the counters, page cursors, oldest markers and both lists. The list objects are kept,
	 * so references already returned by the getters see the lists empty.
	 */
	public void reset() {
		notReadCount = 0;
		pageOutbox = -1;
		pageInbox = -1;
		oldestInboxMessage = null;
		oldestOutboxMessage = null;			
		
		messageInList.clear();
		messageOutList.clear();
	}
	
	/**
	 * Clears exactly the same state as reset().
	 */
	public void resetForReconnect() {		
		notReadCount = 0;
		pageOutbox = -1;
		pageInbox = -1;
		oldestInboxMessage = null;
		oldestOutboxMessage = null;
		
		messageInList.clear();
		messageOutList.clear();
	}
	
	/**
	 * Appends one page as received, with no duplicate check and no sorting.
	 */
	public void updateInboxList( ArrayList<MessageVO> messageList ) {
		
		for (MessageVO vo : messageList) {
			vo.init();
			messageInList.add(vo);
		}
		
		// Exactly 30 items is taken to mean more may follow, so an empty MessageVO is appended
		// after them as a marker. A page of 29 adds none.
		if( messageList.size() == 30 )
		{
			MessageVO moreaddvo = new MessageVO();
			messageInList.add(moreaddvo);
		}
	}
	
	/**
	 * Adds one message, counts it as unread and re-sorts. Returns false and changes nothing when a
	 * message with the same key is already listed.
	 */
	public boolean insertInboxList( MessageVO vo )
	{			
		
		if( isExistInboxList(vo) ) 
		{
			return false;
		}
		
		
		vo.init();
		// Inserted at index 0. If sortType holds none of the six codes, the switch sorts nothing
		// and the message stays first.
		messageInList.add(0, vo);
		
		// Every inserted message adds one to the unread counter, whatever its read state.
		addNotReadMessage(1);
		
		if( messageInList != null && messageInList.size() > 1 )
		{
			switch( sortType )
			{
			case SORT_SUBJECT_ASC :
				AscendingSubject asSubject = new AscendingSubject();
				Collections.sort( messageInList, asSubject );
				break;
			case SORT_SUBJECT_DESC :
				DescendingSubject dsSubject = new DescendingSubject();
				Collections.sort( messageInList, dsSubject );
				break;
			case SORT_NAME_ASC :
				AscendingSenderName asSender = new AscendingSenderName();
				Collections.sort( messageInList, asSender );
				break;
			case SORT_NAME_DESC :
				DescendingSenderName dsSender = new DescendingSenderName();
				Collections.sort( messageInList, dsSender );
				break;
			case SORT_DATE_ASC :
				AscendingDate asDate = new AscendingDate();
				Collections.sort( messageInList, asDate );
				break;
			case SORT_DATE_DESC :
				DescendingDate dsDate = new DescendingDate();
				Collections.sort( messageInList, dsDate );
				break;					
			}					
		}				
		
		return true;
	}
	
	/**
	 * Appends unlisted messages, tracks the oldest by receive date and sorts once at the end.
	 * Returns false when the input is empty or contains only duplicates. Unlike the single
	 * overload, it leaves the unread counter unchanged.
	 */
	public boolean insertInboxList( ArrayList<MessageVO> newMsgList )
	{
		long oldDate = 0;
		// This parse is outside the try, so an unparsable date on the stored oldest message throws
		// NumberFormatException out of the method.
		if( oldestInboxMessage != null ) oldDate = Long.parseLong( oldestInboxMessage.getRecvDate() );
			
		int insertCount = 0;
		for (MessageVO vo : newMsgList) 
		{
			if( isExistInboxList(vo) ) continue;
			
			vo.init();
			messageInList.add(vo);
			
			// Parse failures are swallowed here. The message stays added and is still counted.
			try
			{
				if( oldestInboxMessage == null )
				{
					oldestInboxMessage = vo;
					oldDate = Long.parseLong( vo.getRecvDate() );
				}
				else
				{
					long vDate = Long.parseLong( vo.getRecvDate() );
					// Dates compare as numbers, so 900 counts as older than 1000, although as text
					// "1000" sorts first.
					if( oldDate > vDate )
					{
						oldestInboxMessage = vo;
						oldDate = vDate;
					}
				}
			}
			catch( Exception ex ) {  }
			
			insertCount++;
		}
		
		if( insertCount == 0 ) return false;
		
		
		if( messageInList != null && messageInList.size() > 1 )
		{
			switch( sortType )
			{
			case SORT_SUBJECT_ASC :
				AscendingSubject asSubject = new AscendingSubject();
				Collections.sort( messageInList, asSubject );
				break;
			case SORT_SUBJECT_DESC :
				DescendingSubject dsSubject = new DescendingSubject();
				Collections.sort( messageInList, dsSubject );
				break;
			case SORT_NAME_ASC :
				AscendingSenderName asSender = new AscendingSenderName();
				Collections.sort( messageInList, asSender );
				break;
			case SORT_NAME_DESC :
				DescendingSenderName dsSender = new DescendingSenderName();
				Collections.sort( messageInList, dsSender );
				break;
			case SORT_DATE_ASC :
				AscendingDate asDate = new AscendingDate();
				Collections.sort( messageInList, asDate );
				break;
			case SORT_DATE_DESC :
				DescendingDate dsDate = new DescendingDate();
				Collections.sort( messageInList, dsDate );
				break;					
			}
		}		
		
		return true;
	}
	
	/**
	 * Outbox counterpart of updateInboxList, with the same 30-item marker rule.
	 */
	public void updateOutboxList( ArrayList<MessageVO> messageList ) {
		
		for (MessageVO vo : messageList) {
			vo.init();
			messageOutList.add(vo);
		}
		
		if( messageList.size() == 30 )
		{
			MessageVO moreaddvo = new MessageVO();
			messageOutList.add(moreaddvo);
		}		
	}
	
	/**
	 * Outbox counterpart of the single insert. It does not touch the unread counter, and the NAME
	 * codes sort by recipient names.
	 */
	public boolean insertOutboxList( MessageVO vo )
	{	
		if( isExistOutboxList(vo) ) 
		{
			return false;
		}	
		
		vo.init();
		messageOutList.add(0, vo);		
		if( messageOutList != null && messageOutList.size() > 1 )
		{
			switch( sortType )
			{
			case SORT_SUBJECT_ASC :
				AscendingSubject asSubject = new AscendingSubject();
				Collections.sort( messageOutList, asSubject );
				break;
			case SORT_SUBJECT_DESC :
				DescendingSubject dsSubject = new DescendingSubject();
				Collections.sort( messageOutList, dsSubject );
				break;
			case SORT_NAME_ASC :
				AscendingRecieveName asRecieve = new AscendingRecieveName();
				Collections.sort( messageOutList, asRecieve );
				break;
			case SORT_NAME_DESC :
				DescendingRecieveName dsRecieve = new DescendingRecieveName();
				Collections.sort( messageOutList, dsRecieve );
				break;
			case SORT_DATE_ASC :
				AscendingDate asDate = new AscendingDate();
				Collections.sort( messageOutList, asDate );
				break;
			case SORT_DATE_DESC :
				DescendingDate dsDate = new DescendingDate();
				Collections.sort( messageOutList, dsDate );
				break;			
			}
		}	
		
		return true;
	}
	
	/**
	 * Outbox counterpart of the batch insert. The oldest outbox message is also judged by
	 * getRecvDate.
	 */
	public boolean insertOutboxList( ArrayList<MessageVO> newMsgList )
	{
		long oldDate = 0;
		if( oldestOutboxMessage != null ) oldDate = Long.parseLong( oldestOutboxMessage.getRecvDate() );
			
		int insertCount = 0;
		for (MessageVO vo : newMsgList) 
		{
			if( isExistOutboxList(vo) ) continue;
			
			vo.init();
			messageOutList.add(vo);
			
			try
			{
				if( oldestOutboxMessage == null )
				{
					oldestOutboxMessage = vo;
					oldDate = Long.parseLong( vo.getRecvDate() );
				}
				else
				{
					long vDate = Long.parseLong( vo.getRecvDate() );
					if( oldDate > vDate )
					{
						oldestOutboxMessage = vo;
						oldDate = vDate;
					}
				}
			}
			catch( Exception ex ) {  }
			
			insertCount++;
		}
		
		if( insertCount == 0 ) return false;
		
		
		if( messageOutList != null && messageOutList.size() > 1 )
		{
			switch( sortType )
			{
			case SORT_SUBJECT_ASC :
				AscendingSubject asSubject = new AscendingSubject();
				Collections.sort( messageOutList, asSubject );
				break;
			case SORT_SUBJECT_DESC :
				DescendingSubject dsSubject = new DescendingSubject();
				Collections.sort( messageOutList, dsSubject );
				break;
			case SORT_NAME_ASC :
				AscendingRecieveName asRecieve = new AscendingRecieveName();
				Collections.sort( messageOutList, asRecieve );
				break;
			case SORT_NAME_DESC :
				DescendingRecieveName dsRecieve = new DescendingRecieveName();
				Collections.sort( messageOutList, dsRecieve );
				break;
			case SORT_DATE_ASC :
				AscendingDate asDate = new AscendingDate();
				Collections.sort( messageOutList, asDate );
				break;
			case SORT_DATE_DESC :
				DescendingDate dsDate = new DescendingDate();
				Collections.sort( messageOutList, dsDate );
				break;
			}
		}		
		
		return true;
	}	
	
	/**
	 * Matches on key only. A vo whose key is null never matches, and listed items with a null key
	 * are skipped.
	 */
	public boolean isExistInboxList( MessageVO vo )
	{
		for(MessageVO itemVo : messageInList)
		{
			if( itemVo.getKey() != null && itemVo.getKey().equals(vo.getKey()) ) return true;
		}
		
		return false;
	}
	
	public boolean isExistOutboxList( MessageVO vo )
	{
		for(MessageVO itemVo : messageOutList)
		{
			if( itemVo.getKey() != null && itemVo.getKey().equals(vo.getKey()) ) return true;
		}
		
		return false;
	}
	
	/**
	 * Routes by kind. Only "recv" messages leave the inbox; any other kind, including null, is
	 * removed from the outbox.
	 */
	public void removeMessageFromList( MessageVO msgVo )
	{			
		if( msgVo.getKind() != null && msgVo.getKind().equals("recv") )
		{
			// The counter drops before removal, whether or not msgVo is actually in the list.
			if( msgVo.getReadState() == 0 ) deleteNotReadMessage(1);
			messageInList.remove(msgVo);
		}
		else
		{
			messageOutList.remove(msgVo);
		}
	}
	
	/**
	 * Applies the rules of removeMessageFromList to each element in turn.
	 */
	public void removeMessagesFromList( ArrayList<MessageVO> arrMessageVo )
	{	
		for (MessageVO msgVo : arrMessageVo) 
		{		
			if( msgVo.getKind() != null && msgVo.getKind().equals("recv") )
			{
				if( msgVo.getReadState() == 0 ) deleteNotReadMessage(1);
				messageInList.remove(msgVo);
			}
			else
			{
				messageOutList.remove(msgVo);
			}
		}
	}
	
	/**
	 * Linear search by key. Returns null when nothing matches.
	 */
	public MessageVO getMessageInList(String key) {		
		for (MessageVO vo : this.messageInList) {
			if (vo.getKey().equals(key))
				return vo;
		}
		
		return null;
	}
	
	public MessageVO getMessageOutList(String key) {		
		for (MessageVO vo : this.messageOutList) {
			if (vo.getKey().equals(key))
				return vo;
		}
		
		return null;
	}
	
	/**
	 * These comparators call compareTo on the first field directly, so a null subject, name or
	 * date throws NullPointerException during the sort.
	 */
	class AscendingSubject implements Comparator<MessageVO> 
	{

        @Override
        public int compare(MessageVO emp1, MessageVO emp2) 
        {
            return emp1.getSubject().compareTo(emp2.getSubject());
        }
    }
	
	class DescendingSubject implements Comparator<MessageVO> {

        @Override
        public int compare(MessageVO emp1, MessageVO emp2) 
        {
            return emp2.getSubject().compareTo(emp1.getSubject());
        }
    }
	
	class AscendingRecieveName implements Comparator<MessageVO> {

        @Override
        public int compare(MessageVO emp1, MessageVO emp2) 
        {
            return emp1.getRecieveNames().compareTo(emp2.getRecieveNames());
        }
    }
	
	class DescendingRecieveName implements Comparator<MessageVO> {

        @Override
        public int compare(MessageVO emp1, MessageVO emp2) 
        {
            return emp2.getRecieveNames().compareTo(emp1.getRecieveNames());
        }
    }
	
	class AscendingSenderName implements Comparator<MessageVO> {

        @Override
        public int compare(MessageVO emp1, MessageVO emp2) 
        {
            return emp1.getSenderName().compareTo(emp2.getSenderName());
        }
    }
	
	class DescendingSenderName implements Comparator<MessageVO> {

        @Override
        public int compare(MessageVO emp1, MessageVO emp2) 
        {
            return emp2.getSenderName().compareTo(emp1.getSenderName());
        }
    }
	
	/**
	 * Date ordering uses getSendDate for both boxes, while the oldest-message tracking uses
	 * getRecvDate.
	 */
	class AscendingDate implements Comparator<MessageVO> {

        @Override
        public int compare(MessageVO emp1, MessageVO emp2) 
        {
            return emp1.getSendDate().compareTo(emp2.getSendDate());
        }
    }
	
	class DescendingDate implements Comparator<MessageVO> {

        @Override
        public int compare(MessageVO emp1, MessageVO emp2) 
        {
            return emp2.getSendDate().compareTo(emp1.getSendDate());
        }
    }
	 
	/**
	 * Re-sorts the inbox in place by the current sortType, so call it after changing sortType. An
	 * empty list is left alone.
	 */
	public void sortMessageInboxList()
	{
		if( messageInList != null && messageInList.size() > 0 )
		{
			switch( sortType )
			{
			case SORT_SUBJECT_ASC :
				AscendingSubject asSubject = new AscendingSubject();
				Collections.sort( messageInList, asSubject );
				break;
			case SORT_SUBJECT_DESC :
				DescendingSubject dsSubject = new DescendingSubject();
				Collections.sort( messageInList, dsSubject );
				break;
			case SORT_NAME_ASC :
				AscendingSenderName asSender = new AscendingSenderName();
				Collections.sort( messageInList, asSender );
				break;
			case SORT_NAME_DESC :
				DescendingSenderName dsSender = new DescendingSenderName();
				Collections.sort( messageInList, dsSender );
				break;
			case SORT_DATE_ASC :
				AscendingDate asDate = new AscendingDate();
				Collections.sort( messageInList, asDate );
				break;
			case SORT_DATE_DESC :
				DescendingDate dsDate = new DescendingDate();
				Collections.sort( messageInList, dsDate );
				break;			
			}
		}
	}
	
	/**
	 * Re-sorts the outbox in place. The NAME codes use recipient names here.
	 */
	public void sortMessageOutboxList()
	{
		if( messageOutList != null && messageOutList.size() > 0 )
		{
			switch( sortType )
			{
			case SORT_SUBJECT_ASC :
				AscendingSubject asSubject = new AscendingSubject();
				Collections.sort( messageOutList, asSubject );
				break;
			case SORT_SUBJECT_DESC :
				DescendingSubject dsSubject = new DescendingSubject();
				Collections.sort( messageOutList, dsSubject );
				break;
			case SORT_NAME_ASC :
				AscendingRecieveName asRecieve = new AscendingRecieveName();
				Collections.sort( messageOutList, asRecieve );
				break;
			case SORT_NAME_DESC :
				DescendingRecieveName dsRecieve = new DescendingRecieveName();
				Collections.sort( messageOutList, dsRecieve );
				break;
			case SORT_DATE_ASC :
				AscendingDate asDate = new AscendingDate();
				Collections.sort( messageOutList, asDate );
				break;
			case SORT_DATE_DESC :
				DescendingDate dsDate = new DescendingDate();
				Collections.sort( messageOutList, dsDate );
				break;			
			}
		}		
	}
}
