/*
 * Tracks game counts and streaks for three game types, persists them, and draws one type's page.
 * The store holds 18 four-byte records, six per type in the order played, won, best win streak,
 * worst lose streak, current streak and pending flag. loadStats and saveStats walk the store's
 * enumeration in that sequence. recordDeal, recordWin and recordLoss update the arrays and then
 * write all of them back. The current streak is signed: positive counts wins, negative counts
 * losses.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class Stats {

  private RecordStore statsStore;

  private static final String[] modeNames = SCanvas.gameModeItems;

  public int[] played = new int[3];

  public int[] won = new int[3];

  public int[] winStreak = new int[3];

  public int[] loseStreak = new int[3];

  public int[] streak = new int[3];

  /**
   * One byte per type; 1 marks a dealt game with no result yet, 0 otherwise. Only byte 0 of its
   * record is read back.
   */
  private byte[] lastResults = new byte[3];

  private int width;

  private int height;

  private int mode;

  public Stats(int w, int h) {
    width = w;
    height = h;
    mode = 0;
    for (int i = 0; i < 3; i++) {
      played[i] = won[i] = winStreak[i] = loseStreak[i] = streak[i] = 0;
    }
    if (openStatsStore()) {
      try {
        if (statsStore.getNumRecords() == 0) {
          // On first run, 18 zero records are written, six per type; later runs load them instead.
          byte[] data = new byte[4];
          writeInt(data, 0, 0);
          for (int i = 0; i < 3; i++) {
            statsStore.addRecord(data, 0, 4);
            statsStore.addRecord(data, 0, 4);
            statsStore.addRecord(data, 0, 4);
            statsStore.addRecord(data, 0, 4);
            statsStore.addRecord(data, 0, 4);
            statsStore.addRecord(data, 0, 4);
          }
        } else {
          loadStats();
        }
      } catch (RecordStoreException rse) {
        rse.printStackTrace();
      }
    }
  }

  public boolean openStatsStore() {
    try {
      statsStore = RecordStore.openRecordStore("SpiderStats", true);
    } catch (RecordStoreException rse) {
      // handled by the null check below
    }
    if (statsStore == null) {
      return false;
    }
    return true;
  }

  private void loadStats() {
    if (statsStore == null) {
      return;
    }
    try {
      RecordEnumeration iter = statsStore.enumerateRecords(null, null, false);
      // Six records per type; if the store holds fewer than 18, nextRecordId throws, the exception
      // is printed, and the values not yet read stay as they were.
      for (int i = 0; i < 3; i++) {
        int recId = iter.nextRecordId();
        byte[] data = statsStore.getRecord(recId);
        played[i] = readInt(data, 0);

        recId = iter.nextRecordId();
        data = statsStore.getRecord(recId);
        won[i] = readInt(data, 0);

        recId = iter.nextRecordId();
        data = statsStore.getRecord(recId);
        winStreak[i] = readInt(data, 0);

        recId = iter.nextRecordId();
        data = statsStore.getRecord(recId);
        loseStreak[i] = readInt(data, 0);

        recId = iter.nextRecordId();
        data = statsStore.getRecord(recId);
        streak[i] = readInt(data, 0);

        recId = iter.nextRecordId();
        data = statsStore.getRecord(recId);
        lastResults[i] = data[0];
      }
      iter.destroy();
    } catch (RecordStoreException rse) {
      rse.printStackTrace();
    }
  }

  private void saveStats() {
    if (statsStore == null) {
      return;
    }
    // One 4-byte buffer serves every record written below.
    byte[] data = new byte[4];
    try {
      RecordEnumeration iter = statsStore.enumerateRecords(null, null, false);
      for (int i = 0; i < 3; i++) {
        int recId = iter.nextRecordId();
        writeInt(data, 0, played[i]);
        statsStore.setRecord(recId, data, 0, 4);

        recId = iter.nextRecordId();
        writeInt(data, 0, won[i]);
        statsStore.setRecord(recId, data, 0, 4);

        recId = iter.nextRecordId();
        writeInt(data, 0, winStreak[i]);
        statsStore.setRecord(recId, data, 0, 4);

        recId = iter.nextRecordId();
        writeInt(data, 0, loseStreak[i]);
        statsStore.setRecord(recId, data, 0, 4);

        recId = iter.nextRecordId();
        writeInt(data, 0, streak[i]);
        statsStore.setRecord(recId, data, 0, 4);

        recId = iter.nextRecordId();
        data[0] = lastResults[i];
        statsStore.setRecord(recId, data, 0, 4);
      }
      iter.destroy();
    } catch (RecordStoreException rse) {
      rse.printStackTrace();
    }
  }

  /**
   * A deal first turns any pending game, of any type including this one, into a loss, then marks
   * this type pending. Example: dealing type 1 while type 1 is pending records a loss, adds one to
   * played[1], and leaves type 1 pending again.
   */
  public void recordDeal(int type) {
    for (int i = 0; i < 3; i++) {
      if (lastResults[i] == 1) {
        recordLoss(i);
      }
    }
    // means that we've started a game that isn't finished yet
    played[type]++;
    lastResults[type] = 1;
    saveStats();
  }

  public void recordWin(int type) {
    won[type]++;
    // A win after losses or with no streak restarts at 1; a streak of 3 becomes 4, and winStreak
    // follows when it is exceeded.
    if (streak[type] <= 0) {
      streak[type] = 1;
    } else {
      streak[type]++;
    }
    if (streak[type] > winStreak[type]) {
      winStreak[type] = streak[type];
    }
    lastResults[type] = 0;
    saveStats();
  }

  public void recordLoss(int type) {
    // A loss after wins or with no streak restarts at -1; -2 becomes -3, and loseStreak keeps the
    // size as a positive 3.
    if (streak[type] >= 0) {
      streak[type] = -1;
    } else {
      streak[type]--;
    }
    if (-streak[type] > loseStreak[type]) {
      loseStreak[type] = -streak[type];
    }
    // Clearing the pending flag keeps the next deal from counting this game again.
    lastResults[type] = 0;
    saveStats();
  }

  /**
   * Same big-endian layout as Score.readInt: bytes 0, 0, 1, 44 give 300.
   */
  private int readInt(byte[] buff, int offset) {
    int value = 0;
    value |= ((buff[offset + 0] & 0xFF) << 24);
    value |= ((buff[offset + 1] & 0xFF) << 16);
    value |= ((buff[offset + 2] & 0xFF) << 8);
    value |= ((buff[offset + 3] & 0xFF) << 0);
    return value;
  }

  private void writeInt(byte[] buff, int offset, int value) {
    buff[offset + 0] = (byte) ((value >> 24) & 0xFF);
    buff[offset + 1] = (byte) ((value >> 16) & 0xFF);
    buff[offset + 2] = (byte) ((value >> 8) & 0xFF);
    buff[offset + 3] = (byte) ((value >> 0) & 0xFF);
  }

  public void setMode(int mode) {
    this.mode = mode;
  }

  public void paint(Graphics g) {
    // Stats are reloaded from the store only for mode 0.
    if (mode == 0) {
      loadStats();
    }
    paintStats(g, mode);
  }

  private void paintStats(Graphics g, int type) {
    View.fillScreen(g, 0xCC00);
    g.setColor(0);
    g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,
                           Font.SIZE_LARGE));
    int titleHeight = g.getFont().getHeight();
    int y = 5;
    g.drawString(modeNames[type] + " Stats", width / 2, y,
                 Graphics.TOP | Graphics.HCENTER);

    g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,
                           Font.SIZE_MEDIUM));
    int rowHeight = g.getFont().getHeight();

    // Centers six rows under the title and a 5-pixel gap: height 200, title 20, row 16 give (200 -
    // 20 - 5 - 96) / 2 + 25 = 64.
    int curY = (height - titleHeight - 5 - 6 * rowHeight) / 2 + titleHeight + 5;
    int played = this.played[type];
    // played includes a dealt but unfinished game, so the shown losses include it.
    int losses = played - this.won[type];
    int won = this.won[type];
    int ratio = 0;
    if (played > 0) {
      // Integer percent, rounded down: 2 won of 3 played shows 66.
      ratio = won * 100 / played;
    }
    g.drawString("Won : " + won, width / 2, curY, Graphics.TOP | Graphics.HCENTER);
    curY += rowHeight;
    g.drawString("Lost : " + losses, width / 2, curY, Graphics.TOP | Graphics.HCENTER);
    curY += rowHeight;
    g.drawString(ratio + " %", width / 2, curY, Graphics.TOP | Graphics.HCENTER);
    curY += rowHeight;
    g.drawString("Win Streak : " + winStreak[type], width / 2, curY,
                  Graphics.TOP | Graphics.HCENTER);
    curY += rowHeight;
    g.drawString("Lose Streak : " + loseStreak[type], width / 2, curY,
                  Graphics.TOP | Graphics.HCENTER);
    curY += rowHeight;
    int streak = this.streak[type];
    String streakStr = "-";
    // The sign of streak picks losses, wins, or a dash at 0.
    if(streak < 0) {
      streakStr = -streak + " losses";
    } else if(streak > 0) {
      streakStr = streak + " wins";
    }
    g.drawString("Current : " + streakStr, width / 2, curY,
                  Graphics.TOP | Graphics.HCENTER);
    curY += rowHeight;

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
