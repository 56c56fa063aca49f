/*
 * Builds a color chooser for an Android activity as three rows of views: a preview swatch with a
 * hex text field and a reset button, a seek bar over every 24-bit RGB value, and a button that
 * opens a dialog of named colors. The three rows share the editText, preview and pixelBitmap
 * fields, which buildInputRow creates, so createPicker must run before setColor, getColor or any
 * of the listeners fires. Typing hex text repaints the swatch. Moving the bar writes hex text and
 * repaints the swatch. Tapping a named color writes its hex into the field and releases the
 * dialog. getColor parses the field back into an opaque ARGB int.
 */
package com.jalbevex.qrcodescanner;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds no static state; each instance owns one set of picker views, and calling createPicker
 * again replaces the shared fields with the new row's views.
 */
public class ColorPicker {

	/**
	 * Singleton from AppContext.getInstance(), used for the dialog width and height that size the
	 * swatch and bar, and for the toast in setColor.
	 */
	private AppContext config;
	/**
	 * Activity used as the Context for every view, the seek bar and the dialog created here.
	 */
	private QrScanActivity context;
	/**
	 * Swatch beside the text field; each color update replaces its image with a freshly scaled and
	 * bordered bitmap.
	 */
	private ImageView preview;
	/**
	 * Text field holding the color as hex digits; getColor reads it, and setColor, the bar and the
	 * dialog items all write to it.
	 */
	private EditText editText;
	/**
	 * Opaque ARGB value of the swatch last drawn; it is set only when scaling produced a bitmap.
	 */
	private int lastColor;
	/**
	 * One-by-one bitmap whose single pixel is overwritten for each color and then scaled up, so it
	 * is never drawn directly.
	 */
	private Bitmap pixelBitmap;

	/**
	 * A clickable label for one palette entry; its command is assigned after construction and is
	 * run when the label is tapped.
	 */
	private class ColorItem {
		public TextView label;
		public ScannerUtils.ClickHandler command;
		
