package JavaCore;

import webcore.JarResources;
import webcore.MultiClassLoader;

/**
 * Aggregates the JarResources extracted from the source jar and the MultiClassLoader
 * which allows multiple jars to override class.
 */
public class JarClassLoader extends MultiClassLoader 
{ 
	/**
	 * Holds the entries of the one jar given to the constructor; loadClassBytes reads classes only
	 * from it.
	 */
	private JarResources jarResources; 

	/**
	 * Creates a JarClassLoader on the given jar.
	 */
	public JarClassLoader(String jar, ClassLoader parentCL) 
	{
		super(parentCL); 
		jarResources = new JarResources(jar); 
	}

	/**
	 * Gets the path of the jar used by the jarResources object.
	 */
	public String getJarPath() 
	{
		return jarResources.getJarPath();
	}

	/**
	 * Loads the class data from the JarResources extract, otherwise returns null.
	 */
	protected byte[] loadClassBytes(String className) 
	{   
		// A null result means the jar has no entry under the formatted resource name.
		String resourceName = formatClassName(className); 
		return (jarResources.getResource(resourceName)); 
	} 
}
