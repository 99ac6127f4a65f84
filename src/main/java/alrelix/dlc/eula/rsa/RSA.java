package alrelix.dlc.eula.rsa;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.interfaces.RSAKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * RSA key loading and block decryption for license files.
 */
public class RSA {

    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    /**
     * Reads a PKCS#8 RSA private key; anything else throws a GeneralSecurityException.
     */
    public static PrivateKey getPrivateKey(byte[] keybytes) throws GeneralSecurityException {
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(keybytes));
    }

    /**
     * Returns all the bytes of the stream.
     */
    public static byte[] readFile(InputStream in) throws IOException {
        return in.readAllBytes();
    }

    /**
     * Decrypts Base64 text of RSA blocks of the key's size, in order, into UTF-8 text.
     */
    public static String decrypt(PrivateKey key, String encrypted) throws GeneralSecurityException {
        byte[] data;
        try {
            data = Base64.getMimeDecoder().decode(encrypted);
        } catch (IllegalArgumentException e) {
            throw new GeneralSecurityException("License text is not Base64", e);
        }
        int blockSize = (((RSAKey) key).getModulus().bitLength() + 7) / 8;
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, key);

        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        for (int offset = 0; offset < data.length; offset += blockSize) {
            plain.writeBytes(cipher.doFinal(data, offset, Math.min(blockSize, data.length - offset)));
        }
        return new String(plain.toByteArray(), StandardCharsets.UTF_8);
    }
}
