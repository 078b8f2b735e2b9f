/*
 * Plays a fixed deal with the number keys and checks the board after each key. The tests cover
 * picking and placing, run selection, completing a run, dealing from the stock, undo and
 * scrolling. Each test starts a new host and deals the same game first, and last() renders the
 * column ends the traces read.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

/**
 * J4 Move and place, J5 Pick run / put back, J6 Complete a run, J7 Deal, J8 Undo, J9 Scroll, on
 * game 3 of Two Suits, whose last cards are 8h 7s Qh 4h 4h 9h 2s 6h 6s Jh.
 */
public class PlayTest extends HostTest {

    /**
     * On the keypad, 2, 8, 4 and 6 move and 5 fires.
     */
    private static final int LEFT = Canvas.KEY_NUM4, RIGHT = Canvas.KEY_NUM6, UP = Canvas.KEY_NUM2,
            DOWN = Canvas.KEY_NUM8, FIRE = Canvas.KEY_NUM5;

    private Board board;

    @Before
    public void deal() throws Exception {
        start("memory");
        dealGame(1, 3);
        board = canvas.board;
    }

    /**
     * Shows a column's top card as its rank number and a suit letter taken from shdc by suit
     * index, with * when face down; for example, a face-down ten of suit 1 reads *10h.
     */
    private String last(int column) {
        Card card = board.topCard(column);
        return (card.faceUp ? "" : "*") + card.getRank() + "shdc".charAt(card.getSuit());
    }

    /** 7s from column 1 onto 8h, then the Th it uncovers onto Jh: column 9 ends Jh Th. */
    private void buildRun() throws Exception {
        // Trace from column 0: right to column 1, pick 7s, left, place on 8h; right, pick the
        // uncovered Th, left twice wrapping to column 9, place on Jh.
        keys(RIGHT, FIRE, LEFT, FIRE, RIGHT, FIRE, LEFT, LEFT, FIRE);
    }

    @Test
    public void movesPicksAndPlaces() throws Exception {
        // The cursor starts on column 0, and left wraps round to column 9.
        keys(LEFT);
        assertEquals(board.columnX(9), board.getSelectionX());
        keys(RIGHT, RIGHT, FIRE);
        assertEquals(1, board.held.length);
        assertEquals("*10h", last(1));
        keys(RIGHT, FIRE);
        assertEquals("an illegal place keeps the card in hand", 1, board.held.length);
        assertEquals("12h", last(2));
        keys(LEFT, LEFT, FIRE);
        assertNull(board.held);
        assertEquals("7s", last(0));
        assertEquals("the card uncovered turns face up", "10h", last(1));
        // Up extends the selection only over a descending same-suit run.
        keys(UP);
        assertEquals("8h 7s is no same-suit run", 1, board.selectedCount);

        keys(RIGHT, FIRE, LEFT, LEFT, FIRE, UP);
        assertEquals("Jh Th", 2, board.selectedCount);
        // Past the longest run, up starts over at one card.
        keys(UP);
        assertEquals("a face-down card ends the run", 1, board.selectedCount);
        keys(UP, DOWN);
        assertEquals(1, board.selectedCount);
        keys(UP, FIRE);
        assertEquals(2, board.held.length);
        assertEquals(4, board.columnSizes[9]);
        // Fire on the column the run came from puts it back.
        keys(FIRE);
        assertEquals("back on its own column", 6, board.columnSizes[9]);
        assertNull(board.held);
    }

    @Test
    public void starPicksTheRunAndPoundPutsItBack() throws Exception {
        buildRun();
        keys(Canvas.KEY_STAR);
        assertEquals(2, board.held.length);
        keys(Canvas.KEY_POUND);
        assertNull(board.held);
        assertEquals(6, board.columnSizes[9]);
        keys(RIGHT, Canvas.KEY_POUND);
        assertEquals("8h 7s: only the 7s", 1, board.held.length);
    }

    @Test
    public void kingToAceRunLeavesTheColumn() throws Exception {
        // Column 0 keeps only its first, face-down card before the spades run is laid on it; the
        // Ace goes on column 1.
        board.columnSizes[0] = 1;
        for (int rank = 1; rank < 13; rank++) {
            board.placeCard(0, new Card(Card.toCardId(0, rank)), true);
        }
        board.placeCard(1, new Card(Card.toCardId(0, 0)), true);
        // Placing the Ace completes the run, which moves to completed and leaves the face-down
        // card last.
        keys(RIGHT, FIRE, LEFT, FIRE);
        assertEquals(1, board.columnSizes[0]);
        assertEquals(13, board.completed[0].getRank());
        assertFalse(board.topCard(0).faceUp);
        keys(FIRE);
        assertTrue("fire turns a face-down last card over", board.topCard(0).faceUp);
        assertNull(board.held);
    }

    @Test
    public void dealNeedsEveryColumnFilled() throws Exception {
        keys(Canvas.KEY_NUM0);
        for (int i = 0; i < 10; i++) {
            // A deal adds one face-up card to each column, making 7 on the first four and 6 on the
            // rest, and the stock byte drops to 40.
            assertEquals(i < 4 ? 7 : 6, board.columnSizes[i]);
            assertTrue(board.topCard(i).faceUp);
        }
        assertEquals(40, board.serialize(true)[0]);

        // An empty column refuses the deal: the stock stays at 40 and the next key only closes the
        // message.
        board.columnSizes[5] = 0;
        keys(Canvas.KEY_NUM0, RIGHT);
        assertEquals(40, board.serialize(true)[0]);
        assertEquals(7, board.columnSizes[0]);
        assertEquals("the key only dismisses the message", board.columnX(0),
                board.getSelectionX());
        keys(RIGHT);
        assertEquals(board.columnX(1), board.getSelectionX());
    }

    @Test
    public void undoTakesBackTheMoveAndRedoesIt() throws Exception {
        keys(RIGHT, FIRE, LEFT, FIRE);
        // The first undo reverses the place, putting 7s back in hand and 10h face down again; the
        // second undo reverses the pick.
        command(midlet.undoCommand);
        assertEquals(6, board.columnSizes[0]);
        assertEquals("*10h", last(1));
        assertNotNull(board.held);
        command(midlet.undoCommand);
        assertNull(board.held);
        assertEquals("7s", last(0));
        assertEquals("10h", last(1));
    }

    @Test
    public void scrollsNoFurtherThanTheTallestColumn() throws Exception {
        for (int i = 0; i < 30; i++) {
            board.placeCard(0, new Card(i), true);
        }
        int max = board.maxScroll();
        assertTrue(max > 3 * View.cardHeight);
        // Keys 7 and 9 scroll down and 1 and 3 up, one card height per press, clamped to 0 and
        // maxScroll.
        keys(Canvas.KEY_NUM7, Canvas.KEY_NUM9);
        assertEquals(2 * View.cardHeight, board.scrollY);
        keys(Canvas.KEY_NUM7, Canvas.KEY_NUM7, Canvas.KEY_NUM9);
        assertEquals(max, board.scrollY);
        keys(Canvas.KEY_NUM1);
        assertEquals(max - View.cardHeight, board.scrollY);
        keys(Canvas.KEY_NUM3, Canvas.KEY_NUM3, Canvas.KEY_NUM3, Canvas.KEY_NUM1);
        assertEquals(0, board.scrollY);
    }
}
