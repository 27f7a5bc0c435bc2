package webcore;

import java.io.File;
import java.nio.file.Files;

/**
 * MultiClassLoader that gets its client classes from a class folder, or from the class
 * tree holding a given .class file; with no path only the parent's classes are found.
 */
public class FileClassLoader extends MultiClassLoader {

    private String mPath;

    public FileClassLoader(String path, ClassLoader parent) {
        super(parent);
        mPath = path;
    }

    /**
     * Load by reading bytes from the class folder, or from the folder above the
     * given .class file where the class's own path starts.
     *
     * @param className the name of the class to load
     */
    protected byte[] loadClassBytes(String className) {
        // Without a path nothing is found here, so findClass throws ClassNotFoundException and
        // only the parent's classes load.
        if (mPath == null)
            return null;

        String lResource = formatClassName(className);
        File lFolder = new File(mPath);
        boolean lIsFolder = lFolder.isDirectory();
        // A path to a file is taken as a .class file and the search climbs from its folder: given
        // /out/a/b/C.class for a.b.C, it tries /out/a/b and /out/a before /out matches.
        if (!lIsFolder)
            lFolder = lFolder.getParentFile();

        while (lFolder != null) {
            File lFile = new File(lFolder, lResource);
            if (lFile.isFile()) {
                try {
                    return Files.readAllBytes(lFile.toPath());
                } catch (Exception e) {
                    // A read failure counts as not found.
                    return null;
                }
            }
            if (lIsFolder)
                break;
            lFolder = lFolder.getParentFile();
        }
        return null;
    }
}
