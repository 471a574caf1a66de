/*
 * Packs the given classes' bytes, read from their class loaders, into a jar built in memory and
 * returns it as a stream that deployComponent accepts.
 */
package org.seltarel.p2pcm;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Component jars for the tests, made from classes on the class path. The entries are stored with
 * their sizes.
 */
public class ComponentJars {

    public static InputStream of(Class<?>... classes) throws IOException {
        ByteArrayOutputStream jar = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(jar)) {
            for (Class<?> c : classes) {
                // A class name becomes its resource path, for example org.seltarel.p2pcm.Note
                // becomes org/seltarel/p2pcm/Note.class.
                String name = c.getName().replace('.', '/') + ".class";
                byte[] bytes = c.getClassLoader().getResourceAsStream(name).readAllBytes();
                CRC32 crc = new CRC32();
                crc.update(bytes);
                ZipEntry entry = new ZipEntry(name);
                // ZipOutputStream requires size and CRC to be set before putNextEntry for a STORED
                // entry, and throws ZipException otherwise.
                entry.setMethod(ZipEntry.STORED);
                entry.setSize(bytes.length);
                entry.setCrc(crc.getValue());
                zip.putNextEntry(entry);
                zip.write(bytes);
                zip.closeEntry();
            }
        }
        return new ByteArrayInputStream(jar.toByteArray());
    }
}
