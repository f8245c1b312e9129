/*
 * Converts between bytes and standard Base64 text using the '+' and '/' alphabet with '=' padding.
 * Two static blocks fill a 128-entry decode table (char to 6-bit value, -1 outside the alphabet)
 * and a 64-entry encode table, which encode and decode then read. Encoding packs each three bytes
 * into four characters and pads the tail. Decoding strips whitespace, requires a multiple of four
 * characters and returns null on malformed input rather than throwing.
 */
package com.bralalio.util;

/**
 * Base64 encoding and decoding.
 */
public final class Base64 {

  /** Byte range. */
  private static final int BYTE_RANGE = 128;
  /** Alphabet size. */
  private static final int ALPHABET_SIZE = 64;
  /** Bits per block. */
  private static final int BITS_PER_BLOCK = 24;
  /** Bits per byte. */
  private static final int BITS_PER_BYTE = 8;
  /** Bits in two bytes. */
  private static final int BITS_PER_TWO_BYTES = 16;
  /** Nibble bits. */
  private static final int NIBBLE_BITS = 4;
  /** Sign bit mask. */
  private static final int SIGN_BIT_MASK = -128;
  /** Default pad. */
  private static final char PAD_CHAR = '=';
  /** URL safe. */
  private static final boolean USE_URL_SAFE = false;

  /** Decode table. */
  private static final byte[] DECODE_TABLE = new byte[BYTE_RANGE];
  /** Encode table. */
  private static final char[] ENCODE_TABLE = new char[ALPHABET_SIZE];

  /** Initialize decode table. */
  static {
    for (int i = 0; i < BYTE_RANGE; i++) {
      // Marking every ASCII slot as -1 first is what lets isBase64Char reject '=', whitespace and
      // punctuation.
      DECODE_TABLE[i] = (byte) (-1);
    }

    for (int i = 'Z'; i >= 'A'; i--) {
      DECODE_TABLE[i] = (byte) (i - 'A');
    }
    for (int i = 'z'; i >= 'a'; i--) {
      DECODE_TABLE[i] = (byte) (i - 'a' + 26);
    }
    for (int i = '9'; i >= '0'; i--) {
      DECODE_TABLE[i] = (byte) (i - '0' + 52);
    }

    DECODE_TABLE['+'] = (byte) (62);
    DECODE_TABLE['/'] = (byte) (63);
  }

  /** Initialize encode table. */
  static {
    for (int i = 0; i <= 25; i++) {
      ENCODE_TABLE[i] = (char) ('A' + i);
    }

    for (int i = 0, j = 26; i <= 25; i++, j++) {
      ENCODE_TABLE[j] = (char) ('a' + i);
    }

    for (int i = 0, j = 52; i <= 9; i++, j++) {
      ENCODE_TABLE[j] = (char) ('0' + i);
    }

    ENCODE_TABLE[62] = '+';
    ENCODE_TABLE[63] = '/';
  }

  /**
   * Whether char is whitespace character.
   * 
   * @param octect
   *          Char
   * @return True for whitespace character
   */
  private static boolean isWhitespace(char octect) {
    return (octect == 0x20 || octect == 0xd || octect == 0xa || octect == 0x9);
  }

  /**
   * Whether char is pad char.
   * 
   * @param octect
   *          Char
   * @return True for pad char
   */
  private static boolean isPad(char octect) {
    return (octect == PAD_CHAR);
  }

  /**
   * Whether char is valid char.
   * 
   * @param octect
   *          Char
   * @return True for valid char
   */
  private static boolean isBase64Char(char octect) {
    // The range check comes first so chars at or above 128 are rejected before they could index
    // past the table.
    return (octect < BYTE_RANGE && DECODE_TABLE[octect] != -1);
  }

