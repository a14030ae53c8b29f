package velrolix.tsis.appupdater;

import org.json.JSONObject;

public class NetworkManager {
	// 서버 응답 결과 확인
	public final static String SUCCESS_CODE = "0000"; // code_result 성공 값

	/**
	 * 서버 응답 JSON 의 실행 결과코드(code_result)가 성공인지 확인
	 * @param json 서버 응답 JSON 문자열
	 * @return 성공이면 true
	 */
	public static boolean checkResponseCode(String json) {
		try {
			return SUCCESS_CODE.equals(new JSONObject(json).optString(NetworkBiz.code_result));
		} catch (Exception e) {
			MyLog.e("", "checkResponseCode : " + e.getMessage());
			return false;
		}
	}
}
