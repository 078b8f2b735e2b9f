/*
 * Static drawing helpers for a card game on an MIDP Canvas. init records the canvas size and loads
 * the card back, which fixes the card size used by every card-drawing method. Card images are
 * loaded on demand into a 53-slot cache, with slots 0 to 51 indexed by cardId and slot 52 holding
 * the back. The title and message methods center their content using the stored screen size, so
 * init must run before any drawing.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class View {
  private static int screenHeight; 
  private static int screenWidth;
  private static Image[] images;
  public static int cardWidth = 0;
  public static int cardHeight = 0;
  /**
   * Divides cardHeight to get the vertical offset between stacked cards. loadImage may lower it to
   * 2 when the screen has room.
   */
  public static int pileSpacing = 3;

  public static void init(Canvas canvas) {
    screenHeight = canvas.getHeight();
    screenWidth = canvas.getWidth();
    images = new Image[53];
    // Loading the back first sets cardWidth, cardHeight and Board.topMargin before any card is
    // drawn.
    loadImage(52);
  }

  public static void fillScreen(Graphics g, int color) {
    g.setColor(color);
    g.fillRect(0, 0, screenWidth, screenHeight);
  }
  
  public static void fillRect(Graphics g, int color, int x, int y, int width, int height) {
    g.setColor(color);
    g.fillRect(x, y, width, height);
  }
  
  public static void drawTitle(Graphics g) {
    fillScreen(g, 0xCC00);
    g.setColor(0);
    g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE));
    int fontHeight = g.getFont().getHeight();
    g.drawString("Spider Solitaire", screenWidth/2, screenHeight/2 - fontHeight, Graphics.TOP | Graphics.HCENTER);
    g.drawString("(c) Acme Games", screenWidth/2, screenHeight/2, Graphics.TOP | Graphics.HCENTER);
  }
  
  public static void drawMessageBox(Graphics g, String message1, String message2) {
    g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
    int width1 = g.getFont().stringWidth(message1) + 15;
    int width2 = g.getFont().stringWidth(message2) + 15;
    
    // The box takes the width of the wider line. Each line is padded by 15 pixels.
    int width = width2 > width1 ? width2 : width1;
    
    int height = g.getFont().getHeight();
    // The box holds two text lines plus 18 pixels of padding. The first line starts 9 pixels below
    // the top edge.
    int totalHeight = 2 * height + 18;
    int drawStartWidth = (screenWidth - width) / 2;
    int drawStartHeight = (screenHeight - totalHeight) / 2;
    g.setColor(0xFFFFFF);
    g.fillRect(drawStartWidth, drawStartHeight, width, totalHeight);
    g.setColor(0);
    g.drawRect(drawStartWidth, drawStartHeight, width, totalHeight);
    // These two inset rectangles, together with the outer one, give a double border.
    g.drawRect(drawStartWidth + 2, drawStartHeight + 2, width - 4, totalHeight - 4);
    g.drawRect(drawStartWidth + 3, drawStartHeight + 3, width - 6, totalHeight - 6);
    g.drawString(message1, screenWidth / 2, drawStartHeight + 9, Graphics.TOP | Graphics.HCENTER);
    g.drawString(message2, screenWidth / 2, drawStartHeight + height + 9, Graphics.TOP | Graphics.HCENTER);
  }

  public static void drawMessage(Graphics g, String message) {
    g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE));
    int width = g.getFont().stringWidth(message) + 15;
    int height = g.getFont().getHeight() + 15;
    int drawStartWidth = (screenWidth - width) / 2;
    int drawStartHeight = (screenHeight - height) / 2;
    g.setColor(0xFFFFFF);
    g.fillRect(drawStartWidth, drawStartHeight, width, height);
    g.setColor(0);
    g.drawRect(drawStartWidth, drawStartHeight, width, height);
    g.drawRect(drawStartWidth + 2, drawStartHeight + 2, width - 4, height - 4);
    g.drawRect(drawStartWidth + 3, drawStartHeight + 3, width - 6, height - 6);
    g.drawString(message, screenWidth / 2, drawStartHeight + 7, Graphics.TOP | Graphics.HCENTER);
  }

  public static void drawCard(Graphics g, Card card, int x, int y) {
    int imageId = card.cardId;
    if (!card.faceUp) {
      // Face-down cards always show the shared back image in slot 52.
      imageId = 52;
    }
    if (images[imageId] == null) {
      loadImage(imageId);
    }
    g.setColor(0);
    // drawRect covers width+1 pixels, so this frame sits one pixel outside the image on every
    // side. A card takes cardWidth+2 by cardHeight+2 pixels.
    g.drawRect(x, y, cardWidth + 1, cardHeight + 1);
    g.drawImage(images[imageId], x + 1, y + 1, Graphics.LEFT | Graphics.TOP);
  }

  public static void drawCardImage(Graphics g, int imageId, int x, int y) {
    if (images[imageId] == null) {
      loadImage(imageId);
    }
    g.setColor(0);
    g.drawRect(x, y, cardWidth + 1, cardHeight + 1);
    g.drawImage(images[imageId], x + 1, y + 1, Graphics.LEFT | Graphics.TOP);
  }

  public static void drawSelectedCard(Graphics g, Card card, int x, int y, int color) {
    int imageId = card.cardId;
    if (!card.faceUp) {
      imageId = 52;
    }
    if (images[imageId] == null) {
      loadImage(imageId);
    }
    g.setColor(color);
    g.drawRect(x, y, cardWidth + 1, cardHeight + 1);
    g.drawImage(images[imageId], x + 1, y + 1, Graphics.LEFT | Graphics.TOP);
    // This second rectangle in the selection color overwrites the image's outermost pixels, which
    // thickens the highlight to two pixels.
    g.drawRect(x + 1, y + 1, cardWidth - 1, cardHeight - 1);
  }
  
  public static void loadImage(int id) {
    String fileName = "";
    try {
      // File names are id+1 written as two digits. For example, id 4 loads "/05.png" and id 51
      // loads "/52.png".
      if (id + 1 < 10) {
        fileName = "0" + (id + 1);
      } else {
        fileName = "" + (id + 1);
      }
      // image 52 is the card back, stored as 00.png
      if (id == 52) {
        fileName = "00";
      }
      images[id] = Image.createImage("/" + fileName + ".png");
    } catch (IOException e) {
    }

    // the first loaded image fixes the card size and the pile spacing
    if ((cardHeight == 0) || (cardWidth == 0)) {
      cardHeight = images[id].getHeight();
      cardWidth = images[id].getWidth();
      Board.topMargin = cardHeight + 3;
      // Uses the starting pileSpacing of 3. For example, with screenHeight 320 and cardHeight 24,
      // topMargin is 27 and the offset is 24/3=8. That gives 293/8=36 cards of space, so
      // pileSpacing becomes 2.
      int cardSpace = (screenHeight - Board.topMargin) / (cardHeight / pileSpacing);
      if (cardSpace >= 35) {
        pileSpacing = 2;
      } else if (cardSpace > 25) {
        pileSpacing = 3;
      } 
    }
  }
  
}
