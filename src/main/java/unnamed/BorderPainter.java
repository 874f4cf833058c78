/*
 * Draws a rectangular dialog box with a beveled border onto an LCDUI Graphics. The public method
 * turns an anchored position into a top-left corner and hands off to the private painter. The
 * painter fills the interior with a tiled image or solid green, then draws a black outline, light
 * top-left and dark bottom-right edges, and corner pixels. It leaves the Graphics colour changed
 * but restores the clip.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BorderPainter {

    /*
     * Draw a dialog border
     * x, y   position (see anchor)
	 * anchor bitwise OR of LCDUI constants
     */
    
    public static void drawBeveledBox(Graphics g, int x, int y, int w, int h, int anchor, Image fillImg) {
        
    	// VCENTER is tested before BOTTOM. For example, h=40 and y=100 with VCENTER gives a top of
    	// 80. With neither flag set, y is already the top.
    	if ((anchor & Graphics.VCENTER) == Graphics.VCENTER) y -= h>>1;
        else if ((anchor & Graphics.BOTTOM) == Graphics.BOTTOM) y -= h;
        
        // Same rule horizontally: HCENTER wins over RIGHT, and with neither flag x is already the
        // left edge.
        if ((anchor & Graphics.HCENTER) == Graphics.HCENTER) x -= w>>1;
        else if ((anchor & Graphics.RIGHT) == Graphics.RIGHT) x -= w;
        
        drawBeveledBoxFill(g, x, y, w, h, fillImg);
        
    }
    
    private static void drawBeveledBoxFill(Graphics g, int x, int y, int w, int h, Image img) {
        
        //
		// Fill box
		//
		
        if (img != null) {
		    // Draw fill image
			int cx = g.getClipX();
			int cy = g.getClipY();
			int cw = g.getClipWidth();
			int ch = g.getClipHeight();
			
			// The clip limits tiles to the interior, inset 2px on each side. The saved clip is
			// restored afterwards.
			g.setClip(x+2, y+2, w-4, h-4);
			
			int imgW = img.getWidth();
			int imgH = img.getHeight();
			
			// Tiles step by the image size from the inner corner. For example, y=0, h=40 and
			// imgH=16 give tiles at 2, 18 and 34, and the last is cut off by the clip.
			for (int fy=y+2; fy<y+h-4; fy+=imgH) {
				for (int fx=x+2; fx<x+w-4; fx+=imgW) {
					g.drawImage(img, fx, fy, Graphics.TOP | Graphics.LEFT);
				}
			}
			g.setClip(cx, cy, cw, ch);
        }
		else {
            // Fill with a solid colour
			g.setColor(0x6aa936);
			g.fillRect(x+2, y+2, w-4, h-4);
        }
        
		//
		// Draw the border
		//
		
		g.setColor(0x000000);

		// Top
		
		g.drawLine(x+2, y, x+w-4, y);

		// Left
		
		g.drawLine(x, y+2, x, y+h-4);
		
		// Right

		g.drawLine(x+w-1, y+3, x+w-1, y+h-3);
		// The right and bottom edges are two pixels thick, while the top and left are one.
		g.drawLine(x+w-2, y+3, x+w-2, y+h-3);

		// Bottom

		g.drawLine(x+3, y+h-2, x+w-3, y+h-2);
		g.drawLine(x+3, y+h-1, x+w-3, y+h-1);

		// Top-left
		
		g.setColor(0x78d31a);
		g.drawLine(x+2, y+1, x+w-4, y+1);
		g.drawLine(x+1, y+2, x+1, y+h-4);

		// Bottom-right

		g.setColor(0x375b11);
		g.drawLine(x+w-3, y+2, x+w-3, y+h-4);
		g.drawLine(x+3, y+h-3, x+w-4, y+h-3);

		// Top-left corner

		g.setColor(0x000000);
		// Each corner gets black pixels stepped diagonally, then one highlight pixel inside.
		g.drawLine(x+1, y+1, x+2, y+1);
		g.drawLine(x+1, y+1, x+1, y+2);
		g.setColor(0x78d31a);
		g.drawLine(x+2, y+2, x+2, y+2);
		
		// Top-right corner

		g.setColor(0x000000);
		g.drawLine(x+w-4, y+1, x+w-3, y+1);
		g.drawLine(x+w-3, y+2, x+w-2, y+2);
		
		g.setColor(0x78d31a);
		g.drawLine(x+w-4, y+2, x+w-4, y+2);
		
		// Bottom-right corner
		
		g.setColor(0x000000);
		// This block fills the spot where the two thick edges meet, then adds one dark pixel at
		// its inner corner.
		g.fillRect(x+w-4, y+h-4, 3, 3);
		
		g.setColor(0x375b11);
		g.fillRect(x+w-4, y+h-4, 1, 1);
		
		// Bottom-left corner
		
		g.setColor(0x000000);
		g.drawLine(x+1, y+h-4, x+1, y+h-3);
		g.drawLine(x+2, y+h-3, x+2, y+h-2);
		
		g.setColor(0x78d31a);
		g.drawLine(x+2, y+h-4, x+2, y+h-4);
    }
    
}
