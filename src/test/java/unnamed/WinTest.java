/*
 * Wins a game by rigging the board, then checks the best-time form, the five-entry best-time table
 * of each mode, and the stats that count wins, losses and streaks. Each test runs on a fresh
 * in-memory host.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.Test;

/** J12 Win, J13 Best Times, J14 Stats. */
public class WinTest extends HostTest {

    @Before
    public void startHost() throws Exception {
        start("memory");
    }

    /**
     * Deals One Suit game 3 and leaves only K..2 of spades on the first column and the Ace on the
     * second; a second later the player puts the Ace on the run.
     */
    private void win() throws Exception {
        dealGame(0, 3);
        Board board = canvas.board;
        // Empties every column, so the run on column 0 and the Ace are the only cards left.
        Arrays.fill(board.columnSizes, 0);
        for (int rank = 1; rank < 13; rank++) {
            board.placeCard(0, new Card(Card.toCardId(0, rank)), true);
        }
        board.placeCard(1, new Card(Card.toCardId(0, 0)), true);
        // Sleeping makes the winning time at least one second.
        Thread.sleep(1100);
        // Right to column 1, pick the Ace, left, and place it on the run.
        keys(Canvas.KEY_NUM6, Canvas.KEY_NUM5, Canvas.KEY_NUM4, Canvas.KEY_NUM5);
        assertEquals(SCanvas.STATE_WON, canvas.getState());
        assertEquals(1, canvas.stats.won[0]);
        assertEquals(1, canvas.stats.streak[0]);
    }

    @Test
    public void aBestTimeAsksForTheName() throws Exception {
        win();
        long time = canvas.board.getElapsedTime();
        assertTrue(time >= 1);
        // Fire on the won screen opens the name form, whose text field is item 0; OK stores the
        // name with the elapsed time.
        keys(Canvas.KEY_NUM5);
        Form form = (Form) current();
        ((TextField) form.get(0)).setString("Bea");
        command(midlet.okCommand);
        assertSame(canvas, current());
        assertEquals(SCanvas.STATE_MAIN, canvas.getState());
        assertEquals(Arrays.asList("Bea " + time), bestTimes(0));
    }

    @Test
    public void aSlowTimeGoesStraightToTheMainMenu() throws Exception {
        for (int i = 0; i < 5; i++) {
            // Five one-second times fill the table, so the win, which takes at least a second,
            // does not qualify.
            canvas.score.addScore(1, 0, "Ann");
        }
        win();
        keys(Canvas.KEY_NUM5);
        assertSame(canvas, current());
        assertEquals(SCanvas.STATE_MAIN, canvas.getState());
        assertTrue(commands().contains("Exit"));
        assertEquals(5, bestTimes(0).size());
    }

    @Test
    public void bestTimesRankFiveAndStepThroughTheModes() throws Exception {
        Score score = canvas.score;
        score.addScore(90, 0, "Cy");
        score.addScore(60, 0, "Al");
        score.addScore(75, 0, "Bo");
        score.addScore(80, 0, "Di");
        score.addScore(70, 0, "Ed");
        // Times sort ascending and only five are kept.
        assertEquals(Arrays.asList("Al 60", "Ed 70", "Bo 75", "Di 80", "Cy 90"), bestTimes(0));
        // A time equal to the slowest kept one is not a best time; 65 beats it and pushes Cy 90
        // out.
        assertFalse(score.isHighScore(90, 0));
        assertTrue(score.isHighScore(65, 0));
        score.addScore(65, 0, "Fa");
        assertEquals(Arrays.asList("Al 60", "Fa 65", "Ed 70", "Bo 75", "Di 80"), bestTimes(0));
        assertTrue(bestTimes(1).isEmpty());

        choose(3);
        assertTrue(commands().contains("Back"));
        // Fire steps through the modes' tables and leaves after the third.
        keys(Canvas.KEY_NUM5, Canvas.KEY_NUM5);
        assertEquals(SCanvas.STATE_SCORE, canvas.getState());
        keys(Canvas.KEY_NUM5);
        assertEquals(SCanvas.STATE_MAIN, canvas.getState());
        choose(3);
        command(midlet.backCommand);
        assertEquals(SCanvas.STATE_MAIN, canvas.getState());
    }

    @Test
    public void statsCountAnUnfinishedGameAsLost() throws Exception {
        dealGame(0, 1);
        command(midlet.menuCommand);
        // Exit to Main leaves the game unfinished; dealing another counts it lost, making the
        // streak -1 and the losing streak 1.
        choose(2);
        dealGame(0, 2);
        assertEquals(2, canvas.stats.played[0]);
        assertEquals(-1, canvas.stats.streak[0]);
        assertEquals(1, canvas.stats.loseStreak[0]);
        command(midlet.menuCommand);
        choose(2);

        choose(4);
        assertEquals(SCanvas.STATE_STATS, canvas.getState());
        // The stats screen pages with fire the same way, and the third press returns to the main
        // menu.
        keys(Canvas.KEY_NUM5, Canvas.KEY_NUM5);
        assertEquals(SCanvas.STATE_STATS, canvas.getState());
        keys(Canvas.KEY_NUM5);
        assertEquals(SCanvas.STATE_MAIN, canvas.getState());
        choose(4);
        command(midlet.backCommand);
        assertEquals(SCanvas.STATE_MAIN, canvas.getState());
    }
}
