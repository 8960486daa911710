/*
 * Loads a tile set from a big-endian byte stream and draws its tiles, where each tile is a run of
 * four-byte part entries that place an image region at a signed offset. load reads, in a fixed
 * order, a version, one discarded short, region sizes, the tiles with their parts and optional
 * offset blocks, pages of two-byte entries with a flag byte each, and a table of four shorts per
 * transform. draw walks one loaded tile's parts, mirrors offsets and transform bits for the flip
 * flags, clips to each part, then hands it to the renderer when one is set, or else to
 * Graphics.drawRegion.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class TileSet
{
	/**
	 * load sets this to true before reading regions; it picks the width and height pair layout and
	 * the 14-bit region index decoding used in draw.
	 */
	private boolean pairMode;
	private short[] regionCoords;
	public short[] tileOffsets;
	private byte[] tileCounts;
	private short[] tileStarts;
	private byte[] tileData;
	public byte[] pageCounts;
	public byte[][] pageData;
	private byte[] pageFlags;
	private short[] transforms;
	public TileRenderer renderer;

	public static int[] indexTable;
	public static long[] slotStamps;
	public int version;

	public final void load(DataInputStream stream) throws IOException
	{
		// Builds a big-endian 32-bit value from four single bytes.
		version = (stream.readByte() & 0xFF) << 24 | (stream.readByte() & 0xFF) << 16
			| (stream.readByte() & 0xFF) << 8 | (stream.readByte() & 0xFF);
		// A 16-bit value is read and dropped, so the reads that follow stay aligned.
		readUnsignedShort(stream);
		int regionCount = readUnsignedShort(stream);

		regionCoords = new short[regionCount << 1];
		pairMode = true;

		// pair mode stores only width and height per region, otherwise x, y, width and height
		int stride = pairMode ? 2 : 4;

		for (int i = 0; i < regionCount; i++)
		{
			for (int j = 0; j < stride; j++)
			{
				regionCoords[i * stride + j] = readShort(stream);
			}
		}

		int tileCount = readUnsignedShort(stream);
		// Eight slots per tile hold two optional blocks of four values; a block stays zero when
		// its flag bit is clear.
		tileOffsets = new short[tileCount << 3];
		tileCounts = new byte[tileCount];
		tileStarts = new short[tileCount];

		// Running count of parts over all tiles, so tileStarts records where each tile's parts
		// begin.
		short partsRead = 0;
		int partCount = readUnsignedShort(stream);
		tileData = new byte[partCount << 2];

		for (int i = 0; i < tileCount; i++)
		{
			int flags = readUnsignedByte(stream);
			int count = readUnsignedByte(stream);

			tileCounts[i] = (byte)count;
			tileStarts[i] = partsRead;

			// Byte position of this tile's first part; after 3 earlier parts, a tile with count 2
			// fills bytes 12 to 19.
			int endOffset = partsRead << 2;
			partsRead += count;
			int remaining = count << 2;

			// each part of a tile takes four bytes
			while (--remaining >= 0)
			{
				tileData[endOffset++] = stream.readByte();
			}

			if ((flags & 0x80) != 0)
			{
				tileOffsets[i << 3] = stream.readByte();
				tileOffsets[(i << 3) + 1] = stream.readByte();
				tileOffsets[(i << 3) + 2] = stream.readByte();
				tileOffsets[(i << 3) + 3] = stream.readByte();
			}

			if ((flags & 0x40) != 0)
			{
				tileOffsets[(i << 3) + 4] = stream.readByte();
				tileOffsets[(i << 3) + 5] = stream.readByte();
				tileOffsets[(i << 3) + 6] = stream.readByte();
				tileOffsets[(i << 3) + 7] = stream.readByte();
			}
		}

		int pageTotal = readUnsignedShort(stream);
		pageCounts = new byte[pageTotal];
		pageData = new byte[pageTotal][];
		pageFlags = new byte[pageTotal];

		for (int i = 0; i < pageTotal; i++)
		{
			int size = readUnsignedByte(stream);
			pageCounts[i] = (byte)size;

			// Each page entry takes two bytes, so a size of 5 reads 10 bytes.
			int bytes = size << 1;
			pageData[i] = new byte[bytes];
			readBytes(stream, pageData[i], 0, bytes);
			pageFlags[i] = (byte)readUnsignedByte(stream);
		}

		// The stored count is one less than the real count, so 0 gives one transform and the most
		// is 256.
		int transformCount = readUnsignedByte(stream) + 1;
		transforms = new short[transformCount << 2];

		for (int i = 0; i < transformCount; i++)
		{
			transforms[i << 2] = readShort(stream);
			transforms[(i << 2) + 1] = readShort(stream);
			transforms[(i << 2) + 2] = readShort(stream);
			transforms[(i << 2) + 3] = readShort(stream);
		}
	}

	public final void draw(Graphics g, int page, int index, int x, int y, boolean flipX, boolean flipY)
	{
		byte[] data = tileData;
		// tileStarts counts parts, and shifting by two turns that into a byte offset.
		int start = tileStarts[index] << 2;
		int end = start + ((tileCounts[index] & 0xFF) << 2);

		while (start < end)
		{
			// entry layout: region index (low byte, then transform in the top two bits), x offset, y offset
			int transform = (data[start + 1] & 0xFF) >> 6;
			int regionIndex;
			int srcX;
			int srcY;
			int srcW;
			int srcH;

			if (pairMode)
			{
				// The low byte plus the low six bits of the next byte form a 14-bit index, doubled
				// to address a pair; bytes 0x05 and 0x41 give transform 1 and index (5 + 256) * 2
				// = 522.
				regionIndex = (data[start] & 0xFF) + ((data[start + 1] & 0x3F) << 8) << 1;
				srcX = 0;
				srcY = 0;
				srcW = regionCoords[regionIndex];
				srcH = regionCoords[regionIndex + 1];
			}
			else
			{
				regionIndex = (data[start] & 0xFF) << 2;
				srcX = regionCoords[regionIndex];
				srcY = regionCoords[regionIndex + 1];
				srcW = regionCoords[regionIndex + 2];
				srcH = regionCoords[regionIndex + 3];
			}

			// Offsets are signed bytes; a flip negates the offset and toggles the matching
			// transform bit.
			int dex = (flipX ? x - data[start + 2] : x + data[start + 2]);

			if (flipX)
			{
				transform ^= 2;
			}

			int dey = (flipY ? y - data[start + 3] : y + data[start + 3]);

			if (flipY)
			{
				transform ^= 1;
			}

			// On a mirrored axis, the position moves back by the region's size, so the part ends
			// at the offset point.
			if ((transform & 2) != 0)
			{
				dex -= srcW;
			}

			if ((transform & 1) != 0)
			{
				dey -= srcH;
			}

			int destX2 = dex + srcW;
			int destY2 = dey + srcH;

			// Skips parts whose right or bottom edge lies at or before zero, or whose size is not
			// positive.
			if (destX2 > 0 && destY2 > 0 && destX2 - dex > 0 && destY2 - dey > 0)
			{
				g.setClip(dex, dey, destX2 - dex, destY2 - dey);
				if (renderer != null)
				{
					renderer.setPalette(page);
					if (pairMode)
					{
						// Halving undoes the doubling, so the renderer gets the region number.
						renderer.draw(g, regionIndex >> 1, dex, dey, transform);
					}
					else
					{
						renderer.draw(g, regionIndex >> 2, dex, dey, transform);
					}
				}
				else
				{
					// Anchor 20 is TOP plus LEFT in the MIDP Graphics constants.
					g.drawRegion(null, srcX, srcY, srcW, srcH, transform, dex, dey, 20);
				}
			}

			start = start + 4;
		}
	}

	private static int readUnsignedShort(DataInputStream stream) throws IOException
	{
		return ((stream.readByte() & 0xFF) << 8) | (stream.readByte() & 0xFF);
	}

	private static short readShort(DataInputStream stream) throws IOException
	{
		// The high byte keeps its sign, so the result spans -32768 to 32767.
		return (short)((stream.readByte() << 8) | (stream.readByte() & 0xFF));
	}

	private static int readUnsignedByte(DataInputStream stream) throws IOException
	{
		return stream.readByte() & 0xFF;
	}

	/**
	 * Fills data from index 0 and returns the count read, or -1 if the array is null or too short,
	 * or if any read throws.
	 */
	private static int readBytes(DataInputStream stream, byte[] data, int size, int length)
	{
		if (data == null)
		{
			return -1;
		}

		if (length + 0 > data.length)
		{
			return -1;
		}

		int count = 0;
		while (count < length)
		{
			try
			{
				data[count + 0] = stream.readByte();
				count++;
			}
			catch (Exception e)
			{
				return -1;
			}
		}

		return count;
	}
}
