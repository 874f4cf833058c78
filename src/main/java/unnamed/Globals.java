/*
 * Holds the state that every screen shares: user settings for sound, volume, countdown and
 * answers; the fonts and images that loadAssets loads once; a single SoundManager; and a queue of
 * short on-screen notices. Screens call updateMessages on each tick to drop expired notices, and
 * paintMessages to draw the rest as rounded boxes near the bottom of the screen. playSound passes
 * a sound to the SoundManager only when both soundOn and soundEnabled are set, and
 * SettingsScreen.applySettings is what writes those flags. loadAssets must run before the screens'
 * render methods, which draw these images directly.
 */
package unnamed;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class Globals {

    public static String version = "1.0.0";

    public static boolean unusedFlagA = true;

    public static boolean soundEnabled = true;
    public static int soundVolume = 50;
    public static boolean countdownEnabled = false;
    public static boolean showAnswers = true;

    /**
     * Base names that playSound turns into "/sounds/<name>.mp3" resource paths.
     */
    public static final String[] soundNames = {"applause", "incorrect", "joker", "whistle_end_lose", "whistle_end_win", "whistle_start"};
    /**
     * This is a second gate next to soundEnabled, and only SettingsScreen.applySettings sets it
     * true.
     */
    public static boolean soundOn = false;
    public static SoundManager soundManager = null;
    public static boolean unusedFlagC = false;
    public static boolean unusedFlagD = false;

    public static BitmapFont smallFont;
    public static BitmapFont blackFont;
    public static BitmapFont font;

    public static Image backgroundImage;
    public static Image menuBar;
    public static Image scrollbarOn;
    public static Image scrollbarOff;
    public static Image quizTitle;

    /**
     * This flag is set only after every image has loaded. Any exception leaves it false, so the
     * next loadAssets call repeats the whole load, fonts included.
     */
    public static boolean initialized = false;

    private static Random random = new Random();

    public static Vector messages = null;

    public Globals() {}

    public static void loadAssets() {
        if (initialized) return;
        smallFont = new BitmapFont("/fonts/komik_thin_white_16pt");
        blackFont = new BitmapFont("/fonts/komik_thin_black_16pt");
        font = new BitmapFont("/fonts/komik_thin_white");
        try {
            // The SoundManager is created once and kept across repeated load attempts.
            if (soundManager == null) soundManager = new SoundManager();
            backgroundImage = SpriteCanvas.loadImage("/bg.png");
            quizTitle = SpriteCanvas.loadImage("/quiz_title.png");
            menuBar = SpriteCanvas.loadImage("/menu_bar.png");
            scrollbarOn = SpriteCanvas.loadImage("/scrollbar_on.png");
            scrollbarOff = SpriteCanvas.loadImage("/scrollbar_off.png");
            // Setting the flag last means a failed image load is retried on the next call. The
            // exception itself is swallowed.
            initialized = true;
        } catch (Exception oops) {}
    }

    public static void showMessage(String message) {
        // The Vector is created on the first message, so paintMessages and updateMessages treat
        // null as an empty queue.
        if (messages == null) messages = new Vector();
        messages.addElement(new Notice(message, 3000L));
    }

    public static void updateMessages() {
        if (messages != null) {
            for (int i = 0; i < messages.size(); ++i) {
                Notice n = (Notice)messages.elementAt(i);
                if (n.isExpired()) {
                    // Decrementing i after the removal rechecks the element that shifted into slot
                    // i. Without it, the second of two adjacent expired notices would survive this
                    // pass.
                    messages.removeElementAt(i);
                    i--;
                }
            }
        }
    }

    public static void paintMessages(Graphics g) {
        if (messages != null) {
            for (int i = 0; i < messages.size(); i++) {
                // Each notice is placed from its own height alone, so they stack at the same spot
                // and later ones are painted over earlier ones.
                paintMessage(g, (Notice)messages.elementAt(i));
            }
        }
    }

    public static void paintMessage(Graphics g, Notice n) {
        // Nothing is drawn before loadAssets has created the fonts.
        if (smallFont == null) return;
        int width = SpriteCanvas.screenWidth - 50;
        String[] parts = font.wrapToLines(n.getMessage(), width - 6 - 6);
        // Example: on a 240x320 screen the box is 190 wide and text wraps at 178. Two lines at
        // font height 16 give height 47, so y = 320 - 47 - 30 = 243.
        int height = font.getHeight() * parts.length + 15;
        int x = 25;
        int y = SpriteCanvas.screenHeight - height - 30;
        g.setColor(0x6aa936);
        g.fillRoundRect(x, y, width, height, 14, 14);
        for (int i = 0; i < parts.length; i++) {
            // Each line is centred on the full screen width, not on the box.
            font.drawString(g, parts[i], (SpriteCanvas.screenWidth - font.stringWidth(parts[i])) / 2, y + 7 + i * font.getHeight());
        }
    }

    public static void readVersion(MIDlet midlet) {
        try {
            // The value comes from the application descriptor. When the property is absent, the
            // default "1.0.0" stays.
            String v = midlet.getAppProperty("MIDlet-Version");
            if (v != null) {
                version = v.trim();
            }
        } catch (Exception ignored) {}
    }

    public static void playSound(String sound) {
        if (soundOn && soundEnabled) {
            if (soundManager != null) {
                soundManager.play("/sounds/" + sound + ".mp3", "audio/mpeg");
            }
        }
    }

    public static void stopSound() {
        if (soundManager != null) {
            soundManager.stop();
        }
    }

    /**
     * Returns true in every case, so the check in applySettings leaves soundOn as set.
     */
    public static boolean canPlaySound() {
        return true;
    }
}
