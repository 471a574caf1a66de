/*
 * Hashes a name's UTF-8 bytes with SHA-1 and wraps the digest in the pastry Id type.
 */
package lannovo.util.pastry;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import lannovo.core.Id;

/**
 * Keys from names: the SHA-1 hash of the name.
 */
public class HashGenerator {

	public static Id generateHash(String name) {
		try {
			return new lannovo.core.pastry.Id(MessageDigest.getInstance("SHA-1").digest(name.getBytes(StandardCharsets.UTF_8)));
		} catch (NoSuchAlgorithmException e) {
			// Java platforms must support SHA-1, so reaching this means a broken runtime.
			throw new IllegalStateException(e);
		}
	}
}
