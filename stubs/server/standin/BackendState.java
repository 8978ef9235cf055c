package standin;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The state of the backend stand-in ({@link Backend}), all in one place, loaded from its data
 * file stubs/data/backend.json: the current release and the service notice. The users, issued
 * tokens and keys its endpoints keep belong here too.
 */
public class BackendState {

	/** The release clients are offered. */
	public Release release;

	/** When set, the service is suspended: every endpoint answers 100 with this notice. */
	public String stopNotice;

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
