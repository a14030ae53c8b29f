package com.renvovan.messenger.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;

import com.renvovan.messenger.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CmmStringUtil {

    private static String TAG = "CmmStringUtil";

    /**
     * 문자열 널체크
     *
     * @param str 검사할 문자열
     * @param defaultString 디폴트 문자열
     * @return 결과 문자열
     */
    public static String nullCheck(String str, String defaultString) {
        String outString = "";

        // A whitespace-only string counts as empty. Any other value comes back trimmed.
        if(str == null || "".equals(str.trim())) {
            outString = defaultString;
        } else {
            outString = str.trim();
        }

        return outString;
    }

    /**
     * 파라미터에서 값 반환
     *
     * @param query 검색할 데이터
     * @param values 검색할 키
     * @param defaultString 디폴트 값
     * @return 결과 문자열
     */
    public static String parseOption(String query, String values, String defaultString) {
        // With no matching entry, query itself is returned. defaultString is used only when values
        // is blank.
        String fieldValue = query;

        if(values == null || "".equals(values.trim())){
            return defaultString;
        }

        String[] temp = values.split("[,]");

        // The first entry that contains query anywhere wins, and "query=" is removed from it:
        // ("size", "mode=1,size=20") gives "20".
        for(int i=0; i<temp.length; i++){
            if(temp[i].contains(query)){
                fieldValue = temp[i].replace(query+"=", "");
                break;
            }
        }

        return fieldValue;
    }

    /**
     * 데이터 파싱
     * StringTokenizer함수를 사용한다.
     *
     * @param sourceString 파싱할 문자열
     * @param delimatter 구분자
     * @return 결과 배열
     */
    public static String[] parseData(String sourceString, String delimatter) {

        StringTokenizer st;
        st = new StringTokenizer(sourceString, delimatter);

        // StringTokenizer treats each character of delimatter as a separator and drops empty
        // fields: "a||b" with "|" gives {"a", "b"}.
        String rs[] = new String[st.countTokens()];

        int i=0;
        while(st.hasMoreTokens()) {
            rs[i++] = st.nextToken();
        }

        return rs;
    }


    /**
     * HTML 태그들을 3단 암호화 시키는 함수<br>
     * 1. 화면에 HTML태그들을 랜더링되지 않고 소스보기 되도록 암호화<br>
     * 2. 암호화된 문자를 다시 디코딩하여 보면 원본 HTML 태그를 볼수 있도록 "%" 암호화<br>
     * 3. DB에 원활한 입력을 위해 "'", "\" 암호화하도록 하는 기능<br>
     *
     * @param hString 암호화할 문자열
     * @return 암호화된 문서
     */
    public static String encodeHTML(String hString) {
        StringBuffer strBuf = new StringBuffer("");
        if(hString == null) {
            hString = "";
        }

        // Each character is mapped on its own, so "\r\n" yields "<br><br>". Null is treated as "".
        for(int i=0, len=hString.length(); i<len; i++) {
            char ch = hString.charAt(i);
            if (ch == '<') {
                strBuf.append("&lt;");
            } else if (ch == '>') {
                strBuf.append("&gt;");
            } else if (ch == '&') {
                strBuf.append("&amp;");
            } else if (ch == '%') {
                strBuf.append("&#37;");
            } else if (ch == '"') {
                strBuf.append("&quot;");
            } else if (ch == '\'') {
                strBuf.append("&#39;");
            } else if (ch == '\n') {
                strBuf.append("<br>");
            } else if (ch == '\r') {
                strBuf.append("<br>");
            } else if (ch == '#') {
                strBuf.append("&#35;");
            } else if (ch == ' ') {
                strBuf.append("&#32;");
            } else if (ch == '\\') {
                strBuf.append("&#92;");
            } else {
                strBuf.append(ch);
            }
        }

        return strBuf.toString();

    }

    /**
     * 데이터 디코딩 함수
     * 데이터 예시 ) &amp;로 저장된 값을 &로 이용하기 위해 변환한다.
     *
     * @param sString 디코딩할 문서
     * @return 디코딩된 문서
     */
    public static String decodeHTML2(String sString) {

        // Blank input is returned unchanged.
        String tempstr = sString;

        // replaceString2 is needed here because replaceString trims its replacement, which would
        // turn " " into "".
        tempstr = replaceString2(tempstr,"&#32;"," ");	// 공백
        tempstr = replaceString(tempstr,"&#35;","#");	// #
        tempstr = replaceString(tempstr,"&#92;","\\");// \
        // &amp; is decoded after the numeric entities, so "&amp;#32;" ends as "&#32;", not as a
        // space.
        tempstr = replaceString(tempstr,"&amp;","&");	// &
        tempstr = replaceString(tempstr,"&lt;","<");
        tempstr = replaceString(tempstr,"&gt;",">");
        tempstr = replaceString(tempstr,"&acute;","'");
        tempstr = replaceString(tempstr,"&quot;","\"");
        tempstr = replaceString(tempstr,"&apos;","'");
        tempstr = replaceString(tempstr,"&brvbar;","|");
        tempstr = replaceString2(tempstr,"&nbsp;"," ");

        return tempstr;
    }

    /**
     * Convert all CR/LF's to <br/> in given string
     *
     * @param text -String
     * @return String
     */
    public static String nl2br(String text) {
        // "\r\n" is replaced first so that a CRLF pair becomes one <br/>, not two.
        return text.replaceAll("\r\n", "<br/>")
                .replaceAll("\r", "<br/>")
                .replaceAll("\n", "<br/>");
    }


    /**
     * decodeHTML
     * <BR> : characters -> LFCR
     * <br> : characters -> LFCR
     * &amp; : characters -> &
     * &lt; : characters -> <
     * &gt; : characters -> >
     *
     * @param sString 디코딩할 문서
     * @return 디코딩된 문서
     */
    public static String decodeHTML(String sString) {
        String tempstr = sString;
        // Null input throws here, unlike in decodeHTML2. Only "<BR>" and "<br>" become "\n"; other
        // casings stay.
        tempstr = replaceStringWithoutNullCheck(tempstr,"<BR>","\n");
        tempstr = replaceStringWithoutNullCheck(tempstr,"<br>","\n");
        tempstr = replaceStringWithoutNullCheck(tempstr,"&amp;","&");
        tempstr = replaceStringWithoutNullCheck(tempstr,"&lt;","<");
        tempstr = replaceStringWithoutNullCheck(tempstr,"&gt;",">");
        tempstr = replaceStringWithoutNullCheck(tempstr,"&acute;","'");
        tempstr = replaceStringWithoutNullCheck(tempstr,"&quot;","\"");
        tempstr = replaceStringWithoutNullCheck(tempstr,"&apos;","'");
        tempstr = replaceStringWithoutNullCheck(tempstr,"&brvbar;","|");
        tempstr = replaceStringWithoutNullCheck(tempstr,"&nbsp;"," ");

        return tempstr;
    }

    /**
     * xml.selectSingleNote
     * must requried reserved word like &amp; to parse xml file.
     *
     * @param sString : XML Data 문자열
     */
    public static String preventXmlReservedWordParseError(String sString) {
        // Unescaping first keeps an existing &amp; from being escaped twice: "a&amp;b&c" gives
        // "a&amp;b&amp;c".
        return sString.replaceAll("&amp;", "&").replaceAll("&", "&amp;");
    }

    /**
     * 언어팩 데이터 파싱
     * sourceString<BR>
     * - 대상 문자열<BR>
     * lang = 데이터 국가 구분자<BR>
     *
     * @param sourceString 파싱할 데이터
     * @param lang 언어 구분값
     * @param delimitter 구분자
     * @return 결과 스트링
     */
    public static String parDataWithLang(String sourceString, int lang, String delimitter)
    {
        // A null delimiter, or one absent from the source, returns the source unchanged.
        if(delimitter == null || !sourceString.contains(delimitter)){
            return sourceString;
        }

        String rs[] = splitTotokens(sourceString,delimitter);
        String fStr = null;
        // Returns the field at index lang. An index past the end, or a negative one, gives the
        // last field: ("ko^en^ja", 1, "^") gives "en", and lang 5 gives "ja".
        for(int i=0 ; i < rs.length; i++)
        {
            fStr = rs[i];
            if(i == lang ){
                break;
            }
        }

        return fStr;

    }


    /**
     * Unlike parseData, this keeps empty fields: ("a||b", "|") gives {"a", "", "b"}. The delimiter
     * must be non-empty and must occur at least once in the source. parDataWithLang checks that it
     * occurs.
     */
    public static String [ ] splitTotokens(String sourceString ,String delimitter){
        String temp = sourceString;
        int index = 0;

        // The first pass only counts occurrences, to size the array.
        while(temp.contains(delimitter)){
            temp = temp.substring(temp.indexOf(delimitter)+delimitter.length()) ;
            index++;
        }

        String tmp = null;
        String [ ] rs = new String[index+1] ;
        for(int i=0;i<index;i++){
            rs[i] = sourceString.substring(0,sourceString.indexOf(delimitter));
            tmp = sourceString.substring(sourceString.indexOf(delimitter)+ delimitter.length());
            sourceString = tmp;
        }
        // The last field is the text after the final delimiter.
        rs[index] = tmp.substring(0,tmp.length());

        return rs;
    }

    /**
     * XML Reserve word를 치환한다.
     *
     * @param orgStr - 원본 문자열
     * @return 예약어가 치환된 문자열
     */
    public static String changeReserveXmlTag(String orgStr){
        // Only values written as value="..." /> that hold at least one of < > & " are rewritten.
        // All other text is copied through by appendTail.
        Matcher matcher = Pattern.compile("(<? value=\\\")([^\"]*?[<>&\"][^\"]*?)(\\\" />)").matcher(orgStr);
        StringBuffer targetStr = new StringBuffer( );
        String returnValue = "";
        // If matching or appendReplacement throws, the text built so far is returned without the
        // remaining tail.
        try{
            while (matcher.find()) {
                returnValue = matcher.group(2);
                returnValue = replaceString(returnValue, "&",  "&amp;");
                returnValue = replaceString(returnValue, "<",  "&lt;");
                returnValue = replaceString(returnValue, ">",  "&gt;");
                returnValue = replaceString(returnValue, "\"", "&quot;");

                matcher.appendReplacement (targetStr, Matcher.quoteReplacement(matcher.group(1)+returnValue+matcher.group(3)));
            }
            matcher.appendTail(targetStr);
        }catch(Exception e) {
            e.printStackTrace();
        }

        return targetStr.toString();
    }
    /*
     * 주어진 문자열에서 주어진 부분을 찾아서 새로 주어진 부분으로 바꿔 주면된다.
     *
     * @param sOrigin - 원본 문자열
     *
     * @param sOldStr - 앞에 부분을 치환할 문자열
     *
     * @param sNewStr - 뒷 부분을 새로 문자열
     *
     * @return sCopy - 치환된 문자열
     */
    public static String replaceString(String sOrigin, String sOldStr, String sNewStr) {
        String sCopy = "";
        String sTemp = sOrigin;

        // A blank source or search text returns the source as is. The replacement is trimmed and
        // null becomes "", so replacing "-" with " " in "a-b" gives "ab".
        if ("".equals(nullCheck(sOrigin, "")) || "".equals(nullCheck(sOldStr, "")))
            return sTemp;

        sNewStr = nullCheck(sNewStr, "");
        int nIndex = 0;

        while ((nIndex = sTemp.indexOf(sOldStr)) != -1) {
            sCopy += sTemp.substring(0, nIndex) + sNewStr;
            sTemp = sTemp.substring(nIndex + sOldStr.length());
        }
        sCopy += sTemp;

        return sCopy;
    }

    /*
     * 주어진 문자에서 문자열을 찾아서 다른 문자열로 치환한다. StringBuffer클래스로 구현됨.
     */
    public static String replaceStringWithoutNullCheck(String sOrigin, String sOldStr, String sNewStr) {

        int nIndex = 0;
        StringBuffer sCopy = new StringBuffer();

        // An empty sOldStr matches at index 0 on every pass, so the loop never ends.
        while ((nIndex = sOrigin.indexOf(sOldStr)) != -1) {
            sCopy.append(sOrigin.substring(0, nIndex) + sNewStr);
            sOrigin = sOrigin.substring(nIndex + sOldStr.length());
        }
        sCopy.append(sOrigin);
        return sCopy.toString();
    }


    /*
     * replaceString2 문자열내 특정 문자를 치환
     * replaceString과 달리 새 문자열에 nullCheck(trim)를 적용하지 않는 버젼.
     *
     * @param sOrigin - 원본 문자열
     *
     * @param sOldStr - 앞에 부분을 치환할 문자열
     *
     * @param sNewStr - 뒷 부분을 새로 문자열
     *
     * @return sCopy - 치환된 문자열
     */
    public static String replaceString2(String sOrigin, String sOldStr, String sNewStr) {
        String sCopy = "";
        String sTemp = sOrigin;

        // Same as replaceString, but the replacement is appended untrimmed, and a null one is
        // appended as "null".
        if ("".equals(nullCheck(sOrigin, "")) || "".equals(nullCheck(sOldStr, "")))
            return sTemp;

        int nIndex = 0;

        while ((nIndex = sTemp.indexOf(sOldStr)) != -1) {
            sCopy += sTemp.substring(0, nIndex) + sNewStr;
            sTemp = sTemp.substring(nIndex + sOldStr.length());
        }
        sCopy += sTemp;

        return sCopy;
    }

    /*
     * 주어진 문자열에서 주어진 위치의 문자를 다른 문자로 바꿔 주는 것
     */
    public static String replace(String sOrigin, int nIndex, char nChar) {

        // An out-of-range index returns null instead of throwing.
        if (nIndex < 0 || nIndex >= sOrigin.length())
            return null;

        String sFront = sOrigin.substring(0, nIndex);
        String sRear = sOrigin.substring(nIndex + 1);
        return sFront + nChar + sRear;
    }

    /*
     * 주어진 문자열에서 주어진 문자를 다른 문자로 바꿔 주는 것
     */
    public static String replace(String sOrigin, char oldChar, char nChar) {
        int nIndex = sOrigin.indexOf(oldChar);

        if (nIndex == -1)
            return sOrigin;
        String sCopy = sOrigin;
        // oldChar and nChar must differ, or each pass finds the same character again and the loop
        // never ends.
        while ((nIndex = sCopy.indexOf(oldChar)) != -1) {
            sCopy = replace(sCopy, nIndex, nChar);
        }
        return sCopy;
    }



    /**
     * 문자열의 & 문자를 &amp;로 인코딩한다.
     *
     * @param sString 암호화 문자열
     * @return 암호화된 문서
     */
    public static String encodeXML(String sString) {

        StringBuffer strBuf = new StringBuffer("");

        if (sString == null)
            sString = "";

        int len = sString.length();
        for (int i = 0; i < len; i++) {
            char ch = sString.charAt(i);
            if (ch == '&') {
                strBuf.append("&amp;");
            } else {
                strBuf.append(ch);
            }
        }
        return strBuf.toString();
    }

    /**
     * 주어진 숫자를 패턴(XX00, XX,XX0.XX등)에 맞게 반환
     * 주의 해당값이 0일경우 값이 안나올 수 있음.
     *
     * @param val_str 주어진 숫자
     * @param pattern 패턴 (XX00)
     * @return 반환된 값
     * @throws NumberFormatException
     * @throws NullPointerException
     */
    public static String numberFormat(String val_str, String pattern ) throws NumberFormatException,NullPointerException {

        // Blank input gives "". Text that is not a number throws NumberFormatException from
        // parseDouble.
        if("".equals(CmmStringUtil.nullCheck(val_str, ""))){
            return "";
        }else{
            return numberFormat(Double.parseDouble(val_str),pattern);
        }
    }

    /**
     * number format(double, 형식) (예 : 000000001 => XXXXXX001)
     *
     * @param val_double 주어진 숫자
     * @param pattern 패턴 (XX00)
     * @return 반환된 값
     * @throws NumberFormatException
     * @throws NullPointerException
     */
    public static String numberFormat(double val_double, String pattern )throws NumberFormatException,NullPointerException {

        String returnStr = null;
        String nullStr = "";
        // A null or blank pattern falls back to "#,###", so 1234567 formats as "1,234,567" and 0
        // as "".
        if("".equals(CmmStringUtil.nullCheck(pattern, ""))){
            pattern = "#,###";
        }
        if(pattern.lastIndexOf(".")>-1){
            int idx = pattern.lastIndexOf(".");
            // The character just before the last '.' is read, so a pattern starting with '.'
            // throws here.
            String end_str = pattern.substring(idx-1, idx);
            String last_str = pattern.substring(pattern.length()-1, pattern.length());

            // 패턴이 #로 끝나고 값이 0일때 공백 리턴
            if("#".equals(end_str) && "#".equals(last_str) && 0.0 == val_double){
                return nullStr;
            }else{
                // With a '.', the empty result needs '#' both before the point and at the end:
                // "#.##" gives "" for 0, while "#,###.00" gives ".00".
                returnStr = (new DecimalFormat(pattern)).format(val_double);
            }
        }else{
            String last_str = pattern.substring(pattern.length()-1, pattern.length());
            // 패턴이 #로 끝나고 값이 0일때 공백 리턴
            if("#".equals(last_str) && 0.0 == val_double){
                return nullStr;
            }else{
                returnStr = (new DecimalFormat(pattern)).format(val_double);
            }
        }

        return returnStr;
    }

    /**
     * string 포멧 ( 예 000000001 => 1 ) 0을 공백으로 리턴.
     *
     * @param val_str 주어진 숫자
     * @return 반환된 값
     * @throws NumberFormatException
     * @throws NullPointerException
     */
    public static String numberFormat(String val_str) throws NumberFormatException,NullPointerException {
        if("".equals(CmmStringUtil.nullCheck(val_str, ""))){
            return "";
        }else{
            return numberFormat(Double.parseDouble(val_str),null);
        }
    }

    /**
     * number format(double) (예 000000001 => 1 )
     * 값이 0일때 공백을 리턴.
     *
     * @param val_double 주어진 숫자
     * @return 반환된 값
     * @throws NumberFormatException
     * @throws NullPointerException
     */
    public static String numberFormat(double val_double ) throws NumberFormatException,NullPointerException {

        return numberFormat(val_double,null);
    }

    /**
     * 장치정보를 파싱하여 화면에 보여질 장치name만 반환
     *
     * @param trnsData 장치정보
     * @param dlmt 구분자
     */
    public static String getDisplayId(String trnsData, String dlmt) {
        // Each character of dlmt is a separator. A trnsData made only of delimiter characters
        // leaves an empty array and throws on [0].
        if(dlmt.equals("")) return trnsData;
        String dataArray[] = CmmStringUtil.parseData(trnsData, dlmt);
        return dataArray[0];
    }
    /**
     * @return : String GMT 시각 뒤에 4자리 난수를 붙인 키를 반환
     */
    public static String getKeyString() {
        // nextInt(1000) gives 0 to 999, so the four-digit suffix always starts with 0: 42 becomes
        // "0042".
        return DateUtil.getTimeGmt() + numberFormat(new Random().nextInt(1000)+"", "0000");
    }


    /**
     * 알림메시지를 위한 아이디 생성
     * 과다 발송시간이 동일하여 난수시리얼을 붙여서 중복을 피할 수 있게 한다.
     * @return
     */
    public static int getNotificationId() {
        Random ra = new Random();
        // HHmmssSSS is at most 235959999, and adding up to 99 stays below Integer.MAX_VALUE.
        // Leading zeros of the hour vanish in parseInt.
        return (Integer.parseInt(DateUtil.getTimeGmt("HHmmssSSS")) + ra.nextInt(100));
    }


    /**
     * <pre>
     *  byte size를 유닛별로 포매팅해서 출력한다.
     * </pre>
     * @param file 	 byte 파일 크기
     * @return String 유닛 및 계산된 값
     */
    public static String getFileSizeFormat(long file) {
        // Units step by 1000, not 1024: 1536 gives "1.54 KB" and 999 gives "999 Byte". Zero gives
        // " Byte", since numberFormat returns "" for 0 with "#,###".
        if(file/1000000000L > 0){
            // GB
            return numberFormat(file/1000000000d, "#,###.00" ) + " GB";
        }else if(file/1000000L > 0){
            // MB
            return numberFormat(file/1000000d, "#,###.00" ) + " MB";
        }else if(file/1000L > 0){
            // KB
            return numberFormat(file/1000d, "#,###.00" ) + " KB";
        }else{
            // byte
            return numberFormat(file, "#,###" ) + " Byte";
        }
    }

    /**
     * HTML 형식의 Contents를 Text로 변환한다.
     *
     * @param html HTML Data
     * @return Text
     */
    public static String getHTMLtoText(String html) {
        String result = "";
        try {
            if(html != null && html.length() > 0){
                boolean hasStyle = false;					//Style 존재유무 체크
                String temp = "";
                int startName = 0;
                int endName = 0;
                try{
                    String StyleStartTag = "<style type=\"text/css\">";
                    String StyleEndTag = "</style>";
                    startName = html.indexOf(StyleStartTag);
                    endName = html.indexOf(StyleEndTag);
                    // A style tag at position 0 is not counted, and a tag with other attributes is
                    // not recognised.
                    if(startName > 0 && endName > startName)hasStyle = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if(hasStyle){
                    int StyleTagpositionText = 23;		// <style type="text/css"> 해당 길이만큼이 포지션 위치다;
                    // Keeps the start tag and resumes at </style>, dropping only the CSS between
                    // them. This early return skips the cleanup replacements below.
                    temp = html.substring(0,startName+StyleTagpositionText);

                    // style 내용을 제외한 문서를 바로 텍스트로 변환하여 반환
                    return Html.fromHtml(temp + html.substring(endName,html.length())).toString();
                }
            }
            result = Html.fromHtml(html).toString();
            result = result.replaceAll("no name", "");
            result = result.replaceAll("P \\{margin:3px;\\}.*color:#000000;\\}", "");
            result = result.replaceAll("p.p1 \\{margin-bottom:6px;font-family:'Times New Roman';font-size:12px;\\} span.s1 \\{color:#000000;\\} \n\n","");
        }catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getFirstLineText(String content, int maxLength){
        String result = content.toString();

        // A newline at index 0 is ignored, and a first line is returned whole even when it is
        // longer than maxLength: ("ab\ncd", 1) gives "ab".
        int enterIndex = result.indexOf('\n');
        if(enterIndex>0) {
            return result.substring(0, enterIndex);
        }

        if(result.length()>maxLength)
            return result.substring(0, maxLength);

        return result;
    }


    public static int roomtypeForFileChatKey(String msgKey) {

        int type = 1;
        // parseData drops empty fields, so "a||b|c|d" counts as four fields and gives 2.
        String[] rs = CmmStringUtil.parseData(msgKey, "|");
        if(rs.length > 3) {
            type = 2;
        }
        return type;

    }
    public static String regeneratorRoomKey(String roomkey) {

        // parseData never returns null here, so an empty or delimiter-only key gives "".
        String[] rs = CmmStringUtil.parseData(roomkey, "|");
        if(rs != null && rs.length > 0) {
            return rs[0];
        }
        return "";
    }

    public static boolean hasSameString(ArrayList<String> key, String newKey)
    {
        // Returns true on the first equal element. A null element in the list throws.
        for(String pos2: key)
        {
            if(pos2.equals(newKey))
            {
                return true;
            }
        }
        return false;
    }


    /**
     * EUC-KR 문서를 문자열로 변환하되, chat_contents 태그의 내용은 UTF-8로 변환한다.
     *
     * @param ba - 변형할 바이트 배열
     *
     * @return String - 변환한 스트링
     */
    public static String convertEuckrToUtf8(byte[] ba){
        // Decodes the whole array as EUC-KR, except the bytes between a <chat_contents> start tag
        // and the next closing tag, which are decoded as UTF-8.
        StringBuffer returnValue = new StringBuffer();
        // Any exception, including a tag of 1024 bytes or more, ends decoding and returns only
        // what was appended before it.
        try{
            byte[] outBuf = new byte[ba.length];
            byte[] tagBuf = new byte[1024];
            int startIdx = 0;
            boolean isTagName = false;
            byte endChar = '>';
            int tagLength = 0;

            // 문서 체크용 변수
            String checkTag = "chat_contents";
            boolean isCkeckDocument = false;
            int tcount = 0;
            int temp = -1;
            int outIndex = 0;

            for(int index = 0;index < ba.length;index++){

                // "<!" sequences such as comments or CDATA are not treated as tags, and a '<' as
                // the very last byte reads past the array.
                if(ba[index] == '<' && ba[index+1] != '!')
                {
                    // A closing tag ends the UTF-8 section. The EUC-KR run from startIdx up to the
                    // content is flushed first, then the content, so the output keeps the input
                    // order.
                    if (ba[index+1] == '/') {
                        if(isCkeckDocument){
                            tcount = temp-startIdx;
                            if(tcount>0){
                                returnValue.append(new String(ba,startIdx,tcount, "euc-kr"));
                            }
                            tcount = index - temp;
                            if(tcount > 0){
                                outBuf[tcount-1] = endChar;
                                returnValue.append(new String(outBuf,0,tcount, "UTF-8"));
                            }
                            // From the closing tag on, bytes go back into the EUC-KR run.
                            startIdx = index;
                            isCkeckDocument = false;
                        }
                    }
                    isTagName   = true;
                    tagLength   = 0;
                    continue;
                }

                if(ba[index] == '>')
                {
                    // Tags are examined only outside a UTF-8 section, and only if they have at
                    // least two bytes.
                    if (!isCkeckDocument && tagLength > 1){
                        tagBuf[tagLength] = 0x00;
                        //////////////////////////////////////
                        // 문서 데이터를 가진 태그 체크  가장 마지막 문자를 체크한다.
                        if(tagBuf[tagLength-1] == checkTag.charAt(checkTag.length()-1)){
                            // The collected bytes must equal the name exactly, so a start tag with
                            // attributes is not matched.
                            if(new String(tagBuf,0,tagLength,"euc-kr").equals(checkTag)){
                                // temp marks the first content byte after the start tag.
                                temp = index + 1;
                                isCkeckDocument = true;
                            }
                        }

                    }

                    isTagName   = false;
                    outIndex    = 0;
                    continue;
                }

                if(isTagName)
                {
                    tagBuf[tagLength] = ba[index];
                    tagLength++;
                }
                else if (isCkeckDocument) {
                    outBuf[outIndex] = ba[index];
                    outIndex++;
                }
            }


            // Everything after the last UTF-8 section is decoded as EUC-KR. When no section was
            // found, that is the whole array.
            tcount = ba.length - startIdx;
            if(tcount > 0){
                returnValue.append(new String(ba,startIdx,tcount, "euc-kr"));
            }

        }catch(Exception e){/*nothing to do*/}
        return returnValue.toString();
    }


    public static byte[] hexStringToByteArray(String s) {
        int len = s.length();
        // The input must have even length. Each pair of hex digits, in either case, gives one
        // byte: "0A1f" gives {0x0A, 0x1F}.
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i+1), 16));
        }
        return data;
    }

    final protected static char[] hexArray = {'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};

    public static String byteArrayToHexString(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        int v;
        for ( int j = 0; j < bytes.length; j++ ) {
            // Masking with 0xFF stops sign extension: byte -1 becomes 255 and prints as "FF".
            v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * 검색 문자열에 들어간 특수문자 각각의 앞에 % 기호를 붙여 치환함
     *
     * @param srcStr 원본 문자열
     * @return String 치환된 문자열
     */
    public static String convertSpecialCharacterForSQL(String srcStr){

        if (srcStr == null || srcStr.trim().isEmpty()) {
            return "";
        }

        StringBuffer sbStr = new StringBuffer();
        String p1, p2;
        String validStr = "'/*!@#$%^&*()\"{}_[]|\\?/<>,.";
        int iStart = 0;
        int iCurrent =0;
        int srcStrLen = srcStr.length();
        int validStrLen =0;

        // Every character listed in validStr, including '%' itself, is prefixed with '%': "50%_a"
        // becomes "50%%%_a".
        while(iCurrent < srcStrLen)
        {
            p2 = srcStr.substring(iCurrent, (iCurrent+1));

            validStrLen = p2.length();
            if(validStrLen > 0)
            {
                if (validStr.contains(p2)){
                    p1 = srcStr.substring(iStart, iCurrent);
                    iCurrent++;
                    iStart = iCurrent;
                    sbStr.append(p1);
                    sbStr.append("%");
                    sbStr.append(p2);
                }
                else{
                    iCurrent++;
                }
            }
            else
            {
                break;
            }
        }

        // 나머지 문자열 붙이기
        if (!(iStart >= srcStr.length())){
            p1 = srcStr.substring(iStart, srcStr.length());
            sbStr.append(p1);
        }

        return sbStr.toString();
    }

    public static boolean checkXmlReservedKeyword(String checkStr){
        if(checkStr.contains("'") ||checkStr.contains("\"")||checkStr.contains("&")||checkStr.contains("<")||checkStr.contains(">"))
        {
            return true;
        }

        return false;
    }




    public static String getVacationType(Context mContext, String type){

        String result = "";

        // Codes "1" to "4" map to labels. Any other code gives "", and a null type throws.
        if(type.equals("1")){
            result = mContext.getString(R.string.lb301);
        }else if(type.equals("2")){
            result = mContext.getString(R.string.lb302);
        }else if(type.equals("3")){
            result = mContext.getString(R.string.lb303);
        }else if(type.equals("4")){
            result = mContext.getString(R.string.lb304);
        }else{
            result = "";
        }

        return result;
    }

    public static Drawable getVacationColor(Context mContext, String type){

        Drawable result = null;

        if(type.equals("1")){
            result = mContext.getResources().getDrawable(R.drawable.vacation_icon1);
        }else if(type.equals("2")){
            result = mContext.getResources().getDrawable(R.drawable.vacation_icon2);
        }else if(type.equals("3")){
            result = mContext.getResources().getDrawable(R.drawable.vacation_icon3);
        }else if(type.equals("4")){
            result = mContext.getResources().getDrawable(R.drawable.vacation_icon4);
        }else{
            //그냥 디폴트로 대충 휴가 표시할 이미지
            result = mContext.getResources().getDrawable(R.drawable.vacation_icon1);
        }

        return result;
    }

}
