/*
 * Shows a scrolling help text read from "/help/help.txt". load wraps the text into lines and
 * computes maxScroll, render draws the lines that are visible, and update moves scrollOffset each
 * tick with acceleration and clamps it. The key and pointer handlers only set scrollDirection and
 * dragState, and the actual movement happens in update. load must run before render, and unload
 * frees the text and title so the next load reads them again.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import net.ixtalio.footballquiz.Quiz;

public class HelpScreen extends SpriteCanvas {

    private Quiz quiz;
    /**
     * This is fixed in the constructor from hasPointerEvents. It narrows the wrap width by 20 px,
     * enables the scrollbar drawing, and turns on pointer handling.
     */
    private boolean pointerEnabled = false;
    private Image helpTitle;
    private String[] helpLines;
    /**
     * 0 means no press. 1 means the upper half of the scrollbar is held (scrolling up) and 2 the
     * lower half (scrolling down). render highlights the matching half.
     */
    private int dragState = 0;
    private int scrollOffset = 0;
    /**
     * Pixels moved per tick, kept between -12 and 12 by update.
     */
    private int scrollSpeed = 0;
    private int scrollDirection = 0;
    private int maxScroll = 0;
    public boolean loaded = false;

    public HelpScreen(Quiz quiz) {
        this.quiz = quiz;

        if (hasPointerEvents()) pointerEnabled = true;
    }

    public void load() {
        if (loaded) return;
        helpTitle = loadImage("/help_title.png");
        String data = readText("/help/help.txt");
        if (pointerEnabled) {
            helpLines = Globals.font.wrapToLines(data, screenWidth - 12 - 12 - 20);
        } else {
            helpLines = Globals.font.wrapToLines(data, screenWidth - 12 - 12);
        }
        // Every line is counted at font height plus 2, against the area left after 60 px at top
        // and bottom. Example: 40 lines at height 14 give 640, and on a 320-high screen 640 - 200
        // = 440.
        maxScroll = helpLines.length * (Globals.font.getHeight() + 2) - (screenHeight - 60 - 60);
        // When the text fits on the screen, maxScroll is 0 and update pins the offset at 0.
        if (maxScroll < 0) maxScroll = 0;
        loaded = true;
    }

    public void unload() {
        loaded = false;
        helpTitle = null;
        helpLines = null;
    }

    public void resetScroll() {
        scrollOffset = 0;
        scrollSpeed = 0;
        scrollDirection = 0;
    }

    public void render(Graphics g, int width, int height) {
        g.setColor(0x7bc245);
        g.fillRect(0, 0, width, height);
        // A screen shorter than the background shows the image's top. Otherwise the image is
        // aligned to the bottom edge.
        if (height < Globals.backgroundImage.getHeight()) {
            g.drawImage(Globals.backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        } else {
            g.drawImage(Globals.backgroundImage, 0, height - Globals.backgroundImage.getHeight(), Graphics.TOP | Graphics.LEFT);
        }
        // Text starts 6 px below the title and is shifted up by the scroll offset.
        int offsetY = helpTitle.getHeight() + 6 - scrollOffset;
        String buffer;
        boolean heading = false;
        for (int i = 0; i < helpLines.length; i++) {
            // A line that starts with '+' is a heading. It is drawn in smallFont with the marker
            // removed and advances by that font's height.
            if ((heading = helpLines[i].startsWith("+"))) {
                buffer = helpLines[i].substring(1);
            } else {
                buffer = helpLines[i];
            }
            // Only lines whose top y lies strictly between 0 and height are drawn, but every line
            // still advances offsetY.
            if (offsetY < height && offsetY > 0) {
                if (heading) Globals.smallFont.drawString(g, buffer, 12, offsetY);
                else Globals.font.drawString(g, buffer, 12, offsetY);
            }
            if (heading) offsetY += Globals.smallFont.getHeight() + 2;
            else offsetY += Globals.font.getHeight() + 2;
        }
        if (pointerEnabled) {
            g.drawImage(Globals.scrollbarOff, width - 20, 0, Graphics.TOP | Graphics.LEFT);
            if (dragState == 1) {
                // The clip limits the highlighted image to the upper 174 px, the same boundary
                // onPointerPressed uses to pick a direction.
                g.setClip(width - 20, 0, 20, 87 * 2);
                g.drawImage(Globals.scrollbarOn, width - 20, 0, Graphics.TOP | Graphics.LEFT);
                g.setClip(0, 0, width, height);
            } else if (dragState == 2) {
                g.setClip(width - 20, 87 * 2, 20, height);
                g.drawImage(Globals.scrollbarOn, width - 20, 0, Graphics.TOP | Graphics.LEFT);
                g.setClip(0, 0, width, height);
            }
        }
        // The title is drawn after the text so that scrolled lines pass under it.
        g.drawImage(helpTitle, 0, 0, Graphics.TOP | Graphics.LEFT);
        if (Globals.menuBar != null) g.drawImage(Globals.menuBar, 0, height - Globals.menuBar.getHeight(), Graphics.TOP | Graphics.LEFT);
        drawRightLabel(g, UiStrings.backLabel, Globals.smallFont);
    }

    public void update(int tick) {
        Globals.updateMessages();
        // Speed grows by 1 per tick toward the held direction up to 12, and drops by 1 toward zero
        // once released. Example: holding down for 3 ticks gives speeds 1, 2 and 3, which moves
        // the text 6 px.
        if (scrollDirection > 0 && scrollSpeed < 12) {
            scrollSpeed += 1;
        } else if (scrollDirection < 0 && scrollSpeed > -12) {
            scrollSpeed -= 1;
        } else if (scrollDirection == 0 && scrollSpeed != 0) {
            if (scrollSpeed < 0) scrollSpeed += 1;
            else scrollSpeed -= 1;
        }
        scrollOffset += scrollSpeed;
        if (scrollOffset < 0) scrollOffset = 0;
        if (scrollOffset > maxScroll) scrollOffset = maxScroll;
    }

    public void onSoftKeyPressed(int keyCode, int gameAction, int softKey) {
        // The direction stays set until onSoftKeyReleased clears it, which gives continuous
        // scrolling while a key is held.
        if (gameAction == UP) {
            scrollDirection = -1;
        } else if (gameAction == DOWN) {
            scrollDirection = 1;
        } else if (softKey == 3 || softKey == 2) {
            quiz.returnToMenu();
        }
    }

    public void onSoftKeyReleased(int keyCode, int gameAction, int softKey) {
        scrollDirection = 0;
    }

    public void onPointerPressed(int x, int y) {
        if (!pointerEnabled) return;
        // Only presses in the rightmost 20 px column count. At or above y = 174 they scroll up,
        // and below it they scroll down.
        if (x >= screenWidth - 20) {
            if (y <= 87 * 2) {
                dragState = 1;
                scrollDirection = -1;
            } else {
                dragState = 2;
                scrollDirection = 1;
            }
        }
    }

    /**
     * Any release stops scrolling, wherever it happens.
     */
    public void onPointerReleased(int x, int y) {
        dragState = 0;
        scrollDirection = 0;
    }

    private String readText(String resource) {
        if (resource == null) {
            return "";
        }
        // Each byte becomes one char, so the text is read as single-byte characters. A missing
        // resource gives an empty string, and a read error returns whatever was read before it.
        StringBuffer buffer = new StringBuffer();
        try {
            int c;
            InputStream in = null;
            if ((in = getClass().getResourceAsStream(resource)) != null) {
                while ((c = in.read()) != -1) {
                    buffer.append((char) c);
                }
                in.close();
            }
        } catch (Exception oops) {
            System.out.println(oops.toString());
        }
        return buffer.toString();
    }
}