  /**
   * Base64 encode.
   * 
   * @param data
   *          Source bytes
   * @return Encoded string
   */
  public static String encode(byte[] data) {
    if (data == null) {
      return null;
    }

    // Null input yields null and an empty array yields "", matching decode's results for those
    // cases.
    int lengthDataBits = data.length * BITS_PER_BYTE;
    if (lengthDataBits == 0) {
      return "";
    }

    // For 5 bytes: 40 bits, 40 % 24 = 16 left over, one full triplet, so two quartets and eight
    // output chars.
    int fewerThan24bits = lengthDataBits % BITS_PER_BLOCK;
    int numberTriplets = lengthDataBits / BITS_PER_BLOCK;
    int numberQuartet = fewerThan24bits != 0 ? numberTriplets + 1 : numberTriplets;
    char[] encoded = new char[numberQuartet * 4];

    int dataIndex = 0;
    int encodedIndex = 0;
    for (int i = 0; i < numberTriplets; i++) {
      byte k = data[dataIndex++];
      byte l = data[dataIndex++];
      byte m = data[dataIndex++];

      byte v0 = (byte) (l & 0xf);
      byte v1 = (byte) (k & 0x3);
      // Java shifts a negative byte with sign extension, so the XOR clears the copied sign bits;
      // for k = 0xFF, k >> 2 is -1 and the XOR leaves 0x3F, index 63.
      byte v2 = ((k & SIGN_BIT_MASK) == 0 ? (byte) (k >> 2) : (byte) ((k) >> 2 ^ 0xc0));
      byte v3 = ((l & SIGN_BIT_MASK) == 0 ? (byte) (l >> 4) : (byte) ((l) >> 4 ^ 0xf0));
      byte v4 = ((m & SIGN_BIT_MASK) == 0 ? (byte) (m >> 6) : (byte) ((m) >> 6 ^ 0xfc));

      encoded[encodedIndex++] = ENCODE_TABLE[v2];
      // Each quartet takes the top 6 bits of k, then the low 2 of k with the top 4 of l, then the
      // low 4 of l with the top 2 of m, then the low 6 of m.
      encoded[encodedIndex++] = ENCODE_TABLE[v3 | (v1 << 4)];
      encoded[encodedIndex++] = ENCODE_TABLE[v4 | (v0 << 2)];
      encoded[encodedIndex++] = ENCODE_TABLE[m & 0x3f];
    }

    // One leftover byte becomes two chars plus "=="; its low 2 bits sit at the top of the second
    // 6-bit index, so k << 4 is at most 48.
    if (fewerThan24bits == BITS_PER_BYTE) {
      byte b1 = data[dataIndex++];
      byte k = (byte) (b1 & 0x3);
      byte v1 = ((b1 & SIGN_BIT_MASK) == 0 ? (byte) (b1 >> 2) : (byte) ((b1) >> 2 ^ 0xc0));

      encoded[encodedIndex++] = ENCODE_TABLE[v1];
      encoded[encodedIndex++] = ENCODE_TABLE[k << 4];
      encoded[encodedIndex++] = PAD_CHAR;
      encoded[encodedIndex++] = PAD_CHAR;
    } else if (fewerThan24bits == BITS_PER_TWO_BYTES) {
      byte b1 = data[dataIndex++];
      byte b2 = data[dataIndex++];
      byte v0 = (byte) (b2 & 0xf);
      byte v1 = (byte) (b1 & 0x3);
      byte v2 = ((b1 & SIGN_BIT_MASK) == 0 ? (byte) (b1 >> 2) : (byte) ((b1) >> 2 ^ 0xc0));
      byte v3 = ((b2 & SIGN_BIT_MASK) == 0 ? (byte) (b2 >> 4) : (byte) ((b2) >> 4 ^ 0xf0));

      encoded[encodedIndex++] = ENCODE_TABLE[v2];
      encoded[encodedIndex++] = ENCODE_TABLE[v3 | (v1 << 4)];
      encoded[encodedIndex++] = ENCODE_TABLE[v0 << 2];
      encoded[encodedIndex++] = PAD_CHAR;
    }

    return new String(encoded);
  }

