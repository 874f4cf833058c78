/*
 * Base for full-screen canvases that routes platform paint, key and pointer events through final
 * handlers into overridable render and on-callbacks. Paint draws one of three things: a centred
 * portrait-mode notice, a frame rendered into a shared back buffer and then copied, or a frame
 * rendered straight to the screen. It then sets frameDone so a driving loop can tell that a frame
 * was drawn. Screen size, the back buffer and the option flags are static and shared by every
 * instance. readAppProperties should run before a canvas is built, because otherwise the back
 * buffer is only created when paint sees the screen grow.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Full-screen base canvas. Blocks landscape unless allowed, optionally double-buffers,
 * and maps keys and taps to soft-key and pointer callbacks.
 */
public abstract class SpriteCanvas extends Canvas {

	/**
	 * When true, left and right soft-key codes report items 2 and 1 instead of 1 and 2.
	 */
	public static boolean flipSoftkeys;
	/**
	 * When false, key releases report item 0, so only presses carry a soft-key item.
	 */
	public static boolean keyReleaseAction = true;
	/**
	 * When false, TransitionCanvas.run calls serviceRepaints after each repaint request.
	 */
	public static boolean syncRepaint = true;
	public static boolean allowLandscape = false;
	public static boolean doubleBuffered = false;

	/**
	 * Raw key codes compared in dispatchKey to choose the item; the right-soft-key list is checked
	 * last, so its match wins.
	 */
	public final static int[] leftSoftKeys = {-6, -21, -202, 21};
	public final static int[] rightSoftKeys = {-7, -22, -203, 22};
	public final static int[] fireKeys = {-11};
	public final static int[] cancelKeys = {-8, -204};

	/**
	 * Set by paint once a frame is drawn; the TransitionCanvas loop clears it and polls it to wait
	 * for that paint.
	 */
	public boolean frameDone = false;
	public boolean visible = false;

	/**
	 * True while paint shows the portrait notice; every key and pointer handler returns at once
	 * while it is set.
	 */
	private boolean rotationBlocked = false;

	public int pointerX,pointerY;

	/**
	 * Each constructor overwrites these, and paint only replaces them when a side grows.
	 */
	public static int screenWidth = 0;
	public static int screenHeight = 0;

	private static Image backBuffer = null;

	public SpriteCanvas() {
		setFullScreenMode(true);
		screenWidth = getWidth();
		screenHeight = getHeight();
		// The buffer is made here only if doubleBuffered was already set.
		if(doubleBuffered) ensureBackBuffer();

	}
	/**
	 * onShow runs only on a change from hidden to visible, while onHide runs on every hideNotify.
	 */
	final public void showNotify() {
		if (visible == false)
			onShow();
		visible = true;
	}
	final public void hideNotify() {
		visible = false;
		onHide();
	}

	/**
	 * Any size mismatch makes a new image, so earlier buffer contents are lost.
	 */
	private final void ensureBackBuffer() {
		// Double-buffering
		if(backBuffer == null)
			backBuffer = Image.createImage(screenWidth,screenHeight);
		else if(backBuffer.getWidth() != screenWidth || backBuffer.getHeight() != screenHeight)
			backBuffer = Image.createImage(screenWidth,screenHeight);
	}

	final public void paint(Graphics g) {
		// Both values are replaced when either side grows: 240x320 turning to 320x240 has width
		// 320 > 240, so both become 320x240.
		if (getHeight() > screenHeight || getWidth() > screenWidth) {
			screenWidth = getWidth();
			screenHeight = getHeight();
			if(doubleBuffered) ensureBackBuffer();
		}
		if(allowLandscape == false && getWidth() > getHeight()) {
			rotationBlocked = true;
			// Clear screen
			g.setColor(0x000000);
			g.fillRect(0,0,getWidth(),getHeight());
			// Portrait mode message
			g.setColor(0xFFFFFF);
			Font f = Font.getFont(0,0,8);
			g.setFont(f);

			g.drawString("Return handset to portrait mode to continue.",
					(getWidth() - f.stringWidth("Return handset to portrait mode to continue.")) / 2,
					(getHeight() - f.getHeight()) / 2,Graphics.TOP | Graphics.LEFT);
		}
		else if(doubleBuffered && backBuffer != null) {
			rotationBlocked = false;
			// Paint into back buffer
			render(backBuffer.getGraphics(),screenWidth,screenHeight);
			// Copy over to screen
			g.drawImage(backBuffer,0,0,Graphics.TOP | Graphics.LEFT);
		}
		else {
			rotationBlocked = false;
			render(g,screenWidth,screenHeight);
		}
		frameDone = true;
	}

	public void onShow() {}
	public void onHide() {}

	/**
	 * Receives the stored screen size, not the current getWidth and getHeight.
	 */
	public abstract void render(Graphics g, int width, int height);

	public void update(int tick) {}

	public void onSoftKeyPressed(int keyCode, int gameAction, int item) {}

	public void onSoftKeyReleased(int keyCode, int gameAction, int item) {}
	
	public void onPointerPressed(int x, int y) {}
	
	public void onPointerReleased(int x, int y) {}
	
