package webcore;

import java.io.InputStream;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Reads the entries of a jar file.
 */
public class JarResources {

    private String mJarPath;

    public JarResources(String jarPath) {
        mJarPath = jarPath;
    }

    public String getJarPath() {
        return mJarPath;
    }

    /**
     * Gets the bytes of the named jar entry, or null if the jar or the entry can't be read.
     *
     * @param name the entry name, such as a/b/C.class
     */
    public byte[] getResource(String name) {
        // The jar is opened and closed on every call, so no file handle is held between lookups.
        try (JarFile lJar = new JarFile(mJarPath)) {
            JarEntry lEntry = lJar.getJarEntry(name);
            if (lEntry == null)
                return null;
            try (InputStream lStream = lJar.getInputStream(lEntry)) {
                return lStream.readAllBytes();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
