package webcore;

/**
 * MultiClassLoader that gets its client classes from a designated JAR file.
 */

public class JarClassLoader extends MultiClassLoader {

    /**
     * The JAR named here is the only source of class bytes for this loader.
     */
    public JarClassLoader(String jarName,
                          ClassLoader parent) {
        super(parent);
        jarResources = new JarResources(jarName);
    }

    public String getJarPath() {
        return jarResources.getJarPath();
    }

    /**
     * Load by reading bytes from the JarResources.
     *
     * @param className the name of the class to load
     */
    protected byte[] loadClassBytes(String className) {
        // Support qualified class names
        className = formatClassName(className);
        // The name is passed through formatClassName first, so the lookup key is the formatted
        // name, not the caller's.
        return jarResources.getResource(className);
    }

    private JarResources jarResources;
}
