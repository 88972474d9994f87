/*
 * Acts as the MIDlet entry point: the first startApp creates one GameCanvas, shows it and runs it
 * on its own thread, while later starts only call showNotify on it. pauseApp and destroyApp
 * forward to the canvas, and the static fields let other code reach the MIDlet, canvas and
 * display.
 */
package app.main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;

public class STA extends MIDlet {

	public static STA instance = null;
	public static GameCanvas gameCanvas = null;
    public static Display display = null;

    /**
     * Needs startGame to have run first, since the request goes through the stored MIDlet
     * instance.
     */
    public static void launchUrl(String url, boolean fnot6try){
        try {
            instance.platformRequest(url);
        } catch (Exception e) {
          if("Nokia".equals("sonyericsson")) return;          
        }
        if(!("Nokia".equals("Samsung") && fnot6try)) instance.notifyDestroyed();
    }
	
	public void startApp() {
        startGame();
	}

	public void pauseApp() {
		if(gameCanvas != null) gameCanvas.hideNotify();
	}

	public void destroyApp(boolean unconditional) {
        if(gameCanvas != null){
            try {
                GameCanvas.stop();
                Thread.sleep(200L);
            } catch (InterruptedException e) {
				e.printStackTrace();
            }
        }
	}

	public final void startGame() {
	    if(gameCanvas != null) {
	      gameCanvas.showNotify();
	      return;
	    }
	    
	    
	    instance = this;
	    gameCanvas = new GameCanvas();
	    display = Display.getDisplay(this);
	    display.setCurrent(gameCanvas);
	    Thread t = new Thread(gameCanvas);
	    t.start();
	}
    
}
