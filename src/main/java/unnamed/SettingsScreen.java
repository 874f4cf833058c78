/*
 * Shows a list of settings, one row per entry of UiStrings.settingNames, with the option currently
 * chosen for each row. selectedOptions holds one option index per setting and starts from
 * UiStrings.settingDefaults. Keys and taps move the selection and cycle the options, and the back
 * soft keys apply the choices to Globals and return to the menu. loadSettings and saveSettings
 * keep the indices as ints in the record "quiz_settings", and loadSettings also applies them.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import net.ixtalio.footballquiz.Quiz;

public class SettingsScreen extends SpriteCanvas {

    /**
     * render and onPointerPressed share this row geometry, so a tap maps to the row drawn at that
     * position.
     */
    private int rowHeight = 30;
    private int marginX = 10;
    private int titleGap = 4;
    private Quiz quiz;
    /**
     * This static image is set by load and cleared by unload. render returns early until it is
     * loaded, and onPointerPressed also reads its height to find the rows.
     */
    public static Image settingsTitle;
    public boolean loaded = false;
    /**
     * Each index selects an entry in UiStrings.settingValues[i], and the array length follows
     * settingDefaults.
     */
    private int[] selectedOptions = new int[UiStrings.settingDefaults.length];
    public int selectedRow = 0;

    public SettingsScreen(Quiz quiz) {
        this.quiz = quiz;

        for (int i = 0; i < selectedOptions.length; i++) {
            selectedOptions[i] = UiStrings.settingDefaults[i];
        }
    }

    public void load() {
        if (loaded) return;
        settingsTitle = loadImage("/settings_title.png");
        loaded = true;
    }

    public void unload() {
        settingsTitle = null;
        loaded = false;
    }

    public void update(int tick) {
        Globals.updateMessages();
    }

    public void render(Graphics g, int width, int height) {
        if (!loaded) return;
        g.setColor(0x7bc245);
        g.fillRect(0, 0, width, height);
        if (height < Globals.backgroundImage.getHeight()) {
            g.drawImage(Globals.backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        } else {
            g.drawImage(Globals.backgroundImage, 0, height - Globals.backgroundImage.getHeight(), Graphics.TOP | Graphics.LEFT);
        }
        g.drawImage(settingsTitle, 0, 0, Graphics.TOP | Graphics.LEFT);
        int offsetY = settingsTitle.getHeight() + titleGap;
        // Shift binds more loosely than minus, so this is (rowHeight - fontHeight) / 2. Example:
        // 30 - 16 gives 7 px of padding.
        int fontOffsetY = rowHeight - Globals.smallFont.getHeight() >> 1;
        for (int i = 0; i < UiStrings.settingNames.length; i++) {
            if (selectedRow == i) {
                // The clip keeps the highlight image within the selected row's 30 px.
                g.setClip(0, offsetY, width, rowHeight);
                g.drawImage(MainMenuScreen.selectedItemImage, 0, offsetY, Graphics.TOP | Graphics.LEFT);
                g.setClip(0, 0, width, height);
            }
            Globals.smallFont.drawString(g, UiStrings.settingNames[i], marginX, offsetY + fontOffsetY);
            String opName = UiStrings.settingValues[i][selectedOptions[i]];
            // The option text is right-aligned marginX pixels from the right edge.
            int opX = width - marginX - Globals.smallFont.stringWidth(opName);
            Globals.smallFont.drawString(g, opName, opX, offsetY + fontOffsetY);
            if (i > 0 && i < UiStrings.menuItems.length) {
                // The separator sits at the top of each row from the second on, while the index
                // stays below UiStrings.menuItems.length. It is centred as (width -
                // separatorWidth) / 2.
                g.drawImage(MainMenuScreen.separatorImage, width - MainMenuScreen.separatorImage.getWidth() >> 1, offsetY, Graphics.TOP | Graphics.LEFT);
            }
            offsetY += rowHeight;
        }
        g.drawImage(Globals.menuBar, 0, height - Globals.menuBar.getHeight(), Graphics.TOP | Graphics.LEFT);
        drawLeftLabel(g, UiStrings.selectLabel, Globals.smallFont);
        drawRightLabel(g, UiStrings.backLabel, Globals.smallFont);
    }

    public void onSoftKeyPressed(int keyCode, int gameAction, int softKey) {
        // Row 6 is skipped while the more-games link is disabled
        if (gameAction == DOWN) {
            // Example: with the link disabled, pressing down on row 5 goes to row 7, and pressing
            // up on row 7 goes back to 5. Down from the last row wraps to 0, and up from 0 wraps
            // to the last row.
            if (!GmgConfig.gmgEnabled && selectedRow == 5) {
                selectedRow += 2;
            } else if (selectedRow == UiStrings.settingNames.length - 1) {
                selectedRow = 0;
            } else {
                selectedRow += 1;
            }
        } else if (gameAction == UP) {
            if (!GmgConfig.gmgEnabled && selectedRow == 7) {
                selectedRow -= 2;
            } else if (selectedRow == 0) {
                selectedRow = UiStrings.settingNames.length - 1;
            } else {
                selectedRow -= 1;
            }
        } else if (gameAction == FIRE || softKey == 1) {
            cycleSelected();
        } else if (softKey == 3 || softKey == 2) {
            // Settings are applied to Globals before returning to the menu. Nothing is saved on
            // this path.
            applySettings();
            Globals.showMessage("Modified difficulty settings will take effect when a new game is started");
            quiz.returnToMenu();
        }
    }

    public void onSoftKeyReleased(int keyCode, int gameAction, int softKey) {}

    public void onPointerPressed(int x, int y) {
        int offsetY = settingsTitle.getHeight() + titleGap;
        for (int i = 0; i < UiStrings.settingNames.length; i++) {
            // Rows are tested from top to bottom and the loop stops at the first hit, so a y on a
            // shared boundary belongs to the upper row. The first tap selects a row, and a second
            // tap on the same row cycles its option.
            if (y >= offsetY && y <= offsetY + rowHeight) {
                if (selectedRow == i) {
                    cycleSelected();
                } else {
                    selectedRow = i;
                }
                break;
            } else {
                offsetY += rowHeight;
            }
        }
    }

    public void cycleSelected() {
        cycleOption(selectedRow, true);
    }

    public void cycleOption(int selected, boolean forward) {
        if (forward) {
            // Forward wraps from the last option to 0, and backward wraps from 0 to the last.
            // Example: with 3 values, forward from 2 gives 0.
            if (selectedOptions[selected] == UiStrings.settingValues[selected].length - 1) {
                selectedOptions[selected] = 0;
            } else {
                selectedOptions[selected] += 1;
            }
        } else {
            if (selectedOptions[selected] == 0) {
                selectedOptions[selected] = UiStrings.settingValues[selected].length - 1;
            } else {
                selectedOptions[selected] -= 1;
            }
        }
    }

    public void loadSettings() {
        try {
            System.out.println("Loading settings");
            // Without a record the defaults stay and are still applied. The record must hold one
            // int per setting. A shorter one throws while reading, which keeps the indices read so
            // far and skips applySettings.
            if (RecordStoreUtil.exists("quiz_settings")) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(RecordStoreUtil.loadRecord("quiz_settings")));
                for (int i = 0; i < selectedOptions.length; i++) {
                    selectedOptions[i] = in.readInt();
                }
            }
            applySettings();
        } catch (Exception oops) {}
    }

    public void saveSettings() {
        try {
            System.out.println("Saving settings");
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(baos);
            // The record format is the indices as consecutive ints, in row order, with no header.
            // loadSettings reads them in the same order.
            for (int i = 0; i < selectedOptions.length; i++) {
                out.writeInt(selectedOptions[i]);
            }
            RecordStoreUtil.saveRecord(baos.toByteArray(), "quiz_settings");
        } catch (Exception oops) {}
    }

    public void applySettings() {
        System.out.println("Applying settings");
        // For rows 0 to 2, option index 0 means off. The volume comes from settingValueIds[0] at
        // row 0's chosen index.
        Globals.soundEnabled = selectedOptions[0] != 0;
        Globals.soundVolume = UiStrings.settingValueIds[0][selectedOptions[0]];
        Globals.countdownEnabled = selectedOptions[1] != 0;
        Globals.showAnswers = selectedOptions[2] != 0;
        // Here soundOn is only ever raised. It drops only when canPlaySound returns false.
        if (Globals.soundEnabled) Globals.soundOn = true;
        if (!Globals.canPlaySound()) Globals.soundOn = false;
        System.out.println("anwers=" + Globals.showAnswers);
    }
}
