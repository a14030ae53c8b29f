package com.renvovan.messenger.task;

import com.renvovan.messenger.data.BuddyVO;
import com.renvovan.messenger.data.LoginUserVO;
import com.renvovan.messenger.data.Servers;
import com.renvovan.messenger.util.Config;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * Test helper: a login against the server replacement (stubs/server) from behind the licence check.
 * The replacement has no licence, so LoginTask stops after its server-info step (3093) with 103.
 * This runs LoginTask's own steps as its handler does: the preamble, the DS connection and the
 * server-info step (which fills Servers from the reply), then, where the handler would give up on
 * the licence, its remaining steps in its order (with its checks between them; 110 where a step
 * throws), and hands the app the result as sendLoginResult does (1 before the NS start, once;
 * a failure result once).
 */
public final class LoginBehindLicence {
	private static final String[] STEPS = {"receiveRuleInfo", "receiveHandShake", "sendDsSession", "receiveBuddyData",
			"receiveChatData", "receiveBuddyInfoAndMakeChatEntyUser", "doLoginCsServer", "requestMessageNotReadCount",
			"loadAlarmData"};

	public static int login(String id, String password) throws Exception {
		// on LoginTask's own thread, as its handler runs them; a caller on the main thread keeps its looper going
		FutureTask<Integer> steps = new FutureTask<>(() -> steps(id, password));
		LoginTask.sharedInstance().start();
		new Handler(LoginTask.sharedInstance().getLooper()).post(steps);
		while (Looper.myLooper() == Looper.getMainLooper() && !steps.isDone()) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		return steps.get(60, TimeUnit.SECONDS);
	}

	private static int steps(String id, String password) throws Exception {
		LoginTask task = LoginTask.sharedInstance();
		int result;
		boolean resultSent = false;
		try {
			call(task, "initData");
			LoginUserVO user = LoginUserVO.sharedInstance();
			user.loginID = id;
			user.loginPassword = password;
			user.setBuddyVo(new BuddyVO(id, "", 0));
			user.getBuddyVo().setUserPw(password);
			user.getBuddyVo().setEncryptedPw(false);
			user.setAbsenceMsg(Config.sharedInstance().enableAbsenceMsg);

			result = (Integer) call(task, "connectToDispatchServer");
			if (result == 1) result = (Integer) call(task, "receiveServerInfo");
			if (result == 103) { // the licence answer: go on with the remaining steps
				result = 1;
				for (String step : STEPS) {
					if (step.equals("receiveChatData") && Servers.sharedInstance().isMirae)
						user.getBuddyVo().updateBuddyVO((BuddyVO) call(task, "receiveOnlyLoginUserBuddyInfo"));
					if (step.equals("doLoginCsServer") && Servers.sharedInstance().isDaesang) { // as the handler: no org tree for "im" employee numbers
						String no = user.getBuddyVo().getUserEmpno();
						if (no != null && no.length() >= 4 && no.indexOf("im") == 2) Config.sharedInstance().disableOrgList = true;
					}
					result = (Integer) call(task, step);
					if (result != 1) break;
				}
				if (result == 1) {
					if (!(Boolean) call(task, "connectNotificationServerOnLogin")) {
						result = 129;
					} else {
						call(task, "sendLoginResult", 1);
						resultSent = true;
						Thread.sleep(800);
						call(task, "startNotificationServerOnLogin");
					}
				}
			}
		} catch (Exception e) { // a step that throws: 110, and the result still goes out
			e.printStackTrace();
			result = 110;
		} finally {
			call(task, "closeDispatchServer");
		}
		if (!resultSent || result != 1) call(task, "sendLoginResult", result);
		return result;
	}

	/** Back to the login screen as the app goes there (MainActivity.goLoginFragment): NS logout (4007), tasks ended. */
	public static void logout() {
		NotificationTask.sharedInstance().sendLogout();
		NotificationTask.destroyInstance();
		PresentationTask.destroyInstance();
		KeepAliveTask.destroyInstance();
		FileTransferTask.destroyInstance();
		AbsenceMsgTask.destroyInstance();
	}

	private static Object call(LoginTask task, String name, Object... args) throws Exception {
		for (Method m : LoginTask.class.getDeclaredMethods()) {
			if (m.getName().equals(name) && m.getParameterCount() == args.length) {
				m.setAccessible(true);
				return m.invoke(task, args);
			}
		}
		throw new NoSuchMethodException(name);
	}
}
