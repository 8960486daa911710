/*
 * Loads sprite definitions and per-scene resources into static arrays that other classes share.
 * loadSpiritXml fills GameCanvas.spriteSheets from one file. loadSceneResources builds the current
 * phase's renderers, then the level tile maps, then the placed units. The map and unit files begin
 * with a count and a table of 4-byte end offsets. openEntryStream reads that table into
 * offsetTable, so getEntrySize is only valid after openEntryStream on the same file. Exceptions
 * are caught, and a message is printed instead.
 */
package com.bratelio.game.adenangertd;

import java.io.DataInputStream;
import java.io.IOException;

import unnamed.Sprite;
import unnamed.TileRenderer;
import unnamed.TileSet;
import unnamed.Unit;
import unnamed.Util;

public final class SpiritLoader
{

    /**
     * The entry count and offset table are read first, then the stream skips to the entry. Entry 0
     * starts at 0, and entry n starts at the end offset stored for entry n-1. For entry 2 that is
     * the 4-byte value at bytes 4 to 7 of offsetTable.
     */
    private DataInputStream openEntryStream(String path, int entry)
        throws IOException
    {
        DataInputStream stream = new DataInputStream(path.getClass().getResourceAsStream(path));
        entryCount = stream.readUnsignedShort();
        // Each entry takes four bytes, so 3 entries need a 12-byte table.
        offsetTable = new byte[entryCount << 2];
        stream.readFully(offsetTable, 0, entryCount << 2);
        int start = 0;
        if(entry > 0)
            start = Util.readBigEndian(offsetTable, entry - 1 << 2, 4);
        stream.skip(start);
        return stream;
    }

    /**
     * The size is this entry's end offset minus the previous entry's end, or minus 0 for entry 0.
     */
    private int getEntrySize(int entry)
    {
        int start = 0;
        if(entry > 0)
            start = Util.readBigEndian(offsetTable, entry - 1 << 2, 4);
        return Util.readBigEndian(offsetTable, entry << 2, 4) - start;
    }

    /**
     * pageData holds a 2-byte record count, then records that each start with a 2-byte length. A
     * record spans 6 plus that length, so a record at 2 with length 30 is followed by one at 38.
     * The id at +4 is narrowed to a short. The four 2-byte values at +14 to +21 are packed four
     * per record.
     */
    private void buildPageIndex()
    {
        pageCount = Util.readBigEndian(pageData, 0, 2);
        pageStarts = new int[pageCount];
        int i = 2;
        pageRects = new short[pageCount << 2];
        pageIds = new int[pageCount];
        for(int j = 0; j < pageCount; j++)
        {
            pageStarts[j] = i;
            pageIds[j] = (short)Util.readBigEndian(pageData, i + 4, 4);
            pageRects[j << 2] = (short)Util.readBigEndian(pageData, i + 14, 2);
            pageRects[(j << 2) + 1] = (short)Util.readBigEndian(pageData, i + 16, 2);
            pageRects[(j << 2) + 2] = (short)Util.readBigEndian(pageData, i + 18, 2);
            pageRects[(j << 2) + 3] = (short)Util.readBigEndian(pageData, i + 20, 2);
            i += 6 + Util.readBigEndian(pageData, i, 2);
        }

        // This second pass binds each Unit to the renderer for its kind, so GameData.spriteSets
        // must already hold that kind.
        pageSprites = new Unit[pageCount];
        for(int k = 0; k < pageCount; k++)
        {
            pageSprites[k] = new Unit();
            pageSprites[k].loadFromBytes(pageData, pageStarts[k]);
            pageSprites[k].data.renderer = GameData.spriteSets[pageSprites[k].kind];
            pageSprites[k].updateEdges();
        }

    }

