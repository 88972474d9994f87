package unnamed;

public final class GameTask implements Runnable {
	/**
	 * Data must be loaded before stopLoading runs.
	 */
	public final void run() {
		LoadingScreen.runLoad();
		LoadingScreen.stopLoading();
	}
}
