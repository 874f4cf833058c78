/*
 * Hosts one SpriteCanvas at a time and animates the change to the next. Screens and transition
 * types wait in two parallel queues. A thread started by start calls update about every 25 ms.
 * Once no transition runs, update takes the next queued screen, captures the snapshots a sliding
 * transition needs, and counts transitionTicks down to the switch. render draws either the running
 * transition or the current screen, then the optional loading mesh and spinner. Input and
 * visibility callbacks reach the current screen only while no transition runs; input is also held
 * back while the spinner shows.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TransitionCanvas extends SpriteCanvas implements Runnable {
	/*
	 * Each transition type has an associated number
	 */
	public final static int TRANSITION_NONE = 0;		// no transition
	public final static int TRANSITION_BLIND = 1;		// stripey blind transition
	public final static int TRANSITION_PUSHRIGHT = 2;	// both screens move right
	public final static int TRANSITION_PUSHLEFT = 3;	// both screens move left
	public final static int TRANSITION_COVERRIGHT = 4;	// next screen slides in from the left
	public final static int TRANSITION_COVERLEFT = 5;	// next screen slides in from the right
	public final static int TRANSITION_REVEALRIGHT = 6;	// current screen slides out to the right
	public final static int TRANSITION_REVEALLEFT = 7;	// current screen slides out to the left

	/**
	 * Snapshots created at the stored screen size on first need and reused by later transitions.
	 */
	private Image outgoingFrame = null;
	private Image incomingFrame = null;

	/**
	 * Set by loadImages; while fadeImage is null, drawTransition draws nothing over the black
	 * clear.
	 */
	private static Image fadeImage;
	public static Image meshImage;
	private static Image spinnerImage;

	private boolean meshVisible = false;
	private boolean spinnerVisible = false;
	private int spinnerFrame = 0;
	
	/**
	 * Counts down once per update during a transition; 0 means the current screen is shown and
	 * gets updates and input.
	 */
	private int transitionTicks = 0;
	private int transitionType = 0;
	/**
	 * Element i of pendingTransitions is the transition for element i of pendingScreens.
	 */
	private Vector pendingScreens;
	private Vector pendingTransitions;
	private SpriteCanvas currentScreen;
	private SpriteCanvas nextScreen;
	
	
	private Thread thread = null;
	/**
	 * Starts true, so run does nothing until start clears it.
	 */
	private boolean stopRequested = true;

	// -------------------------------------------------------------------

	public TransitionCanvas() {
		super();

		pendingScreens = new Vector();
		pendingTransitions = new Vector();
	} // TransitionCanvas()

	// -------------------------------------------------------------------

	public void loadImages() {
		fadeImage = TransitionCanvas.loadImage("/fade.png");
		meshImage = TransitionCanvas.loadImage("/mesh_alpha.png");
		spinnerImage = TransitionCanvas.loadImage("/spinner.png");
	} // loadImages()

	// -------------------------------------------------------------------

	public synchronized void queueScreen(SpriteCanvas screen, int transition) {
		// Null screens are dropped, so the two queues stay the same length.
		if (screen == null)
			return;

		pendingScreens.addElement(screen);
		pendingTransitions.addElement(new Integer(transition));
	} // queueScreen(SpriteCanvas, int)

	// -------------------------------------------------------------------

	public synchronized void setLoading(boolean visible) {
		// Both overlays switch together, and update turns them off when the next queued screen is
		// taken.
		meshVisible = visible;
		spinnerVisible = visible;
	} // setLoading(boolean)

	// -------------------------------------------------------------------

	public synchronized void update(int tick) {
		if (!pendingScreens.isEmpty() && transitionTicks == 0) {
			// set loading stuff back to normal
			meshVisible = false;
			spinnerVisible = false;
		
			// The old screen gets onHide before it is captured into outgoingFrame.
			if (currentScreen != null)
				currentScreen.onHide();

			nextScreen = (SpriteCanvas)pendingScreens.firstElement();
			transitionType = ((Integer)pendingTransitions.firstElement())
					.intValue();
			System.out.println("Displaying " + nextScreen + " Transition:" + transitionType);

			pendingScreens.removeElementAt(0);
			pendingTransitions.removeElementAt(0);

			// With TRANSITION_NONE the switch and onShow happen in this same call; blind starts at
			// 14 ticks and sliding ones at 15, each dropped by one before this call returns.
			if (transitionType == TRANSITION_NONE) {
				// switch immediately
				transitionTicks = 0;
				currentScreen = nextScreen;
				if (currentScreen != null)
					currentScreen.onShow();
			} else if (transitionType == TRANSITION_BLIND) { // Blind
				// no preparation
				transitionTicks = 14;
			} else { // Sliding transitions
				// capture frames
				if (transitionType == TRANSITION_PUSHRIGHT
						|| transitionType == TRANSITION_PUSHLEFT
						|| transitionType == TRANSITION_REVEALRIGHT
						|| transitionType == TRANSITION_REVEALLEFT) {
					// we have to draw the current screen and store it
					if (outgoingFrame == null) {
						outgoingFrame = Image.createImage(SpriteCanvas.screenWidth,
								SpriteCanvas.screenHeight);
					}

					Graphics ig = outgoingFrame.getGraphics();
					if (currentScreen != null)
						currentScreen.render(ig, SpriteCanvas.screenWidth,
								SpriteCanvas.screenHeight);
				}

				if (transitionType == TRANSITION_PUSHRIGHT
						|| transitionType == TRANSITION_PUSHLEFT
						|| transitionType == TRANSITION_COVERRIGHT
						|| transitionType == TRANSITION_COVERLEFT) {
					// we have to draw the next screen and store it
					if (incomingFrame == null) {
						incomingFrame = Image.createImage(SpriteCanvas.screenWidth,
								SpriteCanvas.screenHeight);
					}

					Graphics ig = incomingFrame.getGraphics();
					// The next screen is rendered into the snapshot before switchToNext calls its
					// onShow.
					if (nextScreen != null)
						nextScreen.render(ig, SpriteCanvas.screenWidth,
								SpriteCanvas.screenHeight);
				}
				
				// After the decrement below, the first frame drawn has 14 ticks left and the last
				// has 1; switchToNext takes over at 0.
				transitionTicks = 15;
			}
		}
		if(spinnerVisible) {
			if(spinnerFrame == 9)
				spinnerFrame = 0;
			else
				spinnerFrame++;
		}
		if(transitionTicks > 0) {
			transitionTicks--;
			// Blind swaps the screen at 7 of 14 ticks, so the second half of the stripes is drawn
			// over the new screen; switchToNext at 0 then only calls onShow.
			if(transitionType == TRANSITION_BLIND && transitionTicks == 7) currentScreen = nextScreen;
			if(transitionTicks == 0) switchToNext();
		}
		else {
			// The current screen gets update calls only when no transition runs.
			if (currentScreen != null)
				currentScreen.update(tick);
		}
	} // update(int)

	// -------------------------------------------------------------------

	public void render(Graphics g, int width, int height) {
		// clear screen
		g.setColor(0x000000);
		g.fillRect(0,0,width,height);
	
		if (transitionTicks > 0) {
			drawTransition(g, width, height);
		} else {
			if (currentScreen != null)
				currentScreen.render(g, width, height);
		}

		// mesh tiles are 48x64
		if(meshVisible && meshImage != null) {
			for(int x = 0; x < width; x += 48) {
				for(int y = 0; y < height; y += 64) {
					g.drawImage(meshImage,x,y,Graphics.TOP | Graphics.LEFT);
				}
			}
		}
		// spinner strip holds 35x35 frames side by side
		if(spinnerVisible) {
			int cx = (width - 35) / 2;
			int cy = (height - 35) / 2;
		
			// The clip shows one 35-pixel frame, and shifting the strip left by spinnerFrame * 35
			// brings that frame into it: frame 2 on a 240-wide screen draws at 102 - 70 = 32.
			g.setClip(cx,cy,35,35);
		
			g.drawImage(spinnerImage,cx - (spinnerFrame * 35),cy,Graphics.TOP | Graphics.LEFT);
			// Reset so later drawing is not limited to the spinner box.
			g.setClip(0,0,width,height);
		}

	} // render(Graphics, int, int)

	// -------------------------------------------------------------------

	private void switchToNext() {
		currentScreen = nextScreen;
		if (currentScreen != null)
			currentScreen.onShow();
	} // switchToNext()

	// -------------------------------------------------------------------

	private void drawTransition(Graphics g, int width, int height) {
		if (fadeImage == null)
			return;

		if (transitionTicks > 0) {
			// e is the eased pixel offset: for width 240, 14 ticks left gives step 1 and e = 29,
			// while 1 tick left gives step 14 and e = 238.
			int e = easeOut(15 - transitionTicks, 0, width, 15);
			if (transitionType == TRANSITION_BLIND) { // Blind
				if (currentScreen != null)
					currentScreen.render(g, width, height);
				// Each 4-pixel strip shows the fade image raised 4 pixels per remaining tick, so
				// 13 ticks left puts it 48 pixels higher than 1 tick left.
				for (int y = 0; y < height; y += 4) {
					g.setClip(0, y, width, 4);
					g.drawImage(fadeImage, 0, y - (transitionTicks - 1) * 4,
							Graphics.TOP | Graphics.LEFT);
				}
				g.setClip(0, 0, width, height);
			} else if (transitionType == TRANSITION_COVERLEFT) { // Cover from the right
				if (currentScreen != null)
					currentScreen.render(g, width, height);
				g.drawImage(incomingFrame, width - e, 0, Graphics.TOP
						| Graphics.LEFT);
			} else if (transitionType == TRANSITION_COVERRIGHT) { // Cover from the left
				if (currentScreen != null)
					currentScreen.render(g, width, height);
				g.drawImage(incomingFrame, -width + e, 0, Graphics.TOP
						| Graphics.LEFT);
			} else if (transitionType == TRANSITION_PUSHLEFT) { // Push left
				g.drawImage(outgoingFrame, -e, 0, Graphics.TOP
						| Graphics.LEFT);
				g
						.drawImage(incomingFrame, width - e, 0, Graphics.TOP
								| Graphics.LEFT);
			} else if (transitionType == TRANSITION_PUSHRIGHT) { // Push right
				g.drawImage(outgoingFrame, e, 0, Graphics.TOP
						| Graphics.LEFT);
				g.drawImage(incomingFrame, -width + e, 0, Graphics.TOP
						| Graphics.LEFT);
			} else if (transitionType == TRANSITION_REVEALLEFT) { // Reveal, moving left
				// The live next screen is drawn underneath while the captured old frame slides off
				// over it.
				if (nextScreen != null)
					nextScreen.render(g, width, height);
				g.drawImage(outgoingFrame, -e, 0, Graphics.TOP
						| Graphics.LEFT);
			} else if (transitionType == TRANSITION_REVEALRIGHT) { // Reveal, moving right
				if (nextScreen != null)
					nextScreen.render(g, width, height);
				g.drawImage(outgoingFrame, e, 0, Graphics.TOP
						| Graphics.LEFT);
			}
		}
	} // drawTransition(Graphics, int, int)

	// -------------------------------------------------------------------

	public int easeOut(int cycle, int from, int to, int duration) {
	    // Fixed-point quadratic ease-out: progress p = cycle * 128 / duration, then change * p *
	    // (256 - p) is shifted right by 7 twice. For cycle 7 of 15 and change 240, p = 59 and the
	    // result is 2789520 >> 14 = 170. from is added before the shifts.
	    int change = to - from;
	    change = Math.abs(change);
	    cycle = cycle << 7;
	    int result;
	    cycle = (cycle/duration);
	    result = -change * cycle*(cycle-256);
	    result += from;
	    result = result >> 7;
	    result = result >> 7;
	    return result;
	} // easeOut(int, int, int, int)
	
	// -------------------------------------------------------------------

	public void onSoftKeyPressed(int keyCode, int gameAction, int item) {
		// Input is dropped while a transition runs or the spinner shows.
		if (currentScreen != null && transitionTicks == 0 && !spinnerVisible)
			currentScreen.onSoftKeyPressed(keyCode, gameAction, item);
	} // onSoftKeyPressed(int, int, int)

	// -------------------------------------------------------------------

	public void onSoftKeyReleased(int keyCode, int gameAction, int item) {
		if (currentScreen != null && transitionTicks == 0 && !spinnerVisible)
			currentScreen.onSoftKeyReleased(keyCode, gameAction, item);
	} // onSoftKeyReleased(int, int, int)
	
	// -------------------------------------------------------------------

	public void onPointerPressed(int x, int y) {
		if (currentScreen != null && transitionTicks == 0 && !spinnerVisible) {
			// Copies the press position so the current screen's pointer fields match the host's.
			currentScreen.pointerX = pointerX;
			currentScreen.pointerY = pointerY;
			currentScreen.onPointerPressed(x,y);
		}
	} // onPointerPressed(int, int)

	// -------------------------------------------------------------------

	public void onPointerReleased(int x, int y) {
		if (currentScreen != null && transitionTicks == 0 && !spinnerVisible)
			currentScreen.onPointerReleased(x,y);
	} // onPointerReleased(int, int)


	// -------------------------------------------------------------------

	public void onPointerDragged(int x, int y, int dx, int dy) {
		if (currentScreen != null && transitionTicks == 0 && !spinnerVisible)
			currentScreen.onPointerDragged(x,y,dx,dy);
	} // onPointerDragged(int, int, int, int)

	// -------------------------------------------------------------------
	
	public void onShow() {
		if (currentScreen != null && transitionTicks == 0)
			currentScreen.onShow();
	} // onShow()

	// -------------------------------------------------------------------

	public void onHide() {
		if (currentScreen != null && transitionTicks == 0)
			currentScreen.onHide();
	} // onHide()
	
	// -------------------------------------------------------------------
	
	public synchronized void start() {
		// If the old thread is still finishing after stop, no new one is made; run restarts itself
		// at its end because stopRequested is false again.
		stopRequested = false;
		if(thread == null) {
			thread = new Thread(this);
			thread.start();
		}
	} // start()

	// -------------------------------------------------------------------

	public void run() {

		long startTime;
		long stopTime;
		long elapsedTime;
		int pause = 25;
		int tick = 0;

		while(!stopRequested) {
			try {
				startTime = System.currentTimeMillis();

				// Each pass updates, requests a repaint, waits up to 7 x 5 ms for paint to set
				// frameDone, then sleeps out the rest of the 25 ms budget.
				update(tick++);

				frameDone = false;
				repaint();
				if(syncRepaint == false) serviceRepaints();

				for(int i = 0; i < 7; i ++) {
					if(frameDone == false) Thread.sleep(5);
				}
				frameDone = true;

				stopTime = System.currentTimeMillis();
				elapsedTime = stopTime - startTime;


				if(elapsedTime < pause) {
					try {
						Thread.sleep(pause - elapsedTime);
					} catch(Exception e) {}
				}

			} catch(Exception exc) {}
		}

		thread = null;
		if(!stopRequested) start();
	} // run()

	// -------------------------------------------------------------------

	public void stop() {
		// Only signals the loop, which ends after its current pass and clears thread itself.
		stopRequested = true;
	} // stop()

} // TransitionCanvas
