/*
 * Stores a key id and a public key string in the private preferences file RSA-PREF and uses them
 * to RSA-encrypt byte arrays. setKey writes both values, and getKey reads them back, falling back
 * to id 1 and a built-in key string when nothing is stored. encrypt takes the stored key string
 * and shifts its letters with rotateLetters. It turns the result into a PublicKey through
 * Predicates.publicKey and runs RSA/ECB/PKCS1Padding over the input.
 */
package com.wellara.conn.core.rsa;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.common.base.Predicates;
import com.wellara.conn.core.crypto.RsaKey;

import app.conn.crypto.KeyExchangeCodec;

import java.io.UnsupportedEncodingException;
import java.security.PublicKey;

import javax.crypto.Cipher;

public class InKeRsaManager implements KeyExchangeCodec {
    public Context context;

    public InKeRsaManager(Context context) {
        this.context = context;
    }

    @Override
    public void setKey(RsaKey key) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a later getKey already sees the new id and key.
        context.getSharedPreferences("RSA-PREF", Context.MODE_PRIVATE).edit()
                .putInt("PUBLIC_ID", key.publicId)
                .putString("PUBLIC_KEY", key.publicKey)
                .apply();
    }

    @Override
    public RsaKey getKey() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("RSA-PREF", Context.MODE_PRIVATE);
        String publicKey = sharedPreferences.getString("PUBLIC_KEY", "WSQpWK0QMCaQCSl3NAOLKAEKK4QXKNMLsAULqANsEWnOg/kwLblL+ffcQlj4jQ6MCtbxP8QwU1DiXlxt7ZR7qMbzTwBGe0l/YtYMD6BmAo4ffD56iugaKaV+RRNSoRjookhIRTMpSZzLWHgZqTE49jyPQYzQCzdcSiqXbSEpQ1Ie2T/1FBXsDoPYvzFo8eaXiY51KFQBCgGPD+xbzgSNKAKL");
        int publicId = sharedPreferences.getInt("PUBLIC_ID", 1);
        return new RsaKey(publicId, publicKey);
    }

    @Override
    public byte[] encrypt(byte[] dataBytes) {
        String modulus = getKey().publicKey;
        String decodedKey = rotateLetters(modulus);
        try {
            // Only a failure while building the PublicKey reaches the outer catch and becomes a
            // RuntimeException. Failures from getting, initialising or running the cipher are
            // printed, and the method then returns null.
            PublicKey publicKey = Predicates.publicKey(decodedKey);
            Cipher cipher = null;
            try {
                cipher = Cipher.getInstance("RSA" + "/ECB/PKCS1Padding");
                cipher.init(Cipher.ENCRYPT_MODE, publicKey);
                return cipher.doFinal(dataBytes);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        } catch (Exception e) {
            throw new RuntimeException("RSA 问题", e);
        }
    }

    // Shifts every ASCII letter back by ROTFACTOR places, other characters stay
    private String rotateLetters(String inputString) {
        String outputString = "";
        try {
            // Encoding to UTF-8 and decoding with the default charset leaves the text unchanged
            // when the default is UTF-8, as it is on Android.
            String encodedString = new String(inputString.getBytes("UTF-8"));
            int length = encodedString.length();
            char[] outputChar = new char[length];
            char[] inputChar = encodedString.toCharArray();
            int ROTFACTOR = 10;
            for (int i = 0; i < length; i++) {
                int charValue = inputChar[i];
                if ((charValue >= 'a') && (charValue <= 'z')) {
                    // Example with the shift of 10: 'k' gives (10 - 10 + 26) % 26 = 0, so 'a'. 'c'
                    // gives (2 - 10 + 26) % 26 = 18, so 's'. Adding 26 keeps the left operand
                    // non-negative before the modulo.
                    charValue = (charValue - 'a' - ROTFACTOR + 26) % 26 + 'a';
                }
                else if ((charValue >= 'A') && (charValue <= 'Z')) {
                    charValue = (charValue - 'A' - ROTFACTOR + 26) % 26 + 'A';
                }
                outputChar[i] = (char) charValue;
            }
            outputString = String.valueOf(outputChar, 0, length);
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return outputString;
    }

}
