// Stand-in for jjdxm-update (com.dou361.update.UpdateHelper): checks the update address and offers the update.
// It compares the answer with the app's version and shows the jjdxm_update_dialog layout.
package com.dou361.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dou361.update.listener.ForceListener;
import com.dou361.update.listener.UpdateListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The update address answers a GET with one JSON object:
 * {"versionCode":126, "versionName":"1.2.6", "updateContent":"...", "downloadUrl":"http://...apk",
 * "force":false, "apkSize":1048576}; versionCode is required, apkSize (bytes) is optional, and a
 * downloadUrl without a host is taken relative to the update address.
 */
public class UpdateHelper {
	private static final String TAG = "UpdateHelper";
	private static final String PREFS = "jjdxm_update";
	private static final String KEY_IGNORE = "ignore_version";

	private static UpdateHelper sInstance;

	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private String mCheckUrl;
	private int mVersionCode;
	private UpdateListener mUpdateListener;
	private ForceListener mForceListener;
	private volatile boolean mChecking;
	private Update mPendingForce;
	private Dialog mDialog;

	public static synchronized UpdateHelper getInstance() {
		if (sInstance == null) {
			sInstance = new UpdateHelper();
		}
		return sInstance;
	}

	/** The address asked for the latest version. */
	public UpdateHelper setCheckUrl(String checkUrl) {
		mCheckUrl = checkUrl;
		return this;
	}

	/** The installed version; when never set, the package's own versionCode is used. */
	public UpdateHelper setVersionCode(int versionCode) {
		mVersionCode = versionCode;
		return this;
	}

	public UpdateHelper setUpdateListener(UpdateListener listener) {
		mUpdateListener = listener;
		return this;
	}

	public UpdateHelper setForceListener(ForceListener listener) {
		mForceListener = listener;
		return this;
	}

