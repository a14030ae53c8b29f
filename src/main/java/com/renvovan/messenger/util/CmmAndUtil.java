/*
 * Static helpers for an Android messenger: unique ID generation, launching system and library
 * screens (dialer, SMS, mail, browser, camera, gallery, file picker, document viewers), reading
 * package, device and network state, decoding and EXIF-rotating images, posting status-bar
 * notifications, and HMAC signing. State is shared through static fields. iCount feeds idMake, and
 * sNextGeneratedId feeds generateViewId. mWakeLock is held from wakeLock until releaseWakeLock.
 * captureFileUri is set by the camera launchers and must be read by the caller's result handler
 * before another capture overwrites it. Most methods catch and log their own exceptions and return
 * a default, so callers usually see empty strings, zero, false or null rather than an exception.
 */
package com.renvovan.messenger.util;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.Html;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.renvovan.messenger.R;
import com.renvovan.messenger.activity.MainApplication;
import com.renvovan.messenger.data.BuddyVO;
import com.renvovan.messenger.data.FileVO;
import com.renvovan.messenger.data.LoginUserVO;
import com.renvovan.messenger.data.Servers;
import com.github.angads25.filepicker.controller.DialogSelectionListener;
import com.github.angads25.filepicker.model.DialogProperties;
import com.github.angads25.filepicker.view.FilePickerDialog;
import com.tangxiaolv.telegramgallery.GalleryActivity;
import com.tangxiaolv.telegramgallery.GalleryConfig;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.apache.commons.codec.binary.Base64;

/**
 * All members are static and the class keeps no per-instance state, so callers use it without
 * creating an instance.
 */
public class CmmAndUtil {
	/**
	 * Random seed for getCount. A random int almost always lies outside 1000–9999, in which case
	 * the first ID gets counter 1000; a seed inside that range continues from seed + 1.
	 */
	private static int iCount = new Random().nextInt();
	/**
	 * Subject name that isDebuggable compares against each signing certificate's subject.
	 */
	private static final X500Principal DEBUG_DN = new X500Principal("CN=Android Debug,O=Android,C=US");

	/**
	 * Request codes for startActivityForResult and requestPermissions, grouped by thousand so
	 * results from different features can be told apart in onActivityResult.
	 */
	public static final int REQ_ACTION_MANAGE_OVERLAY_PERMISSION = 9002;
	public static final int REQ_ACTION_MANAGE_WRITE_SETTINGS = 9003;
	public static final int SETTING_BACKGROUND_GALLERY = 9001;

	public static final int REQUEST_PHONE_STATE = 8002;
	public static final int REQUEST_RECORD_AUDIO = 8003;
	public static final int REQUEST_CAMERA = 8004;
	public static final int REQUEST_ACCESS_FINE_LOCATION = 8005;
	public static final int REQUEST_ACCESS_COARSE_LOCATION = 8006;
	public static final int REQUEST_STORAGE = 8001;

	/**
	 * The camera launchers pass these same values as both the permission request code and the
	 * activity request code, so one code identifies the feature in either callback.
	 */
	public static final int CHAT_CAMERA_CAPTURE = 6001;
	public static final int MESSAGE_CAMERA_CAPTURE = 6002;
	public static final int CHAT_VIDEO_CAPTURE = 6003;
	public static final int MESSAGE_VIDEO_CAPTURE = 6004;

	public static final int CHAT_GALLERY = 7001;
	public static final int MESSAGE_GALLERY = 7002;
	public static final int CHAT_MOVIE_GALLERY = 7003;
	public static final int MESSAGE_MOVIE_GALLERY = 7004;

	public static final int REQUEST_PROFILE_PHOTO_CAMERA = 9004;
	public static final int REQUEST_PROFILE_PHOTO_GALLERY = 9005;

	/**
	 * Notification IDs. showNotification uses PUSH_ALARM_NOTIFICATION_ID as the single fixed ID
	 * for grouped alarm notifications.
	 */
	public static final int PUSH_CHAT_NOTIFICATION_MAX_COUNT = 100000000;
	public static final int PUSH_FILE_NOTIFICATION_MAX_COUNT = 200000000;
	public static final int PUSH_ALARM_NOTIFICATION_ID = 200000001;
	public static final int PUSH_VOICECHAT_NOTIFICATION_ID = 300000001;

	/**
	 * Used by displayLoginNotification as both the notification ID and the delete PendingIntent's
	 * request code.
	 */
	public static final int ALWAYS_DISPLAY_NOTIFICATION_ID = 999999999;

	/**
	 * The combined value 3 equals PUSH_CONFIG_SOUND | PUSH_CONFIG_VIBRATION.
	 */
	public static final int PUSH_CONFIG_NONE = 0;
	public static final int PUSH_CONFIG_SOUND = 1;
	public static final int PUSH_CONFIG_VIBRATION = 2;
	public static final int PUSH_CONFIG_SOUND_VIBRATION = 3;

	/**
	 * Non-null exactly while wakeLock has acquired a lock that releaseWakeLock has not yet
	 * released.
	 */
	private static PowerManager.WakeLock mWakeLock;
	private static int rating = -1;
	/**
	 * Written by startCameraPhoto and startCameraVideo just before the capture activity starts.
	 * The result handler reads it to find the output file, and only the most recent launch's URI
	 * survives.
	 */
	public static Uri captureFileUri = null;

	public static String ipAddressFormat(int ip) {
		return Formatter.formatIpAddress(ip);
	}

	/**
	 * Synchronized so concurrent idMake calls never read the same value between increments.
	 * Clamping to 1000–9999 keeps the counter exactly four digits wide: 9999 increments to 10000
	 * and resets to 1000, and an int overflow also lands below 1000 and resets.
	 */
	private static synchronized int getCount() {
		iCount++;
		if (iCount >= 10000 || iCount < 1000) {
			iCount = 1000;
		}
		return iCount;
	}

