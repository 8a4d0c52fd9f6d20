/*
 * Checks that serializeSessionStack splits a stack into fixed-size string fields, that
 * deserializeSessionStack rebuilds the same stack from them, and that a truncated field is refused
 * with an IOException.
 */
package com.ixretia.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixretia.web.util.SerializationHelper;

import java.util.Random;

import org.junit.Test;

/**
 * The carrybag: the session stack serialized, split into fields and joined again.
 */
public class CarrybagTest {

    @Test
    public void aLargeStackIsSplitIntoFieldsAndJoinedBack() throws Exception {
        SessionStack stack = new SessionStack();
        LocalSessionImpl session = new LocalSessionImpl();
        // Six thousand seeded random bytes make the serialized stack long enough to need more than
        // two fields, with the same content on every run.
        byte[] noise = new byte[6000];
        new Random(1).nextBytes(noise);
        session.putValue("noise", noise);
        // After two addSession calls, the test expects a current depth of 1 and the noise in the
        // current session.
        stack.addSession(new LocalSessionImpl());
        stack.addSession(session);
        stack.getGlobalSession().putValue("LAF", "0");

        Object[] parts = SerializationHelper.serializeSessionStack(stack);

        assertTrue(parts.length > 2);
        for (int i = 0; i < parts.length - 1; i++) {
            assertEquals(SerializationHelper.CARRYBAG_SPLIT_SIZE, ((String) parts[i]).length());
        }
        assertTrue(((String) parts[parts.length - 1]).length() <= SerializationHelper.CARRYBAG_SPLIT_SIZE);
        SessionStack joined = SerializationHelper.deserializeSessionStack(parts);
        assertEquals(1, joined.getCurrentDepth());
        // Comparing ISO-8859-1 strings checks the bytes one for one, since that charset maps each
        // byte to exactly one char.
        assertEquals(new String(noise, "ISO-8859-1"),
                new String((byte[]) joined.getCurrentSession().getValue("noise"), "ISO-8859-1"));
        assertEquals("0", joined.getGlobalSession().getValue("LAF"));
    }

    @Test(expected = java.io.IOException.class)
    public void aDamagedCarrybagIsRefused() throws Exception {
        Object[] parts = SerializationHelper.serializeSessionStack(new SessionStack());
        // Dropping the first four characters of the only field must make deserialization fail.
        SerializationHelper.deserializeSessionStack(new Object[] {((String) parts[0]).substring(4)});
    }
}
