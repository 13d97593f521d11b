/*
 * Decodes standard Base64 text (A–Z, a–z, 0–9, '+', '/', '=' padding) into bytes, returning null
 * for malformed input instead of throwing. decode removes spaces, CR, LF and tabs, decodes each
 * full four-character group, then handles the final group on its own to honour padding. The static
 * block fills the tables once at class load, and decode relies on DECODE_TABLE holding -1 for
 * every character outside the alphabet.
 */
package com.welvaren.net.security;

public final class Base64Decoder {
    /**
     * Indexed by ASCII code; -1 marks characters outside the alphabet, including '='.
     */
    private static final byte[] DECODE_TABLE = new byte[128];
    /**
     * Holds the 64 alphabet characters in value order.
     */
    private static final char[] ENCODE_TABLE = new char[64];

    private static boolean isBase64Char(char c) {
        // The range check keeps the table lookup in bounds for non-ASCII chars.
        return c < 128 && DECODE_TABLE[c] != -1;
    }

    public static byte[] decode(String str) {
        if (str == null) {
            return null;
        }
        char[] chars = str.toCharArray();
        // toCharArray gives a fresh array, so compacting it leaves str untouched; only the first
        // length chars count afterwards.
        int length = stripWhitespace(chars);
        // Without whitespace the text must be whole quads, so 6 characters returns null.
        if (length % 4 != 0) {
            return null;
        }
        int quadCount = length / 4;
        if (quadCount == 0) {
            return new byte[0];
        }
        // Sized for the unpadded case; padded endings copy into a shorter array.
        byte[] decoded = new byte[quadCount * 3];
        int quad = 0;
        int charIndex = 0;
        int outIndex = 0;

        // Quads before the last carry no padding, so each must be four alphabet characters.
        for (; quad < quadCount - 1; quad++) {
            char c0 = chars[charIndex++];
            if (!isBase64Char(c0)) {
                return null;
            }

            char c1 = chars[charIndex++];
            if (!isBase64Char(c1)) {
                return null;
            }

            char c2 = chars[charIndex++];
            if (!isBase64Char(c2)) {
                return null;
            }

            char c3 = chars[charIndex++];
            if (!isBase64Char(c3)) {
                return null;
            }

            byte b0 = DECODE_TABLE[c0];
            byte b1 = DECODE_TABLE[c1];
            byte b2 = DECODE_TABLE[c2];
            byte b3 = DECODE_TABLE[c3];
            // For "TWFu" the values are 19, 22, 5, 46: 19<<2|22>>4 = 77 ('M'), (22&15)<<4|5>>2 =
            // 97 ('a'), and 5<<6|46 = 366, which the byte cast cuts to 110 ('n').
            decoded[outIndex++] = (byte) (b0 << 2 | b1 >> 4);
            decoded[outIndex++] = (byte) ((b1 & 15) << 4 | b2 >> 2 & 15);
            decoded[outIndex++] = (byte) (b2 << 6 | b3);
        }

        // The last quad may end with one or two '=' padding characters
        char c0 = chars[charIndex++];
        if (!isBase64Char(c0)) {
            return null;
        }

        char c1 = chars[charIndex++];
        if (!isBase64Char(c1)) {
            return null;
        }

        byte b0 = DECODE_TABLE[c0];
        byte b1 = DECODE_TABLE[c1];
        // c2 and c3 are read without advancing; the length check guarantees both exist.
        char c2 = chars[charIndex];
        char c3 = chars[charIndex + 1];
        if (isBase64Char(c2) && isBase64Char(c3)) {
            byte b2 = DECODE_TABLE[c2];
            byte b3 = DECODE_TABLE[c3];
            decoded[outIndex] = (byte) (b0 << 2 | b1 >> 4);
            decoded[outIndex + 1] = (byte) ((b1 & 15) << 4 | b2 >> 2 & 15);
            decoded[outIndex + 2] = (byte) (b3 | b2 << 6);
            return decoded;
        }

        if (isPadding(c2) && isPadding(c3)) {
            // With two pads only 12 bits carry data, so the low 4 bits of the second character
            // must be zero: "QR==" is rejected while "QQ==" gives the single byte 65.
            if ((b1 & 15) != 0) {
                return null;
            }
            // outIndex equals quad*3 here, so the last byte lands right after the copied full
            // quads.
            int copied = quad * 3;
            byte[] result = new byte[copied + 1];
            System.arraycopy(decoded, 0, result, 0, copied);
            result[outIndex] = (byte) (b0 << 2 | b1 >> 4);
            return result;
        }

        if (!isPadding(c2) && isPadding(c3)) {
            byte b2 = DECODE_TABLE[c2];
            // With one pad 18 bits carry data, so the low 2 bits of the third character must be
            // zero.
            if ((b2 & 3) != 0) {
                return null;
            }
            int copied = quad * 3;
            byte[] result = new byte[copied + 2];
            System.arraycopy(decoded, 0, result, 0, copied);
            result[outIndex] = (byte) (b0 << 2 | b1 >> 4);
            result[outIndex + 1] = (byte) (b2 >> 2 & 15 | (b1 & 15) << 4);
            return result;
        }

        // Any other ending, such as '=' followed by a data character, is malformed.
        return null;
    }

    // Compacts the array in place, dropping whitespace, and returns the remaining length
    private static int stripWhitespace(char[] array) {
        int count = 0;
        if (array == null) {
            count = 0;
        } else {
            int length = array.length;

            int i;
            for(i = 0; i < length; ++i) {
                if (!isWhitespace(array[i])) {
                    // Writing into the same array is safe because count never passes i.
                    array[count] = array[i];
                    ++count;
                }
            }
        }

        return count;
    }

    private static boolean isWhitespace(char c) {
        return c == ' ' || c == '\r' || c == '\n' || c == '\t';
    }

    private static boolean isPadding(char c) {
        return c == '=';
    }

    static {
        int i;
        for(i = 0; i < 128; ++i) {
            DECODE_TABLE[i] = -1;
        }

        // Fills 'A'–'Z' with 0–25, then 'a'–'z' with 26–51 and '0'–'9' with 52–61.
        for(i = 'Z'; i >= 65; --i) {
            DECODE_TABLE[i] = (byte)(i - 65);
        }

        for(i = 'z'; i >= 97; --i) {
            DECODE_TABLE[i] = (byte)(i - 97 + 26);
        }

        for(i = '9'; i >= 48; --i) {
            DECODE_TABLE[i] = (byte)(i - 48 + 52);
        }

        // ASCII 43 is '+' (value 62) and 47 is '/' (value 63).
        DECODE_TABLE[43] = 62;
        DECODE_TABLE[47] = 63;

        for(i = 0; i <= 25; ++i) {
            ENCODE_TABLE[i] = (char)(i + 65);
        }

        int offset = 0;

        int index;
        for(index = 26; index <= 51; ++index) {
            ENCODE_TABLE[index] = (char)(offset + 97);
            ++offset;
        }

        offset = 0;

        for(index = 52; index <= 61; ++index) {
            ENCODE_TABLE[index] = (char)(offset + 48);
            ++offset;
        }

        // The same pairing in reverse: index 62 is '+' and 63 is '/'.
        ENCODE_TABLE[62] = 43;
        ENCODE_TABLE[63] = 47;
    }
}
