package com.telvozo.pos.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

/**
 * Signs texts (SHA256withECDSA, Base64 URL-safe) with a private key kept in the user's home. On
 * first use the key pair is created and both keys are written there (private key PKCS#8, public
 * key X.509), so signatures can be checked later with the public key file.
 */
public class SignatureGenerator {

    public static final String KEY_FOLDER = "procaisse_keys";
    public static final String PRIVATE_KEY_FILE = "private.key";
    public static final String PUBLIC_KEY_FILE = "public.key";
    public static final String ALGORITHM = "SHA256withECDSA";

    /**
     * Created lazily and guarded by the synchronized getGenerator.
     */
    private static SignatureGenerator generator;

    private final PrivateKey privateKey;

    private SignatureGenerator(PrivateKey privateKey) {
        this.privateKey = privateKey;
    }

    /** The one generator; its key is read (or created) from user.home on the first call. */
    public static synchronized SignatureGenerator getGenerator() throws GeneralSecurityException, IOException {
        if (generator == null) {
            generator = new SignatureGenerator(loadOrCreateKey());
        }
        return generator;
    }

    private static PrivateKey loadOrCreateKey() throws GeneralSecurityException, IOException {
        File folder = new File(System.getProperty("user.home"), KEY_FOLDER);
        File privateFile = new File(folder, PRIVATE_KEY_FILE);
        // An existing private key is used as it is. public.key is neither read nor checked against
        // it.
        if (privateFile.exists()) {
            byte[] encoded = Files.readAllBytes(privateFile.toPath());
            return KeyFactory.getInstance("EC").generatePrivate(new PKCS8EncodedKeySpec(encoded));
        }
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("EC");
        // A 256-bit curve, matching the SHA-256 of ALGORITHM.
        kpg.initialize(new ECGenParameterSpec("secp256r1"));
        KeyPair pair = kpg.generateKeyPair();
        // The public key is written before the private one. If writing public.key fails, no
        // private.key exists and the next call creates a new pair.
        Files.createDirectories(folder.toPath());
        Files.write(new File(folder, PUBLIC_KEY_FILE).toPath(), pair.getPublic().getEncoded());
        Files.write(privateFile.toPath(), pair.getPrivate().getEncoded());
        return pair.getPrivate();
    }

    /** Signs the UTF-8 bytes of text and returns the signature in URL-safe Base64. */
    public String encrypt(String text) throws GeneralSecurityException {
        // A new Signature on each call, so one generator can sign from several threads at once.
        Signature signature = Signature.getInstance(ALGORITHM);
        signature.initSign(privateKey);
        signature.update(text.getBytes(StandardCharsets.UTF_8));
        // The URL encoder keeps '=' padding and uses '-' and '_' in place of '+' and '/'. Any
        // check must decode with Base64's URL decoder.
        return Base64.getUrlEncoder().encodeToString(signature.sign());
    }
}
