package app;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import unnamed.Spider;

/**
 * The program's start: Spider registers itself as midlet, and startApp hands control to launcher,
 * which shows the game.
 */
public class Navigator {

  public static Spider midlet;

  public static Navigator launcher = new Navigator();

  public void start() {
    midlet.showGame();
  }

  /**
   * Makes d the current screen; null leaves the screen as it is.
   */
  public static void show(Display display, Displayable d) {
    display.setCurrent(d);
  }

  /**
   * Tells the host once that the MIDlet is destroyed: Spider.quit calls this after destroyApp has.
   */
  public static void exit() {
    if (midlet != null) {
      midlet.notifyDestroyed();
    }
    midlet = null;
  }
}
