/*
 * Sends encrypted update-check requests to a server and reports the outcome as a JSON string
 * carrying the HTTP status under HTTP_CODE. checkAppVersion builds the request JSON and drives the
 * loading and alert UI on the AppUpdaterActivity singleton. It posts through postHttpsUrlContent,
 * which encrypts the body with TripleDES, sends it as a form POST and decrypts the reply.
 * getHttpCode then reads the status back to decide success. Helpers also check whether a package
 * is installed and read the device's Wi-Fi MAC address.
 */
package velrolix.tsis.appupdater;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkBiz {
// 네트워크 통신 객체
	// 서버 요청 및 응답을 위한 변수
	public final static String TSIS_FINISH_APP = "TSIS_FINISH_APP";
	public final static String APPCMD = "APPCMD";
	public final static String APP_VER = "APP_VER";
	public final static String HYBRID_VER = "HYBRID_VER";
	public final static String DNURL = "DNURL";
	public final static String APPID = "APPID";
	public final static String APPFLAG = "APPFLAG";
	public final static String SERVER_URL = "SERVER_URL"; // 서버 URL
	public final static String RESULT = "RESULT";
	public final static String VERSION = "VERSION";
	
	public final static String code_result = "code_result"; // 실행 결과코드

	public final static String NO_NETWORK = "\n네트워크가 불안정합니다. 잠시 후 다시 시도해 주십시오.\n";
	/**
	 * Key under which postHttpsUrlContent stores the status and getHttpCode reads it back.
	 */
	private static final String HTTP_CODE = "HTTP_CODE";

	
	/**
	 * 업데이트 체크
	 * @param context
	 * @param version
	 * @param serverUrl
	 * @param appid 
	 * @param appver
	 * @return 서버 응답 JSON 문자열, 실패 시 null
	 */
	public static String checkAppVersion(Context context, String version, String serverUrl, String appid, String appver) {
		String json = null;
		// The context must be an Activity; this cast sits outside the try, so any other Context
		// throws ClassCastException to the caller.
		String name1 = ((Activity)context).getClass().getName(); // 현재 class 명 (로그 태그로 사용)

		String serverUrlDef = serverUrl + "DEF_0018";
		// May be null, which is why every UI call below is guarded.
		AppUpdaterActivity activity = AppUpdaterActivity.getInstance();
		try {
			JSONObject jsonObj = new JSONObject();

			jsonObj.put("VER", version);
			jsonObj.put("APPID", appid);
			jsonObj.put("APPVERSION", appver);
			jsonObj.put("OSTYPE", "A");

			if(activity!=null){
				activity.showLoading("서버에 연결중..");
			}
			json = NetworkBiz.postHttpsUrlContent(context, name1, serverUrlDef, jsonObj.toString(), CONNECTION_TIMEOUT);

			// A null result only means neither mobile nor Wi-Fi is connected; other failures
			// arrive as JSON whose HTTP_CODE is not 200.
			if (json == null) {
				if(activity!=null){
				activity.showAlert(NO_NETWORK);
				}
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		MyLog.e("", "============ json결과 : " + json);
		// Yields 0 when the text is not JSON or lacks HTTP_CODE, so such replies fall into the
		// toast branch.
		int resultCode = getHttpCode(json);
		if(resultCode == HttpURLConnection.HTTP_OK){
			return json;
		}else{
			Toast.makeText(context, "서버가 응답하지 않습니다. (" +resultCode+")", Toast.LENGTH_SHORT).show();
			return null;
		}
	}
	
	/**
	 * 설치 여부 확인 하기
	 * @param context
	 * @param packagename
	 * @return 설치되어 있으면 true
	 */
	public static boolean isInstalledApplication(Context context, String packagename) {
		PackageManager pm = context.getPackageManager();
		
		try {
	        // Throws NameNotFoundException when the package is absent; any normal return counts as
	        // installed.
	        pm.getApplicationInfo( packagename, PackageManager.GET_META_DATA);	
		} catch (PackageManager.NameNotFoundException e) {				
		   	e.printStackTrace();
			return false;
			
		}
   		return true;
	}
	
	

	/**
	 * 맥어드레스 값 가져오기
	 * @param context
	 * @return 구분자(':', '-')를 제거한 맥어드레스, 읽지 못하면 null
	 */
	public static String getCurrentMacAddress(Context context) {
        
        WifiManager wifimanager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        boolean state = wifimanager.isWifiEnabled();
        // Records whether this method switched Wi-Fi on, so it can restore the off state after
        // reading the address.
        boolean isOpen = false;
        if(state==false){
        	wifimanager.setWifiEnabled(true);
        	isOpen = true;
        }else{
        	isOpen = false;
        }
        WifiInfo wifiinfo = wifimanager.getConnectionInfo();
        String maddress = wifiinfo.getMacAddress();
        if(isOpen==true){
        	wifimanager.setWifiEnabled(false);
        }
        if(maddress == null){
        	return null; // Wi-Fi를 막 켠 직후에는 맥어드레스가 아직 없을 수 있다
        }
        // Strips separators, e.g. "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF".
        return maddress.trim().replace(":", "").replace("-", "");  
	}
	
	/**
	 * Milliseconds, applied to both the connect and the read timeout.
	 */
	final static public int CONNECTION_TIMEOUT = 10000;
	
	static final HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
		public boolean verify(String hostname, SSLSession session) {
			return true;
		}
	};

	/**
	 * Returns 0 when res cannot be parsed or has no integer HTTP_CODE.
	 */
	public static int getHttpCode(String res){
		JSONObject retval = null;
		int code = 0;
		try {
			retval = new JSONObject(res);
			code = retval.getInt(HTTP_CODE);
		} catch (JSONException e) {
			e.printStackTrace();
		}		
		 
		return code;
	}
	
	/**
	 * Returns null only when no network is connected; otherwise always a JSON string holding
	 * HTTP_CODE, with 0 signalling a local failure.
	 */
	public static String postHttpsUrlContent(Context context, String viewName, String urlStr, String params, int timeout) throws Exception {

		URL url;
		JSONObject jObj = null;
		HttpURLConnection hurlc = null;
		BufferedReader in = null;
		OutputStream out = null;

		String ret = "";
		int responseCode = 0;
		try {

			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Activity.CONNECTIVITY_SERVICE);
			NetworkInfo mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if ((mobile == null || mobile.isConnected() == false) && (wifi == null || wifi.isConnected() == false)) // 3G와 wifi 둘다 미수신체크시 // 		
			{
			 
				Log.d(viewName, "Network connect fail");
				return null;
			} else {
				
				Log.d(viewName, "Network connect success");

				// encrypt already URL-encodes its Base64 output twice, so the value can go into
				// the form body as is.
				String encoded = "CMD=" + TripleDES.encrypt(params);
				
				MyLog.e(viewName,"URL:" + urlStr);
				MyLog.e(viewName,"원본:" + params);
				MyLog.e(viewName,"암호화:" + encoded);
				
				url = new URL(urlStr);

				// Both branches leave the same HttpURLConnection in hurlc, so the setup below is
				// shared.
				if (url.getProtocol().toLowerCase().equals("https")) {
					HttpsURLConnection httpsUrlConnection = (HttpsURLConnection) url.openConnection();
					 hurlc = httpsUrlConnection;
				} else {
					hurlc = (HttpURLConnection) url.openConnection();
				}
				
				hurlc.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				hurlc.setRequestMethod("POST");
				
				hurlc.setDoOutput(true);
				hurlc.setDoInput(true);
				hurlc.setUseCaches(false);
				hurlc.setDefaultUseCaches(false);



				hurlc.setConnectTimeout(timeout);
				hurlc.setReadTimeout(timeout);

				MyLog.e(viewName,"파라미터 셋팅");
				// With empty params no body is written, and the request is sent by getResponseCode
				// instead.
				if (params.equals("") == false) {
					out = hurlc.getOutputStream();
					MyLog.e(viewName,"파라미터 셋팅2");
					out.write(encoded.getBytes());
					
					out.flush();
					out.close();

				}
				
				 responseCode = hurlc.getResponseCode();
				 
				 jObj = new JSONObject();
				 jObj.put(HTTP_CODE, responseCode);
				
				if (responseCode == HttpURLConnection.HTTP_OK) {
					MyLog.e(viewName,"========== hurlc.getResponseCode(): " + responseCode);
					in = new BufferedReader(new InputStreamReader(hurlc.getInputStream()));
					String received = "";
					String retTmpStr;

					while (true) {  
						retTmpStr = in.readLine();
						if (retTmpStr == null)
							break;

						// Lines are joined without line breaks, giving decrypt one continuous
						// encoded token.
						received = received + retTmpStr;
					}
					// 응답 복호화
					MyLog.e(viewName,"========== ret: " + received);
					String decr = TripleDES.decrypt(received);
					ret = decr;
					MyLog.e(viewName,"========== decr: " + decr);
					in.close();
					
				} else {
					MyLog.e(viewName, "HttpURLConnection.HTTP_OK:" + responseCode);
					hurlc.disconnect();
					// Jumps to the catch, where the non-200 responseCode is kept so the caller
					// sees the server's status, e.g. 500.
					throw new Exception();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A failure after a 200 status, for example while reading or decrypting, is reported
			// as code 0 with no body, so a garbled reply is never passed on as success.
			if (responseCode == HttpURLConnection.HTTP_OK) {
				responseCode = 0;
				ret = "";
			}
		} finally {
			if (hurlc != null) {
				try {
					if (out != null) {
						out.close();
					}
					if (in != null) {
						in.close();
					}
					if (hurlc != null) {
						hurlc.disconnect();
					}
				} catch (IOException e) {
					e.printStackTrace();
					
				}
			}
		}
		
		MyLog.e("", "===============네트워크처리 끝 retJson:" + ret);	
		
		JSONObject returnObj = jObj;
		// An empty body yields only the status, e.g. a 404 gives {"HTTP_CODE":404}; a 200 with an
		// empty body gives {"HTTP_CODE":200}.
		if("".equals(ret)){
			returnObj = new JSONObject();
			returnObj.put(HTTP_CODE, responseCode);
		}else{
		
			try {
				returnObj = new JSONObject(ret);
				// Overwrites any HTTP_CODE the server put in its own JSON with the real status.
				returnObj.put(HTTP_CODE, responseCode);
			} catch (JSONException e) {
				e.printStackTrace();
				returnObj = new JSONObject();
				// Decrypted text that is not a JSON object is reported as code 0.
				returnObj.put(HTTP_CODE, 0);
			}	
			
		}
		
		return returnObj.toString();
	}

	
}
