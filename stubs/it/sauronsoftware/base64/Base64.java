// Stand-in for the it.sauronsoftware base64 library's Base64 (not served by any Maven registry): encodes and
// decodes bytes with java.util.Base64.
package it.sauronsoftware.base64;

public class Base64 {

    public static byte[] encode(byte[] bytes) {
        return java.util.Base64.getEncoder().encode(bytes);
    }

    /** Throws IllegalArgumentException for text that is not Base64. */
    public static byte[] decode(byte[] bytes) {
        return java.util.Base64.getDecoder().decode(bytes);
    }
}