	/**
	 * Builds prefix + 17-digit millisecond timestamp + 4-digit counter + the upper-cased random
	 * UUID passed through CmmStringUtil.replaceString(…, "-", ""). Timestamp and counter together
	 * separate IDs made within the same millisecond, and the UUID separates devices. On any
	 * exception only the prefix is returned.
	 */
	public static String idMake(String startStr) {
		String ret = startStr;

		try {
			int iCount = getCount();
			// A fixed locale keeps the digit output independent of the device's locale settings.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS", new Locale("de", "DE"));
			ret = ret + sdf.format(new Date()) + iCount;
			String uid = UUID.randomUUID().toString();
			ret += CmmStringUtil.replaceString(uid.toUpperCase(), "-", "");
		} catch (Exception e) {
			e.printStackTrace();
			ret = startStr;
		}

		return ret;
	}

	public static String idMake() {
		return idMake("");
	}

	/**
	 * Unlike idMake, there is no counter and the timestamp is 12 digits with a two-digit year,
	 * followed by the processed UUID. Returns "" on failure.
	 */
	public static String idMakeWithoutDate() {
		String ret = "";

		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss", new Locale("de", "DE"));
			ret = sdf.format(new Date());
			String uid = UUID.randomUUID().toString();
			ret += CmmStringUtil.replaceString(uid.toUpperCase(), "-", "");
		} catch (Exception e) {
			e.printStackTrace();
			ret = "";
		}

