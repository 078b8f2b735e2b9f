/*
 * Drives the main menu, the mode menu, the Select Game form and the in-game menu through the host,
 * checking the state, the screen and the board after each pick. By index, the main menu holds New
 * Game 0, Select Game 1, Resume 2, Help 5 and About 6. The game menu holds Restart 0, the game
 * number 1, Exit to Main 2 and back to the game 3.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;

import org.junit.Before;
import org.junit.Test;

/** J2 New game, J3 Select Game, J10 Game menu, J11 Resume, J15 Help, J16 About. */
public class MenuTest extends HostTest {

    @Before
    public void startHost() throws Exception {
        // Each test gets a fresh host whose record stores live in memory, so no saved game or
        // stats carry between tests.
        start("memory");
    }

    @Test
    public void newGameDealsTheModeChosen() throws Exception {
        choose(0);
        choose(2);
        Board board = canvas.board;
        assertEquals(SCanvas.STATE_GAME, canvas.getState());
        assertEquals(2, board.gameType);
        // 54 cards: six on each of the first four columns and five on the other six, with only the
        // last card of each column face up.
        int[] sizes = {6, 6, 6, 6, 5, 5, 5, 5, 5, 5};
        assertArrayEquals(sizes, board.columnSizes);
        boolean[] suits = new boolean[4];
        for (int i = 0; i < 10; i++) {
            for (int j = 0; j < sizes[i]; j++) {
                assertEquals(j == sizes[i] - 1, board.columns[i][j].faceUp);
                suits[board.columns[i][j].getSuit()] = true;
            }
        }
        assertTrue(suits[0] && suits[1] && suits[2] && suits[3]);
        // The first serialized byte is the stock size, ten cards per deal.
        assertEquals("five deals left in the stock", 50, board.serialize(true)[0]);
        assertTrue(commands().containsAll(Arrays.asList("Menu", "Undo")));
        // The deal counts as played at once, under its mode index.
        assertEquals(1, canvas.stats.played[2]);
    }

    @Test
    public void selectGameTakesOnlyANumberInRange() throws Exception {
        choose(1);
        choose(1);
        // An empty field and a number above 1000000000 both leave the form up; 1000000000 itself
        // is accepted below and deals seed 0.
        for (String bad : new String[] {"", "1000000001"}) {
            setNumber(bad);
            command(midlet.okCommand);
            assertSame(midlet.gameNumberForm, current());
        }
        command(midlet.backCommand);
        assertSame(canvas, current());
        assertEquals(SCanvas.STATE_MAIN, canvas.getState());
        assertSame(canvas.mainMenu, canvas.currentMenu);

        dealGame(1, 1000000000);
        assertEquals(1, canvas.board.gameType);
        assertEquals("deal takes the number modulo 1000000000", 0, canvas.board.seed);
    }

    @Test
    public void gameMenuRestartsShowsTheNumberAndExits() throws Exception {
        choose(0);
        choose(0);
        byte[] dealt = canvas.board.serialize(true);
        // Pound acts on the board first, then Restart must give back the layout serialized right
        // after the deal.
        keys(Canvas.KEY_POUND);
        command(midlet.menuCommand);
        choose(0);
        assertArrayEquals(dealt, canvas.board.serialize(true));

        command(midlet.menuCommand);
        choose(1);
        assertEquals(SCanvas.STATE_SEED, canvas.getState());
        keys(Canvas.KEY_NUM5);
        assertEquals(SCanvas.STATE_GAME, canvas.getState());

        command(midlet.menuCommand);
        choose(3);
        assertEquals(SCanvas.STATE_GAME, canvas.getState());

        command(midlet.menuCommand);
        choose(2);
        assertEquals(SCanvas.STATE_MAIN, canvas.getState());
        assertTrue(canvas.score.hasGame);
        // Select Game with the same mode and number rebuilds the identical layout.
        dealGame(0, canvas.board.seed);
        assertArrayEquals(dealt, canvas.board.serialize(true));
    }

    @Test
    public void resumeRestoresTheSavedGameAndItsTime() throws Exception {
        // With no saved game, Resume only shows a message, which fire dismisses.
        choose(2);
        assertEquals(SCanvas.STATE_MSG, canvas.getState());
        keys(Canvas.KEY_NUM5);
        assertEquals(SCanvas.STATE_MAIN, canvas.getState());

        dealGame(0, 5);
        // Sleeping past one second makes Exit to Main save a nonzero time.
        Thread.sleep(1100);
        command(midlet.menuCommand);
        choose(2);
        long time = canvas.board.getElapsedTime();
        assertTrue(time >= 1);
        // Saving again adds only the seconds since the last save.
        canvas.board.serialize(false);
        canvas.board.serialize(false);
        // The extra second allows for a clock tick between the two calls.
        assertTrue(canvas.board.getElapsedTime() <= time + 1);
        choose(2);
        assertEquals(SCanvas.STATE_GAME, canvas.getState());
        assertEquals(time, canvas.board.getElapsedTime());
    }

    @Test
    public void helpAndAboutReturnToTheMainMenu() throws Exception {
        // Help is a Form that Back leaves; About is a canvas state that a key or Back leaves.
        choose(5);
        assertTrue(current() instanceof Form);
        command(midlet.backCommand);
        assertSame(canvas, current());
        assertEquals(SCanvas.STATE_MAIN, canvas.getState());

        choose(6);
        assertEquals(SCanvas.STATE_ABOUT, canvas.getState());
        keys(Canvas.KEY_NUM1);
        assertEquals(SCanvas.STATE_MAIN, canvas.getState());
        choose(6);
        command(midlet.backCommand);
        assertEquals(SCanvas.STATE_MAIN, canvas.getState());
    }
}
