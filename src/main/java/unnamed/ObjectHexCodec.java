/*
 * Turns Serializable objects into strings and back by Java-serializing them and writing each byte
 * as two letters. Any failure surfaces as an IOException wrapping the cause.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ObjectHexCodec {


    /**
     * Serialize the given object to a letter-encoded string.
     */
    public static String serialize(Serializable obj) throws IOException {
        if (obj == null) {
            return "";
        }

        try {
            ByteArrayOutputStream serialObj = new ByteArrayOutputStream();
            ObjectOutputStream objStream = new ObjectOutputStream(serialObj);
            objStream.writeObject(obj);
            objStream.close();
            return toHex(serialObj.toByteArray());
        } catch (Exception e) {
            throw new IOException("Serialization error: " + e.getMessage(), e);
        }
    }

    /**
     * Deserialize the given string to an object.
     */
    public static Object deserialize(String str) throws IOException {
        // Returns null for null or empty input, the inverse of serialize turning null into an
        // empty string.
        if (str == null || str.length() == 0)
            return null;
        try {
            ByteArrayInputStream serialObj = new ByteArrayInputStream(fromHex(str));
            ObjectInputStream objStream = new ObjectInputStream(serialObj);
            return objStream.readObject();
        } catch (Exception e) {
            throw new IOException("Deserialization error: " + e.getMessage(), e);
        }
    }

    // Each nibble is written as a letter from 'a' to 'p'
    public static String toHex(byte[] bytes) {
        StringBuffer buff = new StringBuffer();
        // High nibble first; the & 0xF drops sign bits, so byte -1 (0xFF) gives "pp" and 0x3C
        // gives "dm".
        for (int i = 0; i < bytes.length; i++) {
            buff.append((char) ((bytes[i] >> 4 & 0xF) + 'a'));
            buff.append((char) ((bytes[i] & 0xF) + 'a'));
        }
        return buff.toString();
    }

    public static byte[] fromHex(String hex) {
        // Expects an even-length string from toHex; each letter pair becomes one byte, so "dm"
        // gives 3 << 4 plus 12, which is 0x3C, and the byte casts bring back negative values.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < hex.length(); i += 2) {
            bytes[i / 2] = (byte) ((hex.charAt(i) - 'a') << 4);
            bytes[i / 2] += (byte) (hex.charAt(i + 1) - 'a');
        }
        return bytes;
    }
}