	public void onPointerDragged(int x, int y, int dx, int dy) {}

	// Taps in the bottom 20 pixels act as soft keys: left half is item 1, right half item 2
	final public void pointerPressed(int x, int y) {
		if(rotationBlocked) return;
		pointerX = x;
		pointerY = y;
		if(y > screenHeight - 20) {
			if(x >= 0 && x < screenWidth >> 1)
				onSoftKeyPressed(0,0,1);
			else
				onSoftKeyPressed(0,0,2);
		}
		else {
			onPointerPressed(x,y);
		}
	}
	
	final public void pointerReleased(int x, int y) {
		if(rotationBlocked) return;
		if(y > screenHeight - 20) {
			if(x >= 0 && x < screenWidth >> 1)
				onSoftKeyReleased(0,0,1);
			else
				onSoftKeyReleased(0,0,2);
		}
		else {
			onPointerReleased(x,y);
		}
	}
	
	final public void pointerDragged(int x, int y) {
		if(rotationBlocked) return;
		// dx and dy are offsets from the last press, not from the previous drag, because pointerX
		// and pointerY change only on press.
		onPointerDragged(x,y, x - pointerX, y - pointerY);
	}

	final public void keyPressed(int keyCode) {
		if(rotationBlocked) return;
		dispatchKey(keyCode,true);
	}

	final public void keyReleased(int keyCode) {
		if(rotationBlocked) return;
		dispatchKey(keyCode,false);
	}

	private final void dispatchKey(int keyCode, boolean pressed) {
		int actionCode = 0;
		int item = 0;

		// getGameAction can throw for unknown codes; the action then stays 0.
		try { actionCode = getGameAction(keyCode); } catch (Exception e) {}

		// Number keys 2, 4, 5, 6 and 8 override whatever getGameAction returned.
		switch (keyCode) {
		case Canvas.KEY_NUM2:
			actionCode = Canvas.UP;
			break;
		case Canvas.KEY_NUM4:
			actionCode = Canvas.LEFT;
			break;
		case Canvas.KEY_NUM5:
			actionCode = Canvas.FIRE;
			break;
		case Canvas.KEY_NUM6:
			actionCode = Canvas.RIGHT;
			break;
		case Canvas.KEY_NUM8:
			actionCode = Canvas.DOWN;
			break;
		}
		
		// Directional actions skip the item lookup and report item 0; other keys get 3 for fire, 4
		// for cancel, 1 or 2 for soft keys, else 0.
		if(actionCode == UP || actionCode == DOWN || actionCode == LEFT || actionCode == RIGHT);
		else
		{

		for (int i = 0; i < fireKeys.length; i++)
			if (keyCode == fireKeys[i])
				item = 3;
		for (int i = 0; i < cancelKeys.length; i++)
			if (keyCode == cancelKeys[i])
				item = 4;

		for (int i = 0; i < leftSoftKeys.length; i++)
			if (keyCode == leftSoftKeys[i])
				item = flipSoftkeys == true ? 2 : 1;

		for (int i = 0; i < rightSoftKeys.length; i++)
			if (keyCode == rightSoftKeys[i])
				item =  flipSoftkeys == true ? 1 : 2;

		}
		if (pressed) {
			onSoftKeyPressed(keyCode,actionCode,item);
		}
		else {
			onSoftKeyReleased(keyCode,actionCode,keyReleaseAction == true ? item : 0);
		}
	}

	// -------------------------------------------------------------------

	public static final Image loadImage(String name) {
		// On failure a warning is printed and null is returned, so callers must check.
		Image image = null;
		try {
			image = Image.createImage(name);
		} catch (Exception ex) {
			System.out.println(new StringBuffer(
					"WARNING: Unable to load image: ").append(name).toString());
		}

		return image;
	}

	public static final void drawLeftLabel(Graphics g, String label,
			BitmapFont font) {
		// Placed 5 pixels from the side and 3 pixels above the bottom, using the stored screen
		// size.
		font.drawString(g, label, 5, screenHeight - font.getHeight() - 3);
	} // drawLeftLabel(Graphics, String label, BitmapFont)

	public static final void drawRightLabel(Graphics g, String label,
			BitmapFont font) {
		font.drawString(g, label,
				screenWidth - 5 - font.stringWidth(label), screenHeight
				- font.getHeight() - 3);
	} // drawRightLabel(Graphics, String label, BitmapFont)

	public static void readAppProperties(MIDlet app) {
		try { 
			String value = "";
			value = app.getAppProperty("Sprite-Flip-Softkeys");
			// Flags are only ever switched on here, by "true" in any case after trimming; a
			// missing or other value leaves them unchanged.
			if (value != null && value.toLowerCase().trim().equals("true"))
				flipSoftkeys = true;

			value = app.getAppProperty("Sprite-Allow-Landscape");
			if(value != null && value.toLowerCase().trim().equals("true"))
				allowLandscape = true;
			value = app.getAppProperty("Sprite-Use-Double-Buffer");
			if(value != null && value.toLowerCase().trim().equals("true"))
				doubleBuffered = true;
			
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}

}
