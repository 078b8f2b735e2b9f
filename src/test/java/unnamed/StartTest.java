/*
 * Starts the host afresh for each check. The checks cover the first screen, the Exit item closing
 * both record stores and ending the MIDlet, and data written to file-backed stores surviving a
 * second start.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.launcher.Launcher;
import org.microemu.util.ExtendedRecordListener;

/** J1 Start, J17 Exit, J18 Kept across starts. */
public class StartTest extends HostTest {

    @Test
    public void hostStartsOnTheMainMenu() throws Exception {
        start("memory");
        assertEquals(SCanvas.STATE_MAIN, canvas.getState());
        assertSame(canvas.mainMenu, canvas.currentMenu);
        assertEquals(Arrays.asList("Exit"), commands());
    }

    @Test
    public void exitClosesTheStoresAndEndsTheMidlet() throws Exception {
        start("memory");
        final List<String> closed = new ArrayList<String>();
        // Records the name of each record store the host closes and ignores every other record
        // event.
        MIDletBridge.getRecordStoreManager().setRecordListener(new ExtendedRecordListener() {
            public void recordEvent(int type, long timestamp, RecordStore store, int id) {
            }

            public void recordAdded(RecordStore store, int id) {
            }

            public void recordChanged(RecordStore store, int id) {
            }

            public void recordDeleted(RecordStore store, int id) {
            }

            public void recordStoreEvent(int type, long timestamp, String name) {
                if (type == RECORDSTORE_CLOSE) {
                    closed.add(name);
                }
            }
        });
        // Exit is item 7 of the main menu.
        choose(7);
        assertTrue(closed.containsAll(Arrays.asList("SpiderTms", "SpiderGame")));
        assertTrue("the host's launcher follows",
                MIDletBridge.getCurrentMIDlet() instanceof Launcher);
    }

    @Test
    public void scoresStatsAndSavedGameOutliveARestart() throws Exception {
        // Clears the host's folder under the home directory before the file-backed start.
        delete(new File(System.getProperty("user.home"), ".microemulator"));
        start("file");
        dealGame(1, 7);
        // Fire on column 0 picks up its last card, so a card is held when the game is saved.
        keys(Canvas.KEY_NUM5);
        canvas.score.addScore(75, 1, "Ann");
        command(midlet.menuCommand);
        choose(2);
        // Exit to Main saves the game, then the Exit command ends the MIDlet before the second
        // start.
        command(midlet.exitCommand);

        start("file");
        assertEquals(1, canvas.stats.played[1]);
        assertEquals(Arrays.asList("Ann 75"), bestTimes(1));
        choose(2);
        assertEquals(SCanvas.STATE_GAME, canvas.getState());
        assertEquals(7, canvas.board.seed);
        assertEquals(1, canvas.board.gameType);
        // All 54 dealt cards are back in the columns, the held one included.
        int cards = 0;
        for (int i = 0; i < 10; i++) {
            cards += canvas.board.columnSizes[i];
        }
        assertEquals("the card held at Exit to Main is kept", 54, cards);
    }

    /**
     * Deletes the children before their folder; listFiles gives null for a plain file or a missing
     * path, which ends the recursion.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        file.delete();
    }
}
