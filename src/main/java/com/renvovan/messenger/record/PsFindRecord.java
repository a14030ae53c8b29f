/*
 * Asks the server for organization data: doFindOrg fetches the units under an OrgVO, and
 * doFindDept fetches one department's details. Each query sets the shared fields Cmd, orgCode,
 * groupCode and classId, writes a frame with sndRecord or sndRecordForCesco, then calls rcvRecord.
 * It uses the reply only when Cmd then holds an expected code and tailData is present. The UTF-8
 * body is first decrypted when it begins with "OTS". It is then parsed with SAX and FindXmlHandler
 * into a list, or with DOM into a single OrgVO. The fields keep the last query's values between
 * calls.
 */
package com.renvovan.messenger.record;

import com.renvovan.messenger.data.Data;
import com.renvovan.messenger.data.FindXmlHandler;
import com.renvovan.messenger.data.LoginUserVO;
import com.renvovan.messenger.data.OrgVO;
import com.renvovan.messenger.util.CmmStringUtil;
import com.renvovan.messenger.util.RecordUtil;
import com.renvovan.messenger.util.UCARC4;
import com.renvovan.messenger.util.UCSocket;
import com.renvovan.messenger.util.Util;
import com.renvovan.messenger.util.XmlParser;

import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class PsFindRecord extends BaseRecord {
	public String groupCode;
	public String orgCode;
	public int classId;
	public String userId;
	
	/**
	 * The frame is the Cmd and Size header ints, the org code bytes, the group code bytes, then
	 * classId as a 4-byte int. Size covers all of it, so arrays of 11 and 21 bytes would give 11 +
	 * 8 + 21 + 4 = 44.
	 */
	@Override
	public boolean sndRecord(DataOutputStream ds){
		boolean retu = false;
		try {
			byte[] outOrgCode = RecordUtil.stringTobyteArray(orgCode, 11, 0);
			byte[] outGroupCode = RecordUtil.stringTobyteArray(groupCode, 21, 32);
			Size = outOrgCode.length + 8 + outGroupCode.length + 4;
			ds.writeInt(RecordUtil.convertIntEndian(Cmd));
			ds.writeInt(RecordUtil.convertIntEndian(Size));
			ds.write(outOrgCode);
			ds.write(outGroupCode);
			ds.writeInt(RecordUtil.convertIntEndian(classId));
			ds.flush();
			retu = true;
		} catch (SocketTimeoutException ste) {
			Util.reconnectSocketServer("BaseRecord", ste.getMessage());
		} catch (IOException e) {
			Util.reconnectSocketServer("BaseRecord", e.getMessage());
		}
		return retu;
	}
	
	/**
	 * Same layout as sndRecord, with the logged-in user's id written before classId. Cmd is forced
	 * to PS_GET_BASE_CLASS_CESCO whatever the caller set.
	 */
	public boolean sndRecordForCesco(DataOutputStream ds){		
		boolean retu = false;
		try {
			Cmd = RecordConstans.PS_GET_BASE_CLASS_CESCO;
			byte[] outOrgcode = RecordUtil.stringTobyteArray(orgCode, 11, 0);
			byte[] outGroupcode = RecordUtil.stringTobyteArray(groupCode, 21, 0);
			byte[] outUserid = RecordUtil.stringTobyteArray(LoginUserVO.sharedInstance().getBuddyVo().getUserId(),
					RecordConstans.CONST_USERID + 1, 83);
			Size = outOrgcode.length + 8 + outGroupcode.length + outUserid.length + 4;
			ds.writeInt(RecordUtil.convertIntEndian(Cmd));
			ds.writeInt(RecordUtil.convertIntEndian(Size));
			ds.write(outOrgcode);
			ds.write(outGroupcode);
			ds.write(outUserid);
			ds.writeInt(RecordUtil.convertIntEndian(classId));
			ds.flush();
			retu = true;
		} catch (SocketTimeoutException ste) {
			Util.reconnectSocketServer("BaseRecord", ste.getMessage());
		} catch (IOException e) {
			Util.reconnectSocketServer("BaseRecord", e.getMessage());
		}
		return retu;
	}
	
	/**
	 *  하위부서 검색 
	 * @param socket - 접속 소켓
	 * @param oVo - 데이타 VO
	 * @throws Exception
	 */
	public OrgVO doFindDept(UCSocket socket, OrgVO oVo) throws Exception{
		OrgVO deptVo = null;
		// classId is not assigned here, so sndRecord sends whatever the field last held (0 on a
		// fresh instance).
		Cmd = RecordConstans.PS_GET_CHILD_CLASS;
		groupCode = oVo.getGroupCode();
		orgCode = oVo.getOrgId();
		sndRecord(socket.getOutputStream());
		rcvRecord(socket.getInputStream());
		// Only a child-class reply is parsed; any other reply code, or a missing body, returns
		// null.
		if(Cmd == RecordConstans.PS_GET_CHILD_CLASS){    // 부서 조회 
			if(tailData != null){
				tailXml = new String(tailData, "UTF-8").trim();
				if(tailXml.startsWith("OTS")) {
					tailXml = UCARC4.decryptRC4(tailXml.substring(4, 11), tailXml.substring(11, tailXml.length()));
				}
				deptVo = makeDeptInfo(tailXml);
			}
		}
		return deptVo;
	}
	
	@SuppressWarnings("unchecked")
	public ArrayList doFindOrg(UCSocket socket, OrgVO oVo) throws Exception{
		ArrayList nList = null;
		// An orgKind of 1 asks for base units; every other kind asks for child units.
		if(oVo.getOrgKind() == 1){
			Cmd = RecordConstans.PS_GET_BASE_CLASS;
		}else{
			Cmd = RecordConstans.PS_GET_CHILD_CLASS;			
		}
		// A non-numeric class id makes Integer.parseInt throw NumberFormatException out of this
		// method.
		classId  = Integer.parseInt(oVo.getClassId());
		groupCode = "";
		orgCode = oVo.getOrgId();
		// When getRuleOrg19 is true, sndRecordForCesco overrides the Cmd chosen above, which is
		// why the reply check also accepts that third code.
		if(LoginUserVO.sharedInstance().getRuleOrg19()){
			sndRecordForCesco(socket.getOutputStream());
		}else{
			sndRecord(socket.getOutputStream());
		}
		rcvRecord(socket.getInputStream());
		if(Cmd == RecordConstans.PS_GET_BASE_CLASS || Cmd == RecordConstans.PS_GET_CHILD_CLASS || Cmd == RecordConstans.PS_GET_BASE_CLASS_CESCO){	    // 부서 조회
			if(tailData != null){
				tailXml = new String(tailData, "UTF-8").trim();
				if(tailXml.startsWith("OTS")) {
					tailXml = UCARC4.decryptRC4(tailXml.substring(4, 11), tailXml.substring(11, tailXml.length()));
				}
				nList = makeOrgList(tailXml, oVo);
			}
		}
		// Returns null when the reply code is unexpected or no body arrived, and an empty list
		// when the body text is empty.
		return nList;
	 }
	
	private ArrayList makeOrgList(String tailXml, OrgVO oVo) {
		ArrayList oList = new ArrayList();
		SAXParserFactory factory;
		SAXParser parser;
		XMLReader xr;
		FindXmlHandler handler;
		InputSource is;
		if(tailXml.equals("")) return oList;
		try{
			tailXml = CmmStringUtil.preventXmlReservedWordParseError(tailXml);
			factory = SAXParserFactory.newInstance();
			parser = factory.newSAXParser();
			xr = parser.getXMLReader();
			// 외부 엔티티 해석 차단 (지원하지 않는 파서는 기본 설정 사용)
			try{
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			}catch(Exception fe){}
			handler = new FindXmlHandler();
			// The handler gets the parent OrgVO, and the result list is read from it only after
			// parse returns.
			handler.setParentOrgVo(oVo);
			xr.setContentHandler(handler);
			is = new InputSource(new StringReader(tailXml));
			xr.parse(is);
			oList = handler.getNodeList();
		}catch(Exception e){
			e.printStackTrace();
		}
		return oList;
	}

	private OrgVO makeDeptInfo(String tailXml) {
		NodeList nodeList ;
		Data oVo = null;
		OrgVO deptVo = null;
		Node node, node2;
		XmlParser parser = null;
		ByteArrayInputStream bis = null;
		try{
			tailXml = CmmStringUtil.preventXmlReservedWordParseError(tailXml);
			parser = new XmlParser();
			bis = new ByteArrayInputStream(tailXml.getBytes("UTF-8"));
			parser.domLoad(bis);
			// Only the first node_item element is used; each of its element children becomes one
			// entry of node name and "value" attribute.
			nodeList = parser.getNodeList("node_item");
			if(nodeList.getLength() > 0){
				int cnt;
				NodeList nodeChild = nodeList.item(0).getChildNodes();
				cnt = nodeChild.getLength();
				oVo = new Data();
				for(int i = 0; i < cnt; i++){
					node  = nodeChild.item(i);
					String nodename = node.getNodeName();
					// Whitespace between elements appears as #text nodes, which this check skips.
					if(!nodename.equals("") && !nodename.equals("#text")){
						node2 = node;
						oVo.add(node.getNodeName()
								   , parser.readAttribute(node2, "value"));
					}
				}
				// deptVo stays null when there is no node_item or parsing fails.
				deptVo = new OrgVO(oVo, LoginUserVO.sharedInstance());
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			// The byte stream is closed in finally even after a failed parse, and close errors are
			// ignored.
			if(bis != null){
				try{
					bis.close();
				}catch(Exception e){}
			}
		}
		return deptVo;
	}
}
