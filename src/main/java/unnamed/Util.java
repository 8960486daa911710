/*
 * Collects static helpers for drawing and data: image loading, digit rendering from glyph strips,
 * text wrapping and splitting, hit and overlap tests, random ranges, byte decoding, and reading
 * comma- or tab-separated UTF-16 tables from resources. drawNumber and drawImageRoi save and
 * restore the caller's clip. The default font is captured once, when the class loads.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Util
{
    private static Random random = new Random();
    private static Font defaultFont;

    public Util()
    {
    }

    /**
     * Combines j bytes starting at offset i, most significant first; e.g. bytes 0x01 0x02 give
     * 258. With more than four bytes, only the last four remain.
     */
    public static int readBigEndian(byte data[], int i, int j)
    {
        int k = 0;
        int l = 0;
        do
        {
            if(l >= j)
            {
                break;
            }
            k <<= 8;
            k |= data[i + l] & 0xff;
            l++;
        } while(true);
        return k;
    }

    public static boolean containsPoint(int px, int py, int x, int y, int w, int h)
    {
        // Edges count as inside, so a point at exactly x + w still matches.
        return px >= x && px <= x + w && py >= y && py <= y + h;
    }

    public static boolean overlaps(int x1, int y1, int w1, int h1, int x2, int y2, int w2, 
            int h2)
    {
        return x1 + w1 >= x2 && y1 + h1 >= y2 && x2 + w2 >= x1 && y2 + h2 >= y1;
    }

    public static int digitCount(int i)
    {
        int j;
        // Counts how many divisions by ten bring i down to one digit, then adds one; e.g. 345
        // gives 3. Zero and negative values give 1.
        for(j = 0; i > 9;)
        {
            i /= 10;
            j++;
        }

        j++;
        return j;
    }

    public static Image loadImage(String s)
    {
        Image image;
        try
        {
            image = Image.createImage(s);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            System.out.println("\u52A0\u8F7D\u56FE\u7247\u8D44\u6E90\u65B9\u6CD5\u51FA\u9519::::" + s);
            return null;
        }
        return image;
    }

    public static void drawDigitFrames(Graphics g, Image image, int frames[][], int num, int x, int y, int spacing)
    {
        StringBuffer numberBuf;

        int pos;
        int digit;

        numberBuf = new StringBuffer(Integer.toString(num));
        pos = 0;
        do
        {
            if(pos >= numberBuf.length())
            {
                break;
            }
            
            // Subtracting '0' turns an ASCII digit into its value; a minus sign gives -3, which no
            // branch maps and which then fails as an array index.
            digit = numberBuf.charAt(pos) - '0';
            
            // map the digit to its frame: 1..8 -> 0..7, 9 -> 8, 0 -> 9
            if(digit == 0)
            {
                digit = 9;
            }
            else
            if(digit == 9)
            {
                digit = 8;
            }
            else
            if(digit > 0 && digit != 9)
            {
                digit = (digit + 9) % 9 - 1;
            }
            
            // Each frames row holds the source x, y, width and height of one glyph in the image.
            drawImageRoi(g, image, x, y, frames[digit][0], frames[digit][1], frames[digit][2], frames[digit][3], 0);
            
            x += spacing;
            pos++;
        } while(true);
    }

    private static void drawImageRoi(Graphics g, Image img, int x_dest, int y_dest, int x_src, 
            int y_src, int width, int height, int anchor)
    {
        if(img == null)
        {
            System.out.println("img-------\u51FA\u9519->" + img);
            return;
        }
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        // Clipping to the destination box and offsetting the image by the source origin shows only
        // the requested region.
        g.setClip(x_dest, y_dest, width, height);
        g.drawImage(img, x_dest - x_src, y_dest - y_src, 20);
        g.setClip(clipX, clipY, clipW, clipH);
    }

    public static int randomInt(int i, int j)
    {
        // Maps into i..j inclusive; e.g. for 3..7 there are 5 values, so the remainder 0..4 is
        // shifted up by 3.
        return Math.abs(random.nextInt()) % (j - i + 1) + i;
    }

    public static void drawNumber(Graphics graphics, int number, int x, int y, Image img, int width, int height)
    {
        String s = String.valueOf(number);
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipW = graphics.getClipWidth();
        int clipH = graphics.getClipHeight();
        int index;
        for(index = 0; index < s.length();)
        {
            char digit = s.charAt(index);
            // Glyph order in the strip is 1 through 9, then 0, each glyph width pixels wide; a
            // minus sign matches no case and is skipped without advancing x.
            switch(digit)
            {
            case '0':
                graphics.setClip(x, y, width, height);
                graphics.drawImage(img, x - width * 9, y, 0);
                x += width;
                break;

            case '1':
            case '2':
            case '3':
            case '4':
            case '5':
            case '6':
            case '7':
            case '8':
            case '9':
                graphics.setClip(x, y, width, height);
                // Shifts the strip left so the wanted glyph lands inside the clip; e.g. '4' with
                // width 7 draws the strip at x - 21.
                graphics.drawImage(img, x - (digit - '1') * width, y, 0);
                x += width;
                break;
            }
            index++;
        }

        graphics.setClip(clipX, clipY, clipW, clipH);
    }

    public static void fillScreen(Graphics g, int color, int width, int height)
    {
 
        g.setClip(0, 0, width, height);
        g.setColor(color);
        g.fillRect(0, 0, width, height);
    
    }

    public static String[][] loadTable(String s)
    {
        String table[][] = null;
        DataInputStream stream = null;
        char separators[] = {
            ',', '\t'
        };
        try
        {
            stream = new DataInputStream("v".getClass().getResourceAsStream(s));
            stream.skip(2L);
            String header[] = readFields(stream, separators);
            // The header line's first field gives the number of data lines that follow; e.g. "3"
            // reads three rows.
            int i = Integer.parseInt(header[0]);
            table = new String[i][];
            for(int j = 0; j < i; j++)
            {
                table[j] = readFields(stream, separators);
            }

        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        // Closing runs after a failure too, and any error from it is ignored; after a failure the
        // table may be null or only partly filled.
        try
        {
            stream.close();
        }
        catch(Exception exception)
        {
        }
        return table;
    }

    // reads one line of little-endian UTF-16 text and splits it at the separators
    private static String[] readFields(DataInputStream stream, char separators[])
        throws IOException
    {
        Vector vector = new Vector();
        StringBuffer buffer = new StringBuffer();
        char c;
        nextChar:
        do
        {
            int i = stream.read();
            int j = stream.read();
            if(i == -1 || j == -1)
            {
                throw new EOFException();
            }
            // Each char is two bytes, low byte first; e.g. bytes 0x41 0x00 give 'A'.
            c = (char)((j << 8 | i) & 0xffff);
            if(c == '\r')
            {
                // A carriage return ends the line, and the next two bytes, one more UTF-16 char,
                // are skipped below.
                break;
            }

            if(separators != null)
            {
                int k = 0;
                do
                {
                    if(k >= separators.length)
                    {
                        break;
                    }
                    if(c == separators[k])
                    {
                        vector.addElement(buffer.toString());
                        buffer.delete(0, buffer.length());
                        // A separator closes the current field and starts the next one, so
                        // consecutive separators produce empty fields.
                        continue nextChar;
                    }

                    k++;
                } while(true);
            }

            buffer.append(c);
        } while(true);
        // The last field is added even when empty, so a line with n separators yields n + 1
        // fields.
        vector.addElement(buffer.toString());
        if(c == '\r')
        {
            stream.skip(2L);
        }
        String fields[] = new String[vector.size()];
        for(int l = 0; l < fields.length; l++)
        {
            fields[l] = (String)vector.elementAt(l);
        }

        return fields;
    }

    public static void drawWrappedText(Graphics g, String s, int width, int x, int y, int v)
    {
        while(true)
        {
            Font font = g.getFont();
            int lineWidth = 0;
            int j = 0;
            char c;
            String s1;

            // Scans for the first break, either just past a newline or at the character that would
            // exceed width; j stays 0 when the rest fits.
            for(int i = 0; i < s.length(); i++)
            {
                c = s.charAt(i);
                if(c == '\n')
                {
                    j = i + 1;
                    break;
                }
                lineWidth += font.charWidth(c);
                if(lineWidth > width)
                {
                    j = i;
                    break;
                }
            }

            // No break means the remainder fits on one line. A string whose first character alone
            // exceeds width also leaves j at 0 and is drawn whole.
            if(j == 0)
            {
                g.drawString(s, x, y, 0);
                return;
            }

            if(s.charAt(j - 1) == '\n')
            {
                s1 = s.substring(0, j - 1);
            } else
            {
                s1 = s.substring(0, j);
            }
            g.drawString(s1, x, y, 0);
            s = s.substring(j, s.length());
            y += 18;
        }
    }

    public static String[] splitText(String s, char c, int maxWidth)
    {
        int start;
        int lineWidth;
        int lineCount;
        if(s == null)
        {
            return null;
        }

        start = 0;
        lineWidth = 0;
        lineCount = 1;

        // count the lines produced by '#', '\n' and the width limit
        for(int i = 0; i < s.length(); i++)
        {
            // This first pass only sizes the array: a line breaks at '#', at '\n', or once the
            // accumulated width reaches maxWidth, where 0 means no width limit.
            if(s.charAt(i) == '#' || s.charAt(i) == '\n' || maxWidth != 0 && lineWidth >= maxWidth)
            {
                lineCount++;
                lineWidth = 0;
            }
            lineWidth += defaultFont.charWidth(s.charAt(i));
        }

        String lines[] = new String[lineCount];
        lines[0] = "";
        int line = 0;
        int pos = 0;
        int width = 0;
        while(pos < s.length())
        {
            // Advances pos while the line width is below maxWidth, so a line can end one character
            // past the limit; e.g. width 10 with 4-pixel chars takes three chars, at widths 0, 4
            // and 8.
            for(; pos < s.length() && s.charAt(pos) != '#' && s.charAt(pos) != '\n' && (maxWidth == 0 || maxWidth != 0 && width < maxWidth); width += defaultFont.charWidth(s.charAt(pos)), pos++)
            {
            }
            lines[line] = s.substring(start, pos);
            line++;
            width = 0;
            // A '#' or '\n' separator is skipped, while a width break leaves pos on the next
            // character.
            if(pos < s.length() && (s.charAt(pos) == '#' || s.charAt(pos) == '\n'))
            {
                pos++;
            }
            start = pos;
        }

        // drop unused slots at the end
        while(lines[lines.length - 1] == null)
        {
            String trimmed[] = new String[lines.length - 1];
            System.arraycopy(lines, 0, trimmed, 0, trimmed.length);
            lines = trimmed;
        }
        return lines;
    }
    static {
        // Loading the default font when the class initializes lets splitText measure characters
        // without a Graphics.
        defaultFont = Font.getDefaultFont();
        
    }
}
