/*
 * Builds test classes as the tests run. compile writes one source file at its package path inside
 * the folder, compiles it in place with the system Java compiler against the current class path,
 * and deletes the source. jar packs every file under a folder into a jar, naming each entry
 * relative to that folder.
 */
package JavaCore;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.tools.ToolProvider;

/**
 * Compiles test sources into a class folder and packs class folders into jars.
 */
class TestClasses
{
	static File compile(File folder, String className, String source) throws Exception
	{
		File src = new File(folder, className.replace('.', '/') + ".java");
		src.getParentFile().mkdirs();
		Files.writeString(src.toPath(), source);
		// The null streams send compiler messages to the standard streams; a runtime without a
		// compiler gives no compiler here, so a JDK is needed.
		int rc = ToolProvider.getSystemJavaCompiler().run(null, null, null,
			"-d", folder.getPath(), "-cp", System.getProperty("java.class.path"), src.getPath());
		if( rc != 0 )
			throw new IllegalStateException("could not compile " + className);
		src.delete();
		return folder;
	}

	static File jar(File folder, File jar) throws Exception
	{
		try( JarOutputStream out = new JarOutputStream(new FileOutputStream(jar)) )
		{
			for( File f : Files.walk(folder.toPath()).map(p -> p.toFile()).filter(File::isFile).toArray(File[]::new) )
			{
				// Backslashes become / so entry names are valid jar paths on Windows too.
				out.putNextEntry(new JarEntry(folder.toPath().relativize(f.toPath()).toString().replace('\\', '/')));
				out.write(Files.readAllBytes(f.toPath()));
			}
		}
		return jar;
	}
}