		return ret;
	}

	/**
	 * ACTION_DIAL only opens the dialer with the number filled in; the user still places the call.
	 * If no activity handles the intent, the failure is logged and ignored.
	 */
	public static void doActionCallByTelNo(Context con, CharSequence phoneNumber) {
		try {
			Intent myIntentDial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
			con.startActivity(myIntentDial);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void doActionAddContact(Context con, String phoneNumber) {
		try {
			Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
			Bundle b = new Bundle();
			// "phone" is the key the contacts insert screen reads to prefill the phone number
			// field.
			b.putString("phone", phoneNumber);
			intent.putExtras(b);
			con.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The smsto: scheme opens a messaging app addressed to the number. A missing handler is logged
	 * and ignored.
	 */
	public static void doActionSendSMS(Context con, CharSequence phoneNumber) {
		try {
			Uri smsToUri = Uri.parse("smsto:" + phoneNumber);
			Intent myIntentDial = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
			con.startActivity(myIntentDial);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * No try block here, so an ActivityNotFoundException when no mail app is installed reaches the
	 * caller; the same holds for doActionUrl.
	 */
	public static void doActionSendMail(Context con, CharSequence email) {
		Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
		con.startActivity(intent);
	}

	public static void doActionUrl(Context context, String cmmUrl) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(cmmUrl));
		context.startActivity(intent);
	}

	/**
	 * True only if some running process has exactly the given name and importance 100, the
	 * platform's foreground importance level. A null process list makes iterator() throw inside
	 * the try, so the method returns false.
	 */
	public static boolean getApplicationForground(Context context, String packageName) {
		boolean ret = false;
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> procStacks = manager.getRunningAppProcesses();
		try {
			for(Iterator<ActivityManager.RunningAppProcessInfo> stack = procStacks.iterator(); stack.hasNext(); ) {
				ActivityManager.RunningAppProcessInfo element = stack.next();
				if (element.importance == 100 && element.processName.equals(packageName)) {
					ret = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * Single 500 ms vibration. The vibrator service needs the VIBRATE permission.
	 */
	public static void doVibrator(Context context) {
		// 진동 발생을 위한 진동객체 얻기
		Vibrator mVibrator = (Vibrator) context.getSystemService(context.VIBRATOR_SERVICE);

		// 지정된 시간 동안 진동
		mVibrator.vibrate(500);
	}

	/** SD카드가 사용이 가능한지 체크 */
	public static boolean isSDCardMount() {
		// Only MEDIA_MOUNTED counts; a read-only mount returns false.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/** WiFi 사용유무 */
	public static boolean getWifiIsUseing(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNwInfoWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// A Wi-Fi link that is still connecting already counts as in use.
		return mNwInfoWifi.isConnectedOrConnecting();
	}

	/** /sdcard/UC Download/ 다운로드 기본경로 */
	public static String getDefaultDownDir() {
		// Every default directory ends with a separator so callers can append a file name
		// directly. None of these methods creates the directory.
		return Environment.getExternalStorageDirectory().getAbsolutePath() + java.io.File.separator + "UC Download" + java.io.File.separator;
	}

	public static String getDefaultLogDir() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + java.io.File.separator + "UC Download" + java.io.File.separator + "log"
				+ java.io.File.separator;
	}

	public static String getDefaultTempDir() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + java.io.File.separator + "UC Download" + java.io.File.separator + "tmp"
				+ java.io.File.separator;
	}

	public static String getDefaultCacheDir() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + java.io.File.separator + "UC Download" + java.io.File.separator + "cache"
				+ java.io.File.separator;
	}

	/** 현재 패키지 버전 */
	public static String getPackageVersionName(Context ctx) {
		// Returns "" if the package lookup fails.
		String mVersionName = "";
		try {
			PackageInfo i = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);

			mVersionName = i.versionName;
		} catch (NameNotFoundException e) {
		}

		return mVersionName;
	}

	/** 현재 패키지 버전 */
	public static int getPackageVersionCode(Context ctx) {
		// Returns 0 if the package lookup fails.
		int mVersionCode = 0;
		try {
			PackageInfo i = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);

			mVersionCode = i.versionCode;
		} catch (NameNotFoundException e) {
		}

		return mVersionCode;
	}

	/**
	 * Parses each signing certificate as X.509 and reports true as soon as one subject equals
	 * DEBUG_DN. A lookup or parse failure leaves the result false.
	 */
	public static boolean isDebuggable(Context ctx) {
		boolean debuggable = false;

		try {
			PackageInfo pinfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), PackageManager.GET_SIGNATURES);
			Signature signatures[] = pinfo.signatures;

			CertificateFactory cf = CertificateFactory.getInstance("X.509");

			for (int i = 0; i < signatures.length; i++) {
				ByteArrayInputStream stream = new ByteArrayInputStream(signatures[i].toByteArray());
				X509Certificate cert = (X509Certificate) cf.generateCertificate(stream);
				debuggable = cert.getSubjectX500Principal().equals(DEBUG_DN);
				// The break keeps a match: without it, a later non-matching certificate would
				// overwrite debuggable with false.
				if (debuggable) break;
			}
		} catch (PackageManager.NameNotFoundException e) {
			//debuggable variable will remain false
		} catch (CertificateException e) {
			//debuggable variable will remain false
		}

		return debuggable;
	}

	/**
	 * version1<version2:true
	 **/
	public static boolean versionCompare(String version1, String version2) {
		// True only when version1 is strictly lower. Parts are compared numerically, left to
		// right, split on dots. For "1.2.9" vs "1.10", 1 = 1, then 2 < 10 gives true. When the
		// shared prefix is equal, the longer version2 wins: "1.2" vs "1.2.1" returns true, while
		// equal versions or a longer version1 return false.
		Scanner scan1 = new Scanner(version1);
		Scanner scan2 = new Scanner(version2);
		scan1.useDelimiter("\\.");
		scan2.useDelimiter("\\.");

		// Comparison stops at the first part that is not a plain integer on either side.
		while(scan1.hasNextInt() && scan2.hasNextInt()) {
			int v1 = scan1.nextInt();
			int v2 = scan2.nextInt();
			if (v1 < v2) {
				return true;
			} else if (v1 > v2) {
				return false;
			}
		}

		if (scan2.hasNextInt()) return true;
		return false;
	}

	public static boolean isScreenOn(Context context) {
		PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		return power.isScreenOn();
	}

	@SuppressWarnings("static-access")
	public static boolean isScreenLock(Context context) {
		// True while the keyguard restricts input, i.e. the lock screen is showing.
		KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(context.KEYGUARD_SERVICE);
		return keyguardManager.inKeyguardRestrictedInputMode();
	}

	public static boolean isAndroidEmulator() {
		// Matches one exact manufacturer string; any other emulator or device returns false.
		return Build.MANUFACTURER.equals("Genymotion");
	}

	// WakeLock 설정
	public static void wakeLock(Context context) {
		// The early return stops repeated calls from creating a second lock that releaseWakeLock
		// could never release.
		if (mWakeLock != null) {
			return;
		}

		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// These flags keep the screen bright, turn it on when acquired, and let it stay on briefly
		// after release. acquire() has no timeout, so the lock lasts until releaseWakeLock.
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "AlarmWakeLock");
		mWakeLock.acquire();
	}

	// WakeLock 해제
	public static void releaseWakeLock() {
		if (mWakeLock != null) {
			// Clearing the field lets the next wakeLock call acquire again.
			mWakeLock.release();
			mWakeLock = null;
		}
	}

	/**
	 * Convert dips to pixels based on screen density.
	 * 
	 * @param dip the dip value to convert to pixels.
	 * @param context the context to use for resources.
	 * @return An int value to represent the equivalent pixels for the specified
	 *         argument.
	 */
	public static int dipToPixcel(Context context, int dip) {
		float density = context.getResources().getDisplayMetrics().density;
		// The cast truncates: 10 dip at density 2.75 gives 27.5, which becomes 27.
		return (int) (dip * density);
	}

	public static int dpToPx(float dp, Resources r) {
		// TypedValue.applyDimension gives the same dp × density product, also truncated by the
		// cast.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
	}

	public static int pixelTodp(float px, Context context) {

		DisplayMetrics displayMetrics = new DisplayMetrics();

		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		windowManager.getDefaultDisplay().getMetrics(displayMetrics);

		// Multiplies px by the default display's density and rounds, so 10 at density 2.0 returns
		// 20.
		return Math.round(px*displayMetrics.density);

	}

	/*
		1부터 0x00FFFFFF까지 순환하는 연속적인 값을 뷰 ID로 부여한다.
	 */
	private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);
	/**
	 * Lock-free: if another thread changes the counter between get and compareAndSet, the loop
	 * retries with the fresh value, so each call returns a distinct ID until wrap-around. IDs stay
	 * between 1 and 0x00FFFFFF, below the range of aapt resource IDs, whose top byte is nonzero.
	 * At 0x00FFFFFF, that value is returned and the next call gets 1.
	 */
	public static int generateViewId() {
		int result, newValue;

		do {
			result = sNextGeneratedId.get();
			newValue = result + 1;
			if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1
		} while (!sNextGeneratedId.compareAndSet(result, newValue));
		return result;
	}

	/**
	 * Decodes the captured photo at full size, or at half size if that runs out of memory. It then
	 * rotates the photo by its EXIF orientation through rotate(), which also rewrites the file at
	 * the URI path, so the stored photo ends up upright. Undefined or mirrored orientations, or an
	 * EXIF read failure, return the decoded bitmap unchanged.
	 */
	public static Bitmap rotateCameraPicture(Uri capturePictureUri) {
		Bitmap rotatedBitmap = null;
		Bitmap originalBitmap = null;
		try {
			originalBitmap = BitmapFactory.decodeFile(capturePictureUri.getPath());
		} catch (Exception | OutOfMemoryError e) {
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 2;
				originalBitmap = BitmapFactory.decodeFile(capturePictureUri.getPath(), options);
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}

		try {
			ExifInterface exifReader = new ExifInterface(capturePictureUri.getPath());
			int orientation = exifReader.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_UNDEFINED);

			rotatedBitmap = originalBitmap;
			switch (orientation) {
				case ExifInterface.ORIENTATION_NORMAL:
					break;
				case ExifInterface.ORIENTATION_ROTATE_90:
					rotatedBitmap = rotate(capturePictureUri, originalBitmap, 90);
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					rotatedBitmap = rotate(capturePictureUri, originalBitmap, 180);
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					rotatedBitmap = rotate(capturePictureUri, originalBitmap, 270);
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			rotatedBitmap = originalBitmap;
		}

		return rotatedBitmap;
	}

	/**
	 * Decodes a downloaded image scaled down so neither side greatly exceeds 2400 px, then applies
	 * EXIF rotation via rotateBitmap without touching the file. If decoding fails, the null bitmap
	 * goes on to rotateBitmap, which returns null.
	 */
	public static Bitmap rotateDownloadImage(Uri fileUri) {
		Bitmap rotatedBitmap = null;
		Bitmap decodeBitmap = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// With inJustDecodeBounds the decoder only fills outWidth and outHeight and returns
			// null, so no pixel memory is spent measuring.
			options.inJustDecodeBounds = true;
			decodeBitmap = BitmapFactory.decodeFile(fileUri.getPath(), options);
			int imgWidth = options.outWidth;
			int imgHeight = options.outHeight;

			// The sample size is the larger of the two axis factors. For example, 5000 x 3000
			// gives ws = 5000/2400+1 = 3 and hs = 3000/2400+1 = 2, so inSampleSize is 3. The
			// decoder itself rounds that value down to a power of two.
			options = new BitmapFactory.Options();
			int ws = 1;
			int hs = 1;
			final int rs = 2400;
			if (imgWidth > rs) ws = imgWidth / rs + 1;
			if (imgHeight > rs) hs = imgHeight / rs + 1;
			options.inSampleSize = Math.max(ws, hs);
			decodeBitmap = BitmapFactory.decodeFile(fileUri.getPath(), options);
		} catch (Exception e) {
			e.printStackTrace();
		}
		rotatedBitmap = rotateBitmap(fileUri.getPath(), decodeBitmap);

		return rotatedBitmap;
	}

	/**
	 * Rotates in memory only. When a rotation applies, the original is recycled, so the caller
	 * must use only the returned bitmap afterwards. Normal, undefined and mirrored orientations
	 * return the input as is. Any exception, including a null input with a rotation tag, returns
	 * null rather than the input.
	 */
	public static Bitmap rotateBitmap(String filePath, Bitmap originalBitmap) {
		Bitmap rotatedBitmap = null;
		try {
			ExifInterface exifReader = new ExifInterface(filePath);
			int orientation = exifReader.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_UNDEFINED);

			rotatedBitmap = originalBitmap;
			Matrix matrix = new Matrix();
			switch (orientation) {
				case ExifInterface.ORIENTATION_NORMAL:
					rotatedBitmap = originalBitmap;
					break;
				case ExifInterface.ORIENTATION_ROTATE_90:
					matrix.postRotate(90);
					rotatedBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true);
					originalBitmap.recycle();
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					matrix.postRotate(180);
					rotatedBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true);
					originalBitmap.recycle();
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					matrix.postRotate(270);
					rotatedBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true);
					originalBitmap.recycle();
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			rotatedBitmap = null;
		}

		return rotatedBitmap;
	}

	/**
	 * On API 22 and above the file is decoded directly. At API 21 and below, a bounds-only pass
	 * runs first and its null result is overwritten by a full decode, which falls back to half
	 * size on OutOfMemoryError. Other failures are logged and give null.
	 */
	public static Bitmap createBitmapSafe(String filePath) {
		Bitmap decodeBitmap = null;
		try {
			if (Build.VERSION.SDK_INT > 21) {
				decodeBitmap = BitmapFactory.decodeFile(filePath);
			} else {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				decodeBitmap = BitmapFactory.decodeFile(filePath, options);
				try {
					decodeBitmap = BitmapFactory.decodeFile(filePath);
				} catch (Exception | OutOfMemoryError e) {
					BitmapFactory.Options options2 = new BitmapFactory.Options();
					options2.inSampleSize = 2;
					decodeBitmap = BitmapFactory.decodeFile(filePath, options2);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return decodeBitmap;
	}

	/**
	 * Rotates about the bitmap's centre and overwrites the file at the URI's path with a
	 * quality-100 JPEG. getPath() is used as a filesystem path, so this only reaches the real file
	 * for file-scheme URIs. An angle of 0 or a null bitmap returns the input and leaves the file
	 * alone.
	 */
	public static Bitmap rotate(Uri capturePictureUri, Bitmap rotateBitmap, int angle) {
		if (angle == 0 || rotateBitmap == null) {
			return rotateBitmap;
		}

		Matrix matrix = new Matrix();
		matrix.setRotate(angle, (float) rotateBitmap.getWidth() / 2, (float) rotateBitmap.getHeight() / 2);
		try {
			Bitmap converted = Bitmap.createBitmap(rotateBitmap, 0, 0, rotateBitmap.getWidth(), rotateBitmap.getHeight(), matrix, true);
			// createBitmap can return the source itself; recycling it only when a new bitmap came
			// back avoids recycling the bitmap being returned.
			if (rotateBitmap != converted) {
				rotateBitmap.recycle();
				rotateBitmap = converted;
			}

			FileOutputStream outputStrem = new FileOutputStream(capturePictureUri.getPath());
			rotateBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStrem);
			outputStrem.close();
		} catch (OutOfMemoryError oml) {
			oml.printStackTrace();
		} catch (Exception ex) {

		}

		return rotateBitmap;
	}

	/**
	 * Opens a remote document viewer in the browser. The file is located by a server-side path
	 * built from the file's server name. The pptx and xlsx extensions are sent as ppt and xls.
	 * Encoding and startActivity failures propagate to the caller.
	 */
	public static void doFileOpenCheungshim(Context context, FileVO fileVO, String ssoVersionID) throws Exception {
		// File Viewer
		final String url = "http://imgmobile.viewer.example:18081/ctrl/view.asp";
		String filepath = "D:\\MSGSERVER\\Server\\File\\" + fileVO.getFileNameServer();
		String ext = FileUtil.getExtension(fileVO.getFileName());

		if (ext.equalsIgnoreCase("pptx")) ext = "ppt";
		else if (ext.equalsIgnoreCase("xlsx")) ext = "xls";

		StringBuffer sb = new StringBuffer();
		sb.append(url).append("?filepath=").append(URLEncoder.encode(filepath, "utf-8"));
		sb.append("&acType=M");
		sb.append("&EXT=.").append(ext);
		sb.append("&loginId=").append(ssoVersionID);
		sb.append("&filename=").append(URLEncoder.encode(fileVO.getFileNameServer(), "utf-8"));

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(sb.toString()));
		context.startActivity(intent);
	}

	/**
	 * Opens the document viewer on the host in Servers.sharedInstance().dsPubIp, passing the
	 * URL-encoded original file name. Failures propagate to the caller.
	 */
	public static void doFileOpenHanWhaParm(Context context, FileVO selectFileVO, String ssoVersionID) throws Exception {
		final String url = "http://" + Servers.sharedInstance().dsPubIp + ":5080/DocViewer/docViewer.jsp?file_name=";
		String filepath = selectFileVO.getFileName();
		StringBuffer sb = new StringBuffer();
		sb.append(url).append(URLEncoder.encode(filepath, "utf-8"));

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(sb.toString()));
		context.startActivity(intent);
	}

	/**
	 * If the local file is missing, only a toast is shown. Otherwise FileUtil builds the viewing
	 * intent, and a missing handler or any other failure shows the sen088 toast instead of
	 * throwing.
	 */
	public static void doFileOpen(Context context, FileVO selectFileVO) {
		try {
			File f = new File(selectFileVO.getFlePath());
			if (f.exists()) {
				FileUtil fileUtil = new FileUtil();
				Intent mIntent = fileUtil.getFileIntent(context, selectFileVO);
				context.startActivity(mIntent);
			} else {
				Toast.makeText(context, R.string.sen140, Toast.LENGTH_SHORT).show();
			}
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, R.string.sen088, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			Toast.makeText(context, R.string.sen088, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Downloads the app's Play Store details page and returns the text between the softwareVersion
	 * marker and the next '<', trimmed; for example, 'softwareVersion">  2.3.1  </div>' gives
	 * "2.3.1". A network error returns null. A non-200 response leaves the buffer empty, so the
	 * marker is not found and the result is null. The connect timeout is 5 seconds.
	 */
	public static String getMarketVersion() {
		String rtnVersion = null;
		String pageBuffer = "";
		try {
			URL url = new URL("https://play.google.com/store/apps/details?id=" + Config.sharedInstance().packageName);
			HttpURLConnection connect = (HttpURLConnection) url.openConnection();

			if (connect == null) {
				return null;
			}
			connect.setConnectTimeout(5000);
			connect.setUseCaches(false);
			connect.setDoOutput(false);

			try {
				if (connect.getResponseCode() == HttpURLConnection.HTTP_OK) {
					BufferedReader br = new BufferedReader(new InputStreamReader(connect.getInputStream()));
					try {
						String line;
						while ((line = br.readLine()) != null) {
							pageBuffer += line;
						}
					} finally {
						br.close();
					}
				}
			} finally {
				connect.disconnect();
			}

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		String startString = "softwareVersion\">";
		int startIndex = pageBuffer.indexOf(startString);
		if (startIndex != -1) {
			rtnVersion = pageBuffer.substring(startIndex + startString.length(), startIndex + startString.length() + 100).trim();

			int endIndex = rtnVersion.indexOf("<");
			rtnVersion = rtnVersion.substring(0, endIndex).trim();
		}

		return rtnVersion;
	}

	public static void updateIconBadgeCount(Activity context, int count) {
		// ShortcutBadger sets the launcher icon badge; launchers it does not support show nothing.
		ShortcutBadger.applyCount(context, count);
	}

	/**
	 * If the camera permission is denied, this only requests camera and storage permissions with
	 * mode as the request code and returns, so the caller must start the capture again from
	 * onRequestPermissionsResult. Otherwise the capture writes to a millisecond-named .mp4 in the
	 * default download directory.
	 */
	public static void startCameraVideo(Activity activity, int mode) {
		if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
			ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, mode);
		} else {
			Intent intent = null;
			String fileName = String.valueOf(System.currentTimeMillis()) + ".mp4";
			final File file = new File(CmmAndUtil.getDefaultDownDir(), fileName);

			if (!CmmAndUtil.isSDCardMount()) {
				Toast.makeText(activity, R.string.sen065, Toast.LENGTH_SHORT).show();
				return;
			}

			// From API 24 on, passing a file: URI to another app throws FileUriExposedException,
			// so the output location is shared as a content URI from the app's FileProvider with
			// the "<package>.provider" authority.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				captureFileUri = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".provider", file); // 주소 부분을 FileProvider의 요소를 사용하여 주소의 프로토콜을 변경시켜야 함.

				intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
				intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, captureFileUri);

				activity.startActivityForResult(intent, mode);
			} else {
				captureFileUri = Uri.fromFile(file);
				intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, captureFileUri);

				activity.startActivityForResult(intent, mode);

			}
		}
	}

	/**
	 * Same flow as startCameraVideo, but saves a millisecond-named .jpg through
	 * ACTION_IMAGE_CAPTURE.
	 */
	public static void startCameraPhoto(Activity activity, int mode) {
		if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
			ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, mode);
		} else {
			Intent intent = null;
			String fileName = String.valueOf(System.currentTimeMillis()) + ".jpg";
			final File file = new File(CmmAndUtil.getDefaultDownDir(), fileName);

			if (!CmmAndUtil.isSDCardMount()) {
				Toast.makeText(activity, R.string.sen065, Toast.LENGTH_SHORT).show();
				return;
			}

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				captureFileUri = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".provider", file); // 주소 부분을 FileProvider의 요소를 사용하여 주소의 프로토콜을 변경시켜야 함.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, captureFileUri);
				activity.startActivityForResult(intent, mode);
			} else {
				captureFileUri = Uri.fromFile(file);
				intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, captureFileUri);

				activity.startActivityForResult(intent, mode);
			}
		}
	}

	/**
	 * The picked video's content URI comes back in the result intent under the given request code.
	 */
	public static void startMovieGallery(Activity activity, int mode) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
		activity.startActivityForResult(intent, mode);
	}

	public static void startPhotoGallery(Activity activity, int mode) {
		// Allows selecting up to 9 images, limited to the listed extensions.
		GalleryConfig config = new GalleryConfig.Build()
				.limitPickPhoto(9)
				.singlePhoto(false)
				.hintOfPick(activity.getString(R.string.sen305))
				.filterMimeTypes(new String[]{"jpg", "jpeg", "png", "tiff", "bmp"})
				.build();

		GalleryActivity.openActivity(activity, mode, config);
	}

	public static void startBackgroundPhotoGallery(Activity activity, int mode) {
		// Single selection, used for picking one background image.
		GalleryConfig config = new GalleryConfig.Build()
				.singlePhoto(true)
				.hintOfPick(activity.getString(R.string.sen305))
				.filterMimeTypes(new String[]{"jpg", "jpeg", "png", "tiff", "bmp"})
				.build();

		GalleryActivity.openActivity(activity, mode, config);
	}

	/**
	 * Shows the picker rooted at /sdcard right away and returns the dialog so the caller can
	 * dismiss it. Selections arrive only through the listener.
	 */
	public static FilePickerDialog startFileChooser(Activity activity, final DialogSelectionListener listener) {
		DialogProperties properties = new DialogProperties();
		properties.selection_mode = 1;
		properties.selection_type = 0;
		properties.root = new File("/sdcard");
		properties.error_dir = new File("/sdcard");
		properties.extensions = null;

		FilePickerDialog dialog = new FilePickerDialog(activity, properties);
		dialog.setTitle("Select a File");

		dialog.setDialogSelectionListener(listener);

		dialog.show();

		return dialog;
	}

	/**
	 * Posts one status-bar notification for an incoming push. bSoundUse false returns at once, so
	 * bDialogUse alone shows nothing. Grouped alarms share one fixed ID and replace each other.
	 * Other kinds get one ID per room, kept by Config, so a room's notifications update in place.
	 * All failures are logged and swallowed.
	 */
	public static void showNotification(final Context context, String strSender, String fromGroupName, String strMessage, String roomId, String fromType, boolean bSoundUse, boolean bDialogUse, Html.ImageGetter imgGetter) {
		if (!bSoundUse) return;

		try {
			int notificationId = 0;
			int countNumber = 0;
			int alarmLoop = 0;

			Config config = Config.sharedInstance();

			// 알림(fromType 3)은 고정 Id값을 준다.
			if (fromType.equals("3") && config.enableAlarmNotificationGroup) {
				notificationId = PUSH_ALARM_NOTIFICATION_ID; // 고정 Id
				countNumber = 1;
				alarmLoop = 1;
			} else {
				// 0 means the room has no ID yet; a fresh one is taken from Config's running
				// counter and saved for the room.
				notificationId = config.getChatNotificationId(context, roomId);

				if (notificationId == 0) {
					notificationId = config.getIncrementChatLastNotificationId(context);
					config.setChatNotificationId(context, roomId, notificationId);
				}

				countNumber = 1;
				// Only fromType "1" increments a per-room count; other kinds show a count of 1.
				if (fromType.equals("1")) {
					countNumber = config.getIncrementChatNotificationCount(context, roomId);
				}
			}

			PowerManager pm = (PowerManager) context.getSystemService(context.POWER_SERVICE);
			// After the early return, bSoundUse is always true here. The 3-second timeout releases
			// the lock automatically.
			if (bSoundUse || bDialogUse) {
				PowerManager.WakeLock wl = pm.newWakeLock((PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP), "TAG");
				wl.acquire(3000);
			}

			Uri pushSoundUri = null;

			if (config.enablePushSoundConfig) {
				int soundResourceId = config.getPushSoundResourceId(context);
				pushSoundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + soundResourceId);
			} else {
				pushSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			}

			Intent notificationIntent = new Intent(context, com.renvovan.messenger.activity.MainActivity.class);
			notificationIntent.putExtra("action", "fcm");
			notificationIntent.putExtra("message", strMessage);
			notificationIntent.putExtra("kind", fromType);
			notificationIntent.putExtra("key", roomId);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Using the notification ID as request code keeps each room's PendingIntent distinct,
			// and FLAG_UPDATE_CURRENT swaps in the latest message's extras.
			PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			NotificationManager barManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

			// From API 26 a notification needs a channel. Creating a channel that already exists
			// again does not change its importance, so repeating this call on every notification
			// is harmless.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				String channelDescription = context.getString(R.string.app_name);

				String importanceChannelId = "Notification";
				int importanceLevel = NotificationManager.IMPORTANCE_HIGH;

				NotificationChannel notificationChannel = new NotificationChannel(importanceChannelId, channelDescription, importanceLevel);
				builder.setChannelId(importanceChannelId);
				NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.createNotificationChannel(notificationChannel);
			}

			builder.setWhen(System.currentTimeMillis());
			if (fromGroupName != null) {
				builder.setContentTitle(context.getString(R.string.ucapp_name) + " " + fromGroupName + " " + strSender);
			} else {
				builder.setContentTitle(context.getString(R.string.ucapp_name) + " " + strSender);
			}

			// fromType picks the small icon; every branch sets the same sound.
			if (fromType.equals("1")) {
				builder.setSmallIcon(R.drawable.notibar_chat);
				if (bSoundUse) {
					builder.setSound(pushSoundUri);
				}
			} else if (fromType.equals("2")) {
				builder.setSmallIcon(R.drawable.notibar_message);
				if (bSoundUse) {
					builder.setSound(pushSoundUri);
				}
			} else {
				builder.setSmallIcon(R.drawable.notibar_alarm);
				if (bSoundUse) {
					builder.setSound(pushSoundUri);
				}
			}

			builder.setDefaults(Notification.DEFAULT_VIBRATE);
			CmmImageGetter.setContent(context);
			// The message is converted through EmojiString, its newlines become <br/>, and
			// Html.fromHtml(...).toString() strips the markup, so the notification text is plain
			// text with line breaks.
			String strMsg = EmojiString.toHtmlWithoutEmoticon(strMessage);
			strMsg = strMsg.replace("\n", "<br/>");
			builder.setContentText(Html.fromHtml(strMsg).toString());

			builder.setContentIntent(contentIntent);

			builder.setAutoCancel(true);

			builder.setNumber(countNumber);

			int nTotalCount = config.getChatCount(context) + config.getMessageCount(context);
			// Dismissing the notification sends this broadcast, addressed to this app's own
			// package, with command "badgeUpdate".
			Intent badge = new Intent();
			badge.setAction("com.google.android.c2dm.intent.RECEIVE");
			badge.setPackage(context.getPackageName());
			badge.putExtra("k1", "5");
			badge.putExtra("command", "badgeUpdate");
			PendingIntent pIntent = PendingIntent.getBroadcast(context, /*request code*/1, badge, PendingIntent.FLAG_ONE_SHOT);
			builder.setDeleteIntent(pIntent);

			int alarmCount = 0;
			// Grouped alarms replace the count set above with Config's alarm counter, and the same
			// value is passed to the push dialog.
			if (alarmLoop != 0) {
				alarmCount = config.getIncreamentAlarmCount(context);
				builder.setNumber(alarmCount);
			}

			Log.i("Test", "###notificationId : " + notificationId + ", key : " + roomId);

			barManager.notify(notificationId, builder.build());

			// The in-app dialog is shown only after the notification has been posted.
			if (bDialogUse) {
				CmmDialog.showPushDialog(context, fromGroupName, strMessage, fromType, roomId, alarmCount);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 음성채팅 알림 표시. strDisplayName은 "이름|팀명|..." 형식으로 분리된다.
	 */
	public static void showVoiceChatNotification(final Context context, String strDisplayNo, String strDisplayName, String strMessage, boolean bSoundUse) {
		// strDisplayName is split on a literal '|', written as a character class because a bare |
		// is regex alternation. "name|team|x" gives the title parts "name" and "team". Fewer parts
		// leave the missing values empty.
		if (!bSoundUse) return;

		String strDisplayNaemStr = "";
		String dispalyTeamNameStr = "";

		try {
			String splitArray[] = strDisplayName.split("[|]");
			if (splitArray != null) {
				if (splitArray.length > 0) strDisplayNaemStr = splitArray[0];
				if (splitArray.length > 1) dispalyTeamNameStr = splitArray[1];
				if (splitArray.length > 2) {
					String voiceCallType = splitArray[2];
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// A new ID on every call means voice chat notifications never replace one another, and
			// each gets its own PendingIntent request code.
			int notificationId = Config.sharedInstance().getIncrementVoiceChatLastNotificationId(context);

			PowerManager pm = (PowerManager) context.getSystemService(context.POWER_SERVICE);
			if (bSoundUse) {
				PowerManager.WakeLock wl = pm.newWakeLock((PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP), "TAG");
				wl.acquire(3000);
			}

			Uri pushSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

			Intent notificationIntent = new Intent(context, com.renvovan.messenger.activity.MainActivity.class);
			notificationIntent.putExtra("action", "voicechat");
			notificationIntent.putExtra("sendId", strDisplayNo);
			notificationIntent.putExtra("display", strDisplayName);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			NotificationManager barManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
			builder.setWhen(System.currentTimeMillis());
			// A null strDisplayName already failed the split above, leaving both parts empty, so
			// only the app name is shown.
			if (strDisplayName != null) {
				builder.setContentTitle(context.getString(R.string.ucapp_name) + " " + strDisplayNaemStr + " " + dispalyTeamNameStr);
			} else {
				builder.setContentTitle(context.getString(R.string.ucapp_name));
			}

			builder.setSmallIcon(R.drawable.notibar_alarm);
			if (bSoundUse) {
				builder.setSound(pushSoundUri);
			}

			builder.setDefaults(Notification.DEFAULT_VIBRATE);
			builder.setContentText(strMessage);
			builder.setContentIntent(contentIntent);
			builder.setAutoCancel(true);

			Log.i("Test", "###notificationId : " + notificationId);

			barManager.notify(notificationId, builder.build());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts the ongoing login-status notification under a fixed ID, so calling again replaces it.
	 * It is not auto-cancelled, and its dismissal broadcasts the "alwaysDisplay" command to this
	 * app.
	 */
	public static void displayLoginNotification(Context context) {
		String notiStr = Config.sharedInstance().getLoginUserName(context) + " " + context.getString(R.string.sen049);

		Notification.Builder builder = new Notification.Builder(context);
		builder.setSmallIcon(R.mipmap.notiicon);
		builder.setContentTitle(context.getString(R.string.ucapp_name));
		builder.setContentText(notiStr);
		builder.setWhen(System.currentTimeMillis());
		builder.setAutoCancel(false);
		builder.setPriority(Notification.PRIORITY_MAX);

		Intent notiAlwaysDisplayIntent = new Intent();
		notiAlwaysDisplayIntent.setAction("com.google.android.c2dm.intent.RECEIVE");
		notiAlwaysDisplayIntent.setPackage(context.getPackageName());
		notiAlwaysDisplayIntent.putExtra("k1", "5");
		notiAlwaysDisplayIntent.putExtra("command", "alwaysDisplay");
		PendingIntent pendingNotiDisapearRequest = PendingIntent.getBroadcast(context, /*request code*/ALWAYS_DISPLAY_NOTIFICATION_ID, notiAlwaysDisplayIntent, PendingIntent.FLAG_ONE_SHOT);
		builder.setDeleteIntent(pendingNotiDisapearRequest);

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(ALWAYS_DISPLAY_NOTIFICATION_ID, builder.build());
	}

	/** 로그인 사용자 정보가 없는 경우 fragLayout을 빈 프레그먼트로 교체 */
	public static void checkRestartFirstFragment(FragmentActivity activity) {
		// When LoginUserVO holds no user, fragLayout is replaced with an empty Fragment.
		// commitAllowingStateLoss lets this run even after the activity has saved its state. The
		// next three methods do the same for their containers.
		try {
			BuddyVO curUserVO = LoginUserVO.sharedInstance().getBuddyVo();
			if (curUserVO == null) {
				FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
				ft.replace(R.id.fragLayout, new Fragment());
				ft.commitAllowingStateLoss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 로그인 사용자 정보가 없는 경우 secondLayout을 빈 프레그먼트로 교체 */
	public static void checkRestartSecondFragment(FragmentActivity activity) {
		try {
			BuddyVO curUserVO = LoginUserVO.sharedInstance().getBuddyVo();
			if (curUserVO == null) {
				FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
				ft.replace(R.id.secondLayout, new Fragment());
				ft.commitAllowingStateLoss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 로그인 사용자 정보가 없는 경우 fragLayout을 빈 프레그먼트로 교체 */
	public static void checkRestartFirstFragmentChat(FragmentActivity activity) {
		try {
			BuddyVO curUserVO = LoginUserVO.sharedInstance().getBuddyVo();
			if (curUserVO == null) {
				FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
				ft.replace(R.id.fragLayout, new Fragment());
				ft.commitAllowingStateLoss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 로그인 사용자 정보가 없는 경우 rightMenuLayout을 빈 프레그먼트로 교체 */
	public static void checkRestartRightMenuFragmentChat(FragmentActivity activity) {
		try {
			BuddyVO curUserVO = LoginUserVO.sharedInstance().getBuddyVo();
			if (curUserVO == null) {
				FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
				ft.replace(R.id.rightMenuLayout, new Fragment());
				ft.commitAllowingStateLoss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 앱이 포그라운드이면 false
	 * 그 외에는 true
	 */
	public static boolean checkActivityPaused(Activity ctx) {
		// Defaults to paused when the application is not MainApplication or an error occurs.
		// Otherwise the result is the inverse of MainApplication.isForeground.
		boolean paused = true;
		try {
			if (ctx.getApplication() instanceof MainApplication) {
				MainApplication mainApplication = (MainApplication) ctx.getApplication();
				paused = !mainApplication.isForeground.get();
			}

			Log.i("MainApplication", "checkActivityPaused : " + paused);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return paused;
	}

	/**
	 * 앱이 포그라운드이면 false
	 * 그 외에는 true
	 */
	public static boolean checkActivityPaused(Service ctx) {
		boolean paused = true;
		try {
			if (ctx.getApplication() instanceof MainApplication) {
				MainApplication mainApplication = (MainApplication) ctx.getApplication();
				paused = !mainApplication.isForeground.get();
				Log.i("MainApplication", "checkActivityPaused : " + paused);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return paused;
	}

	/**
	 * True at once when Config enables voice chat for everyone. Otherwise, false with no
	 * connection types or a user state of 0 or 9; true if any connection type parses to 4 through
	 * 7. A non-numeric entry throws, and the method returns false even if a later entry would have
	 * matched.
	 */
	public static boolean checkMobileLoginUser(BuddyVO data) {
		try {

			if (Config.sharedInstance().enableVoiceChatAll) {
				return true;
			}

			ArrayList<String> listConnectionType = data.getConnectionTypeList();
			if (listConnectionType == null || listConnectionType.size() == 0 || data.getUserState() == 0 || data.getUserState() == 9) {
				return false;
			}

			String strConnectionType;
			for (int j = 0; j < listConnectionType.size(); j++) {
				strConnectionType = listConnectionType.get(j);
				int nconnectionType = Integer.parseInt(strConnectionType);
				if ((nconnectionType >= 4) && (nconnectionType <= 7)) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
		return false;
	}

	/**
	 * Computes HMAC-SHA256 over data with key and returns the Base64 of the 32-byte digest, a
	 * 44-character string. Both strings are turned into bytes with the platform default charset.
	 * Any failure returns null.
	 */
	public static String encodeHmacBase64(String data, String key) {
		String digest = null;
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			SecretKeySpec secret = new SecretKeySpec(key.getBytes(), "HmacSHA256");
			mac.init(secret);

			byte[] digestByte = mac.doFinal(data.getBytes());

			digest = new String(Base64.encodeBase64(digestByte));

		} catch(Exception e) {
			System.out.println("Error");
		}

		return digest;
	}
}