	/**
	 * Asks the address off the main thread; the answer comes back on the main thread to the
	 * listeners set when the check began. A check already under way makes this do nothing.
	 */
	public void check(final Activity activity) {
		if (activity == null || mChecking) {
			return;
		}
		final UpdateListener updateListener = mUpdateListener;
		final ForceListener forceListener = mForceListener;
		final String checkUrl = mCheckUrl;
		if (TextUtils.isEmpty(checkUrl)) {
			if (updateListener != null) {
				updateListener.onCheckError(-3, "no update address");
			}
			return;
		}
		final int appVersion = mVersionCode > 0 ? mVersionCode : packageVersion(activity);
		mChecking = true;
		new Thread("update-check") {
			@Override
			public void run() {
				int code = 0;
				String message = null;
				Update update = null;
				try {
					update = Update.parse(fetch(checkUrl));
					if (!TextUtils.isEmpty(update.downloadUrl)) {
						// A path without a host is taken as one on the update server.
						update.downloadUrl = new URL(new URL(checkUrl), update.downloadUrl).toString();
					}
				} catch (HttpStatusException e) {
					code = e.status;
					message = e.getMessage();
				} catch (IOException e) {
					code = -1;
					message = String.valueOf(e.getMessage());
				} catch (JSONException e) {
					code = -2;
					message = String.valueOf(e.getMessage());
				}
				final int errorCode = code;
				final String errorMsg = message;
				final Update result = update;
				// Cleared here, so that an answer the main thread never runs cannot block later checks.
				mChecking = false;
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						onChecked(activity, appVersion, result, errorCode, errorMsg, updateListener, forceListener);
					}
				});
			}
		}.start();
	}

	/** Shows a required update again when the user comes back without having installed it. */
	public void onResume(Activity activity) {
		if (mPendingForce != null && (mDialog == null || !mDialog.isShowing())) {
			showDialog(activity, mPendingForce, mForceListener);
		}
	}

	private void onChecked(Activity activity, int appVersion, Update update, int errorCode, String errorMsg,
			UpdateListener updateListener, ForceListener forceListener) {
		if (update == null) {
			Log.w(TAG, "check failed: " + errorCode + " " + errorMsg);
			if (updateListener != null) {
				updateListener.onCheckError(errorCode, errorMsg);
			}
			return;
		}
		SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		boolean ignored = !update.force && prefs.getInt(KEY_IGNORE, 0) == update.versionCode;
		if (update.versionCode <= appVersion || ignored) {
			if (updateListener != null) {
				updateListener.noUpdate();
			}
			return;
		}
		if (TextUtils.isEmpty(update.downloadUrl)) {
			if (updateListener != null) {
				updateListener.onCheckError(-2, "no downloadUrl for version " + update.versionCode);
			}
			return;
		}
		if (!activity.isFinishing()) {
			showDialog(activity, update, forceListener);
		}
	}

	private void showDialog(final Activity activity, final Update update, final ForceListener forceListener) {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		View view = LayoutInflater.from(activity).inflate(R.layout.jjdxm_update_dialog, null);
		StringBuilder text = new StringBuilder(activity.getString(R.string.jjdxm_update_newversion));
		if (!TextUtils.isEmpty(update.versionName)) {
			text.append(' ').append(update.versionName);
		}
		if (update.apkSize > 0) {
			text.append('\n').append(activity.getString(R.string.jjdxm_update_targetsize))
					.append(Formatter.formatFileSize(activity, update.apkSize));
		}
		if (!TextUtils.isEmpty(update.updateContent)) {
			text.append("\n\n").append(activity.getString(R.string.jjdxm_update_updatecontent))
					.append('\n').append(update.updateContent);
		}
		((TextView) view.findViewById(R.id.jjdxm_update_content)).setText(text);

		View wifi = view.findViewById(R.id.jjdxm_update_wifi_indicator);
		if (wifi != null) {
			boolean mobile = !isWifi(activity);
			wifi.setVisibility(mobile ? View.VISIBLE : View.GONE);
			if (mobile && wifi instanceof TextView) {
				((TextView) wifi).setText(R.string.jjdxm_update_gprscondition);
			}
		}
		View checkView = view.findViewById(R.id.jjdxm_update_id_check);
		final CompoundButton ignore = checkView instanceof CompoundButton ? (CompoundButton) checkView : null;
		if (checkView != null && update.force) {
			checkView.setVisibility(View.GONE);
		}

		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		dialog.setCancelable(!update.force);
		dialog.setCanceledOnTouchOutside(false);
		view.findViewById(R.id.jjdxm_update_id_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// A required update stays pending until the app runs the new version.
				mPendingForce = update.force ? update : null;
				download(activity, update);
			}
		});
		final Runnable cancel = new Runnable() {
			@Override
			public void run() {
				mPendingForce = null;
				if (ignore != null && ignore.isChecked() && !update.force) {
					activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
							.putInt(KEY_IGNORE, update.versionCode).apply();
				}
				if (forceListener != null) {
					forceListener.onUserCancel(update.force);
				}
			}
		};
		view.findViewById(R.id.jjdxm_update_id_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				cancel.run();
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				cancel.run();
			}
		});
		mDialog = dialog;
		dialog.show();
	}

	/** The download is left to whatever opens the address (a browser or the download manager). */
	private static void download(Activity activity, Update update) {
		try {
			// The stub downloads no APK and starts no install itself; it hands the address to
			// another app through ACTION_VIEW, while jjdxm-update downloads the package itself and
			// then opens it for installing.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(update.downloadUrl)));
		} catch (ActivityNotFoundException e) {
			Log.w(TAG, "nothing opens " + update.downloadUrl);
		}
	}

	private static boolean isWifi(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
			return info == null || info.getType() == ConnectivityManager.TYPE_WIFI;
		} catch (SecurityException e) {
			return true;
		}
	}

	private static int packageVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	private static String fetch(String address) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		try {
			int status = conn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				throw new HttpStatusException(status);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	private static class HttpStatusException extends IOException {
		final int status;

		HttpStatusException(int status) {
			super("HTTP " + status);
			this.status = status;
		}
	}

	private static class Update {
		int versionCode;
		String versionName;
		String updateContent;
		String downloadUrl;
		boolean force;
		long apkSize;

		static Update parse(String body) throws JSONException {
			JSONObject o = new JSONObject(body);
			Update u = new Update();
			u.versionCode = o.getInt("versionCode");
			u.versionName = o.optString("versionName", null);
			u.updateContent = o.optString("updateContent", null);
			u.downloadUrl = o.optString("downloadUrl", null);
			u.force = o.optBoolean("force", false);
			u.apkSize = o.optLong("apkSize", 0);
			return u;
		}
	}
}
