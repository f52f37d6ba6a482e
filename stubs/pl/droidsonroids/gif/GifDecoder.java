// Stand-in for the android-gif-drawable library (pl.droidsonroids.gif): the GIF reader behind the
// stand-in GifDrawable (the library decodes in native code, which does not load on the JVM host).
// It reads a whole GIF87a/89a file: every frame composed onto the logical screen (transparency,
// disposal methods, interlacing, LZW), each frame's delay, and the NETSCAPE2.0 loop count.
package pl.droidsonroids.gif;

import android.graphics.Bitmap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

final class GifDecoder {
	/** A delay of 0 or 1 hundredths of a second is played as 100 ms, as browsers do. */
	private static final int DEFAULT_DELAY_MS = 100;
	private static final int MAX_CODES = 4096;

	final int width;
	final int height;
	/** Times the animation plays; 0 means for ever. Without a NETSCAPE2.0 block it plays once. */
	int loopCount = 1;
	final List<Bitmap> frames = new ArrayList<>();
	final List<Integer> delays = new ArrayList<>();

	private final byte[] data;
	private int pos;

	GifDecoder(byte[] data) throws IOException {
		this.data = data;
		if (data.length < 13 || data[0] != 'G' || data[1] != 'I' || data[2] != 'F') {
			throw new IOException("Not a GIF file");
		}
		pos = 6;
		width = u16();
		height = u16();
		int packed = u8();
		pos += 2; // background colour index, pixel aspect ratio
		int[] globalTable = (packed & 0x80) != 0 ? readColorTable(2 << (packed & 7)) : null;

		int[] canvas = new int[width * height];
		int disposal = 0;
		int delay = 0;
		int transparent = -1;
		boolean done = false;
		while (!done && pos < data.length) {
			int block = u8();
			if (block == 0x21) { // extension
				int label = u8();
				if (label == 0xF9) { // graphic control
					int size = u8();
					int start = pos;
					int flags = u8();
					delay = u16();
					int index = u8();
					pos = start + size;
					skipSubBlocks();
					disposal = (flags >> 2) & 7;
					transparent = (flags & 1) != 0 ? index : -1;
				} else if (label == 0xFF) { // application
					int size = u8();
					String id = new String(data, pos, Math.min(size, data.length - pos), "ISO-8859-1");
					pos += size;
					if (id.startsWith("NETSCAPE2.0") || id.startsWith("ANIMEXTS1.0")) {
						int start = pos;
						int subSize = u8();
						if (subSize >= 3 && u8() == 1) {
							loopCount = u16();
						}
						pos = start + 1 + subSize;
					}
					skipSubBlocks();
				} else {
					skipSubBlocks();
				}
			} else if (block == 0x2C) { // image
				int ix = u16();
				int iy = u16();
				int iw = u16();
				int ih = u16();
				int flags = u8();
				int[] table = (flags & 0x80) != 0 ? readColorTable(2 << (flags & 7)) : globalTable;
				boolean interlaced = (flags & 0x40) != 0;
				int minCodeSize = u8();
				byte[] pixels = decodeLzw(minCodeSize, readSubBlocks(), iw * ih);

				int[] before = disposal == 3 ? canvas.clone() : null;
				int[] rows = rowOrder(ih, interlaced);
				for (int r = 0; r < ih; r++) {
					int y = iy + rows[r];
					if (y >= height) {
						continue;
					}
					for (int x = 0; x < iw; x++) {
						int index = pixels[r * iw + x] & 0xFF;
						if (index == transparent || table == null || index >= table.length || ix + x >= width) {
							continue;
						}
						canvas[y * width + ix + x] = table[index];
					}
				}
				frames.add(Bitmap.createBitmap(canvas, width, height, Bitmap.Config.ARGB_8888));
				delays.add(delay <= 1 ? DEFAULT_DELAY_MS : delay * 10);

				if (disposal == 2) { // back to background: cleared to transparent
					for (int y = iy; y < Math.min(iy + ih, height); y++) {
						for (int x = ix; x < Math.min(ix + iw, width); x++) {
							canvas[y * width + x] = 0;
						}
					}
				} else if (disposal == 3) { // back to what was there before
					canvas = before;
				}
				disposal = 0;
				delay = 0;
				transparent = -1;
			} else { // 0x3B trailer, or anything unknown
				done = true;
			}
		}
		if (frames.isEmpty()) {
			throw new IOException("GIF has no frames");
		}
	}

