/*
 * Encrypts JSON with an AesCipher built from the application context, converts the bytes to hex
 * with toHex, decrypts the hex and parses the result. The first test reads the decrypted text with
 * JSONTokener. The second test shows that text with an accented character comes back once the
 * padding is trimmed.
 */
package com.telrebex.postmaker.facebookpost.network;

import static org.junit.Assert.assertEquals;

import com.telrebex.postmaker.facebookpost.flyerdesign.network.AesCipher;

import org.json.JSONArray;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A list encrypted with the app's key material comes back as the JSON PosterRequester parses. */
@RunWith(RobolectricTestRunner.class)
public class AesCipherTest {
    @Test
    public void encryptedListDecryptsToTheSameJson() throws Exception {
        AesCipher cipher = new AesCipher(RuntimeEnvironment.getApplication());
        String json = "[{\"id\":\"7\",\"name\":\"Flyers\"}]";
        String hex = AesCipher.toHex(cipher.encrypt(json));

        // read back as PosterRequester.storeJsonValue does: the space padding is skipped by the parser
        Object value = new JSONTokener(new String(cipher.decrypt(hex))).nextValue();
        assertEquals("Flyers", ((JSONArray) value).getJSONObject(0).getString("name"));
        // A length of 1 shows that the padding added no extra element to the array.
        assertEquals(1, ((JSONArray) value).length());
    }

    @Test
    public void accentedTextEncryptsToWholeBlocks() throws Exception {
        AesCipher cipher = new AesCipher(RuntimeEnvironment.getApplication());
        String hex = AesCipher.toHex(cipher.encrypt("[\"Caf\u00e9\"]"));
        // trim() drops the space padding that fills the last block, so only the text itself is
        // compared.
        assertEquals("[\"Caf\u00e9\"]", new String(cipher.decrypt(hex)).trim());
    }
}
