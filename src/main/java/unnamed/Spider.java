/*
 * A MIDlet that builds the commands, the help text and the SCanvas, and routes every command from
 * the canvas and the forms through commandAction. Setup is deferred: showGame calls createCommands
 * once before first showing the canvas. commandAction, showHelp and showGameNumberForm use the
 * commands created there, so showGame has to run first. commandAction picks its branch by which
 * command fired and, for Yes, No and OK, also by the canvas state. Screens are switched through
 * Navigator; the constructor registers this MIDlet with it, and startApp starts its launcher.
 */
package unnamed;

import app.Navigator;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

public class Spider extends MIDlet implements CommandListener {

  public Display display;

  /**
   * commandAction compares commands by identity, so each must be created once and reused.
   */
  public Command exitCommand, undoCommand, menuCommand, yesCommand,
      noCommand, backCommand, okCommand;

  private Form helpForm;

  public SelectNumber gameNumberForm;

  private SCanvas canvas;

  public String blank, rulesText, helpText;

  /**
   * Keeps createCommands to a single run, so the command identities stay fixed.
   */
  private boolean initialized;

  public void createCommands() {
    exitCommand = new Command("Exit", Command.EXIT, 60);
    undoCommand = new Command("Undo", Command.SCREEN, 60);
    menuCommand = new Command("Menu", Command.SCREEN, 60);
    yesCommand = new Command("Yes", Command.SCREEN, 60);
    noCommand = new Command("No", Command.SCREEN, 60);
    backCommand = new Command("Back", Command.BACK, 60);
    okCommand = new Command("OK", Command.OK, 60);

    blank = "";
    rulesText = "The object of the game"
        + " is to remove all cards from the tableau,"
        + " assembling them in the tableau before removing them. Initially,"
        + " 54 cards are dealt to the tableau in ten piles, face down except for the"
        + " top cards. The tableau piles build down by rank, and in-suit sequences"
        + " can be moved together. The 50 remaining cards can be dealt to the"
        + " tableau ten at a time when none of the piles are empty.\n\n";
    helpText = rulesText + "Controls:\n" + "nav. keys: Move selection around\n"
        + "fire: Pick/Place\n" + "*,#: Drop/Pick stack\n" + "0: deal\n"
        + "1,3: Scroll up\n" + "7,9: Scroll down\n";
    display = Display.getDisplay(this);
    canvas = new SCanvas(this);
  }

  public void showGame() {
    if (!initialized) {
      initialized = true;
      createCommands();
    }
    // The main menu starts with only Exit attached.
    canvas.setState(SCanvas.STATE_MAIN);
    canvas.addCommand(exitCommand);
    canvas.setCommandListener(this);
    Navigator.show(display, canvas);
  }

  public void pauseApp() {
  }

  public void destroyApp(boolean unconditional) {
    // Clears the current screen and closes the canvas's stores before exiting.
    Navigator.show(display, null);
    canvas.closeStores();
    Navigator.exit();
  }

  public void quit() {
    destroyApp(false);
    Navigator.exit();
  }

  public void commandAction(Command cmd, Displayable disp) {
    if (cmd == exitCommand) {
      quit();
    } else if (cmd == backCommand) {
      canvas.showMainMenu();
      canvas.repaint();
    } else if (cmd == menuCommand) {
      canvas.setState(SCanvas.STATE_MAIN);
      // Menu during play switches to the game menu rather than the main menu.
      canvas.currentMenu = canvas.gameMenu;
      canvas.repaint();
    } else if (cmd == noCommand) {
      // remove the confirmation commands
      canvas.removeCommand(yesCommand);
      canvas.removeCommand(noCommand);

      // Only STATE_ASKING returns to play, restoring undo and menu. In other states, No just drops
      // the prompt.
      if (canvas.getState() == SCanvas.STATE_ASKING) {
        canvas.setState(SCanvas.STATE_GAME);
        canvas.addCommand(undoCommand);
        canvas.addCommand(menuCommand);
      }
      canvas.repaint();
    } else if (cmd == yesCommand) {
      canvas.removeCommand(yesCommand);
      canvas.removeCommand(noCommand);
      // leave the game after confirm
      if (canvas.getState() == SCanvas.STATE_ASKING) {
        // Exit comes back because the prompt started from play, where undo and menu were shown
        // instead.
        canvas.addCommand(exitCommand);
        canvas.setState(SCanvas.STATE_MAIN);
        canvas.currentMenu = canvas.mainMenu;
      }
      canvas.repaint();
    } else if (cmd == undoCommand) {
      canvas.board.undo();
      canvas.repaint();
    } else if (cmd == okCommand) {
      // In STATE_PROMPT_NAME the name form is up. A time or type of -1 means no score is stored,
      // but the menu is still shown.
      if (canvas.getState() == SCanvas.STATE_PROMPT_NAME) {
        String name = canvas.nameForm.getName();
        // The elapsed time is truncated to int, and -1 from it or from gameType skips saving.
        int time = (int) canvas.board.getElapsedTime();
        int type = canvas.board.gameType;
        if (time != -1 && type != -1) {
          canvas.score.addScore(time, type, name);
        }
        canvas.showMainMenu();
        Navigator.show(display, canvas);
        canvas.repaint();
      } else if (canvas.getState() == 8) {
        // Non-numeric or out-of-range input gives -1, which leaves the form up so another number
        // can be entered.
        int number = gameNumberForm.getNumber();
        if (number != -1) {
          Navigator.show(display, canvas);
          canvas.startGame(canvas.gameType, number);
        }
      }
    }
  }

  public void showHelp() {
    // Built once; later calls only re-register the listener and show it.
    if (helpForm == null) {
      helpForm = new Form("Spider Solitaire Help");
      helpForm.append(helpText);
      helpForm.addCommand(backCommand);
    }
    helpForm.setCommandListener(this);
    Navigator.show(display, helpForm);
  }

  public void showGameNumberForm() {
    if (gameNumberForm == null) {
      // Allowed range 0..1000000000 fits the field's 10-character limit.
      gameNumberForm = new SelectNumber("Select Game", 0, 1000000000);
      gameNumberForm.addCommand(okCommand);
      gameNumberForm.addCommand(backCommand);
      gameNumberForm.setCommandListener(this);
    }
    Navigator.show(display, gameNumberForm);
    // State 8 routes the OK command to the game-number branch of commandAction.
    canvas.setState(8);
  }

  public void startApp() {
    Navigator.launcher.start();
  }

  public Spider() {
    Navigator.midlet = this;
  }
}
