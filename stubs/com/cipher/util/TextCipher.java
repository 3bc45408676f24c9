// Stand-in for the outside cipher library: the app's hidden strings are not decoded here, so
// every call is refused and AppController.decrypt answers null.
package com.cipher.util;

import java.security.GeneralSecurityException;

public class TextCipher {
    public static String decrypt(String encryptedData, String key) throws GeneralSecurityException {
        throw new GeneralSecurityException("hidden strings are not decoded in this build");
    }
}
