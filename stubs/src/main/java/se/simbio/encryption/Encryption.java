// Stand-in for se.simbio.encryption.Encryption (string encryption library).
// Real AES through javax.crypto: the key is derived from the caller's seed with PBKDF2 and a random salt,
// AES/CBC/PKCS5Padding with a random IV; output is Base64 of salt + IV + cipher text, which decrypt reads back.
package se.simbio.encryption;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class Encryption {

    private static final String CIPHER = "AES/CBC/PKCS5Padding";
    private static final String KEY_DERIVATION = "PBKDF2WithHmacSHA1";
    private static final int ITERATIONS = 1000;
    private static final int KEY_BITS = 128;
    private static final int SALT_LENGTH = 16;
    private static final int IV_LENGTH = 16;

    private final SecureRandom mRandom = new SecureRandom();

    public String encrypt(String seed, String value) throws GeneralSecurityException {
        byte[] salt = new byte[SALT_LENGTH];
        byte[] iv = new byte[IV_LENGTH];
        mRandom.nextBytes(salt);
        mRandom.nextBytes(iv);

        Cipher cipher = Cipher.getInstance(CIPHER);
        cipher.init(Cipher.ENCRYPT_MODE, key(seed, salt), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));

        byte[] out = new byte[SALT_LENGTH + IV_LENGTH + encrypted.length];
        System.arraycopy(salt, 0, out, 0, SALT_LENGTH);
        System.arraycopy(iv, 0, out, SALT_LENGTH, IV_LENGTH);
        System.arraycopy(encrypted, 0, out, SALT_LENGTH + IV_LENGTH, encrypted.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public String decrypt(String seed, String encryptedValue) throws GeneralSecurityException {
        byte[] in = Base64.decode(encryptedValue, Base64.NO_WRAP);
        if (in.length <= SALT_LENGTH + IV_LENGTH) {
            throw new GeneralSecurityException("encrypted value too short");
        }
        byte[] salt = Arrays.copyOfRange(in, 0, SALT_LENGTH);
        byte[] iv = Arrays.copyOfRange(in, SALT_LENGTH, SALT_LENGTH + IV_LENGTH);

        Cipher cipher = Cipher.getInstance(CIPHER);
        cipher.init(Cipher.DECRYPT_MODE, key(seed, salt), new IvParameterSpec(iv));
        byte[] decrypted = cipher.doFinal(in, SALT_LENGTH + IV_LENGTH, in.length - SALT_LENGTH - IV_LENGTH);
        return new String(decrypted, StandardCharsets.UTF_8);
    }

    private static SecretKeySpec key(String seed, byte[] salt) throws GeneralSecurityException {
        PBEKeySpec spec = new PBEKeySpec(seed.toCharArray(), salt, ITERATIONS, KEY_BITS);
        byte[] key = SecretKeyFactory.getInstance(KEY_DERIVATION).generateSecret(spec).getEncoded();
        return new SecretKeySpec(key, "AES");
    }
}
