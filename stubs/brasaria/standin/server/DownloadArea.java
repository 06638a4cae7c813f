// Stands in for the SDK's download server: the game package that the update check (request 1001)
// offers at /download/game.apk, of the size that the check announces.
package brasaria.standin.server;

public class DownloadArea implements StandinServer.Area {

	public static final String PATH = "/download/game.apk";
	public static final int SIZE = 1048576;

	@Override
	public void install() {
		StandinServer.route(PATH, r -> {
			StringBuilder apk = new StringBuilder("Brasaria stand-in game package, version " + UcenterArea.updateVersion + "\n");
			while (apk.length() < SIZE) {
				apk.append(' ');
			}
			return apk.toString();
		});
	}
}
