/*
 * Keeps login data in a SharedPreferences file whose name comes from native code, with "wjlogin"
 * as the fallback when that lookup throws. initPrefs must run before any put or get, because they
 * use the static prefs and context it sets; later calls do nothing. Values are saved either as
 * Java-serialized objects in Base64 or as JSON encrypted with JniCipher's device key. Reads and
 * writes catch their exceptions, so a failed write stores nothing and a failed read returns null.
 */
package jd.wjlogin_sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

public class PrefsStore {
	private static final String TAG = PrefsStore.class.getName();
	private static SharedPreferences prefs = null;
	private static Context context = null;

	public static void initPrefs(Context ctx) {
		// Only the first call's context is kept.
		if (prefs == null) {
			context = ctx;
			String filename = "wjlogin";
			try {
				filename = DecryptorJni.jniUserFilename(ctx);
			} catch (Exception e) {
				Log.e(TAG, "Get Local UserInfo FileName failed: " + e.getMessage());
			}
			prefs = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
			// Migrate data from the legacy "wjlogin" file into the device-specific file
			if (!prefs.contains("GUID") && !filename.equals("wjlogin")) {
				Log.i(TAG, "Try move data from wjlogin.xml to new file");
				SharedPreferences oldPrefs = context.getSharedPreferences("wjlogin", Context.MODE_PRIVATE);
				String guid = oldPrefs.getString("GUID", null);
				if (!TextUtils.isEmpty(guid)) {
					String userInfo = oldPrefs.getString("UserInfo", null);
					String userTokenInfo = oldPrefs.getString("UserTokenInfo", null);
					if (!TextUtils.isEmpty(guid) || !TextUtils.isEmpty(userInfo) || !TextUtils.isEmpty(userTokenInfo)) {
						Log.i(TAG, "Moving data from wjlogin.xml to new file");
						Editor editor = prefs.edit();
						if (!TextUtils.isEmpty(guid)) {
							Log.i(TAG, "Moving GUID");
							editor.putString("GUID", guid);
						}
						if (!TextUtils.isEmpty(userInfo)) {
							Log.i(TAG, "Moving UserInfo");
							editor.putString("UserInfo", userInfo);
						}
						if (!TextUtils.isEmpty(userTokenInfo)) {
							Log.i(TAG, "Moving UserTokenInfo");
							editor.putString("UserTokenInfo", userTokenInfo);
						}
						editor.commit();
					}
					Log.i(TAG, "Clear old wjlogin.xml file");
					// Clearing comes after the copy's commit, so the data is never held only in
					// memory between the two files.
					oldPrefs.edit().clear().commit();
				}
			}
		}
	}

	public static void putObject(String key, Object object) {
		try {
			// prefs is null until initPrefs runs, and the NullPointerException that results is not
			// an IOException, so this catch does not stop it.
			Editor editor = prefs.edit();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			// A non-Serializable object makes writeObject throw NotSerializableException, which is
			// an IOException, so nothing is stored.
			oos.writeObject(object);
			editor.putString(key, Base64Codec.encode(baos.toByteArray()));
			editor.commit();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static Object getObject(String key) {
		Object object = null;
		try {
			// Returns null for a missing or empty key and for any decode or deserialization
			// failure.
			if (prefs.contains(key)) {
				String base64Object = prefs.getString(key, null);
				if (!TextUtils.isEmpty(base64Object)) {
					byte[] base64Bytes = Base64Codec.decode(base64Object);
					ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
					ObjectInputStream ois = new ObjectInputStream(bais);
					object = ois.readObject();
				}
			}
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return object;
	}

	public static void putEncrypted(String key, Object object) {
		try {
			Editor editor = prefs.edit();
			String json = JsonCodec.toJson(object);
			// Makes sure the device key is loaded before encrypting; the call fetches it again
			// only when the cached key is unusable.
			JniCipher.initDeviceKey(context);
			editor.putString(key, JniCipher.encrypt(json));
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static <T> Object getEncrypted(String key, Class<T> classOfT) {
		Object object = null;
		try {
			if (prefs.contains(key)) {
				String cipherObject = prefs.getString(key, null);
				if (!TextUtils.isEmpty(cipherObject)) {
					JniCipher.initDeviceKey(context);
					// If decryption fails, JniCipher.decrypt returns the stored text unchanged and
					// that text goes to fromJson; any exception leaves the result null.
					object = JsonCodec.fromJson(JniCipher.decrypt(cipherObject), classOfT);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}
}
