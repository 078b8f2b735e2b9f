package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

import app.Navigator;

/**
 * Starts unnamed.Spider in MicroEmulator's Headless host and plays it as a player does: keys go
 * through the host's event queue, commands to Spider.commandAction on the event thread.
 */
public abstract class HostTest {

    protected Spider midlet;

    protected SCanvas canvas;

    private Display display;

    protected void start(String rms) throws Exception {
        Headless.main(new String[] {"--rms", rms, "--appclassloader", "system", "unnamed.Spider"});
        midlet = Navigator.midlet;
        display = Display.getDisplay(midlet);
        settle();
        canvas = (SCanvas) current();
    }

    protected Displayable current() {
        return display.getCurrent();
    }

    /** Waits until the host has run every event queued so far and those they queue in turn. */
    protected void settle() throws Exception {
        for (int i = 0; i < 4; i++) {
            final CountDownLatch done = new CountDownLatch(1);
            display.callSerially(new Runnable() {
                public void run() {
                    done.countDown();
                }
            });
            while (!done.await(100, TimeUnit.MILLISECONDS)) {
                if (MIDletBridge.getCurrentMIDlet() != midlet) {
                    return; // the MIDlet has ended and its events stopped
                }
            }
        }
    }

    protected void keys(int... codes) throws Exception {
        for (int code : codes) {
            MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyPressed(code);
            settle();
        }
    }

    protected void command(final Command cmd) throws Exception {
        final Displayable on = current();
        display.callSerially(new Runnable() {
            public void run() {
                midlet.commandAction(cmd, on);
            }
        });
        settle();
    }

    /** Where each menu's highlight was left; a menu starts on its first item. */
    private Map<Menu, Integer> highlights = new HashMap<Menu, Integer>();

    /** Moves the highlight of the menu shown to item number index and picks it. */
    protected void choose(int index) throws Exception {
        Menu menu = canvas.currentMenu;
        Integer from = highlights.get(menu);
        for (int i = from == null ? 0 : from; i != index; i += i < index ? 1 : -1) {
            keys(i < index ? Canvas.KEY_NUM8 : Canvas.KEY_NUM2);
        }
        highlights.put(menu, index);
        keys(Canvas.KEY_NUM5);
    }

    /** Main menu Select Game, the mode, then OK with the game number. */
    protected void dealGame(int mode, int number) throws Exception {
        choose(1);
        choose(mode);
        setNumber("" + number);
        command(midlet.okCommand);
        assertEquals(SCanvas.STATE_GAME, canvas.getState());
    }

    protected void setNumber(String text) {
        ((TextField) midlet.gameNumberForm.get(0)).setString(text);
    }

    /** The labels of the commands on the screen shown, as the host's soft keys offer them. */
    protected List<String> commands() {
        List<String> labels = new ArrayList<String>();
        Vector ui = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().getCurrentUI()
                .getCommandsUI();
        for (int i = 0; i < ui.size(); i++) {
            labels.add(((CommandUI) ui.elementAt(i)).getCommand().getLabel());
        }
        return labels;
    }

    /** The best times stored for a mode, best first, read from the host's record store. */
    protected List<String> bestTimes(int type) throws Exception {
        String[] rows = new String[5];
        RecordStore store = RecordStore.openRecordStore("SpiderTms", false);
        RecordEnumeration records = store.enumerateRecords(null, null, false);
        while (records.hasNextElement()) {
            byte[] data = records.nextRecord();
            int key = canvas.score.getSlotKey(data);
            if (key / 10 == type && canvas.score.getTime(data) != 0) {
                rows[key % 10 - 1] = canvas.score.getName(data).trim() + " "
                        + canvas.score.getTime(data);
            }
        }
        List<String> times = new ArrayList<String>();
        for (String row : rows) {
            if (row != null) {
                times.add(row);
            }
        }
        return times;
    }
}
