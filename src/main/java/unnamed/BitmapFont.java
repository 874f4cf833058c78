/*
 * Renders text from a bitmap font made of a PNG sheet and a text file. The sheet has four glyph
 * rows: upper case, lower case, digits with ':' to '@', then symbols. The text file holds
 * comma-separated pixel widths and $-prefixed settings. Loading turns the widths into running x
 * offsets within each row; in advanced mode it also cuts each glyph into its own image, and
 * otherwise drawing clips and blits the whole sheet per glyph. Drawing, measuring and
 * word-wrapping all share the width tables, spacing settings and glyph height set at load, so load
 * must succeed before any of them is used.
 */
package unnamed;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BitmapFont {
	/**
	 * Pixel width of each glyph in the upper-case row, indexed by letter minus 'A'; a zero width
	 * means the glyph is absent, so it draws nothing and only fontSpacing is advanced.
	 */
	private int[] upperWidths;
	/**
	 * x of each upper-case glyph's left edge within its sheet row: the running sum of the earlier
	 * widths plus charSpacing per glyph.
	 */
	private int[] upperOffsets;
	private int[] lowerWidths;
	private int[] lowerOffsets;
	/**
	 * Digit tables have 17 slots because they cover '0' through '@' (codes 48 to 64), so ':' to
	 * '@' live in the digit row.
	 */
	private int[] digitWidths;
	private int[] digitOffsets;
	/**
	 * Symbol slots are shared by four character ranges: '!' to '/' at 0 to 14, '[' to '`' at 15 to
	 * 20, '{' to '~' at 21 to 24, and code 163 at 25. Drawing and measuring apply the same
	 * mapping.
	 */
	private int[] symbolWidths;
	private int[] symbolOffsets;

	/**
	 * Set by the constructor. True cuts every glyph into its own Image at load and drops the
	 * sheet; false keeps the sheet and draws each glyph through a clip.
	 */
	private boolean useAdvanced = false;
	/**
	 * Per-glyph images, filled only in advanced mode; a slot stays null when its width is zero or
	 * its creation failed, and drawing skips null slots.
	 */
	private Image[] upperImages;
	private Image[] lowerImages;
	private Image[] digitImages;
	private Image[] symbolImages;
	/**
	 * Whole glyph sheet; set to null after advanced loading, so only the clipped drawing path
	 * reads it.
	 */
	private Image sheet;
	/**
	 * Height of one glyph row in pixels; also the downward step for '\n' and the value returned by
	 * getHeight.
	 */
	private int glyphHeight;
	
	/**
	 * Advance for a space character; unlike glyphs, no fontSpacing is added to it.
	 */
	private int spaceWidth = 4;
	private int colour = 0;
	/**
	 * Extra pixels added after each glyph when drawing or measuring, independent of the gap
	 * between glyphs in the sheet.
	 */
	private int fontSpacing = 1;
	/**
	 * Gap between neighbouring glyphs in the sheet; it only affects offsets computed after the
	 * setting is read.
	 */
	private int charSpacing = 1;
	private int baseline =  0;
	/**
	 * yOffset, visibleHeight and maxX form the window outside which drawText skips drawing a glyph
	 * while still advancing past it.
	 */
	private int yOffset = 0;
	private int maxX = 1000;
	private int visibleHeight = 1000;
	/**
	 * Gates progress messages and load warnings; the failed-sheet message and the bad-setting
	 * warnings print regardless.
	 */
	private boolean verbose = true;
	/**
	 * In advanced mode, selects between a region image cut from the sheet and a copy of its pixels
	 * made through getRGB into an RGB image with alpha.
	 */
	private boolean useSubImage = false;
	
	/**
	 * Loads in standard mode, keeping the sheet and drawing each glyph through a clip.
	 */
	public BitmapFont(String name) {
		this(name,false);
	}
	
	/**
	 * Both resource names get a leading '/' because getResourceAsStream resolves a name without
	 * one relative to this class's package; 'fonts/big' becomes '/fonts/big.png' and
	 * '/fonts/big.dat'.
	 */
	public BitmapFont(String name, boolean quality) {
		String resourceName = name+".png";
		if (!resourceName.startsWith("/")) {
			resourceName="/"+resourceName;
		}
		String dataName = name+".dat";
		if (!dataName.startsWith("/")) {
			dataName="/"+dataName;
		}
		// Must be set before load, which reads it to decide whether to cut per-glyph images.
		useAdvanced = quality;
		if (verbose) {
		    if (useAdvanced) {
		        System.out.println("Using Advanced Image Processing");
			} else {
			    System.out.println("Using standard image processing");
		    }
		}
		load(resourceName,dataName);
	}
	
	/**
	 * Reads the sheet first, then the data file; if the sheet cannot be created it returns early,
	 * leaving every table null and glyphHeight at 0.
	 */
	private void load(String resourceName, String dataName) {
		if (verbose) {
		    System.out.println("Loading font "+resourceName+" ...");
		}
		 try {
		    sheet = Image.createImage(resourceName); 
		} catch (Exception e) {
		    System.out.println("Unable to load font resource: "+resourceName);
			return;
		}
		// The sheet holds four glyph rows separated by one pixel each
		glyphHeight = (sheet.getHeight()-3) >> 2;
		// With the shift above, a 47-pixel sheet gives (47-3)>>2 = 11, with rows starting at y 0,
		// 12, 24 and 36. The baseline starts at that height until a $baseline setting overrides
		// it.
		baseline = glyphHeight;
		int row = 0;
		// Lines are split on '\n' only; a '\r' left on a line counts as content, so a '\r'-only
		// line is not skipped as blank and would be read as a data row.
		Vector lines = split("\n",readText(dataName));
		// skip blank lines and comments, applying any settings
		while (
			(((String)lines.elementAt(row)).length() == 0) ||
			(((String)lines.elementAt(row)).startsWith("#")) ||
			(((String)lines.elementAt(row)).startsWith("$"))
		) {
			// Settings are applied as they are met, so a $png_character_spacing line only changes
			// the offsets of width rows below it; lines after the fourth row are never read.
			if (((String)lines.elementAt(row)).startsWith("$")) {
				parseSetting((String)lines.elementAt(row));
			}
			row++;
		}
		// first data row is upper case character widths
		Vector upperWidthStrings = split(",",(String)lines.elementAt(row++));
		// The same skip runs before each remaining row, so comments and settings may sit between
		// the four width rows.
		while (
			(((String)lines.elementAt(row)).length() == 0) ||
			(((String)lines.elementAt(row)).startsWith("#")) ||
			(((String)lines.elementAt(row)).startsWith("$"))
		) {
			if (((String)lines.elementAt(row)).startsWith("$")) {
				parseSetting((String)lines.elementAt(row));
			}
			row++;
		}
		// second data row is lower case character widths
		Vector lowerWidthStrings = split(",",(String)lines.elementAt(row++));
		while (
			(((String)lines.elementAt(row)).length() == 0) ||
			(((String)lines.elementAt(row)).startsWith("#")) ||
			(((String)lines.elementAt(row)).startsWith("$"))
		) {
			if (((String)lines.elementAt(row)).startsWith("$")) {
				parseSetting((String)lines.elementAt(row));
			}
			row++;
		}
		// third data row is digit character widths
		Vector digitWidthStrings = split(",",(String)lines.elementAt(row++));
		while (
			(((String)lines.elementAt(row)).length() == 0) ||
			(((String)lines.elementAt(row)).startsWith("#")) ||
			(((String)lines.elementAt(row)).startsWith("$"))
		) {
			if (((String)lines.elementAt(row)).startsWith("$")) {
				parseSetting((String)lines.elementAt(row));
			}
			row++;
		}
		// fourth data row is symbol character widths
		Vector symbolWidthStrings = split(",",(String)lines.elementAt(row++));
		// Now create arrays of the correct length
		upperWidths = new int[26];
		// Sizes are fixed by the character ranges drawText maps, not by how many widths the file
		// supplies.
		upperOffsets = new int[26];
		lowerWidths = new int[26];
		lowerOffsets = new int[26];
		digitWidths = new int[17];
		digitOffsets = new int[17];
		symbolWidths = new int[26];
		symbolOffsets = new int[26];
		int i;
		// Zeroing is explicit, although new int arrays already start at zero; slots the file omits
		// remain zero-width.
		for (i=0; i<upperWidths.length; i++) {
			upperOffsets[i] = upperWidths[i] = 0;
		}
		for (i=0; i<lowerWidths.length; i++) {
			lowerOffsets[i] = lowerWidths[i] = 0;
		}
		for (i=0; i<digitWidths.length; i++) {
			digitOffsets[i] = digitWidths[i] = 0;
		}
		for (i=0; i<symbolWidths.length; i++) {
			symbolOffsets[i] = symbolWidths[i] = 0;
		}
		// fill in the widths that are there
		Enumeration widths = upperWidthStrings.elements();
		i = 0;
		int offset = 0;
		while (widths.hasMoreElements()) {
			if (i<upperWidths.length) {
				upperWidths[i] = Integer.parseInt(((String)widths.nextElement()).trim());
				upperOffsets[i] = offset;
				offset += upperWidths[i++] + charSpacing;
			} else {
				if (verbose) {System.out.println("Warning: Too many character widths defined for uppercase characters");}
				break;
			}
		}
		// Missing trailing entries are only reported; their zero widths make those characters draw
		// nothing and advance by fontSpacing alone.
		if ((i<upperWidths.length) && verbose) {
			System.out.println("Warning: Missing "+(upperWidths.length-i)+" character definitions for uppercase characters");
		}
		widths = lowerWidthStrings.elements();
		i = 0;
		offset = 0;
		while (widths.hasMoreElements()) {
			if (i<lowerWidths.length) {
				lowerWidths[i] = Integer.parseInt(((String)widths.nextElement()).trim());
				lowerOffsets[i] = offset;
				offset += lowerWidths[i++] + charSpacing;
			} else {
				if (verbose) {System.out.println("Warning: Too many character widths defined for lowercase characters");}
				break;
			}
		}
		if ((i<lowerWidths.length) && verbose) {
			System.out.println("Warning: Missing "+(lowerWidths.length-i)+" character definitions for lowercase characters");
		}
		widths = digitWidthStrings.elements();
		i = 0;
		offset = 0;
		while (widths.hasMoreElements()) {
			if (i<digitWidths.length) {
				digitWidths[i] = Integer.parseInt(((String)widths.nextElement()).trim());
				digitOffsets[i] = offset;
				offset += digitWidths[i++] + charSpacing;
			} else {
				if (verbose) {System.out.println("Warning: Too many character widths defined for number characters");}
				break;
			}
		}
		if ((i<digitWidths.length) && verbose) {
			System.out.println("Warning: Missing "+(digitWidths.length-i)+" character definitions for number characters");
		}
		widths = symbolWidthStrings.elements();
		i = 0;
		offset = 0;
		while (widths.hasMoreElements()) {
			if (i<symbolWidths.length) {
				symbolWidths[i] = Integer.parseInt(((String)widths.nextElement()).trim());
				symbolOffsets[i] = offset;
				offset += symbolWidths[i++] + charSpacing;
			} else {
				if (verbose) {System.out.println("Warning: Too many character widths defined for symbol characters");}
				break;
			}
		}
		if ((i<symbolWidths.length) && verbose) {
			System.out.println("Warning: Missing "+(symbolWidths.length-i)+" character definitions for symbol characters");
		}
		widths = null;
		lines = null;
		// Advanced mode crops each glyph from its row: upper case at y 0, lower case at
		// glyphHeight+1, digits at 2*glyphHeight+2 and symbols at 3*glyphHeight+3.
		if (useAdvanced) {
		    upperImages = new Image[26];
		    lowerImages = new Image[26];
		    digitImages = new Image[26];
			symbolImages = new Image[26];
			// Scratch buffer for getRGB, reallocated for each glyph at its width times
			// glyphHeight.
			int ia[] = null;
			for (i=0; i<upperWidths.length; i++) {
				try {
				  if (upperWidths[i] > 0) {
					  // The region form with transform 0 copies the area unchanged. The getRGB
					  // form uses a scanlength equal to the glyph width so the array is tightly
					  // packed, and createRGBImage with processAlpha true keeps transparency.
					  if (useSubImage) {
						  upperImages[i] = Image.createImage(
						    sheet,
							upperOffsets[i], 0,
							upperWidths[i], glyphHeight,
							0);
					  } else {
						  ia = new int[upperWidths[i]*glyphHeight];
						  sheet.getRGB(ia, 0, upperWidths[i], upperOffsets[i], 0, upperWidths[i], glyphHeight);
						  upperImages[i] = Image.createRGBImage(ia, upperWidths[i], glyphHeight, true);
					  }
					} else {
					  upperImages[i] = null;
					}
				} catch (Exception e) {
					// A failure for one glyph is printed and leaves that slot null, so loading
					// continues with the remaining glyphs.
					e.printStackTrace();
				}
			}
			for (i=0; i<lowerWidths.length; i++) {
				try {
				  if (lowerWidths[i] > 0) {
					  if (useSubImage) {
						  lowerImages[i] = Image.createImage(
							sheet,
							lowerOffsets[i], glyphHeight+1,
							lowerWidths[i], glyphHeight,
							0);
					  } else {
						  ia = new int[lowerWidths[i]*glyphHeight];
						  sheet.getRGB(ia, 0,
							lowerWidths[i], lowerOffsets[i], glyphHeight+1,
							lowerWidths[i], glyphHeight);
						  lowerImages[i] = Image.createRGBImage(ia, lowerWidths[i], glyphHeight, true);
					  }
					} else {
					  lowerImages[i] = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			for (i=0; i<digitWidths.length; i++) {
				try {
				  if (digitWidths[i] > 0) {
					  if (useSubImage) {
						  digitImages[i] = Image.createImage(
							sheet,
							digitOffsets[i],
							glyphHeight+glyphHeight+2,
							digitWidths[i],
							glyphHeight,
							0);
					  } else {
						  ia = new int[digitWidths[i]*glyphHeight];
						  sheet.getRGB(ia, 0,
							digitWidths[i], digitOffsets[i], glyphHeight+glyphHeight+2,
							digitWidths[i], glyphHeight);
						  digitImages[i] = Image.createRGBImage(ia, digitWidths[i], glyphHeight, true);
					  }
					} else {
					  digitImages[i] = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			for (i=0; i<symbolWidths.length; i++) {
				try {
				  if (symbolWidths[i] > 0) {
					  if (useSubImage) {
						  symbolImages[i] = Image.createImage(
							sheet,
							symbolOffsets[i],
							glyphHeight+glyphHeight+glyphHeight+3,
							symbolWidths[i],
							glyphHeight,
							0);
					  } else {	  
						  ia = new int[symbolWidths[i]*glyphHeight];
						  sheet.getRGB(ia, 0,
							symbolWidths[i], symbolOffsets[i], glyphHeight+glyphHeight+glyphHeight+3,
							symbolWidths[i], glyphHeight);
						  symbolImages[i] = Image.createRGBImage(ia, symbolWidths[i], glyphHeight, true);
					  }
				    } else {
					  symbolImages[i] = null;
				    }
			    } catch (Exception e) {
				    e.printStackTrace();
			    }
		    }
			// drawText picks the per-glyph path by the same useAdvanced flag, so the released
			// sheet is not drawn afterwards.
			sheet = null;
			ia = null;
		}
	}
	
	/**
	 * Handles one '$name=value' line: the text after '$' is split at the first '=', and both sides
	 * are trimmed and lower-cased. '$ Font_Spacing = 2' sets fontSpacing to 2. A value that fails
	 * to parse leaves the field unchanged, an unknown name is ignored silently, and a line without
	 * '=' only prints a warning.
	 */
	private void parseSetting(String setting) {
		String settingHeader = "";
		String settingValue = "";
		int settingSeparator;
		if (verbose) {System.out.println("Parsing setting "+setting);}
		if (setting.startsWith("$")) {
			String settingText = setting.substring(1);
			settingSeparator = settingText.indexOf("=");
			if (settingSeparator >= 0) {
				settingHeader = settingText.substring(0, settingSeparator).toLowerCase().trim();
				settingValue = settingText.substring(settingSeparator+1).toLowerCase().trim();
				if (settingHeader.equals("baseline")) {
					try {
						baseline = Integer.parseInt(settingValue);
					} catch (NumberFormatException nfe) {
						System.out.println("Warning: Illegal integer setting value $"+settingText);
					}
				} else if (settingHeader.equals("colour")) {
					try {
						colour = Integer.parseInt(settingValue);
					} catch (NumberFormatException nfe) {
						System.out.println("Warning: Illegal integer setting value $"+settingText);
					}
				} else if (settingHeader.equals("png_character_spacing")) {
					try {
						charSpacing = Integer.parseInt(settingValue);
					} catch (NumberFormatException nfe) {
						System.out.println("Warning: Illegal integer setting value $"+settingText);
					}
				} else if (settingHeader.equals("font_spacing")) {
					try {
						fontSpacing = Integer.parseInt(settingValue);
					} catch (NumberFormatException nfe) {
						System.out.println("Warning: Illegal integer setting value $"+settingText);
					}
				} else if (settingHeader.equals("space_width")) {
					try {
						spaceWidth = Integer.parseInt(settingValue);
					} catch (NumberFormatException nfe) {
						System.out.println("Warning: Illegal integer setting value $"+settingText);
					}
				}
			} else {
				System.out.println("Warning: Invalid setting $"+settingText);
			}
		}
	}
	
	/**
	 * Draws unwrapped text with no background (fillColour -1) and returns the line count.
	 */
	public int drawString(Graphics g, String toDraw, int x, int y) {
		return drawText(g, toDraw, x, y, -1, 0);
	}
	
	/**
	 * Centres within 0..width using the measured width: width 176 and text width 50 give x =
	 * (176-50)/2 = 63. Text wider than width gives a negative x.
	 */
	public int drawStringCentered(Graphics g, String toDraw, int width, int y) {
		return drawString(g,toDraw,(width-stringWidth(toDraw))/2,y);
	}
	
	/**
	 * Returns 1 plus the number of '\n' characters in the text after any wrapping. A positive
	 * maxWidth wraps first. A non-negative fillColour paints one glyphHeight-tall band from (x,
	 * y), as wide as charsWidth of the whole string, before the glyphs.
	 */
	public int drawText(Graphics g, String toDraw, int x, int y, int fillColour, int maxWidth) {
		int xTrav = 0;
		int lines = 1;
		int cropX=0,cropY=0,cropWidth=0,cropHeight=0;
		boolean visible = true;
		if (maxWidth > 0) {
			toDraw = wrapText(toDraw, maxWidth);
		}
		char[] charsToDraw = toDraw.toCharArray();
		if (fillColour >= 0) {
			int textWidth = charsWidth(charsToDraw);
			g.setColor(fillColour);
			g.fillRect(x,y,textWidth, glyphHeight);
		}
		// Both branches use the same mapping of characters to tables; characters outside the
		// mapped ranges, such as tabs or '\r', neither draw nor advance.
		if (useAdvanced) {
			for (int i = 0; i<charsToDraw.length; i++) {
				int charOffset = charsToDraw[i];
				visible = true;
				// Culling only suppresses drawing; the pen still advances past hidden glyphs, so
				// later positions stay correct. The -15 bound still draws a glyph that starts just
				// left of 0.
				if ((x+xTrav>maxX) || (x+xTrav<-15)) {
					visible = false;
				} else if ((y<yOffset-glyphHeight) || (y>yOffset+visibleHeight)) { 
					visible = false;
				}
				// A newline moves down by glyphHeight with no separator gap and resets the pen to
				// x.
				if (charsToDraw[i] == '\n') {
					y += glyphHeight;
					xTrav = 0;
					lines++;
				} else if (charOffset == ' ') { 
					xTrav += spaceWidth;
				} else if ((charOffset >= '!') && (charOffset <= '/')) {
					// The ranges '!' to '/' map to symbol slots 0 to 14; the later ranges are
					// shifted so that '[' lands on 15 and '{' on 21.
					charOffset -= 33;
					if (visible && (symbolImages[charOffset] != null)) {
						g.drawImage(symbolImages[charOffset],x + xTrav, y, Graphics.TOP|Graphics.LEFT);
					}
					xTrav +=symbolWidths[charOffset] + fontSpacing;
				} else if ((charOffset >= '0') && (charOffset <= '@')) {
					charOffset -= 48;
					if (visible && (digitImages[charOffset] != null)) {
						g.drawImage(digitImages[charOffset],x+xTrav, y, Graphics.TOP|Graphics.LEFT);
					}
					xTrav +=digitWidths[charOffset] + fontSpacing;
				} else if ((charOffset >= 'A') && (charOffset <= 'Z')) {
					charOffset -= 65;
					if (visible && (upperImages[charOffset] != null)) {
						g.drawImage(upperImages[charOffset],x + xTrav, y, Graphics.TOP|Graphics.LEFT);
					}
					xTrav +=upperWidths[charOffset] + fontSpacing;
				} else if ((charOffset >= '[') && (charOffset <= '`')) {
					charOffset -= 91;
					charOffset += 15;
					if (visible && (symbolImages[charOffset] != null)) {
						g.drawImage(symbolImages[charOffset],x + xTrav, y, Graphics.TOP|Graphics.LEFT);
					}
					xTrav +=symbolWidths[charOffset] + fontSpacing;
				} else if ((charOffset >= 'a') && (charOffset <= 'z')) {
					charOffset -= 97;
					if (visible && (lowerImages[charOffset] != null)) {
						g.drawImage(lowerImages[charOffset],x + xTrav, y, Graphics.TOP|Graphics.LEFT);
					}
					xTrav +=lowerWidths[charOffset] + fontSpacing;
				} else if ((charOffset >= '{') && (charOffset <= '~')) {
					charOffset -= 123;
					charOffset += 21;
					if (visible && (symbolImages[charOffset] != null)) {
						g.drawImage(symbolImages[charOffset],x + xTrav, y, Graphics.TOP|Graphics.LEFT);
					}
					xTrav +=symbolWidths[charOffset] + fontSpacing;
				} else if (charOffset == 163) {
					charOffset -= 163;
					charOffset += 25;
					if (visible && (symbolImages[charOffset] != null)) {
						g.drawImage(symbolImages[charOffset],x + xTrav, y, Graphics.TOP|Graphics.LEFT);
					}
					xTrav +=symbolWidths[charOffset] + fontSpacing;
				}
			}
		} else {
			// setClip replaces the clip rather than intersecting it, so the caller's clip is saved
			// here and restored after the loop.
			cropX = g.getClipX();
			cropY = g.getClipY();
			cropWidth = g.getClipWidth();
			cropHeight = g.getClipHeight();
			for (int i = 0; i<charsToDraw.length; i++) {
				int charOffset = charsToDraw[i];
				visible = true;
				if ((x+xTrav>maxX) || (x+xTrav<-15)) {
					visible = false;
				} else if ((y<yOffset-glyphHeight) || (y>yOffset+visibleHeight)) { 
					visible = false;
				}
				if (charsToDraw[i] == '\n') {
					y += glyphHeight;
					xTrav = 0;
					lines++;
				} else if (charOffset == ' ') { 
					xTrav += spaceWidth;
				} else if ((charOffset >= '!') && (charOffset <= '/')) {
					charOffset -= 33;
					if (visible) {
						// The clip is the glyph's box at the pen. The whole sheet is drawn shifted
						// left by the glyph's offset and up by its row top, so only that glyph
						// shows. With glyphHeight 11, a symbol at offset 30 drawn at pen (10, 50)
						// puts the sheet at (-20, 14).
						g.setClip(x + xTrav,y, symbolWidths[charOffset], glyphHeight);
						g.drawImage(sheet, -symbolOffsets[charOffset]+x + xTrav,
						  y -(glyphHeight*3) - 3
						  , Graphics.TOP|Graphics.LEFT);
					}
					xTrav +=symbolWidths[charOffset] + fontSpacing;
				} else if ((charOffset >= '0') && (charOffset <= '@')) {
					charOffset -= 48;
					if (visible) {
						g.setClip(x + xTrav,y, digitWidths[charOffset], glyphHeight);
						g.drawImage(sheet, -digitOffsets[charOffset]+x + xTrav,
						  y - glyphHeight*2 - 2,
						  Graphics.TOP|Graphics.LEFT);
					}
					xTrav +=digitWidths[charOffset] + fontSpacing;
				} else if ((charOffset >= 'A') && (charOffset <= 'Z')) {
					charOffset -= 65;
					if (visible) {
						g.setClip(x + xTrav,y, upperWidths[charOffset], glyphHeight);
						g.drawImage(sheet, -upperOffsets[charOffset]+x + xTrav,
						  y,
						  Graphics.TOP|Graphics.LEFT);
					}
					xTrav +=upperWidths[charOffset] + fontSpacing;
				} else if ((charOffset >= '[') && (charOffset <= '`')) {
					charOffset -= 91;
					charOffset += 15;
					if (visible) {
						g.setClip(x + xTrav,y, symbolWidths[charOffset], glyphHeight);
						g.drawImage(sheet, -symbolOffsets[charOffset]+x + xTrav,
						  y - (glyphHeight*3) - 3,
						  Graphics.TOP|Graphics.LEFT);
					}
					xTrav +=symbolWidths[charOffset] + fontSpacing;
				} else if ((charOffset >= 'a') && (charOffset <= 'z')) {
					charOffset -= 97;
					if (visible) {
						// Lower case sits on the second row, one separator below the first, so the
						// sheet is raised by glyphHeight+1; upper case needs no raise.
						g.setClip(x + xTrav,y, lowerWidths[charOffset], glyphHeight);
						g.drawImage(sheet, -lowerOffsets[charOffset]+x + xTrav,
						    y - glyphHeight - 1,
							Graphics.TOP|Graphics.LEFT);
					}
					xTrav +=lowerWidths[charOffset] + fontSpacing;
				} else if ((charOffset >= '{') && (charOffset <= '~')) {
					charOffset -= 123;
					charOffset += 21;
					if (visible) {
						g.setClip(x + xTrav,y, symbolWidths[charOffset], glyphHeight);
						g.drawImage(sheet, -symbolOffsets[charOffset]+x + xTrav,
						y - (glyphHeight*3) - 3,
						Graphics.TOP|Graphics.LEFT);
					}
					xTrav +=symbolWidths[charOffset] + fontSpacing;
				} else if (charOffset == 163) {
					charOffset -= 163;
					charOffset += 25;
					if (visible) {
						g.setClip(x + xTrav,y, symbolWidths[charOffset], glyphHeight);
						g.drawImage(sheet, -symbolOffsets[charOffset]+x + xTrav,
						y - (glyphHeight*3) - 3,
						Graphics.TOP|Graphics.LEFT);
					}
					xTrav +=symbolWidths[charOffset] + fontSpacing;
				}
			}
			// Without this restore, the caller's later drawing would stay confined to the last
			// glyph's box.
			g.setClip(cropX,cropY,cropWidth,cropHeight);
		}
		return lines;
	}
	
	/**
	 * Width includes fontSpacing after every glyph, the last one too. Newlines add nothing, so a
	 * multi-line string measures as the sum of its lines.
	 */
	public int stringWidth(String toDraw) {
		char[] charsToDraw = toDraw.toCharArray();
		return charsWidth(charsToDraw);
	}
	
	/**
	 * Walks the array from the end, which does not change the sum: 'Ab' with widths 6 and 5 and
	 * fontSpacing 1 gives 7 + 6 = 13. Any exception while summing is printed with the current
	 * offset, and the total so far is returned.
	 */
	public int charsWidth(char toDraw[]) {
		int length = 0;
		int charOffset = 0;
		try {
		for (int i = toDraw.length; i != 0; i--) {
			charOffset = toDraw[i-1];
			if (charOffset == ' ') {
				length += spaceWidth;
			} else if ((charOffset >= '!') && (charOffset <= '/')) {
				charOffset -= 33;
				length += symbolWidths[charOffset] + fontSpacing;
			} else if ((charOffset >= '0') && (charOffset <= '@')) {
				charOffset -= 48;
				length += digitWidths[charOffset] + fontSpacing;
			} else if ((charOffset >= 'A') && (charOffset <= 'Z')) {
				charOffset -= 65;
				length += upperWidths[charOffset] + fontSpacing;
			} else if ((charOffset >= '[') && (charOffset <= '`')) {
				charOffset -= 91;
				charOffset += 15;
				length +=symbolWidths[charOffset] + fontSpacing;
			} else if ((charOffset >= 'a') && (charOffset <= 'z')) {
				charOffset -= 97;
				length +=lowerWidths[charOffset] + fontSpacing;
			} else if ((charOffset >= '{') && (charOffset <= '~')) {
				charOffset -= 123;
				charOffset += 21;
				length +=symbolWidths[charOffset] + fontSpacing;
			} else if (charOffset == 163) { // quick hack for the pound sign
				charOffset -= 163;
				charOffset += 25;
				length +=symbolWidths[charOffset] + fontSpacing;
			}
		}
		}catch (Exception e) {System.out.println("offset="+charOffset);}
		return length;
	}
	
	/**
	 * Same mapping for a single character: a space returns spaceWidth alone and unmapped
	 * characters return 0. Unlike charsWidth, it catches nothing.
	 */
	public int charWidth(char toDraw) {
		int length = 0;
		int charOffset =toDraw;
		if (charOffset == ' ') {
			length = spaceWidth;
		} else if ((charOffset >= '!') && (charOffset <= '/')) {
			charOffset -= 33;
			length = symbolWidths[charOffset] + fontSpacing;
		} else if ((charOffset >= '0') && (charOffset <= '@')) {
			charOffset -= 48;
			length = digitWidths[charOffset] + fontSpacing;
		} else if ((charOffset >= 'A') && (charOffset <= 'Z')) {
			charOffset -= 65;
			length = upperWidths[charOffset] + fontSpacing;
		} else if ((charOffset >= '[') && (charOffset <= '`')) {
			charOffset -= 91;
			charOffset += 15;
			length =symbolWidths[charOffset] + fontSpacing;
		} else if ((charOffset >= 'a') && (charOffset <= 'z')) {
			charOffset -= 97;
			length =lowerWidths[charOffset] + fontSpacing;
		} else if ((charOffset >= '{') && (charOffset <= '~')) {
			charOffset -= 123;
			charOffset += 21;
			length =symbolWidths[charOffset] + fontSpacing;
		} else if (charOffset == 163) { // quick hack for the pound sign
			charOffset -= 163;
			charOffset += 25;
			length =symbolWidths[charOffset] + fontSpacing;
		}
		return length;
	}
	
	/**
	 * Row height taken from the sheet; 0 if the sheet failed to load.
	 */
	public int getHeight() {
		return glyphHeight;
	}
	
	/**
	 * Reads the resource one byte at a time and casts each byte to a char, so only single-byte
	 * text decodes as written. A missing resource or a read error yields an empty string.
	 */
	private String readText(String textResourceName) {
			StringBuffer result = new StringBuffer();
	    try {
			  int c;
			  InputStream textStream = null;
	      if ((textStream = getClass().getResourceAsStream(textResourceName)) != null) {
		      while ((c = textStream.read()) != -1) {
					  result.append((char) c);
				  }
		      textStream.close();
	      }
		  } catch (Exception e) {
			  System.out.println("Unable to load text resource: "+textResourceName);
				return "";
		  }
		  return result.toString(); 
	}
	
	/**
	 * Splits on every occurrence of separator, keeping empty pieces between adjacent separators
	 * but dropping an empty remainder: split(",", "5,4,,6,") gives 5, 4, empty, 6. At most as many
	 * pieces are split off as the trimmed input has characters; when that count runs out, the rest
	 * is discarded. Empty or whitespace-only input returns an empty Vector.
	 */
	public static Vector split(String separator, String toSplit) {
		Vector result = new Vector();
		String stringToSplit = toSplit;
		int splitterPos;
		int maxSplits = stringToSplit.trim().length();
		while (maxSplits != 0) {
			splitterPos = stringToSplit.indexOf(separator);
			if (splitterPos >= 0) {
			  result.addElement(stringToSplit.substring(0,splitterPos));
			  stringToSplit = stringToSplit.substring(splitterPos + separator.length(),stringToSplit.length());
			  maxSplits--;
			} else {
    			if (stringToSplit.length() > 0) {
	    			result.addElement(stringToSplit);
		    	}
			  break;
			}
		}
		return result;
	}

	/**
	 * Copies the pieces in order by repeatedly taking and removing the first element until the
	 * Vector is empty.
	 */
	public static String[] splitToArray(String separator, String toSplit) {
		Vector toConvert = split(separator, toSplit);
		String[] result = new String[toConvert.size()];
		int index = 0;
		while (!toConvert.isEmpty()) {
			result[index++] = (String) toConvert.firstElement();
			toConvert.removeElementAt(0);
		}
		return result;
	}
	
	/**
	 * Wraps, then returns one array entry per output line; split drops an empty final line.
	 */
	public String[] wrapToLines(String text, int maxWidth) {
		return splitToArray("\n",wrapText(text, maxWidth));
	}
	
	/**
	Word-wraps text to the given width.
	<br />
	The code's logic:
	<br />
	1. Split the string based on paragraph line-breaks.
	<br />
	2. For each paragraph line, split it into words.
	<br />
	3. Add each word until it reaches the width limit.
	<br />
	4. Add a space (of constant width) if there are previous words. 
	<br />
	5. Otherwise, add a line-break; a word wider than the limit is
	hyphenated across lines.
	<br />
	6. Continue steps 4 and 5 until the end of the line.
	
	@param rawString String to word-wrap
	@param maxWidth width limit in pixels
	@return  wrapped String (java.lang.String)
	*/
	
	public String wrapText(String rawString, int maxWidth) {
		// Words are measured with stringWidth, which includes fontSpacing after each glyph. A
		// break is taken when lineWidth + spaceWidth + wordWidth reaches maxWidth: with maxWidth
		// 50 and spaceWidth 4, a line at 30 plus a 16-pixel word gives 50, so the word moves down.
		// The space counts even for the first word of a line, so a word within spaceWidth of
		// maxWidth takes the break branch without a newline.
		StringBuffer result = new StringBuffer("");
		String line = "";
		Vector lines = split("\n",rawString);
		int lineCount = lines.size();
		Vector words = null;
		int lineWidth;
		int wordWidth;
		int numWords;
		for (int i = 0; i < lineCount; i++) {
			// Each paragraph is trimmed before splitting on single spaces; a run of spaces leaves
			// empty words of width 0 that still add a space.
			words = split(" ",((String)lines.elementAt(i)).trim());
			lineWidth = 0;
			numWords = words.size();
			for (int j = 0; j < numWords; j++) {
				String word = (String)words.elementAt(j);
				wordWidth = stringWidth(word);
				if (lineWidth + spaceWidth + wordWidth >= maxWidth) {
				// break line when it gets bigger
					if (lineWidth > 0) result.append('\n');
					if (wordWidth > maxWidth) {
						// word is wider than a whole line: hyphenate it
						line = breakWord(word, maxWidth);
						result.append(line);
						// The running width continues from the last hyphenated piece, measured
						// after its final '\n', so following words can join that piece.
						lineWidth = stringWidth(line.substring(line.lastIndexOf('\n') + 1));
					} else {
						// word starts the new line
						result.append(word);
						lineWidth = wordWidth;
					}
				} else {
					if (lineWidth > 0) {
						result.append(' ');
						lineWidth += spaceWidth;
					}
					result.append(word);
					lineWidth += wordWidth;
				}
			}
			// A newline is placed between paragraphs but not after the last one.
			if (i < lineCount - 1) result.append("\n");
		}
		return result.toString();
	}
	
	// Splits a word with hyphens and line-breaks so each piece fits maxWidth
	private String breakWord(String word, int maxWidth) {
		// A piece ends before the character that would make it plus a hyphen exceed maxWidth. With
		// maxWidth 20, a dash width of 4 and 6-pixel characters, 'abcde' becomes 'ab-\ncd-\ne'.
		// The final piece carries no hyphen.
		StringBuffer brokenWord = new StringBuffer("");
		int dashWidth = charWidth('-');
		// The local charWidth and the charWidth method coexist because Java resolves method and
		// variable names separately.
		int charWidth = 0;
        int widthSoFar = 0;
		int length = word.length();
		char currentChar = (char) 0;
       	for (int i = 0; i < length; i++) {
			currentChar = word.charAt(i);
			charWidth = charWidth(currentChar);
        	if (widthSoFar + dashWidth + charWidth > maxWidth) {
				brokenWord.append('-');
				brokenWord.append('\n');
				brokenWord.append(currentChar);
				widthSoFar = charWidth;
			} else {
				brokenWord.append(currentChar);
				widthSoFar += charWidth;
			}
		}
		return (brokenWord.toString());
	}
	
	/**
	 * Drops every table and image reference; the font must not be drawn, measured or wrapped
	 * afterwards, since those methods read the nulled arrays.
	 */
	public void dispose() {
	    sheet = null;
	    upperWidths = null;
		upperOffsets = null;
		lowerWidths = null;
		lowerOffsets = null;
		digitWidths = null;
		digitOffsets = null;
		symbolWidths = null;
		symbolOffsets = null;
	   
		if (useAdvanced) {
			int i;
			// The image arrays are null when advanced loading never reached them, hence the
			// checks.
			if (upperImages != null) {
				for (i=0; i<upperImages.length; i++) {
					upperImages[i] = null;
				}
			}
			if (lowerImages != null) {
				for (i=0; i<lowerImages.length; i++) {
					lowerImages[i] = null;
				}
			}
			if (digitImages != null) {
				for (i=0; i<digitImages.length; i++) {
					digitImages[i] = null;
				}
			}
			if (symbolImages != null) {
			    for (i=0; i<symbolImages.length; i++) {
					symbolImages[i] = null;
			    }
		    }
			symbolImages = null;
		    digitImages = null;
		    lowerImages = null;
		    upperImages = null;
	    }
		
	}
}
