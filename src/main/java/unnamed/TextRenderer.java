/*
 * Measures and draws text either with a small plain system font or, when useBitmap is 1, from a
 * bitmap glyph table indexed by each character's position in charset. It also breaks text into
 * pieces that fit a pixel width. useBitmap is shared mode state: drawString and drawOutlined reset
 * it to 0, while measureWithMode and measureSubstring overwrite it with their argument. Widths and
 * drawing therefore follow whichever call set it last. wrapText turns escaped breaks into real
 * ones, splits lines with splitLines, then sizes each piece by growing or shrinking a substring
 * measured with measureSubstring.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * 文本渲染器
 */
public final class TextRenderer {
    /**
     * java字体
     */
    private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    /**
     * 一个全角字符的宽度(像素)
     */
    public byte probeWidth = 0;

    /**
     * 高度 点阵版本字体高度
     */
    private byte charHeight = 12;

    /**
     * 字模数据
     */
    private char glyphData[] = null;

    /**
     * 字符集
     */
    private String charset = null;

    /**
     * 半角字符数量
     */
    private int halfWidthCount = 0;

    /**
     * 全角字符字模偏移量，半角字符字模数据在前, 全角字符字模数据在后
     */
    private int bitmapOffset = 0;

    /**
     * 字体类型：0 java字体, 1 点阵字体
     */
    private byte useBitmap = 0;

    /**
     * Combines the first four bytes, most significant first, so bytes 00 00 01 02 give 258.
     * Masking with 0xFF stops a negative byte from sign-extending over the higher bits.
     */
    private static int readBigEndianInt(byte[] b) {
        int result = 0;
        for (byte i=0; i<4; i++)
            result = (result << 8) | (b[i] & 0xFF);
        return result;
    }

