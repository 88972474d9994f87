package unnamed;

public final class GameTask implements Runnable {
	/**
	 * Data must be loaded before finishLoading runs.
	 */
	public final void run() {
		LoadingScreen.runLoad();
		LoadingScreen.stopLoading();
	}
}
