package com.renvovan.messenger.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UCARC4Test {

    // Published RC4 test vector (key "Key", "Plaintext"), so a server's RC4 reads what the app writes.
    @Test
    public void isStandardRc4() {
        assertEquals("BBF316E8D940AF0AD3", UCARC4.encryptR4("Key", "Plaintext"));
    }
}
