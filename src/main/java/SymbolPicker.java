/*
 * Draws a picker for a TextInput with 26 choices: a 5 by 5 grid of cells numbered 0 to 24, plus a
 * close button at index 25. Keys move the highlight with wraparound and fire confirms it; a tap
 * selects, and a second tap on the same choice confirms it. Confirming a cell inserts the
 * formatter's output for its number into the owner and shows the owner's screen again; close shows
 * that screen without inserting.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

final class SymbolPicker extends Canvas {
    private int canvasWidth;
    private int canvasHeight;

    /**
     * Index of the highlighted choice, kept within 0..25 by the key handler; previousSelected
     * holds its value from before the last key or tap.
     */
    private int selected;
    private int previousSelected;
    private int padding;
    private int fontHeight;
    private int gridWidth;
    private int gridHeight;
    private int gridX;
    private int gridY;
    private int closeButtonX;
    private int closeButtonY;
    private int closeButtonSize;
    private final TextInput owner;

    public SymbolPicker(final TextInput owner, final int canvasWidth, final int canvasHeight) {
        this.owner = owner;
        this.selected = 0;
        this.previousSelected = 0;
        this.padding = 1;
        this.gridX = (this.canvasWidth - this.gridWidth) / 2;
        this.gridY = (this.canvasHeight - this.gridHeight) / 2;
        this.canvasWidth = canvasWidth;
        this.canvasHeight = canvasHeight;
        final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Settings.fontSize);
        // The cell unit is the larger of the font height and the width of "00", so two-digit
        // labels fit.
        if (font.stringWidth("00") > font.getHeight()) {
            this.fontHeight = font.stringWidth("00");
        } else {
            this.fontHeight = font.getHeight();
        }
        // One unit is taken off the height to leave room for the title row, and the grid is a
        // square sized by the smaller remaining side. For example, on a 240 by 320 canvas with a
        // unit of 20, the height becomes 300, the grid is 240 square, gridX is 0 and gridY is 30.
        this.canvasHeight -= this.fontHeight;
        if (canvasWidth > this.canvasHeight) {
            this.gridHeight = this.canvasHeight;
            this.gridWidth = this.canvasHeight;
        } else {
            this.gridWidth = (this.gridHeight = canvasWidth);
        }
        this.gridX = (canvasWidth - this.gridWidth) / 2;
        this.gridY = (this.canvasHeight - this.gridHeight) / 2;
        // In that example the close button is at x 218, y 34, with a side of 18, in the top right
        // of the title row.
        this.closeButtonX = this.gridX + this.gridWidth - this.padding - (this.fontHeight + this.padding);
        this.closeButtonY = this.gridY + this.padding + 2 * this.padding + this.padding;
        this.closeButtonSize = this.fontHeight - 2;
        if (Utils.isFullScreen()) {
            this.setFullScreenMode(true);
        }
    }

    public final void paint(final Graphics graphics) {
        // The owner's view font is used unless Settings.fontSize is 4; in that case the default
        // font stays.
        if (Settings.fontSize != 4) {
            graphics.setFont(TextInput.getView(this.owner).font);
        }
        graphics.setColor(TextInput.getBackgroundColor(this.owner));
        graphics.fillRect(this.gridX + this.padding, this.gridY + this.padding,
                this.gridWidth - 2 * this.padding, this.fontHeight + 4 * this.padding);
        graphics.setColor(TextInput.getTextColor(this.owner));
        graphics.drawString("Символ", this.gridX + this.padding + 2 * this.padding, this.gridY + this.padding + 2 * this.padding, Graphics.TOP | Graphics.LEFT);
        final int lightRed = 212;
        final int lightGreen = 208;
        final int lightBlue = 200;
        graphics.setColor(lightRed, lightGreen, lightBlue);
        graphics.fillRect(this.closeButtonX, this.closeButtonY, this.closeButtonSize, this.closeButtonSize);
        // The cross is drawn red while the close button is selected.
        graphics.setColor((this.selected == 25) ? 255 : 0, 0, 0);
        graphics.drawLine(this.closeButtonX + 2, this.closeButtonY + 2, this.closeButtonX + this.closeButtonSize - 2, this.closeButtonY + this.closeButtonSize - 2);
        graphics.drawLine(this.closeButtonX + this.closeButtonSize - 2, this.closeButtonY + 2, this.closeButtonX + 2, this.closeButtonY + this.closeButtonSize - 2);
        // Five cells share the grid width minus two padding pixels, and integer division drops the
        // remainder: 238 / 5 gives 47 in the example.
        final int cellSize = (this.gridWidth - 2 * this.padding) / 5;
        for (int i = 0; i < 5; ++i) {
            for (int j = 0; j < 5; ++j) {
                // i is the column and j the row, so a cell's index is i + j * 5; cell 7 is column
                // 2, row 1.
                final int cellX = this.gridX + 2 * this.padding + cellSize * i;
                final int cellY = this.closeButtonY + this.closeButtonSize + 3 * this.padding + cellSize * j;
                graphics.setColor(0);
                graphics.fillRect(cellX, cellY, cellSize, cellSize);
                // The bevelled frame, light on the top and left and grey on the bottom and right,
                // encloses the cell area below the title row.
                final int frameY = this.gridY + (this.fontHeight + 4 * this.padding);
                final int frameSize = cellSize * 5;
                graphics.setColor(lightRed, lightGreen, lightBlue);
                graphics.drawLine(gridX, frameY, gridX + frameSize, frameY);
                graphics.setColor(128, 128, 128);
                graphics.drawLine(gridX + frameSize, frameY, gridX + frameSize, frameY + frameSize);
                graphics.setColor(lightRed, lightGreen, lightBlue);
                graphics.drawLine(gridX, frameY, gridX, frameY + frameSize);
                graphics.setColor(128, 128, 128);
                graphics.drawLine(gridX, frameY + frameSize, gridX + frameSize, frameY + frameSize);
                graphics.setColor(16777215);
                graphics.drawString(mIRC.formatter.format(String.valueOf(i + j * 5), null, true), cellX + cellSize / 3, cellY + cellSize / 3, Graphics.TOP | Graphics.LEFT);
                if (i + j * 5 == this.selected) {
                    graphics.drawRect(cellX, cellY, cellSize - 1, cellSize - 1);
                }
            }
        }
    }

    private void confirmSelection() {
        // index 25 is the close button
        if (this.selected == 25) {
            // Closing resets both indexes so the picker reopens on cell 0; after a digit is
            // inserted, the selection is kept.
            this.previousSelected = 0;
            this.selected = 0;
            TextInput.getView(this.owner).show(TextInput.getScreen(this.owner));
            return;
        }
        TextInput.insert(this.owner, mIRC.formatter.format(String.valueOf(this.selected), null, true));
        TextInput.getView(this.owner).show(TextInput.getScreen(this.owner));
    }

    protected final void keyPressed(final int keyCode) {
        if (Settings.keyClick) {
            TextInput.keyClick();
        }
        this.previousSelected = this.selected;
        if (keyCode == KEY_NUM2 || this.getGameAction(keyCode) == UP) {
            this.selected -= 5;
        } else if (keyCode == KEY_NUM8 || this.getGameAction(keyCode) == DOWN) {
            this.selected += 5;
        } else if (keyCode == KEY_NUM4 || this.getGameAction(keyCode) == LEFT) {
            --this.selected;
        } else if (keyCode == KEY_NUM6 || this.getGameAction(keyCode) == RIGHT) {
            ++this.selected;
        } else if (keyCode == KEY_NUM5 || this.getGameAction(keyCode) == FIRE) {
            this.confirmSelection();
        }
        // Moving past either end wraps around: up from cell 2 gives -3 and lands on close (25),
        // and right from close gives 26 and lands on 0.
        if (this.selected < 0) {
            this.selected = 25;
        }
        if (this.selected > 25) {
            this.selected = 0;
        }
        this.repaint();
    }

    protected final void pointerPressed(final int x, final int y) {
        int index = -1;
        final int cellSize = (this.gridWidth - 2 * this.padding) / 5;
        // Bounds are inclusive, so the close button is tested before any cell, and a point on a
        // shared cell border goes to the cell found first.
        if (x >= this.closeButtonX && x <= this.closeButtonX + this.closeButtonSize &&
                y >= this.closeButtonY && y <= this.closeButtonY + this.closeButtonSize) {
            index = 25;
        } else {
            for (int i = 0; i < 5; ++i) {
                for (int j = 0; j < 5; ++j) {
                    final int cellX = this.gridX + 2 * this.padding + cellSize * i;
                    final int cellY = this.closeButtonY + this.closeButtonSize + 3 * this.padding + cellSize * j;
                    if (x >= cellX && x <= cellX + cellSize && y >= cellY && y <= cellY + cellSize) {
                        index = i + j * 5;
                        // Setting both counters to 5 ends the inner and outer loops after the
                        // first hit.
                        j = 5;
                        i = 5;
                    }
                }
            }
        }
        // A tap outside every cell and the button leaves the selection unchanged.
        if (index >= 0) {
            this.previousSelected = this.selected;
            this.selected = index;
            // a second tap on the same cell confirms it
            if (this.previousSelected == this.selected) {
                // Because a confirmed digit stays selected, the first tap on that same cell after
                // the picker is shown again inserts it at once.
                this.confirmSelection();
                return;
            }
            this.repaint();
        }
    }
}
