/*
 * Keeps the best-times table for three game types in one record store and a single saved game in a
 * second store, and draws the table for one type. Each score record is 16 bytes: a slot key in
 * byte 0 (type times ten plus a 1-based position), eleven name characters, and a big-endian time
 * in bytes 12 to 15. loadScores decodes every record into the names, scores and recordIds grids by
 * slot key. isHighScore and addScore call it first, and paint calls it while showing the first
 * type, so those grids match the store when used. The saved game is an opaque byte array that
 * saveGame replaces and loadGame reads back, with hasGame tracking whether one exists.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class Score {

    /**
     * Shared with SCanvas; paint indexes it by mode, so mode has to stay within 0..2.
     */
    private static final String[] modeNames = SCanvas.gameModeItems;

    private Font titleFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,
            Font.SIZE_LARGE);

    private Font rowFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN,
            Font.SIZE_MEDIUM);

    private int width;

    private int height;

    private int mode;

    private RecordStore scoreStore;
    private RecordStore gameStore;

    public boolean hasGame = false;

    /**
     * Grids indexed [type][position] and filled only by loadScores.
     */
    private String[][] names = new String[3][5];

    /**
     * Times in seconds, as formatTime reads them; 0 marks an empty position, which paint skips and
     * isHighScore treats as free.
     */
    private int[][] scores = new int[3][5];

    /**
     * Record store id behind each grid cell, so addScore can rewrite or delete the record at a
     * given position.
     */
    private int[][] recordIds = new int[3][5];

    public Score(int w, int h) {
        width = w;
        height = h;
        this.mode = 0;
        // Both stores must open; if either fails, the table is not seeded and hasGame stays false.
        if (openScoreStore() && openGameStore()) {
            try {
                if (scoreStore.getNumRecords() == 0) {
                    // 5 entries per. type
                    for (int t = 0; t < 3; t++) {
                        for (int i = 0; i < 5; i++) {
                            // Seeds fifteen empty records; for example t = 1 and i = 2 give slot
                            // key 13, which loadScores decodes as type 1, index 2.
                            scoreStore.addRecord(encodeRecord(i + 1 + t * 10, "", 0), 0, 16);
                        }
                    }
                }
                hasGame = gameStore.getNumRecords() > 0;
            } catch (RecordStoreException rse) {
                rse.printStackTrace();
            }
        }
    }

    /**
     * Lower times rank higher. The result is true on reaching an empty slot, or when fewer than
     * five stored times are at or below time. Example: stored 30, 45, 60, 70, 80 and time 50 give
     * count 2, so true; time 90 gives count 5, so false. A missing store or a type outside 0..2
     * gives false.
     */
    public boolean isHighScore(int time, int type) {
        if (scoreStore == null) {
            return false;
        }
        if (type < 0 || type >= 3) {
            return false;
        }
        loadScores();
        int count = 0;
        for (int i = 0; i < 5; i++) {
            if (time >= scores[type][i]) {
                count++;
            }
            if (scores[type][i] == 0) {
                return true;
            }
        }
        if (count >= 5) {
            return false;
        } else {
            return true;
        }
    }

    public boolean addScore(int time, int type, String name) {
        if (scoreStore == null) {
            return false;
        }
        // The rewrites below use recordIds, so the grids are refreshed first.
        loadScores();
        // count is the number of stored times that stay ahead of the new one, which is also its
        // 0-based position; empty slots are not counted.
        int count = 0;
        for (int i = 0; i < 5; i++) {
            if (time >= scores[type][i] && scores[type][i] != 0) {
                count++;
            }
        }
        if (count >= 5) {
            return false;
        }
        try {
            // Each record from the new entry's position down moves one place by getting a new slot
            // key; the record at index 4 is then removed and a new one is added at position count
            // + 1. Example: type 0 holding 30, 45, 60 and two empty slots, new time 50: count 2,
            // indices 2 and 3 get keys 4 and 5, index 4 is deleted, and the new record gets key 3.
            for (int i = count; i < 4; i++) {
                byte[] score = scoreStore.getRecord(recordIds[type][i]);
                // i + 2: slots are 1 based, and the entry moves to the next spot
                score[0] = (byte)(i + 2 + 10 * type);
                scoreStore.setRecord(recordIds[type][i], score, 0, 16);
            }
            // delete last score
            scoreStore.deleteRecord(recordIds[type][4]);
            // add top score
            byte[] score = encodeRecord(count + 1 + 10 * type, name, time);
            scoreStore.addRecord(score, 0, 16);
        } catch (RecordStoreException rse) {
            rse.printStackTrace();
        }
        return true;
    }

    public boolean openScoreStore() {
        try {
            // The true flag creates the store on first run.
            scoreStore = RecordStore.openRecordStore("SpiderTms", true);
        } catch (RecordStoreException rse) {
            // handled by the null check below
        }
        if (scoreStore == null) {
            return false;
        }
        return true;
    }

    public boolean openGameStore() {
        try {
            gameStore = RecordStore.openRecordStore("SpiderGame", true);
        } catch (RecordStoreException rse) {
            // handled by the null check below
        }
        if (gameStore == null) {
            return false;
        }
        return true;
    }

    public void closeStores() {
        try {
            if (scoreStore != null) {
                scoreStore.closeRecordStore();
            }
            if (gameStore != null) {
                gameStore.closeRecordStore();
            }
        } catch (RecordStoreException rse) {
            rse.printStackTrace();
        }
    }

    /**
     * Names shorter than 11 characters are padded with spaces and longer ones are cut to 11; each
     * char keeps only its low byte, and slotKey is masked to one byte.
     */
    public byte[] encodeRecord(int slotKey, String name, int time) {
        byte[] data = new byte[16];
        data[0] = (byte)(slotKey & 0xFF);
        if (name.length() < 11) {
            name += "                ";
        }
        for (int i = 1; i <= 11; i++) {
            data[i] = (byte)(name.charAt(i - 1));
        }
        writeInt(data, 12, time);
        return data;
    }

    /**
     * Returns the slot key from byte 0 as 0..255.
     */
    public int getSlotKey(byte[] data) {
        return data[0] & 0xFF;
    }

    /**
     * Rebuilds the 11-character name, trailing padding included; if data is too short, the
     * characters read before the exception are returned.
     */
    public String getName(byte[] data) {
        String name = "";
        try {
        for (int i = 1; i <= 11; i++) {
            name = name + (char)data[i];
        }
        } catch(Exception e) {}
        return name;
    }

    public int getTime(byte[] data) {
        return readInt(data, 12);
    }

    /**
     * Each record is placed by its slot key: index = key % 10 - 1 and type = key / 10, so key 23
     * lands at type 2, index 2. Cells whose key is not found keep their previous values.
     */
    public void loadScores() {
        if (scoreStore == null) {
            return;
        }
        try {
            RecordEnumeration iter =
                    scoreStore.enumerateRecords(null, null, false);
            while (iter.hasNextElement()) {
                int recId = iter.nextRecordId();
                byte[] data = scoreStore.getRecord(recId);
                int type = getSlotKey(data);
                int index = type % 10 - 1;
                type = type / 10;
                if (index < 5) {
                    recordIds[type][index] = recId;
                    names[type][index] = getName(data);
                    scores[type][index] = getTime(data);
                }
            }
            iter.destroy();
        } catch (RecordStoreException rse) {
            rse.printStackTrace();
        }
    }

    /**
     * Deletes every record in the game store, so saveGame leaves exactly one saved game when its
     * add succeeds.
     */
    public void clearGame() {
        try {
            RecordEnumeration iter =
                    gameStore.enumerateRecords(null, null, false);
            while (iter.hasNextElement()) {
                int recId = iter.nextRecordId();
                gameStore.deleteRecord(recId);
            }
            iter.destroy();
            hasGame = false;
        } catch (RecordStoreException rse) {
            rse.printStackTrace();
        }
    }

    public void saveGame(byte[] data) {
        clearGame();
        try {
            gameStore.addRecord(data, 0, data.length);
            // hasGame is set only when the add succeeds.
            hasGame = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first record the enumeration yields, or null when hasGame is false or reading
     * fails.
     */
    public byte[] loadGame() {
        byte[] data = null;
        if (!hasGame) {
            return null;
        }
        try {
            RecordEnumeration iter = gameStore.enumerateRecords(null, null, false);
            data = iter.nextRecord();
            iter.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Big-endian: bytes 0, 0, 1, 44 read as 300.
     */
    public static int readInt(byte[] buff, int offset) {
        int value = 0;
        value |= ((buff[offset + 0] & 0xFF) << 24);
        value |= ((buff[offset + 1] & 0xFF) << 16);
        value |= ((buff[offset + 2] & 0xFF) << 8);
        value |= ((buff[offset + 3] & 0xFF) << 0);
        return value;
    }

    /**
     * The inverse of readInt, most significant byte first, so 300 is written as 0, 0, 1, 44.
     */
    public static void writeInt(byte[] buff, int offset, int value) {
        buff[offset + 0] = (byte)((value >> 24) & 0xFF);
        buff[offset + 1] = (byte)((value >> 16) & 0xFF);
        buff[offset + 2] = (byte)((value >> 8) & 0xFF);
        buff[offset + 3] = (byte)((value >> 0) & 0xFF);
    }

    /**
     * formats a time (secs) as minutes and seconds, ie 2m5s
     */
    public static String formatTime(long time) {
        // For example, 125 gives 2 minutes and 5 seconds; zero and negative times are reported as
        // invalid instead.
        int mins = (int) (time / 60);
        int secs = (int) (time % 60);

        if (time <= 0) {
            return "Invalid Time";
        } else {
            return "" + mins + "m" + secs + "s";
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void paint(Graphics g) {
        // The grids are reloaded only for mode 0; the other modes reuse what that load read.
        if (mode == 0) {
            loadScores();
        }
        g.setColor(0xFFFF66);
        g.fillRect(0, 0, width, height);
        g.setColor(0);
        g.setFont(titleFont);
        int titleHeight = titleFont.getHeight();
        int x = 0;
        int y = 0;
        g.drawString("Best Times", width / 2, y, Graphics.TOP | Graphics.HCENTER);
        y += titleHeight;
        g.drawString(modeNames[mode], width / 2, y, Graphics.TOP | Graphics.HCENTER);
        g.setFont(rowFont);
        int rowHeight = rowFont.getHeight();
        // box behind list of high scores
        x = 5;
        int w = width - 2 * x;
        int h = 4 + 5 * rowHeight + 4;
        // The box starts as five rows plus 4 pixels of padding above and below, centered in the
        // space under the two title lines. When that margin is over 10, the box grows by the
        // excess and the rows spread out. Example: height 200, title 20, row 14: h 78 and y 41, so
        // h becomes 109, y 20, rows 20 apart, and the box starts at 60.
        y = (height - 2 * titleHeight - h) / 2;
        if (y > 10) {
            h += y - 10;
            y /= 2;
            rowHeight = (h - 8) / 5;
        }
        y += 2 * titleHeight;
        g.setColor(0xFFFFFF);
        g.fillRect(x, y, w, h);
        g.setColor(0);
        g.drawRect(x, y, w, h);
        // A second rectangle inset by one pixel gives a two-pixel border.
        g.drawRect(x + 1, y + 1, w - 2, h - 2);
        boolean noScores = true;
        for (int i = 0; i < 5; i++) {
            if (scores[mode][i] != 0) {
                String name = names[mode][i];
                String time = formatTime(scores[mode][i]);
                g.drawString(name, x + 4 , y + 4 + i * rowHeight, Graphics.TOP | Graphics.LEFT);
                g.drawString(time, x + w - 4 , y + 4 + i * rowHeight, Graphics.TOP | Graphics.RIGHT);
                noScores = false;
            }
        }
        if (noScores) {
            // Vertically centers one row of text inside the box.
            g.drawString("No scores", width / 2, y + h / 2 - rowHeight / 2,
                         Graphics.TOP | Graphics.HCENTER);
        }
    }

    public void cycleMode(SCanvas canvas, int action) {
        // Steps through the three types; wrapping from 2 back to 0 returns to the main menu.
        this.mode = (mode + 1) % 3;
        if ((mode == 0 || mode == 3)) {
            canvas.showMainMenu();
        }
        canvas.repaint();
    }
}
