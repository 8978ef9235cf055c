package standin;

/** Starts every stand-in service of this app on one {@link StandInServer}. */
public class StandIns {

	public static StandInServer start() throws Exception {
		StandInServer server = new StandInServer();
		// each service registers its paths here
		new Backend(server, LoginService.register(server));
		return server.start();
	}
}