	private int u8() {
		return pos < data.length ? data[pos++] & 0xFF : 0;
	}

	private int u16() {
		return u8() | (u8() << 8);
	}

	private int[] readColorTable(int size) {
		int[] table = new int[size];
		for (int i = 0; i < size; i++) {
			table[i] = 0xFF000000 | (u8() << 16) | (u8() << 8) | u8();
		}
		return table;
	}

	private void skipSubBlocks() {
		int size;
		while (pos < data.length && (size = u8()) != 0) {
			pos += size;
		}
	}

	private byte[] readSubBlocks() {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		int size;
		while (pos < data.length && (size = u8()) != 0) {
			int n = Math.min(size, data.length - pos);
			out.write(data, pos, n);
			pos += n;
		}
		return out.toByteArray();
	}

	/** Maps the n-th row stored to its row in the image. */
	private static int[] rowOrder(int height, boolean interlaced) {
		int[] rows = new int[height];
		if (!interlaced) {
			for (int i = 0; i < height; i++) {
				rows[i] = i;
			}
			return rows;
		}
		int[][] passes = {{0, 8}, {4, 8}, {2, 4}, {1, 2}};
		int n = 0;
		for (int[] pass : passes) {
			for (int y = pass[0]; y < height; y += pass[1]) {
				rows[n++] = y;
			}
		}
		return rows;
	}

	/** Variable-length-code LZW, as GIF uses it; missing pixels stay at index 0. */
	private static byte[] decodeLzw(int minCodeSize, byte[] src, int pixelCount) {
		byte[] out = new byte[pixelCount];
		int clear = 1 << minCodeSize;
		int end = clear + 1;
		int codeSize = minCodeSize + 1;
		int codeMask = (1 << codeSize) - 1;
		int available = clear + 2;
		short[] prefix = new short[MAX_CODES];
		byte[] suffix = new byte[MAX_CODES];
		byte[] stack = new byte[MAX_CODES + 1];
		for (int c = 0; c < clear && c < MAX_CODES; c++) {
			suffix[c] = (byte) c;
		}
		int old = -1;
		int first = 0;
		int datum = 0;
		int bits = 0;
		int op = 0;
		for (int i = 0; i < src.length && op < pixelCount; i++) {
			datum |= (src[i] & 0xFF) << bits;
			bits += 8;
			while (bits >= codeSize && op < pixelCount) {
				int code = datum & codeMask;
				datum >>= codeSize;
				bits -= codeSize;
				if (code == clear) {
					codeSize = minCodeSize + 1;
					codeMask = (1 << codeSize) - 1;
					available = clear + 2;
					old = -1;
					continue;
				}
				if (code == end) {
					return out;
				}
				if (old == -1) {
					if (code < clear) {
						out[op++] = suffix[code];
						old = code;
						first = code;
					}
					continue;
				}
				int in = code;
				int sp = 0;
				if (code >= available) {
					stack[sp++] = (byte) first;
					code = old;
				}
				while (code >= clear) {
					stack[sp++] = suffix[code];
					code = prefix[code];
				}
				first = suffix[code] & 0xFF;
				stack[sp++] = (byte) first;
				if (available < MAX_CODES) {
					prefix[available] = (short) old;
					suffix[available] = (byte) first;
					available++;
					if ((available & codeMask) == 0 && available < MAX_CODES) {
						codeSize++;
						codeMask += available;
					}
				}
				old = in;
				while (sp > 0 && op < pixelCount) {
					out[op++] = stack[--sp];
				}
			}
		}
		return out;
	}
}
