package webcore;

/**
 * ClassLoader that asks its parent first (the JVM's class path when there is none)
 * and otherwise defines the class from the bytes its subclass supplies.
 */
public abstract class MultiClassLoader extends ClassLoader {

    public MultiClassLoader(ClassLoader parent) {
        // A null parent means the system class loader, never the bootstrap loader alone.
        super(parent == null ? getSystemClassLoader() : parent);
    }

    /**
     * Called by loadClass once the parent has not found the class; the class is
     * then kept by name, so its bytes are read only once.
     *
     * @param className the name of the class to load
     */
    protected Class findClass(String className) throws ClassNotFoundException {
        byte[] classBytes = loadClassBytes(className);
        if (classBytes == null)
            throw new ClassNotFoundException(className);
        // The name must match the one inside the bytes, otherwise defineClass throws
        // NoClassDefFoundError.
        return defineClass(className, classBytes, 0, classBytes.length);
    }

    /**
     * Turns a qualified class name into the name of its resource: a.b.C to a/b/C.class
     */
    protected String formatClassName(String className) {
        return className.replace('.', '/') + ".class";
    }

    protected abstract byte[] loadClassBytes(String className);
}