    /**
     * XOR with 0xffffffff flips every bit of each byte, changing the caller's array in place. The
     * bytes are then read as one writeUTF string; any failure prints the error and returns null.
     */
    private static String decodeString(byte[] s) {
		String result = null;
		try {
			for(int i=0; i<s.length; i++) {
				s[i] = (byte)(s[i] ^ 0xffffffff);
			}

			// 从字节数组中得到数据输入流
			ByteArrayInputStream ba = new ByteArrayInputStream(s);
			DataInputStream d = new DataInputStream(ba);

			// 读UTF字符串
			result = d.readUTF();
			d.close();
			ba.close();
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}

    public TextRenderer(byte b) {
        // Measured while useBitmap is still 0, so this is the system font's width of one
        // full-width character, narrowed to a byte.
        probeWidth = (byte) getStringWidth("强");

        useBitmap = 0;

        if(glyphData == null && useBitmap == 1) {
            try {
                // 格式: 字符集长度(4字节) + 字符集 + 半角字符数量(4字节) + 全角字模偏移量(4字节)
                byte[] buffer = loadResource("/mtime_zm1.bin");
                byte[] ss = new byte[4];
                int n = 0;

                System.arraycopy(buffer, n, ss, 0, ss.length);
                n += ss.length;
                byte[] str = new byte[readBigEndianInt(ss)];
                System.arraycopy(buffer, n, str, 0, str.length);
                n += str.length;
                charset = decodeString(str);

                System.arraycopy(buffer, n, ss, 0, ss.length);
                n += ss.length;
                halfWidthCount = readBigEndianInt(ss);
                System.arraycopy(buffer, n, ss, 0, ss.length);
                bitmapOffset = readBigEndianInt(ss);

                glyphData = loadCharData("/mtime_zm2.bin");
            } catch(Exception e) {
                e.printStackTrace();
                useBitmap = 0;
            }
        }
    }

    /**
     * Reads a classpath resource completely in 1024-byte chunks. Returns null when the resource is
     * absent or reading fails.
     */
    private byte[] loadResource(String names) {
        InputStream inputStream = null;
        ByteArrayOutputStream outputStream1 = null;
        DataOutputStream outputStream2 = null;
        byte[] by = null;
        try {
            outputStream1 = new ByteArrayOutputStream();
            outputStream2 = new DataOutputStream(outputStream1);
            byte[] buffer = new byte[1024];
            int bread = 0;
            if ((inputStream = getClass().getResourceAsStream(names)) != null) {
                while ((bread = inputStream.read(buffer)) > 0) {
                    outputStream2.write(buffer, 0, bread);
                }
                by = outputStream1.toByteArray();
                inputStream.close();
            }
            outputStream2.close();
            outputStream1.close();
        } catch (Exception e) {
            e.printStackTrace();
            by = null;
        } finally {
            inputStream = null;
        }
        return by;
    }

    /**
     * Stores each byte read as a char from 0 to 255. The array starts at length 1 and grows by 300
     * when full, so 5 bytes give a length-301 array with zeros after index 4. An absent resource
     * returns the one-element array; an exception returns null.
     */
    private char[] loadCharData(String names) {
        InputStream inputStream = null;
        ByteArrayOutputStream outputStream1 = null;
        DataOutputStream outputStream2 = null;
        char[] by = new char[1];
        try {
            outputStream1 = new ByteArrayOutputStream();
            outputStream2 = new DataOutputStream(outputStream1);
            char[] tmp = null;
            int idx = 0;
            int b = 0;
            if ((inputStream = getClass().getResourceAsStream(names)) != null) {
                b = inputStream.read();
                while (b != -1) {
                    if (idx == by.length) {
                        tmp = by;
                        by = new char[by.length + 300];
                        System.arraycopy(tmp, 0, by, 0, tmp.length);
                        tmp = null;
                    }
                    by[idx++] = (char) b;
                    b = inputStream.read();
                }
                inputStream.close();
            }
            outputStream2.close();
            outputStream1.close();
        } catch (Exception e) {
            e.printStackTrace();
            by = null;
        } finally {
            inputStream = null;
        }
        return by;
    }

    /**
     * 取字体行高
     * @return 像素
     */
    public final int getLineHeight() {
        return useBitmap == 0 ? font.getHeight() : charHeight;
    }

    /**
     * 测量字符串长度
     * @param s
     * @return 像素
     */
    private int measureWidth(String s) {
        // In bitmap mode, a character at charset index 1 up to halfWidthCount - 1 adds half of
        // charHeight (6 by default). Any other, including index 0 or one not found, adds the full
        // charHeight, so two such characters and one other measure 6 + 6 + 12 = 24.
        if(useBitmap == 0) return font.stringWidth(s);

        int length = s.length();
        int index = 0;
        int ret = 0;

        for(int i=0; i<length; i++) {
            index = charset.indexOf(s.substring(i, i+1));
            if(index > 0 && index < halfWidthCount)
                ret += (charHeight>>1);
            else
                ret += charHeight;
        }

        return ret;
    }

    /**
     * 取字符串长度
     * @param s
     * @return 长度单位:像素
     */
    public final int getStringWidth(String s) {
        return measureWidth(s);
    }

    /**
     * Overwrites the shared useBitmap mode before measuring, so later calls use it too.
     */
    private int measureWithMode(String text, byte mode) {
        useBitmap = mode;

        return measureWidth(text);
    }

    /**
     * Also overwrites useBitmap. A length of 0 gives 0, and offset + length past the end throws
     * StringIndexOutOfBoundsException.
     */
    private int measureSubstring(String text, int offset, int length, byte mode) {
        useBitmap = mode;

        int ret = 0;
        if(useBitmap == 0)
            ret = font.substringWidth(text, offset, length);
        else
            ret = measureWidth(text.substring(offset, offset+length));

        return ret;
    }

    /**
     * 渲染字符串
     * @param g
     * @param text
     * @param x1
     * @param y1
     * @param color1
     * @param color2
     */
    private void drawGlyphs(Graphics g, String text,
                            int x1, int y1, int color1, int color2) {
        if(useBitmap == 0) {
            g.setFont(font);

            // With different colours the text is first drawn in color2, shifted one pixel left,
            // up, right and down, to form an outline. The color1 pass comes last so it sits on
            // top.
            if(color1 != color2) {
                g.setColor(color2);
                g.drawString(text, x1-1, y1, Graphics.LEFT | Graphics.TOP);
                g.drawString(text, x1, y1-1, Graphics.LEFT | Graphics.TOP);
                g.drawString(text, x1+1, y1, Graphics.LEFT | Graphics.TOP);
                g.drawString(text, x1, y1+1, Graphics.LEFT | Graphics.TOP);
            }
            g.setColor(color1);
            g.drawString(text, x1, y1, Graphics.LEFT | Graphics.TOP);

            return;
        }

        int length = 0;
        int n = 0;
        int x = x1;
        int y = y1;
        byte charWidth = 0;
        byte charHeight0 = (byte) (charHeight - 1);
        byte charHeight1 = charHeight;
        byte bytesPerLine = 0;
        int startX = 0;
        int startY = 0;
        int len = 0;
        int index = 0;

        if(text != null) {
            g.setColor(color1);
            length = text.length();
            for (int i = 0; i < length;) {
                // Characters not found in charset draw nothing and advance x by charHeight.
                index = charset.indexOf(text.substring(i, i+1));
                if (index != -1) {
                    if (index < halfWidthCount) {
                        charWidth = (byte)(charHeight>>1);
                        // Half-width glyphs are 12 bytes apart: (index<<2)<<1 is 8 * index and
                        // index<<2 is 4 * index, so index 3 starts at byte 36. They are drawn with
                        // charHeight rows.
                        n = ((index<<2)<<1) + (index<<2);
                        len = charHeight1;
                    } else {
                        charWidth = charHeight;
                        // Full-width glyphs are 24 bytes apart after bitmapOffset: with m = index
                        // - halfWidthCount, the shifts give 16m + 8m, so m = 2 starts 48 bytes
                        // past it. They are drawn with charHeight - 1 rows.
                        n = (((((index - halfWidthCount)<<3)<<1) + ((index - halfWidthCount)<<3))) + bitmapOffset;
                        len = charHeight0;
                    }

                    // Row width in bytes, rounded up: 1 for width 6 and 2 for width 12.
                    bytesPerLine = (byte)((((charWidth-1)>>3))+1);

                    // 连续点的个数, 以横线绘制
                    byte runLength = 0;
                    for (int j = 0; j < len; j++) {
                        for (int k = 0; k < bytesPerLine; k++) {
                            // The first byte of a row gives all 8 bits and later bytes only their
                            // top 4, so a two-byte row covers 12 pixels.
                            byte lim = k == 0 ? (byte) 8 : (byte) 4;

                            for (int l = 0; l < lim; l++) {
                                // Bits are read most significant first. A run of set bits is drawn
                                // as one horizontal line from its first pixel when a clear bit
                                // ends it.
                                if((glyphData[n + j * bytesPerLine + k] & (0x80 >> l)) != 0) {
                                    if(runLength == 0) {
                                        startX = x + ((k<<3) + l);
                                        startY = y + j;
                                    }
                                    runLength++;
                                }
                                else if(runLength != 0) {
                                    g.drawLine(startX, startY, startX + runLength-1, startY);
                                    runLength = 0;
                                }
                            }
                        }
                    }

                    x += charWidth;
                } else {
                    x += charHeight;
                }

                i++;
            }
        }
    }

    /**
     * 渲染一粒的色彩的字符串
     * @param g
     * @param text
     * @param x
     * @param y
     * @param color
     */
    public final void drawString(Graphics g, String text, int x, int y, int color) {
        // Resets to the system font. Passing the same colour twice makes drawGlyphs skip the
        // outline passes.
        useBitmap = 0;

        drawGlyphs(g, text, x, y, color, color);
    }

    /**
     * 渲染一粒的色彩的字符串，外带边界
     * @param g
     * @param text
     * @param x
     * @param y
     * @param color1
     * @param color2
     */
    public final void drawOutlined(Graphics g, String text,
                                   int x, int y, int color1, int color2) {
        useBitmap = 0;

        drawGlyphs(g, text, x, y, color1, color2);
    }

    /**
     * 取第一个换行符
     * @param str
     * @return
     */
    private static int indexOfNewline(String str) {
        // Whichever of a carriage return or a line feed comes first ends the line.
        int index = str.indexOf("\r");
        int lineFeed = str.indexOf("\n");
        // Gives -1 when neither occurs. In "ab\ncd\r" the line feed at 2 wins over the return at
        // 5.
        if(index < 0 || (lineFeed >= 0 && lineFeed < index))
            index = lineFeed;

        return index;
    }

    /**
     * 拆分行
     * @param text
     * @param shieldSpace
     * @return
     */
    private Vector splitLines(String text, boolean shieldSpace){
        // Collapses each CR LF pair into one line feed first, so the pair ends only one line.
        // Remaining break characters become spaces, and lines are trimmed unless shieldSpace is
        // true.
        Vector ls = new Vector();

        text = replaceAll("\r\n", "\n", text);
        int offset = 0;
        int limit = 0;
        int strLength = text.length();
        String strText = "";

        limit = indexOfNewline(text);

        while(limit >= 0) {
            if(limit >= 0){
                if(limit == 0){
                    // limit counts from offset. A break at the start gives a one-character line
                    // holding just that break, which becomes a space. With shieldSpace true,
                    // "a\n\nb" yields "a", " ", "b"; with it false, "a", "", "b".
                    strText = text.substring(offset, offset+limit+1);
                }else{
                    strText = text.substring(offset, offset+limit);
                }

                strText = strText.replace('\r', ' ');
                strText = strText.replace('\n', ' ');
                strText = shieldSpace ? strText : strText.trim();

                ls.addElement(strText);
            }

            // A break as the last character stops the loop without adding an empty trailing line.
            offset = offset + limit + 1;
            if(offset >= strLength) break;

            limit = indexOfNewline(text.substring(offset, strLength));
        }

        if(offset < strLength){
            strText = text.substring(offset, strLength);
            strText = shieldSpace ? strText : strText.trim();
            ls.addElement(strText);
        }

        return ls;
    }

    /**
     * 拆分字串
     * @param s
     * @param width
     * @param wrap
     * @return
     */
    public final String[] wrapText(String s, int width, boolean shieldSpace) {
        // Lines are split with spaces kept, then each is cut greedily from the left into pieces
        // measured in the current mode. Empty pieces are dropped.
        Vector ls = new Vector();
        Vector rs = new Vector();
        String str = null;
        // Turns the two-character sequences backslash-n and backslash-r into real line feed and
        // carriage return characters.
        str = replaceAll("\\n", "\n", s);
        s = replaceAll("\\r", "\r", str);
        ls = splitLines(s, true);

        int textWidth = 0;
        int minorIndex = 0;
        int offset = 0;
        int length = 0;
        int findWidth = 0;
        int oldFindWidth = 0;
        int limit = 0;
        boolean flag = false;
        for (int i = 0; i < ls.size(); i++) {
            str = (String) ls.elementAt(i);
            minorIndex = 0;
            offset = 0;
            findWidth = 0;
            limit = 0;
            flag = false;
            textWidth = measureWithMode(str, useBitmap);
            length = str.length();
            // The first search on a line starts from 0 characters for lines under 15 characters,
            // otherwise from 15.
            if (length < 15) {
                limit = 0;
            } else {
                limit = 1 + 14;
            }
            // offset sums the widths of pieces taken so far. A line ends when offset reaches the
            // line's full width or every character is used.
            while (offset < textWidth) {
                if (minorIndex >= length) {
                    break;
                }

                // 逐字增减, 找出不超过指定宽度的最长子串
                while (!flag) {
                    // The substring grows by one while narrower than width and shrinks by one
                    // while wider. It stops on an exact fit, at the line's end, or when a shrink
                    // brings it back under width. With width 30 and 12-pixel characters, "abcdef"
                    // grows to 3 (36), shrinks to 2 (24) and stops, giving "ab", "cd", "ef".
                    findWidth = measureSubstring(str, minorIndex, limit, useBitmap);
                    if (findWidth < width) {
                        if (oldFindWidth >= width) {
                            flag = true;
                            continue;
                        }
                        oldFindWidth = findWidth;
                        limit += 1;
                        // Growing past the line's end undoes the step, keeping the remaining tail
                        // as the piece.
                        if (minorIndex + limit > length) {
                            limit -= 1;
                            flag = true;
                        }
                    } else {
                        if (findWidth == width) {
                            flag = true;
                            continue;
                        }
                        oldFindWidth = findWidth;
                        limit -= 1;
                    }
                }

                oldFindWidth = 0;
                flag = false;
                // A character wider than the width still takes a line of its own, so the
                // search always moves on.
                if (limit < 1) limit = 1;

                String text = null;
                text = str.substring(minorIndex, minorIndex + limit);

                if(!text.equals("")) {
                    rs.addElement(text);
                }

                minorIndex += limit;
                offset += findWidth;

                // When another piece of this length would reach the end, the search restarts from
                // one character and grows to fit the tail.
                if (minorIndex + limit >= length) limit = 1;
            }
        }
        ls.removeAllElements();

        String[] ret = new String[rs.size()];
        rs.copyInto(ret);
        rs.removeAllElements();
        return ret;
    }

    /**
     * Returns null if any argument is null. Text is copied up to each match, the replacement is
     * appended, and scanning continues after the match, so inserted text is never rescanned.
     * Replacing "ab" with "x" in "aabab" gives "axx".
     */
    public static String replaceAll(String oldString, String newString, String source){
        StringBuffer output=new StringBuffer("");
        int index;

        if(source==null || oldString==null ||newString==null)return null;

        while((index=source.indexOf(oldString))!=-1){
            output.append(source.substring(0, index)+newString);
            source=source.substring(index+oldString.length());
            index=source.indexOf(oldString);
        }
        output.append(source);
        return output.toString();
    }
}
