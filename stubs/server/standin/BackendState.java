package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The state of the backend stand-in ({@link Backend}), all in one place, loaded from its data
 * file stubs/data/backend.json: the current release, the service notice and the users' records;
 * the sessions (access and secret keys) the a2key registration opens and the key update renews
 * are kept here too.
 */
public class BackendState {

	/** The release clients are offered. */
	public Release release;

	/** When set, the service is suspended: every endpoint answers 100 with this notice. */
	public String stopNotice;

	/** Seconds an access key serves from its issue (after that: 8, key expired), and an a2 from its registration (9). */
	public long keyLifetime;
	public long a2Lifetime;

	/** The users' records (what the user-info endpoint answers), by pin. */
	public Map<String, JsonObject> users;

	/** The sessions the a2key registration opened, by access key. */
	public Map<String, Session> sessions = new HashMap<>();

	/** The page-view reports received (the JSON of each), and the uploads, oldest first. */
	public List<String> pageViews = new CopyOnWriteArrayList<>();
	public List<BackendUploads.Upload> uploads = new CopyOnWriteArrayList<>();

	/**
	 * A signed-in user's session: whose it is, the secret key its requests are sealed with, the a2
	 * it was opened with, when key and a2 expire (ms; a session made by hand never expires), and
	 * the device the last key update described.
	 */
	public static class Session {
		public String pin;
		public String secretKey;
		public long keyExpires = Long.MAX_VALUE;
		public String a2;
		public long a2Expires = Long.MAX_VALUE;
		public JsonObject device;
	}

	/** A release of the app, as the version endpoint describes it. */
	public static class Release {
		public String platform;
		public String version;
		public String versionCode;
		/** Clients below this version get 101 (upgrade needed) from every endpoint but the version one. */
		public String minVersion;
		public String title;
		public String content;
		public String fixInfo;
		/** The APK file of this release in stubs/data, served under {@link Backend#DOWNLOAD}. */
		public String apk;
	}

	public static BackendState load() throws IOException {
		try (Reader in = Files.newBufferedReader(StandInServer.dataFile("backend.json").toPath(),
				StandardCharsets.UTF_8)) {
			return new Gson().fromJson(in, BackendState.class);
		}
	}
}