		/**
		 * The click listener reads command when the tap happens, not when the listener is built,
		 * so a command set after this constructor still runs, and a null one is skipped.
		 */
		public ColorItem(String text) throws Exception {
			label = createLabel(text);
			label.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						if (command != null)
							command.notifyListener();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * Two parallel arrays: names[i] is the display name for colors[i], and both builders fill them
	 * to exactly the same length.
	 */
	private class ColorPalette {
		String[] names;
		int[] colors;
	}
	
	/**
	 * Only stores the activity and the config; no views exist until createPicker runs.
	 */
	public ColorPicker(QrScanActivity context) throws Exception {
		this.context = context;
		config = AppContext.getInstance();
	}

	/**
	 * When ScannerUtils.isNotEmpty rejects the text, the label is returned with no text set.
	 */
	private TextView createLabel(String text) throws Exception {
		TextView label = new TextView(context);
		if (ScannerUtils.isNotEmpty(text))
			label.setText(text);
		return label;
	}

	/**
	 * Reads the text as base-16 digits, most significant first, skipping any character that is not
	 * a hex digit; for example "#1A" skips '#', then 1 gives 0x1 and A gives 0x1A. Null or empty
	 * text gives 0, and digits past the eighth shift the earliest ones out of the int.
	 */
	private int parseHexColor(String text) throws Exception {
		int color = 0;
		if (text != null) {
			int count = text.length();
			if (count > 0) {
				for(int i = 0; i < count; i++) {
					char c = text.charAt(i);
					int dv = hexDigitValue(c);
					// hexDigitValue returns 0 both for '0' and for non-hex characters, so '0' is
					// checked separately to still shift in a zero digit while other characters are
					// dropped.
					if (dv != 0)
						color = (color << 4) | dv;
					else if (c == '0')
						color = (color << 4);
				}
			}
		}
		return color;
	}

	/**
	 * Paints a one-pixel black frame on the edges of the given bitmap in place, which must be
	 * mutable; a null bitmap or a zero dimension is left alone.
	 */
	private void drawBorder(Bitmap image) throws Exception {
		if (image != null) {
			int width = image.getWidth();
			int height = image.getHeight();
			if (width > 0 && height > 0) {
				// 상단 가로줄 그리기(top horizontal line)
				for(int i = 0; i < width; i++)
					image.setPixel(i, 0, Color.BLACK);
				// 우측 세로줄(right vertical line)
				width -= 1;
				// width was reduced to the last column index just before, so this column is the
				// right edge.
				for(int i = 0; i < height; i++)
					image.setPixel(width, i, Color.BLACK);
				// 하단 가로줄 그리기(bottom horizontal line)
				height -= 1;
				// height now holds the last row index; the bottom row is walked from the right
				// edge back to column 0, then the left column from bottom to top.
				for(int i = width; i >= 0; i--)
					image.setPixel(i, height, Color.BLACK);
				// 좌측 세로줄(left vertical line)
				for(int i = height; i >= 0 ; i--)
					image.setPixel(0, i, Color.BLACK);
			}
		}
	}

	/**
	 * Full list of 109 named colors in alphabetical order, which is also their order in the
	 * dialog; the array size must match the entry count, or extra entries overflow and missing
	 * ones leave null names.
	 */
	private ColorPalette buildFullPalette() throws Exception {
		// 컬러테이블 정의하기
		int[] colors = new int[109];
		String[] names = new String[109];
		// Shared cursor: each line writes names[i] and then colors[i] with a post-increment, so a
		// name and its color always land at the same index.
		int i = 0;

		names[i] = "AliceBlue"; colors[i++] = Color.argb(255, 240, 248, 255);
		names[i] = "AntiqueWhite"; colors[i++] = Color.argb(255, 250, 235, 215);
		names[i] = "Aquamarine"; colors[i++] = Color.argb(255, 127, 255, 212);
		names[i] = "Beige"; colors[i++] = Color.argb(255, 245, 245, 220);
		names[i] = "Bisque"; colors[i++] = Color.argb(255, 255, 228, 196);
		names[i] = "Black"; colors[i++] = Color.argb(255, 0, 0, 0);
		names[i] = "BlanchedAlmond"; colors[i++] = Color.argb(255, 255, 235, 205);
		names[i] = "Blue"; colors[i++] = Color.argb(255, 0, 0, 255);
		names[i] = "BlueViolet"; colors[i++] = Color.argb(255, 138, 43, 226);
		names[i] = "Brown"; colors[i++] = Color.argb(255, 165, 42, 42);
		names[i] = "BurlyWood"; colors[i++] = Color.argb(255, 222, 184, 135);
		names[i] = "CadetBlue"; colors[i++] = Color.argb(255, 95, 158, 160);
		names[i] = "Chartreuse"; colors[i++] = Color.argb(255, 127, 255, 0);
		names[i] = "Chocolate"; colors[i++] = Color.argb(255, 210, 105, 30);
		names[i] = "Coral"; colors[i++] = Color.argb(255, 255, 127, 80);
		names[i] = "CornflowerBlue"; colors[i++] = Color.argb(255, 100, 149, 237);
		names[i] = "Cornsilk"; colors[i++] = Color.argb(255, 255, 248, 220);
		names[i] = "Crimson"; colors[i++] = Color.argb(255, 220, 20, 60);
		names[i] = "Cyan"; colors[i++] = Color.argb(255, 0, 255, 255);
		names[i] = "DarkCyan"; colors[i++] = Color.argb(255, 0, 139, 139);
		names[i] = "DarkGoldenRod"; colors[i++] = Color.argb(255, 184, 134,  11);
		names[i] = "DarkGray"; colors[i++] = Color.argb(255, 169, 169, 169);
		names[i] = "DarkGreen"; colors[i++] = Color.argb(255, 0, 100, 0);
		names[i] = "DarkKhaki"; colors[i++] = Color.argb(255, 189, 183, 107);
		names[i] = "DarkMagenta"; colors[i++] = Color.argb(255, 139, 0, 139);
		names[i] = "DarkOliveGreen"; colors[i++] = Color.argb(255, 85, 107, 47);
		names[i] = "DarkOrange"; colors[i++] = Color.argb(255, 255, 140, 0);
		names[i] = "DarkOrchid"; colors[i++] = Color.argb(255, 153, 50, 204);
		names[i] = "DarkRed"; colors[i++] = Color.argb(255, 139, 0, 0);
		names[i] = "DarkSalmon"; colors[i++] = Color.argb(255, 233, 150, 122);
		names[i] = "DarkSeaGreen"; colors[i++] = Color.argb(255, 143, 188, 143);
		names[i] = "DarkSlateBlue"; colors[i++] = Color.argb(255, 72, 61, 139);
		names[i] = "DarkSlateGray"; colors[i++] = Color.argb(255, 47, 79, 79);
		names[i] = "DarkTurquoise"; colors[i++] = Color.argb(255, 0, 206, 209);
		names[i] = "DarkViolet"; colors[i++] = Color.argb(255, 148, 0, 211);
		names[i] = "Fuchsia"; colors[i++] = Color.argb(255, 255, 0, 255);
		names[i] = "Gainsboro"; colors[i++] = Color.argb(255, 220, 220, 220);
		names[i] = "Gold"; colors[i++] = Color.argb(255, 255, 215, 0);
		names[i] = "GoldenRod"; colors[i++] = Color.argb(255, 218, 165, 32);
		names[i] = "Gray"; colors[i++] = Color.argb(255, 128, 128, 128);
		names[i] = "Green"; colors[i++] = Color.argb(255, 0, 128, 0);
		names[i] = "HoneyDew"; colors[i++] = Color.argb(255, 240, 255, 240);
		names[i] = "HotPink"; colors[i++] = Color.argb(255, 255, 105, 180);
		names[i] = "IndianRed"; colors[i++] = Color.argb(255, 205, 92, 92);
		names[i] = "Ivory"; colors[i++] = Color.argb(255, 255, 255, 240);
		names[i] = "Khaki"; colors[i++] = Color.argb(255, 240, 230, 140);
		names[i] = "Lavender"; colors[i++] = Color.argb(255, 230, 230, 250);
		names[i] = "LavenderBlush"; colors[i++] = Color.argb(255, 255, 240, 245);
		names[i] = "LawnGreen"; colors[i++] = Color.argb(255, 124, 252, 0);
		names[i] = "LemonChiffon"; colors[i++] = Color.argb(255, 255, 250, 205);
		names[i] = "LightBlue"; colors[i++] = Color.argb(255, 173, 216, 230);
		names[i] = "LightCoral"; colors[i++] = Color.argb(255, 240, 128, 128);
		names[i] = "LightCyan"; colors[i++] = Color.argb(255, 224, 255, 255);
		names[i] = "LightGoldenRodYellow"; colors[i++] = Color.argb(255, 250, 250, 210);
		names[i] = "LightGray"; colors[i++] = Color.argb(255, 211, 211, 211);
		names[i] = "LightGreen"; colors[i++] = Color.argb(255, 144, 238, 144);
		names[i] = "LightPink"; colors[i++] = Color.argb(255, 255, 182, 193);
		names[i] = "LightSalmon"; colors[i++] = Color.argb(255, 255, 160, 122);
		names[i] = "LightSeaGreen"; colors[i++] = Color.argb(255, 32, 178, 170);
		names[i] = "LightSkyBlue"; colors[i++] = Color.argb(255, 135, 206, 250);
		names[i] = "LightSlateGray"; colors[i++] = Color.argb(255, 119, 136, 153);
		names[i] = "LightSteelBlue"; colors[i++] = Color.argb(255, 176, 196, 222);
		names[i] = "LightYellow"; colors[i++] = Color.argb(255, 255, 255, 224);
		names[i] = "Lime"; colors[i++] = Color.argb(255, 0, 255, 0);
		names[i] = "LimeGreen"; colors[i++] = Color.argb(255, 50, 205, 50);
		names[i] = "Linen"; colors[i++] = Color.argb(255, 250, 240, 230);
		names[i] = "Magenta"; colors[i++] = Color.argb(255, 255, 0, 255);
		names[i] = "Maroon"; colors[i++] = Color.argb(255, 128, 0, 0);
		names[i] = "MediumAquaMarine"; colors[i++] = Color.argb(255, 102, 205, 170);
		names[i] = "MediumBlue"; colors[i++] = Color.argb(255, 0, 0, 205);
		names[i] = "MediumOrchid"; colors[i++] = Color.argb(255, 186, 85, 211);
		names[i] = "MediumPurple"; colors[i++] = Color.argb(255, 147, 112, 219);
		names[i] = "MediumSeaGreen"; colors[i++] = Color.argb(255, 60, 179, 113);
		names[i] = "MediumSlateBlue"; colors[i++] = Color.argb(255, 123, 104, 238);
		names[i] = "MediumSpringGreen"; colors[i++] = Color.argb(255, 0, 250, 154);
		names[i] = "MediumTurquoise"; colors[i++] = Color.argb(255, 72, 209, 204);
		names[i] = "MintCream"; colors[i++] = Color.argb(255, 245, 255, 250);
		names[i] = "MistyRose"; colors[i++] = Color.argb(255, 255, 228, 225);
		names[i] = "Moccasin"; colors[i++] = Color.argb(255, 255, 228, 181);
		names[i] = "Navy"; colors[i++] = Color.argb(255, 0, 0, 128);
		names[i] = "OldLace"; colors[i++] = Color.argb(255, 253, 245, 230);
		names[i] = "Olive"; colors[i++] = Color.argb(255, 128, 128, 0);
		names[i] = "OliveDrab"; colors[i++] = Color.argb(255, 107, 142, 35);
		names[i] = "Orange"; colors[i++] = Color.argb(255, 255, 165, 0);
		names[i] = "OrangeRed"; colors[i++] = Color.argb(255, 255, 69, 0);
		names[i] = "Orchid"; colors[i++] = Color.argb(255, 218, 112, 214);
		names[i] = "PaleGoldenRod"; colors[i++] = Color.argb(255, 238, 232, 170);
		names[i] = "PaleGreen"; colors[i++] = Color.argb(255, 152, 251, 152);
		names[i] = "PaleTurquoise"; colors[i++] = Color.argb(255, 175, 238, 238);
		names[i] = "PaleVioletRed"; colors[i++] = Color.argb(255, 219, 112, 147);
		names[i] = "PapayaWhip"; colors[i++] = Color.argb(255, 255, 239, 213);
		names[i] = "PeachPuff"; colors[i++] = Color.argb(255, 255, 218, 185);
		names[i] = "Peru"; colors[i++] = Color.argb(255, 205, 133, 63);
		names[i] = "Pink"; colors[i++] = Color.argb(255, 255, 192, 203);
		names[i] = "SkyBlue"; colors[i++] = Color.argb(255, 135, 206, 235);
		names[i] = "SlateBlue"; colors[i++] = Color.argb(255, 106, 90, 205);
		names[i] = "SlateGray"; colors[i++] = Color.argb(255, 112, 128, 144);
		names[i] = "Snow"; colors[i++] = Color.argb(255, 255, 250, 250);
		names[i] = "SpringGreen"; colors[i++] = Color.argb(255, 0, 255, 127);
		names[i] = "SteelBlue"; colors[i++] = Color.argb(255, 70, 130, 180);
		names[i] = "Tan"; colors[i++] = Color.argb(255, 210, 180, 140);
		names[i] = "Teal"; colors[i++] = Color.argb(255, 0, 128, 128);
		names[i] = "Thistle"; colors[i++] = Color.argb(255, 216, 191, 216);
		names[i] = "Tomato"; colors[i++] = Color.argb(255, 255, 99, 71);
		names[i] = "Turquoise"; colors[i++] = Color.argb(255, 64, 224, 208);
		names[i] = "Violet"; colors[i++] = Color.argb(255, 238, 130, 238);
		names[i] = "White"; colors[i++] = Color.argb(255, 255, 255, 255);
		names[i] = "WhiteSmoke"; colors[i++] = Color.argb(255, 245, 245, 245);
		names[i] = "Yellow"; colors[i++] = Color.argb(255, 255, 255, 0);

		// The arrays are handed over, not copied; each call builds a new palette, so callers
		// cannot affect one another.
		ColorPalette palette = new ColorPalette();
		palette.names = names;
		palette.colors = colors;
		return palette;
	}

	/**
	 * Shorter list of 82 entries used when createPicker is called with standard true; the same
	 * size-matching rule as the full list applies.
	 */
	private ColorPalette buildBasicPalette() throws Exception {
		int[] colors = new int[82];
		String[] names = new String[82];
		int i = 0;

		names[i] = "Aquamarine"; colors[i++] = Color.argb(255, 127, 255, 212);
		names[i] = "Black"; colors[i++] = Color.argb(255, 0, 0, 0);
		names[i] = "Blue"; colors[i++] = Color.argb(255, 0, 0, 255);
		names[i] = "BlueViolet"; colors[i++] = Color.argb(255, 138, 43, 226);
		names[i] = "Brown"; colors[i++] = Color.argb(255, 165, 42, 42);
		names[i] = "BurlyWood"; colors[i++] = Color.argb(255, 222, 184, 135);
		names[i] = "CadetBlue"; colors[i++] = Color.argb(255, 95, 158, 160);
		names[i] = "Chartreuse"; colors[i++] = Color.argb(255, 127, 255, 0);
		names[i] = "Chocolate"; colors[i++] = Color.argb(255, 210, 105, 30);
		names[i] = "Coral"; colors[i++] = Color.argb(255, 255, 127, 80);
		names[i] = "CornflowerBlue"; colors[i++] = Color.argb(255, 100, 149, 237);
		names[i] = "Crimson"; colors[i++] = Color.argb(255, 220, 20, 60);
		names[i] = "Cyan"; colors[i++] = Color.argb(255, 0, 255, 255);
		names[i] = "DarkCyan"; colors[i++] = Color.argb(255, 0, 139, 139);
		names[i] = "DarkGoldenRod"; colors[i++] = Color.argb(255, 184, 134,  11);
		names[i] = "DarkGray"; colors[i++] = Color.argb(255, 169, 169, 169);
		names[i] = "DarkGreen"; colors[i++] = Color.argb(255, 0, 100, 0);
		names[i] = "DarkKhaki"; colors[i++] = Color.argb(255, 189, 183, 107);
		names[i] = "DarkMagenta"; colors[i++] = Color.argb(255, 139, 0, 139);
		names[i] = "DarkOliveGreen"; colors[i++] = Color.argb(255, 85, 107, 47);
		names[i] = "DarkOrange"; colors[i++] = Color.argb(255, 255, 140, 0);
		names[i] = "DarkOrchid"; colors[i++] = Color.argb(255, 153, 50, 204);
		names[i] = "DarkRed"; colors[i++] = Color.argb(255, 139, 0, 0);
		names[i] = "DarkSalmon"; colors[i++] = Color.argb(255, 233, 150, 122);
		names[i] = "DarkSeaGreen"; colors[i++] = Color.argb(255, 143, 188, 143);
		names[i] = "DarkSlateBlue"; colors[i++] = Color.argb(255, 72, 61, 139);
		names[i] = "DarkSlateGray"; colors[i++] = Color.argb(255, 47, 79, 79);
		names[i] = "DarkTurquoise"; colors[i++] = Color.argb(255, 0, 206, 209);
		names[i] = "DarkViolet"; colors[i++] = Color.argb(255, 148, 0, 211);
		names[i] = "Fuchsia"; colors[i++] = Color.argb(255, 255, 0, 255);
		names[i] = "Gold"; colors[i++] = Color.argb(255, 255, 215, 0);
		names[i] = "GoldenRod"; colors[i++] = Color.argb(255, 218, 165, 32);
		names[i] = "Gray"; colors[i++] = Color.argb(255, 128, 128, 128);
		names[i] = "Green"; colors[i++] = Color.argb(255, 0, 128, 0);
		names[i] = "HotPink"; colors[i++] = Color.argb(255, 255, 105, 180);
		names[i] = "IndianRed"; colors[i++] = Color.argb(255, 205, 92, 92);
		names[i] = "LawnGreen"; colors[i++] = Color.argb(255, 124, 252, 0);
		names[i] = "LightBlue"; colors[i++] = Color.argb(255, 173, 216, 230);
		names[i] = "LightCoral"; colors[i++] = Color.argb(255, 240, 128, 128);
		names[i] = "LightGray"; colors[i++] = Color.argb(255, 211, 211, 211);
		names[i] = "LightGreen"; colors[i++] = Color.argb(255, 144, 238, 144);
		names[i] = "LightPink"; colors[i++] = Color.argb(255, 255, 182, 193);
		names[i] = "LightSalmon"; colors[i++] = Color.argb(255, 255, 160, 122);
		names[i] = "LightSeaGreen"; colors[i++] = Color.argb(255, 32, 178, 170);
		names[i] = "LightSkyBlue"; colors[i++] = Color.argb(255, 135, 206, 250);
		names[i] = "LightSlateGray"; colors[i++] = Color.argb(255, 119, 136, 153);
		names[i] = "LightSteelBlue"; colors[i++] = Color.argb(255, 176, 196, 222);
		names[i] = "Lime"; colors[i++] = Color.argb(255, 0, 255, 0);
		names[i] = "LimeGreen"; colors[i++] = Color.argb(255, 50, 205, 50);
		names[i] = "Magenta"; colors[i++] = Color.argb(255, 255, 0, 255);
		names[i] = "Maroon"; colors[i++] = Color.argb(255, 128, 0, 0);
		names[i] = "MediumAquaMarine"; colors[i++] = Color.argb(255, 102, 205, 170);
		names[i] = "MediumBlue"; colors[i++] = Color.argb(255, 0, 0, 205);
		names[i] = "MediumOrchid"; colors[i++] = Color.argb(255, 186, 85, 211);
		names[i] = "MediumPurple"; colors[i++] = Color.argb(255, 147, 112, 219);
		names[i] = "MediumSeaGreen"; colors[i++] = Color.argb(255, 60, 179, 113);
		names[i] = "MediumSlateBlue"; colors[i++] = Color.argb(255, 123, 104, 238);
		names[i] = "MediumSpringGreen"; colors[i++] = Color.argb(255, 0, 250, 154);
		names[i] = "MediumTurquoise"; colors[i++] = Color.argb(255, 72, 209, 204);
		names[i] = "Moccasin"; colors[i++] = Color.argb(255, 255, 228, 181);
		names[i] = "Navy"; colors[i++] = Color.argb(255, 0, 0, 128);
		names[i] = "Olive"; colors[i++] = Color.argb(255, 128, 128, 0);
		names[i] = "OliveDrab"; colors[i++] = Color.argb(255, 107, 142, 35);
		names[i] = "Orange"; colors[i++] = Color.argb(255, 255, 165, 0);
		names[i] = "OrangeRed"; colors[i++] = Color.argb(255, 255, 69, 0);
		names[i] = "Orchid"; colors[i++] = Color.argb(255, 218, 112, 214);
		names[i] = "PaleGreen"; colors[i++] = Color.argb(255, 152, 251, 152);
		names[i] = "PaleTurquoise"; colors[i++] = Color.argb(255, 175, 238, 238);
		names[i] = "PaleVioletRed"; colors[i++] = Color.argb(255, 219, 112, 147);
		names[i] = "Peru"; colors[i++] = Color.argb(255, 205, 133, 63);
		names[i] = "Pink"; colors[i++] = Color.argb(255, 255, 192, 203);
		names[i] = "SkyBlue"; colors[i++] = Color.argb(255, 135, 206, 235);
		names[i] = "SlateBlue"; colors[i++] = Color.argb(255, 106, 90, 205);
		names[i] = "SlateGray"; colors[i++] = Color.argb(255, 112, 128, 144);
		names[i] = "SpringGreen"; colors[i++] = Color.argb(255, 0, 255, 127);
		names[i] = "SteelBlue"; colors[i++] = Color.argb(255, 70, 130, 180);
		names[i] = "Tan"; colors[i++] = Color.argb(255, 210, 180, 140);
		names[i] = "Teal"; colors[i++] = Color.argb(255, 0, 128, 128);
		names[i] = "Thistle"; colors[i++] = Color.argb(255, 216, 191, 216);
		names[i] = "Tomato"; colors[i++] = Color.argb(255, 255, 99, 71);
		names[i] = "Turquoise"; colors[i++] = Color.argb(255, 64, 224, 208);
		names[i] = "Violet"; colors[i++] = Color.argb(255, 238, 130, 238);

		// The returned palette owns these fresh arrays.
		ColorPalette palette = new ColorPalette();
		palette.names = names;
		palette.colors = colors;
		return palette;
	}

	/**
	 * Left-pads with '0' to six characters so the dialog shows full RRGGBB codes, e.g. "FF80"
	 * becomes "00FF80"; strings of six or more characters and null come back unchanged.
	 */
	private String padHexString(String s) throws Exception {
		if (s != null) {
			int val = s.length();
			if (val < 6) {
				val = 6 - val;
				StringBuilder sb = new StringBuilder(); // 여백 부분 추가하기
				for(int i = 0; i < val; i++)
					sb.append('0');
				for(int i = 0, count = s.length(); i < count; i++)
					sb.append(s.charAt(i));
				s = sb.toString();
			}
		}
		return s;
	}

	/**
	 * Returns the value stored at index, or null when no store is passed.
	 */
	private Object getArg(ScannerUtils.IndexedStore<Object> values, int index) throws Exception {
		if (values != null)
			return values.getAt(index);
		else
			return null;
	}

	/**
	 * Gives upper-case hex without leading zeros, e.g. 0x00FF80 gives "FF80"; a negative value
	 * gives eight digits including alpha, so callers mask with 0xffffff first.
	 */
	private String formatHex(int value) throws Exception {
		String text = Integer.toHexString(value);
		if (text != null)
			return text.toUpperCase();
		else
			return null;
	}

	/**
	 * Picks a text color by palette name: the listed names give black, Crimson and any other name
	 * give white, and empty text gives white. A failure in the string helpers is printed and also
	 * falls back to white.
	 */
	private int contrastTextColor(String text) {
		try {
			if (ScannerUtils.isEmpty(text))
				return Color.WHITE;
			if (ScannerUtils.stringsEqualIgnoreCase(text, "Turquoise"))
				return Color.BLACK;
			if (ScannerUtils.stringsEqualIgnoreCase(text, "MediumTurquoise"))
				return Color.BLACK;
			if (ScannerUtils.stringsEqualIgnoreCase(text, "DarkTurquoise"))
				return Color.BLACK;
			if (ScannerUtils.stringsEqualIgnoreCase(text, "DarkSeaGreen"))
				return Color.BLACK;
			if (ScannerUtils.stringsEqualIgnoreCase(text, "DarkKhaki"))
				return Color.BLACK;
			if (ScannerUtils.stringsEqualIgnoreCase(text, "DarkGray"))
				return Color.BLACK;

			if (ScannerUtils.stringsEqualIgnoreCase(text, "MediumAquaMarine"))
				return Color.BLACK;

			if (ScannerUtils.stringsEqualIgnoreCase(text, "LightSteelBlue"))
				return Color.BLACK;
			if (ScannerUtils.stringsEqualIgnoreCase(text, "LightSkyBlue"))
				return Color.BLACK;
			if (ScannerUtils.stringsEqualIgnoreCase(text, "LightBlue"))
				return Color.BLACK;
			if (ScannerUtils.stringsEqualIgnoreCase(text, "SkyBlue"))
				return Color.BLACK;

			// Returns the same white as the fallback; it sits between black entries, so the list
			// order decides nothing here.
			if (ScannerUtils.stringsEqualIgnoreCase(text, "Crimson"))
				return Color.WHITE;
			if (ScannerUtils.stringsEqualIgnoreCase(text, "CornflowerBlue"))
				return Color.BLACK;
			if (ScannerUtils.stringsEqualIgnoreCase(text, "CadetBlue"))
				return Color.BLACK;
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		return Color.WHITE;
	}

	/**
	 * Returns three rows for the caller to place: index 0 the input row, index 1 the color bar,
	 * index 2 the color table button. standard chooses the 82-entry palette over the 109-entry
	 * one, and enUS switches the labels from Korean to English.
	 */
	public LinearLayout[] createPicker(boolean standard, String target, final boolean enUS) throws Exception {
		LinearLayout[] result = new LinearLayout[3];
		// The input row is built first because it creates editText, preview and pixelBitmap, which
		// the bar and dialog listeners use when they fire.
		result[0] = buildInputRow(target, enUS);
		result[1] = buildBarRow(enUS);

		LinearLayout buttonRow = new LinearLayout(context);
		String title;
		if (enUS)
			title = "Color Table";
		else
			title = "색상표";
		// The button title depends on enUS, but the listener reads enUS and standard back from the
		// handler's values instead of capturing them.
		ScannerUtils.ClickableButton button = new ScannerUtils.ClickableButton(null, title, context);
		button.handler = new ScannerUtils.ClickHandler();
		button.handler.values = new ScannerUtils.IndexedStore<Object>();
		// Slots 1 and 2 carry enUS and standard; the listener below unboxes them with casts, so
		// they must stay Booleans.
		button.handler.values.set(1, enUS);
		button.handler.values.set(2, standard);
		button.handler.listener = new ScannerUtils.ClickListener() {
			@Override
			public void onTouchEvent(ScannerUtils.IndexedStore<Object> evtArgs) {
				try {
					boolean enUS = (Boolean)getArg(evtArgs, 1);
					boolean standard = (Boolean)getArg(evtArgs, 2);
					ColorPalette palette;
					// The palette is rebuilt on every tap, so each dialog gets its own arrays.
					if (standard)
						palette = buildBasicPalette();
					else
						palette = buildFullPalette();
					final DialogHelper dialog = new DialogHelper(context);
					// One slot more than the palette for the prompt label at index 0.
					View[] labels = new View[palette.colors.length + 1];
					if (enUS)
						labels[0] = createLabel("Choose a color");
					else
						labels[0] = createLabel("색상을 선택하세요");
					// offset runs one ahead of i so each color label lands after the prompt.
					for(int i = 0, offset = 1, count = palette.colors.length; i < count; i++, offset++) {
						// Alpha is masked off before formatting, so every palette entry shows six
						// digits, e.g. Navy gives "80" padded to "000080".
						String hex = padHexString(formatHex(palette.colors[i] & 0xffffff));
						String text = palette.names[i] + " " + hex;
						ColorItem item = new ColorItem(text);
						item.command = new ScannerUtils.ClickHandler();
						item.command.values = new ScannerUtils.IndexedStore<Object>();
						// Each item carries its own hex in slot 0 and the shared dialog in slot 1,
						// so a tap knows which color to write and which dialog to close.
						item.command.values.set(0, hex);
						item.command.values.set(1, dialog);
						item.command.listener = new ScannerUtils.ClickListener() {
							@Override
							public void onTouchEvent(ScannerUtils.IndexedStore<Object> values) {
								try {
									String hex = (String)getArg(values, 0);
									DialogHelper dlg = (DialogHelper)getArg(values, 1);
									// The tapped code goes into the field that getColor parses, as
									// the padded six-digit text.
									editText.setText(hex);
									if (dlg != null)
										dlg.release();
								} catch(Exception ex) {
									ex.printStackTrace();
								}
							}
						};
						TextView label = item.label;
						label.setBackgroundColor(palette.colors[i]);
						// Black is the default text color; preset colors get dark gray, and colors
						// whose packed signed value is below the fixed threshold use the per-name
						// color from contrastTextColor.
						int textColor = Color.BLACK;
						int nameColor = contrastTextColor(palette.names[i]);
						if (isPresetColor(palette.colors[i]))
							textColor = Color.DKGRAY;
						else if (palette.colors[i] < -3145728)
							textColor = nameColor; // 어두운 색상은 이름별 글자색 사용
						label.setTextColor(textColor);
						labels[offset] = label;
					}
					String btnTitle;
					if (enUS)
						btnTitle = "close";
					else
						btnTitle = "[ 닫 기 ]";
					// All labels, prompt first, go to the dialog helper together with the
					// localized close button title.
					dialog.showViewDialog(false, 0, null, btnTitle, null, null, labels);
				} catch(Exception ex) {
					ex.printStackTrace();
				}
			}
		};
		buttonRow.addView(button.button);
		result[2] = buttonRow;
		return result;
	}

	/**
	 * Defaults to the 109-entry palette.
	 */
	public LinearLayout[] createPicker(String target, boolean enUS) throws Exception {
		return createPicker(false, target, enUS);
	}

	/**
	 * Defaults to the 109-entry palette and Korean labels.
	 */
	public LinearLayout[] createPicker(String target) throws Exception {
		return createPicker(target, false);
	}


	private ImageView createImageView(Bitmap bitmap) throws Exception {
		ImageView result = new ImageView(context);
		result.setImageBitmap(bitmap);
		return result;
	}

	/**
	 * ARGB_4444 keeps four bits per channel, so the swatch shows the color at that precision while
	 * lastColor keeps the full value; sizes below 1 return null.
	 */
	private Bitmap createBlankBitmap(int width, int height) throws Exception {
		if (width >= 1 && height >= 1)
			return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
		else
			return null;
	}

	private EditText createEditText(String hint) throws Exception {
		EditText result = new EditText(context);
		if (ScannerUtils.isNotEmpty(hint))
			result.setHint(hint);
		return result;
	}

	/**
	 * Scales by target/source on each axis with filtering off, so the one-pixel source becomes a
	 * solid block, e.g. 1×1 to 72×40 uses factors 72 and 40; a null source gives null.
	 */
	private Bitmap scaleBitmap(Bitmap original, int scaledWidth, int scaledHeight) throws Exception {
		if (original == null)
			return null;
		int width = original.getWidth();
		int height = original.getHeight();
		Matrix m = new Matrix();
		m.postScale((float) scaledWidth / width, (float) scaledHeight / height);
		return Bitmap.createBitmap(original, 0, 0, width, height, m, false);
	}

	/**
	 * Skips null text or a null field, and prints any exception from setText instead of passing it
	 * on.
	 */
	private void setTextSafely(EditText control, String text) {
		if (text != null && control != null) {
			try {
				control.setText(text);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Creates and stores preview, pixelBitmap and editText in the fields, so calling it again
	 * rebinds the other listeners to the new views.
	 */
	private LinearLayout buildInputRow(String target, final boolean enUS) throws Exception {
		LinearLayout result = new LinearLayout(context);
		preview = createImageView(null);
		pixelBitmap = createBlankBitmap(1, 1);
		String help;
		if (enUS)
			help = "[ Enter RGB value ]";
		else
			help = " [ RGB값 입력 ]";
		editText = createEditText(help);
		ScannerUtils.InteractiveEditText watcher = new ScannerUtils.InteractiveEditText(editText);
		watcher.installTextWatcher();
		watcher.textListener = new ScannerUtils.ClickHandler();
		watcher.textListener.values = new ScannerUtils.IndexedStore<Object>();
		// Slots 1 and 2 carry the preview and the pixel bitmap; slot 0 is not set here and is read
		// below as the entered text.
		watcher.textListener.values.set(1, preview);
		watcher.textListener.values.set(2, pixelBitmap);
		watcher.textListener.listener = new ScannerUtils.ClickListener() {
			@Override
			public void onTouchEvent(ScannerUtils.IndexedStore<Object> evtArgs) {
				try {
					String hex = (String)getArg(evtArgs, 0);
					// Empty text is ignored, so clearing the field keeps the last swatch on
					// screen.
					if (ScannerUtils.isNotEmpty(hex)) {
						ImageView preview = (ImageView)getArg(evtArgs, 1);
						Bitmap pixelBitmap = (Bitmap)getArg(evtArgs, 2);
						int rgb = parseHexColor(hex);
						// Forces full alpha so text without alpha digits still draws opaque, e.g.
						// "FF8000" gives 0xFFFF8000.
						rgb |= 0xff000000; // a = alpha = 불투명도(투명하지 않다)
						pixelBitmap.setPixel(0, 0, rgb);
						// The swatch is sized from config.percentOf of the dialog width (10) and
						// height (5).
						Bitmap scaled = scaleBitmap(pixelBitmap,
								config.percentOf(config.dialogWidth, 10),
								config.percentOf(config.dialogHeight, 5));
						if (scaled != null) {
							lastColor = rgb;
							// The border goes on the scaled copy, so pixelBitmap keeps a single
							// clean color pixel for the next update.
							drawBorder(scaled);
							preview.setImageBitmap(scaled);
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		};
		String btnTitle;
		if (enUS)
			btnTitle = "←reset";
		else
			btnTitle = "←초기화";
		ScannerUtils.ClickableButton resetButton = new ScannerUtils.ClickableButton(null, btnTitle, context);
		// The button's handler is not replaced here, only its listener; clearing the text goes
		// through setTextSafely, so failures are only printed.
		resetButton.handler.listener = new ScannerUtils.ClickListener() {
			@Override
			public void onTouchEvent(ScannerUtils.IndexedStore<Object> evtArgs) {
				try {
					if (editText != null)
						setTextSafely(editText, "");
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		};
		// Adds the caption only when target is not empty.
		if (ScannerUtils.isNotEmpty(target)) {
			if (enUS)
				result.addView(createLabel(target + " Color: "));
			else
				result.addView(createLabel(target + " 색상: "));
		}
		// Views are laid out in this order: optional caption, swatch, text field, reset button.
		result.addView(preview);
		result.addView(editText);
		result.addView(resetButton.button);
		return result;
	}

	/**
	 * The bar spans 50 percent of the dialog width, and its position is the RGB value itself.
	 */
	private LinearLayout buildBarRow(boolean enUS) throws Exception {
		LinearLayout result = new LinearLayout(context);
		String target;
		if (enUS)
			target = "Color Bar→";
		else
			target = "색상바→";
		result.addView(createLabel(target));
		// The range 0 to 0xffffff covers every 24-bit RGB value, so the position needs no
		// conversion.
		ScannerUtils.SeekBarWidget colorBar = new ScannerUtils.SeekBarWidget(context, null,
				config.percentOf(config.dialogWidth, 50),
				config.percentOf(config.dialogHeight, 2),
				0xffffff);
		colorBar.handler = new ScannerUtils.ClickHandler();
		colorBar.handler.listener = new ScannerUtils.ClickListener() {
			@Override
			public void onTouchEvent(ScannerUtils.IndexedStore<Object> evtArgs) {
				try {
					// Slot 0 holds the bar position as an Integer.
					int value = (Integer)getArg(evtArgs, 0);
					// Not padded here, e.g. 255 shows as "FF", which parseHexColor still reads
					// back as 0x0000FF.
					String hex = formatHex(value);
					editText.setText(hex);
					int rgb = value | 0xff000000; // a = alpha = 불투명도(투명하지 않다)
					// Redraws the swatch directly with the same steps as the text listener, so the
					// preview follows the bar.
					pixelBitmap.setPixel(0, 0, rgb);
					Bitmap scaled = scaleBitmap(pixelBitmap,
							config.percentOf(config.dialogWidth, 10),
							config.percentOf(config.dialogHeight, 5));
					if (scaled != null) {
						lastColor = rgb;
						drawBorder(scaled);
						preview.setImageBitmap(scaled);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		};
		result.addView(colorBar.build());
		return result;
	}

	/**
	 * Writes the RGB part of value as hex into the field, dropping alpha, e.g. 0x80336699 gives
	 * "336699"; leading zeros are not added.
	 */
	public void setColor(int value) throws Exception {
		if (editText != null) {
			int mask = 0xffffff; // 알파값 제외하고 계산
			value &= mask;
			String text = formatHex(value);
			editText.setText(text);
		} else {
			// Shown when createPicker has not yet created the text field.
			config.showToast("실패: getUpContainer를 먼저 실행해 주십시오");
		}
	}

	/**
	 * Returns null for a null field or null contents.
	 */
	private String getTextString(EditText control) throws Exception {
		if (control != null) {
			Editable t = control.getText();
			if (t != null)
				return t.toString();
		}
		return null;
	}

	/**
	 * Returns 0 when there is no field or the text is empty, which differs from opaque black
	 * (0xFF000000); any other text is parsed and given full alpha.
	 */
	public int getColor() throws Exception {
		if (editText != null) {
			String text = getTextString(editText);
			if (ScannerUtils.isNotEmpty(text))
				return (0xff000000 | parseHexColor(text)); // 0xff000000 = 알파값 포함( 알파=ARGB)
		}
		return 0;
	}

	/**
	 * Maps one hex digit to its value, ignoring case; '0' and every non-hex character both return
	 * 0, which parseHexColor tells apart.
	 */
	private int hexDigitValue(char c) throws Exception {
		if (c == '1')
			return 1;
		if (c == '2')
			return 2;
		if (c == '3')
			return 3;
		if (c == '4')
			return 4;
		if (c == '5')
			return 5;
		if (c == '6')
			return 6;
		if (c == '7')
			return 7;
		if (c == '8')
			return 8;
		if (c == '9')
			return 9;
		if (c == 'a' || c == 'A')
			return 10;
		if (c == 'b' || c == 'B')
			return 11;
		if (c == 'c' || c == 'C')
			return 12;
		if (c == 'd' || c == 'D')
			return 13;
		if (c == 'e' || c == 'E')
			return 14;
		if (c == 'f' || c == 'F')
			return 15;
		return 0;
	}

	/*
		짙은 회색 글자를 쓰는 밝은 배경 색상인지 확인한다.
	*/
	private boolean isPresetColor(int color) {
		// Exact ARGB matches only; each check is labeled with the color name in its comment.
		if(color == -8388652) return true; // Aquamarine
		if(color == -8388864) return true; // Chartreuse
		if(color == Color.CYAN) return true; // Cyan
		if(color == -5374161) return true; // GreenYellow
		if(color == -8586240) return true; // LawnGreen
		if(color == -7278960) return true; // LightGreen
		if(color == Color.GREEN) return true; // Lime
		if(color == -16713062) return true; // MediumSpringGreen
		if(color == -6751336) return true; // PaleGreen
		if(color == -5247250) return true; // PaleTurquoise
		// Any color not listed returns false and keeps the text color chosen in createPicker.
		return color == -16711809; // SpringGreen
	}
}