  /**
   * Base64 decode.
   * 
   * @param encoded
   *          Encoded string
   * @return Source bytes
   */
  public static byte[] decode(String encoded) {
    if (encoded == null) {
      return null;
    }

    char[] base64Data = encoded.toCharArray();
    // Whitespace (space, tab, CR, LF) is squeezed out in place so line-wrapped input decodes; only
    // the returned count of chars is read afterwards.
    int base64DataLength = stripWhitespace(base64Data);

    // Lengths that are not a multiple of four after stripping give null; input made only of
    // whitespace returns an empty array.
    if (base64DataLength % 4 != 0) {
      return null;
    }

    int numberQuartet = base64DataLength / 4;
    if (numberQuartet == 0) {
      return new byte[0];
    }

    int encodedIndex = 0;
    int dataIndex = 0;
    byte[] decoded = new byte[(numberQuartet) * 3];

    byte d1 = 0;
    byte d2 = 0;
    byte d3 = 0;
    byte d4 = 0;

    // Every quartet but the last must be four alphabet chars, so '=' is accepted only in the final
    // quartet.
    for (int i = 0; i < numberQuartet - 1; i++) {
      char dataChar1 = base64Data[encodedIndex++];
      if (!isBase64Char(dataChar1)) {
        return null;
      }

      char dataChar2 = base64Data[encodedIndex++];
      if (!isBase64Char(dataChar2)) {
        return null;
      }

      char dataChar3 = base64Data[encodedIndex++];
      if (!isBase64Char(dataChar3)) {
        return null;
      }

      char dataChar4 = base64Data[encodedIndex++];
      if (!isBase64Char(dataChar4)) {
        return null;
      }

      d1 = DECODE_TABLE[dataChar1];
      d2 = DECODE_TABLE[dataChar2];
      d3 = DECODE_TABLE[dataChar3];
      d4 = DECODE_TABLE[dataChar4];

      // Example: "TQ==" gives d1 = 19 and d2 = 16, and 19 << 2 | 16 >> 4 = 77, the byte 'M'.
      decoded[dataIndex++] = (byte) (d1 << 2 | d2 >> 4);
      decoded[dataIndex++] = (byte) ((d2 & 0xf) << 4 | ((d3 >> 2) & 0xf));
      decoded[dataIndex++] = (byte) (d3 << 6 | d4);
    }

    char dataChar1 = base64Data[encodedIndex++];
    if (!isBase64Char(dataChar1)) {
      return null;
    }

    char dataChar2 = base64Data[encodedIndex++];
    if (!isBase64Char(dataChar2)) {
      return null;
    }

    d1 = DECODE_TABLE[dataChar1];
    d2 = DECODE_TABLE[dataChar2];

    char dataChar3 = base64Data[encodedIndex++];
    char dataChar4 = base64Data[encodedIndex++];
    if (!isBase64Char(dataChar3) || !isBase64Char(dataChar4)) {
      // With "==" only one byte is encoded, so the 4 low bits of d2 must be zero; any set bit
      // there returns null.
      if (isPad(dataChar3) && isPad(dataChar4)) {
        if ((d2 & 0xf) != 0) {
          return null;
        }
        // Here dataIndex equals (numberQuartet - 1) * 3, so it points at the single extra slot.
        byte[] tmp = new byte[(numberQuartet - 1) * 3 + 1];
        System.arraycopy(decoded, 0, tmp, 0, (numberQuartet - 1) * 3);
        tmp[dataIndex] = (byte) (d1 << 2 | d2 >> 4);
        return tmp;
      }
      // With one '=' two bytes are encoded and the 2 low bits of d3 must be zero; any other mix of
      // pad and non-alphabet chars, such as "=A", returns null.
      if (isBase64Char(dataChar3) && isPad(dataChar4)) {
        d3 = DECODE_TABLE[dataChar3];
        if ((d3 & 0x3) != 0) {
          return null;
        }
        byte[] tmp = new byte[(numberQuartet - 1) * 3 + 2];
        System.arraycopy(decoded, 0, tmp, 0, (numberQuartet - 1) * 3);
        tmp[dataIndex] = (byte) (d1 << 2 | d2 >> 4);
        tmp[dataIndex + 1] = (byte) ((d2 & 0xf) << 4 | ((d3 >> 2) & 0xf));
        return tmp;
      } else {
        return null;
      }
    } else {
      d3 = DECODE_TABLE[dataChar3];
      d4 = DECODE_TABLE[dataChar4];
      decoded[dataIndex++] = (byte) (d1 << 2 | d2 >> 4);
      decoded[dataIndex++] = (byte) ((d2 & 0xf) << 4 | ((d3 >> 2) & 0xf));
      decoded[dataIndex++] = (byte) (d3 << 6 | d4);
    }

    return decoded;
  }

  /**
   * Strip whitespaces.
   * 
   * @param data
   *          Char array
   * @return Stripped length
   */
  private static int stripWhitespace(char[] data) {
    // Compacts the array in place, keeping order, and returns how many chars remain; entries
    // beyond that count are stale and ignored.
    int newSize = 0;

    if (data != null) {
      int len = data.length;
      for (int i = 0; i < len; i++) {
        if (!isWhitespace(data[i])) {
          data[newSize++] = data[i];
        }
      }
    }

    return newSize;
  }

}
