// Stand-in for the native LZ4 wrapper com.lz4lib.LZ4: hands the block decompression on to org.lz4:lz4-java.
package com.lz4lib;

import net.jpountz.lz4.LZ4Factory;

public class LZ4 {

    /** Decompresses the LZ4 block src into dest, whose first destLen bytes it fills; returns the bytes of src read. */
    public int decompress(byte[] src, byte[] dest, int destLen) {
        return LZ4Factory.fastestInstance().fastDecompressor().decompress(src, 0, dest, 0, destLen);
    }
}
