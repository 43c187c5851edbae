package com.oblanex.game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.MenuCanvas;

/**
 * Application entry point. Builds the menu canvas and runs the main loop in a thread.
 */
public class MainMIDlet extends MIDlet implements Runnable {

	private MenuCanvas canvas;
	public boolean running;
	private Thread thread;

	public MainMIDlet() {
		super();
		canvas = new MenuCanvas(this);
		// Showing the canvas before the loop thread starts means the first runLoop call already
		// has a current display.
		Display disp = Display.getDisplay(this);
		disp.setCurrent(canvas);
		thread = new Thread(this);
		thread.start();
	}

	protected void destroyApp(boolean unconditional) {
	}

	public void pauseApp() {
	}

	public void startApp() {
	}

	/**
	 * Repeats the canvas loop until running is cleared. There is no delay between iterations, so
	 * any pacing must happen inside runLoop.
	 */
	public void run() {
		running = true;
		while(running) {
			canvas.runLoop();
		}
	}

}
