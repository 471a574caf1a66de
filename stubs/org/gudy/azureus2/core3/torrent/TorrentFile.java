/* Plain stand-in for the BitTorrent engine that lannovo.bittorrent calls (only the members
 * it calls); it moves no data over the network. */
package org.gudy.azureus2.core3.torrent;

import static java.nio.charset.StandardCharsets.US_ASCII;
import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A single-file torrent: bencoded {announce, info {length, name, piece length, pieces}}.
 * The hash is the SHA-1 of the info dictionary encoded again with sorted keys, which is
 * the bytes of the file for a well-formed torrent.
 */
public class TorrentFile implements TOTorrent {

	/**
	 * One fixed piece size for every torrent written here, whereas the Azureus torrent creator by
	 * default picks the piece length from the size of the data.
	 */
	public static final int PIECE_LENGTH = 256 * 1024;

	private final String name;
	private final long size;
	private final byte[] hash;

	/** Reads a torrent file; IOException when it is no single-file torrent. */
	public TorrentFile(File file) throws IOException {
		try {
			Map<?, ?> info = (Map<?, ?>) ((Map<?, ?>) decode(Files.readAllBytes(file.toPath()), new int[1])).get("info");
			name = new String((byte[]) info.get("name"), UTF_8);
			size = (Long) info.get("length");
			hash = sha1(encode(info));
		} catch (RuntimeException e) {
			throw new IOException(file + " is no single-file torrent", e);
		}
	}

	/** Writes <data>.torrent and returns it. */
	public static File write(File data, URL announce) throws IOException {
		if (!data.isFile()) {
			throw new IOException(data + " is not a file (the stand-in makes single-file torrents only)");
		}
		ByteArrayOutputStream pieces = new ByteArrayOutputStream();
		try (InputStream in = new FileInputStream(data)) {
			byte[] piece = new byte[PIECE_LENGTH];
			int n;
			while ((n = in.readNBytes(piece, 0, PIECE_LENGTH)) > 0) {
				pieces.writeBytes(sha1(Arrays.copyOf(piece, n)));
			}
		}
		Map<String, Object> info = new TreeMap<>();
		info.put("length", data.length());
		info.put("name", data.getName());
		info.put("piece length", (long) PIECE_LENGTH);
		info.put("pieces", pieces.toByteArray());
		Map<String, Object> torrent = new TreeMap<>();
		torrent.put("announce", announce.toString());
		torrent.put("info", info);
		File out = new File(data.getPath() + ".torrent");
		Files.write(out.toPath(), encode(torrent));
		return out;
	}

	public String getName() {
		return name;
	}

	public long getSize() {
		return size;
	}

	/**
	 * Throws nothing, unlike the Azureus TOTorrent.getHash, which declares TOTorrentException.
	 */
	public byte[] getHash() {
		return hash.clone();
	}

	private static byte[] sha1(byte[] bytes) {
		try {
			return MessageDigest.getInstance("SHA-1").digest(bytes);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] encode(Object value) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		encode(value, out);
		return out.toByteArray();
	}

	private static void encode(Object value, ByteArrayOutputStream out) {
		if (value instanceof Number) {
			out.writeBytes(("i" + value + "e").getBytes(US_ASCII));
		} else if (value instanceof String) {
			encode(((String) value).getBytes(UTF_8), out);
		} else if (value instanceof byte[]) {
			byte[] bytes = (byte[]) value;
			out.writeBytes((bytes.length + ":").getBytes(US_ASCII));
			out.writeBytes(bytes);
		} else if (value instanceof List) {
			out.write('l');
			((List<?>) value).forEach(item -> encode(item, out));
			out.write('e');
		} else {
			out.write('d');
			((Map<?, ?>) value).forEach((key, item) -> {
				encode(key, out);
				encode(item, out);
			});
			out.write('e');
		}
	}

	/** Decodes the value at pos[0] and moves pos[0] past it; strings stay byte arrays. */
	private static Object decode(byte[] in, int[] pos) {
		int start = pos[0];
		byte type = in[start];
		if (type == 'i') {
			int end = indexOf(in, 'e', start);
			pos[0] = end + 1;
			return Long.parseLong(new String(in, start + 1, end - start - 1, US_ASCII));
		}
		if (type == 'l' || type == 'd') {
			List<Object> items = new ArrayList<>();
			pos[0]++;
			while (in[pos[0]] != 'e') {
				items.add(decode(in, pos));
			}
			pos[0]++;
			if (type == 'l') {
				return items;
			}
			Map<String, Object> map = new TreeMap<>();
			for (int i = 0; i < items.size(); i += 2) {
				map.put(new String((byte[]) items.get(i), UTF_8), items.get(i + 1));
			}
			return map;
		}
		int colon = indexOf(in, ':', start);
		int length = Integer.parseInt(new String(in, start, colon - start, US_ASCII));
		pos[0] = colon + 1 + length;
		return Arrays.copyOfRange(in, colon + 1, pos[0]);
	}

	private static int indexOf(byte[] in, char c, int from) {
		for (int i = from; i < in.length; i++) {
			if (in[i] == c) {
				return i;
			}
		}
		throw new IllegalArgumentException("truncated bencoding");
	}

}