    public final void loadSceneResources()
    {
        try
        {
            // Only the sprite sets listed for the current phase are built. The array is allocated
            // on first use with a slot for every sprite.
            for(int i = 0; i < GameData.spriteLayouts[GameData.phase].length; i++)
            {
                int k = GameData.spriteLayouts[GameData.phase][i];
                if(GameData.spriteSets == null)
                    GameData.spriteSets = new TileRenderer[GameData.spriteCount];
                GameData.spriteSets[k] = new TileRenderer();
                GameData.spriteSets[k].load(GameData.spritePaths[k]);
                GameData.spriteSets[k].buildCache(0, 0);
            }

            DataInputStream stream = openEntryStream("/spirit/l0", 0);
            byte mapData[] = new byte[getEntrySize(0)];
            stream.readFully(mapData, 0, mapData.length);
            stream.close();
            System.gc();
            
            int index = 0;
            // The first byte of the map data is skipped
            index++;
            // The number of levels read comes from GameData.level, not from the map file.
            int levelCount = GameData.level;


            
            // Read background data for each level
            ScreenBuffer.mapTiles = new byte[levelCount][];
            ScreenBuffer.mapWidths = new int[levelCount];
            ScreenBuffer.mapHeights = new int[levelCount];
            mapPixelWidths = new int[levelCount];
            mapPixelHeights = new int[levelCount];
            for (int lvl = 0; lvl < levelCount; lvl++)
            {
                // Each level record is a width and a height, two skipped bytes, then width times
                // height tile bytes.
                ScreenBuffer.mapWidths[lvl] = readShort(mapData, index);
                index += 2;
                ScreenBuffer.mapHeights[lvl] = readShort(mapData, index);
                index += 2;
                // Pixel size is tiles times 16, so 20 tiles give 320 pixels.
                mapPixelWidths[lvl] = ScreenBuffer.mapWidths[lvl] << 4;
                mapPixelHeights[lvl] = ScreenBuffer.mapHeights[lvl] << 4;
                
                
                index++;
                index++;
                
                ScreenBuffer.mapTiles[lvl] = new byte[ScreenBuffer.mapWidths[lvl] * ScreenBuffer.mapHeights[lvl]];
                System.arraycopy(mapData, index, ScreenBuffer.mapTiles[lvl], 0, ScreenBuffer.mapTiles[lvl].length);
                index += ScreenBuffer.mapTiles[lvl].length;
            
            }
            
            System.gc();
            stream = openEntryStream("/spirit/c", 0);
            pageData = new byte[getEntrySize(0)];
            stream.readFully(pageData, 0, pageData.length);
            stream.close();
            System.gc();
            buildPageIndex();
            // Returning here skips the error message, which is printed only after a caught
            // exception.
            return;
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        System.out.println("\u52A0\u8F7D\u6E38\u620F\u8D44\u6E90\u51FA\u9519 loadSceneRC()");
    }

    /**
     * The renderer is set on the sheet shared by every sprite of this kind, not on this sprite
     * alone.
     */
    public static void initSprite(Sprite sprite, int kind, int x, int y, int action, boolean flag)
    {
        sprite.data = GameCanvas.spriteSheets[kind];
        sprite.data.renderer = GameData.spriteSets[kind];
        sprite.x = x;
        sprite.y = y;
        sprite.setAction(action);
    }

    /**
     * After the count, each entry has a flag byte and a long stamp. Then, in order, a flag with
     * the high bit set makes the entry reuse the sheet at index flag & 0x7f and read an int. Any
     * other flag skips a short and loads a new TileSet.
     */
    public static void loadSpiritXml()
    {
        try
        {
            spiritStream = new DataInputStream("/spirit/a".getClass().getResourceAsStream("/spirit/a"));
            spiritCount = spiritStream.readUnsignedShort();
            spiritFlags = new byte[spiritCount];
            TileSet.slotStamps = new long[spiritCount];
            for(int i = 0; i < spiritCount; i++)
            {
                spiritFlags[i] = spiritStream.readByte();
                TileSet.slotStamps[i] = spiritStream.readLong();
            }

            GameCanvas.spriteSheets = new TileSet[spiritCount];
            TileSet.indexTable = new int[spiritCount];
            for(int j = 0; j < spiritCount; j++)
                if((spiritFlags[j] & 0x80) != 0)
                {
                    GameCanvas.spriteSheets[j] = GameCanvas.spriteSheets[spiritFlags[j] & 0x7f];
                    TileSet.indexTable[j] = spiritStream.readInt();
                } else
                {
                    spiritStream.readUnsignedShort();
                    TileSet tileset = new TileSet();
                    GameCanvas.spriteSheets[j] = tileset;
                    tileset.load(spiritStream);
                    TileSet.indexTable[j] = tileset.version;
                }

            spiritStream.close();
            spiritStream = null;
            return;
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        System.out.println("\u52A0\u8F7D\u7CBE\u7075\u6587\u4EF6XML\u7684\u6570\u636E \u51FA\u9519");
    }
    
    private static short readShort(byte[] source, int offset)
    {
        // The bytes are combined big-endian, and the cast makes 0x8000 and above negative. For
        // example, 0xFF 0x38 gives -256 + 56 = -200.
        return (short) ((source[offset] << 8) + (source[offset + 1] & 0xff));
    }

    private static final String loadStrings[] = {
        "/gif/caidan.gif", "/gif/fengmian.gif"
    };
    private static DataInputStream spiritStream;
    private static int spiritCount;
    private static byte spiritFlags[];
    private static int mapPixelWidths[]; // Level background pixel widths
    private static int mapPixelHeights[]; // Level background pixel heights
    private int loadStep;
    private int loadIndex;
    private byte offsetTable[];
    private int entryCount;
    private byte pageData[];
    private static int pageStarts[];
    private static short pageRects[];
    private static int pageIds[];
    private static Unit pageSprites[];
    private int pageCount;

    public SpiritLoader()
    {
        loadStep = 0;
        loadIndex = 0;
    }

 
}
