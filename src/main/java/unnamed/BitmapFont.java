/*
 * Builds a bitmap font from a stream in this order: a table of glyph cells within a page image,
 * metrics, a sorted char list mapping each char to one or more glyph rows, and then the page image
 * itself. Each palette passed in adds one more page, made by recolouring the image bytes through
 * PngUtil. Text is measured and drawn one glyph at a time by clipping to that glyph's cell, which
 * leaves the Graphics clip changed. wrapLines splits text into {start, end, width} rows, and
 * drawLines, drawLinesRange, drawPaged and drawScrollText position and draw those rows.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BitmapFont
{
    /**
     * For each entry of chars, this lists the glyphTable rows drawn for it, all at the same pen
     * position. Only the first row sets the width that glyphWidth returns.
     */
    private byte[][] glyphIndices;
    /**
     * binarySearch searches this array, so the stream must list the chars in ascending order.
     */
    private char[] chars;
    /**
     * Each row holds: [0],[1] the cell position in the page image, [2],[3] the cell width and
     * height, and [4],[5] signed offsets subtracted from the pen position.
     */
    private short[][] glyphTable;
    private int ascent;
    private int letterSpacing;
    private int lineSpacing;
    private int spaceWidth;
    private int glyphCount;

    private int charCount;
    /**
     * Page 0 is the image as stored, and page n is made after applying palettes[n - 1]. pageIndex
     * picks the page that drawGlyph uses.
     */
    private Image[] pages;
    private int pageIndex;

    public BitmapFont(DataInputStream stream, int[][] palettes)
    {
        try
        {
            // The first byte of the stream is read and not used.
            stream.readByte();
            this.glyphCount = stream.readUnsignedByte();
            this.glyphTable = new short[this.glyphCount][6];

            int index;
            for(index = 0; index < this.glyphCount; ++index)
            {
                this.glyphTable[index][0] = (short)stream.readUnsignedByte();
                this.glyphTable[index][1] = (short)stream.readUnsignedByte();
                this.glyphTable[index][2] = (short)stream.readUnsignedByte();
                this.glyphTable[index][3] = (short)stream.readUnsignedByte();
                this.glyphTable[index][4] = (short)stream.readByte();
                this.glyphTable[index][5] = (short)stream.readByte();
            }

            this.ascent = stream.readUnsignedByte();
            // This value is read signed, so a negative value draws glyphs closer together.
            this.letterSpacing = stream.readByte();
            this.lineSpacing = stream.readUnsignedByte();
            this.spaceWidth = stream.readUnsignedByte();
            this.charCount = stream.readUnsignedByte();
            this.chars = new char[this.charCount];
            this.glyphIndices = new byte[this.charCount][];

            int count;
            for(index = 0; index < this.charCount; ++index)
            {
                this.chars[index] = stream.readChar();
                count = stream.readUnsignedByte();
                this.glyphIndices[index] = new byte[count];

                for(int part = 0; part < count; ++part)
                {
                    this.glyphIndices[index][part] = (byte)stream.readUnsignedByte();
                }
            }

            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[128];

            // Everything left in the stream after the char map is the page image, read in 128-byte
            // chunks until the end of the stream.
            for(count = stream.read(chunk); count != -1; count = stream.read(chunk))
            {
                buffer.write(chunk, 0, count);
            }

            byte[] imageData = buffer.toByteArray();
            int pageCount = palettes == null?1:palettes.length + 1;
            this.pages = new Image[pageCount];
            this.pages[0] = Image.createImage(imageData, 0, imageData.length);

            // one recoloured page per palette
            for(int page = 1; page < pageCount; ++page)
            {
                PngUtil.replacePaletteColors(imageData, palettes[page - 1]);
                this.pages[page] = Image.createImage(imageData, 0, imageData.length);
            }

            this.pageIndex = 0;
            buffer.close();
            stream.close();
        }
        catch (Exception e)
        {
        }

    }

    /**
     * A page number at or past the page count is ignored, and the current page stays.
     */
    public void setPage(int page)
    {
        if(page < this.pages.length)
        {
            this.pageIndex = page;
        }

    }

    /**
     * Splits text into lines no wider than maxWidth and returns one {start, end, width} row per
     * line, where start and end are inclusive indexes into text. Pixel width grows by each glyph
     * or space width plus letterSpacing, so one spacing is taken off when a line closes. A row
     * whose line held no non-space char stays {0, 0, 0}. Example with glyphs 5 wide, spaceWidth 4,
     * letterSpacing 1 and maxWidth 20: "ab cd" gives {0, 1, 11} then {3, 4, 10}.
     */
    public short[][] wrapLines(char[] text, int maxWidth)
    {
        Vector lines = new Vector();
        int lineStart = 0;
        int lineEnd = 0;
        int lineWidth = 0;
        boolean newLine = true;
        int wordStart = 0;
        int width = 0;
        // '0' start, 'C' in a word, 'S' after a space, 'N' line complete
        byte state = '0';

        for(int pos = 0; pos < text.length; ++pos)
        {
            char ch = text[pos];
            switch(ch)
            {
                case ' ':
                    if(state == 'C')
                    {
                        // A space right after a word is a break point, so the line may end at the
                        // char before it.
                        lineEnd = pos - 1;
                        lineWidth = width - this.getLetterSpacing();
                    }

                    width += this.getSpaceWidth() + this.getLetterSpacing();
                    state = 'S';
                    break;
                case '\n':
                    lineEnd = pos - 1;
                    lineWidth = width - this.getLetterSpacing();
                    state = 'N';
                    break;
                default:
                    if(newLine)
                    {
                        lineStart = pos;
                    }

                    newLine = false;
                    if(state == 'S')
                    {
                        wordStart = pos;
                    }
                    else if(state == 'N')
                    {
                        wordStart = pos;
                    }

                    width += this.glyphWidth(ch) + this.getLetterSpacing();
                    state = 'C';
            }

            // The last char always closes the final line, even without a trailing newline.
            if(pos == text.length - 1)
            {
                lineEnd = pos;
                lineWidth = width - this.getLetterSpacing();
                state = 'N';
            }

            if(width >= maxWidth || state == 'N')
            {
                // A word wider than the box, with no break point on its line, is cut before this
                // char, which then opens the next line.
                boolean cut = state == 'C' && wordStart <= lineStart && pos > lineStart;
                // In a cut, lineWidth leaves out the current glyph, its spacing and the trailing
                // spacing. After the common subtraction below, width keeps exactly that glyph's
                // width plus one spacing, which carry over to the new line.
                if(cut)
                {
                    lineEnd = pos - 1;
                    lineWidth = width - this.glyphWidth(ch) - 2 * this.getLetterSpacing();
                }

                short[] line = new short[3];
                if(newLine == false)
                {
                    line[0] = (short)lineStart;
                    line[1] = (short)lineEnd;
                    line[2] = (short)lineWidth;
                }

                lines.addElement(line);
                if(cut)
                {
                    lineStart = pos;
                }
                else if(wordStart <= lineEnd)
                {
                    // The last word ended on the emitted line, so the next non-space char starts a
                    // fresh line and sets lineStart.
                    newLine = true;
                }
                else
                {
                    // The last word began after lineEnd, so it was pushed past the break and now
                    // opens the next line.
                    lineStart = wordStart;
                    width -= (wordStart - lineEnd) * this.getSpaceWidth() - 2;
                }

                width -= lineWidth + this.getLetterSpacing();
            }
        }

        short[][] result = new short[lines.size()][];
        Enumeration elements = lines.elements();

        for(int index = 0; index < result.length; ++index)
        {
            result[index] = (short[])elements.nextElement();
        }

        return result;
    }

    /**
     * Returns the width of the first glyph row for the char. A space missing from the table falls
     * back to spaceWidth, and any other unknown char prints a message and counts as 0.
     */
    private int glyphWidth(char ch)
    {
        short[] glyph = this.findGlyph(ch, 0);
        if(glyph == null)
        {
            if(ch == ' ')
            {
                return this.getSpaceWidth();
            }
            else
            {
                System.out.println("Character " + ch + " not found");
                return 0;
            }
        }
        else
        {
            return glyph[2];
        }
    }

    private short[] findGlyph(char ch, int part)
    {
        int index = this.binarySearch(ch, 0, this.chars.length - 1);
        // part selects which of the char's glyph rows to return; callers here pass 0.
        return index == -1?null:this.glyphTable[this.glyphIndices[index][part]];
    }

    /**
     * Searches recursively over the inclusive range low..high of chars and returns the index, or
     * -1 when the char is absent, including when chars is empty (high is -1).
     */
    private int binarySearch(char ch, int low, int high)
    {
        if(high < low)
        {
            return -1;
        }
        else
        {
            int middle = (low + high) / 2;
            if(this.chars[middle] == ch)
            {
                return middle;
            }
            else
            {
                return ch < this.chars[middle]?this.binarySearch(ch, low, middle - 1):this.binarySearch(ch, middle + 1, high);
            }
        }
    }

    /**
     * Clips to the glyph's cell and draws the whole page shifted, so only that cell shows. The
     * clip is left changed afterwards.
     */
    private int drawGlyph(Graphics graphics, short[] glyph, int x, int y)
    {
        // The signed offsets move the cell left and up from the pen position before clipping. The
        // cell width is returned and used as the advance.
        x -= glyph[4];
        y -= glyph[5];
        graphics.setClip(x, y, glyph[2], glyph[3]);
        graphics.drawImage(this.pages[this.pageIndex], x - glyph[0], y - glyph[1], Graphics.TOP | Graphics.LEFT);
        return glyph[2];
    }

    /**
     * A space is never drawn and always advances spaceWidth, and an unknown char draws nothing and
     * returns 0. A char with several rows draws each row at the same position and advances by the
     * widest.
     */
    public int drawChar(Graphics graphics, char ch, int x, int y)
    {
        if(ch == ' ')
        {
            return this.getSpaceWidth();
        }
        else
        {
            int index = this.binarySearch(ch, 0, this.chars.length - 1);
            if(index == -1)
            {
                return 0;
            }
            else
            {
                byte[] parts = this.glyphIndices[index];
                int width = this.drawGlyph(graphics, this.glyphTable[parts[0]], x, y);

                for(int part = 1; part < parts.length; ++part)
                {
                    width = Math.max(width, this.drawGlyph(graphics, this.glyphTable[parts[part]], x, y));
                }

                return width;
            }
        }
    }

    /**
     * Sums the glyph widths with letterSpacing between them but not after the last, so three
     * glyphs 5 wide with spacing 1 give 17.
     */
    public int measureText(char[] text)
    {
        if(text.length < 1)
        {
            return 0;
        }
        else
        {
            int width = this.glyphWidth(text[0]);

            for(int index = 1; index < text.length; ++index)
            {
                width = width + this.glyphWidth(text[index]) + this.getLetterSpacing();
            }

            return width;
        }
    }

    /**
     * Anchor bits follow the Graphics constants. TOP moves the baseline down by the ascent.
     */
    public int drawText(Graphics graphics, char[] text, int x, int y, int anchor)
    {
        int width;
        if((anchor & Graphics.TOP) != 0)
        {
            y += this.getAscent();
        }
        else if((anchor & Graphics.BOTTOM) != 0)
        {
            y -= this.getLineSpacing();
        }
        else if((anchor & Graphics.VCENTER) != 0)
        {
            y += this.getAscent() >> 1;
        }

        width = 0;
        if((anchor & Graphics.RIGHT) != 0)
        {
            width = this.measureText(text);
            x -= width;
        }
        else if((anchor & Graphics.HCENTER) != 0)
        {
            width = this.measureText(text);
            x -= width / 2;
        }

        // width doubles as a flag here: 0 means nothing was measured. In that case the loop draws
        // left to right and sums each advance plus letterSpacing, trailing spacing included, as
        // the return value. Right-anchored or centred text that measures 0, such as an empty
        // array, also takes this path.
        if(width == 0)
        {
            for(int index = 0; index < text.length; ++index)
            {
                int advance = this.drawChar(graphics, text[index], x + width, y);
                width = width + advance + this.getLetterSpacing();
            }
        }
        else
        {
            // Measured text is drawn from the shifted x, and the measured width is returned.
            for(int index = 0; index < text.length; ++index)
            {
                int advance = this.drawChar(graphics, text[index], x, y);
                x = x + advance + this.getLetterSpacing();
            }
        }

        return width;
    }

    public short[][] drawWrapped(Graphics graphics, char[] text, int x, int y, int width, int height, int anchor)
    {
        // Returns the wrap rows, which drawLines accepts directly, so the same text can be redrawn
        // without calling wrapLines again.
        short[][] lines = this.wrapLines(text, width);
        this.drawLines(graphics, text, x, y, width, height, anchor, lines);
        return lines;
    }

    public short[][] drawLines(Graphics graphics, char[] text, int x, int y, int width, int height, int anchor, short[][] lines)
    {
        // The number of lines that fit is height divided by the line pitch (ascent + lineSpacing),
        // at least 1 and at most lines.length. With ascent 10, lineSpacing 2 and height 40 this
        // gives 3.
        int visibleLines = height / (this.getAscent() + this.getLineSpacing());
        if(visibleLines < 1)
        {
            visibleLines = 1;
        }

        if(lines.length < visibleLines)
        {
            visibleLines = lines.length;
        }

        // A single line counts only its ascent, and more lines count the full pitch each, so 3
        // lines at ascent 10 and spacing 2 give 36.
        int textHeight = visibleLines == 1?visibleLines * this.getAscent():visibleLines * (this.getLineSpacing() + this.getAscent());
        int lineY;
        if((anchor & Graphics.BOTTOM) != 0)
        {
            lineY = y - textHeight;
        }
        else if((anchor & Graphics.VCENTER) != 0)
        {
            lineY = y + this.getAscent() + (height - textHeight >> 1);
        }
        else
        {
            // lineY is the first baseline, so the default anchor puts the top of the text at y.
            lineY = y + this.getAscent();
        }

        if((anchor & Graphics.RIGHT) != 0)
        {
            // x becomes the box's right edge or centre, and drawLine then shifts each line by its
            // own width.
            x += width;
        }
        else if((anchor & Graphics.HCENTER) != 0)
        {
            x += width / 2;
        }

        for(int line = 0; line < visibleLines; ++line)
        {
            // Rows with width 0, such as blank lines, are skipped but still take up a line.
            if(lines[line][2] != 0)
            {
                this.drawLine(graphics, text, x, lineY, anchor, lines[line]);
            }

            lineY += this.getLineSpacing() + this.getAscent();
        }

        return lines;
    }

    /**
     * Wraps the text, places the block vertically for at most lineCount lines, then draws
     * lineCount rows from firstLine through drawLinesRange. The height limit affects only the
     * placement, not how many rows are drawn.
     */
    public short[][] drawPaged(Graphics graphics, char[] text, int x, int y, int width, int height, int anchor, int firstLine, int lineCount)
    {
        short[][] lines = this.wrapLines(text, width);
        int visibleLines = height / (this.getAscent() + this.getLineSpacing());
        if(lineCount < visibleLines)
        {
            visibleLines = lineCount;
        }

        int textHeight = visibleLines == 1?visibleLines * this.getAscent():visibleLines * (this.getLineSpacing() + this.getAscent());
        int lineY;
        if((anchor & Graphics.BOTTOM) != 0)
        {
            lineY = y - textHeight;
        }
        else if((anchor & Graphics.VCENTER) != 0)
        {
            lineY = y + (height - textHeight >> 1);
        }
        else
        {
            lineY = y + this.getAscent();
        }

        this.drawLinesRange(graphics, text, lines, x, lineY, width, anchor, firstLine, lineCount);
        return lines;
    }

    public void drawLinesRange(Graphics graphics, char[] text, short[][] lines, int x, int y, int width, int anchor, int firstLine, int lineCount)
    {
        // endLine is exclusive and clamped to the row count, so asking past the end draws only the
        // rows that exist.
        int endLine = firstLine + lineCount;
        if(endLine > lines.length)
        {
            endLine = lines.length;
        }

        int lineY = y;
        if((anchor & Graphics.RIGHT) != 0)
        {
            x += width;
        }
        else if((anchor & Graphics.HCENTER) != 0)
        {
            x += width / 2;
        }

        for(int line = firstLine; line < endLine; ++line)
        {
            if(lines[line][2] != 0)
            {
                this.drawLine(graphics, text, x, lineY, anchor, lines[line]);
            }

            lineY += this.getLineSpacing() + this.getAscent();
        }

    }

    /**
     * Draws text[line[0]] through text[line[1]] inclusive from x, after moving x left by the full
     * row width for RIGHT or half of it for HCENTER.
     */
    private void drawLine(Graphics graphics, char[] text, int x, int y, int anchor, short[] line)
    {
        if((anchor & Graphics.RIGHT) != 0)
        {
            x -= line[2];
        }
        else if((anchor & Graphics.HCENTER) != 0)
        {
            x -= line[2] / 2;
        }

        for(int index = line[0]; index < line[1] + 1; ++index)
        {
            int advance = this.drawChar(graphics, text[index], x, y);
            x += advance + this.getLetterSpacing();
        }

    }

    /**
     * Draws a scrolled window of wrapped text with a scroll bar on the right and returns the first
     * line drawn. The text column is width - barWidth - 11 wide.
     */
    public int drawScrollText(Graphics graphics, char[] text, int x, int y, int width, int height, int anchor, int scroll, int barWidth, int barColor)
    {
        int textWidth = width - barWidth - 11;
        int firstLine = 0;
        short[][] lines = this.wrapLines(text, textWidth);
        int visibleLines = Math.min(height / (this.getAscent() + this.getLineSpacing()), lines.length);
        // Clamps scroll so the window never runs past the last line: 20 lines, 5 visible and
        // scroll 30 give firstLine 15.
        firstLine = Math.min(scroll, lines.length - visibleLines);
        this.drawPaged(graphics, text, x, y, textWidth, height, anchor, firstLine, visibleLines);
        if(barWidth > 0 && lines.length > 0)
        {
            x += 11;
            // The thumb's size and position are proportional to the lines shown. With 20 lines, 5
            // visible, firstLine 15 and height 60, the thumb is 15 high and starts at y + 45.
            int thumbHeight = visibleLines * height / lines.length;
            int thumbY = y + firstLine * height / lines.length;
            // After the shift by 11, the bar's left edge is x + width - barWidth - 1 in the
            // caller's terms. The clip stays set to the bar afterwards.
            graphics.setClip(x + textWidth - 1, y, barWidth, height);
            graphics.setColor(barColor);
            graphics.fillRect(x + textWidth + 1, thumbY, barWidth - 4, thumbHeight);
            graphics.drawRect(x + textWidth - 1, y, barWidth - 1, height - 1);
        }

        return firstLine;
    }

    public int getAscent()
    {
        return this.ascent;
    }

    public int getLetterSpacing()
    {
        return this.letterSpacing;
    }

    public int getLineSpacing()
    {
        return this.lineSpacing;
    }

    public int getSpaceWidth()
    {
        return this.spaceWidth;
    }
}
