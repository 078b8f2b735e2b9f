/*
 * Draws a menu onto a Graphics and moves its highlight in response to game actions. The owner
 * builds it with items and fonts, and sets the five colours with setColors before the first paint,
 * because unset colours are all 0. It then forwards key actions to handleKey, which changes the
 * highlight or reports a pick, and asks the canvas to repaint after every key, known or not.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A list of items over the whole screen, with an optional title above a boxed list. Up and down
 * move the highlight; fire hands the highlighted item's index to SCanvas.onMenuSelect.
 */
public class Menu {

    private String[] items;

    private String title;

    private Font itemFont;

    private Font titleFont;

    private int width;

    private int height;

    /**
     * Index of the highlighted item; it starts at 0 and handleKey keeps it within
     * 0..items.length-1.
     */
    private int selected;

    private int background;

    private int foreground;

    private int highlight;

    private int box;

    private int titleColor;

    public Menu(String[] items, String title, Font itemFont, Font titleFont, int width,
                int height) {
        this.items = items;
        this.title = title;
        this.itemFont = itemFont;
        this.titleFont = titleFont;
        this.width = width;
        this.height = height;
    }

    public Menu(String[] items, Font font, int width, int height) {
        // With no title, paint lays the box out from the top, and the one font serves both roles.
        this(items, null, font, font, width, height);
    }

    public void setColors(int background, int foreground, int highlight, int box,
                          int titleColor) {
        this.background = background;
        this.foreground = foreground;
        this.highlight = highlight;
        this.box = box;
        this.titleColor = titleColor;
    }

    public void paint(Graphics g) {
        g.setColor(background);
        g.fillRect(0, 0, width, height);
        int y = 0;
        if (title != null) {
            g.setColor(titleColor);
            g.setFont(titleFont);
            g.drawString(title, width / 2, 2, Graphics.TOP | Graphics.HCENTER);
            y = titleFont.getHeight() + 4;
        }
        g.setFont(itemFont);
        int rowHeight = itemFont.getHeight() + 2;
        int x = 5;
        int w = width - 2 * x;
        // Box height is 4 pixels of padding above and below plus one row per item. For example, a
        // 14-pixel item font gives 16-pixel rows, so three items make 56; under a 16-pixel title
        // font y is 20, and on a 200-pixel screen the box starts at 20 + (200 - 20 - 56) / 2 = 82.
        int h = 4 + items.length * rowHeight + 4;
        // The box is centred in the space left below the title.
        y += (height - y - h) / 2;
        g.setColor(box);
        g.fillRect(x, y, w, h);
        g.setColor(foreground);
        g.drawRect(x, y, w, h);
        // A second rectangle one pixel inside makes the border two pixels wide.
        g.drawRect(x + 1, y + 1, w - 2, h - 2);
        for (int i = 0; i < items.length; i++) {
            int rowY = y + 4 + i * rowHeight;
            if (i == selected) {
                g.setColor(highlight);
                g.fillRect(x + 3, rowY, w - 5, rowHeight);
                g.setColor(foreground);
            }
            g.drawString(items[i], width / 2, rowY + 1, Graphics.TOP | Graphics.HCENTER);
        }
    }

    public void handleKey(SCanvas canvas, int action) {
        if (action == Canvas.UP) {
            // Adding items.length before subtracting keeps the value non-negative, so UP on item 0
            // of three gives (0 + 3 - 1) % 3 = 2, the last item; the modulo needs at least one
            // item.
            selected = (selected + items.length - 1) % items.length;
        } else if (action == Canvas.DOWN) {
            selected = (selected + 1) % items.length;
        } else if (action == Canvas.FIRE) {
            canvas.onMenuSelect(selected);
        }
        canvas.repaint();
    }
}
