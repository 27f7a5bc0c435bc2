/*
 * Tests the class browser helpers against a home folder built in a temporary directory: a compiled
 * demo.Counter, plus the same classes packed into jars under java/axis/lib, java/webservices and
 * java/javacode. setUp rewrites the java.class.path system property, which these helpers depend
 * on, and no test restores it.
 */
package JavaCore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.Vector;
import java.util.zip.ZipEntry;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ClassBrowserTest
{
	/**
	 * Two area overloads give resolvemethods a choice to make. $construct checks that a name
	 * already starting with $ is listed with one more $ in front.
	 */
	public static class Shape
	{
		public Shape() {}
		public long area(long side) { return side * side; }
		public double area(double side) { return side * side; }
		public void $construct() {}
	}

	@Rule
	public TemporaryFolder mTemp = new TemporaryFolder();
	File mHome;
	File mClasses;
	File mAxisLib;
	String mSep = File.separator;

	@Before
	public void layOutHome() throws Exception
	{
		mHome = mTemp.newFolder("home");
		// Uses the same Counter source as JavaAPICallTest.
		mClasses = TestClasses.compile(new File(mHome, "classes"), "demo.Counter", JavaAPICallTest.COUNTER);
		mAxisLib = new File(mHome, "java/axis/lib");
		new File(mHome, "java/webservices").mkdirs();
		new File(mHome, "java/javacode").mkdirs();
		mAxisLib.mkdirs();
		TestClasses.jar(mClasses, new File(mAxisLib, "axis.jar"));
		TestClasses.jar(mClasses, new File(mHome, "java/webservices/ws.jar"));
		TestClasses.jar(mClasses, new File(mHome, "java/javacode/my.jar"));
		// The class path holds my.jar, the classes folder and the lib folder itself rather than a
		// jar.
		System.setProperty("java.class.path", new File(mHome, "java/javacode/my.jar") + File.pathSeparator + mClasses + File.pathSeparator + mAxisLib);
	}

	@Test
	public void listsAndFindsClassesAndJars()
	{
		List user = Arrays.asList(listclass.listUserClasses(mClasses.getPath(), "JavaObjs\\User", mClasses.getPath()));
		// User classes are listed as the given prefix, the package path, ::, then the class name.
		assertEquals(Arrays.asList("JavaObjs\\User\\demo::Counter"), user);
		assertNull(listclass.listUserClasses(new File(mHome, "missing").getPath(), "JavaObjs\\User", ""));

		List all = Arrays.asList(listclass.listAllClasses(mHome + mSep + "java" + mSep, "webservices", "jrtfs"));
		assertTrue(all.toString(), all.contains("JavaObjs\\WebServices\\ws.jar\\demo::Counter"));
		assertTrue(all.toString(), all.contains("JavaObjs\\WebServices\\Axis\\axis.jar\\demo::Counter"));
		assertTrue(all.toString(), all.contains("JavaObjs\\ClassPath\\demo::Counter"));
		assertTrue(all.toString(), all.contains("JavaObjs\\System\\jdk\\internal\\jrtfs::JrtFileSystem"));

		Vector jars = listclass.listWSJars(mHome.getPath());
		// my.jar is expected twice, after the Axis and web service jars.
		assertEquals(Arrays.asList("Axis\\lib\\axis.jar", "ws.jar", "my.jar", "my.jar"), jars);
		assertEquals(new File(mAxisLib, "axis.jar").getPath(), listclass.findClassPath((String) jars.get(0)));
		assertEquals(mClasses.getPath(), listclass.findClassPath("demo.Counter"));
		assertNull(listclass.findClassPath("demo.Missing"));

		assertEquals("Root.class", ziptest.dumpZipEntry(new ZipEntry("Root.class")));

		// No class path entry is relative here; the single . entry set next makes the count 1.
		assertEquals(0, listclass.checkForRelativeClassPaths());
		System.setProperty("java.class.path", "." + File.pathSeparator + mClasses);
		assertEquals(1, listclass.checkForRelativeClassPaths());
	}

	@Test
	public void listsOverloadsAndResolvesOneByParameterTypes() throws Exception
	{
		resolvemethods resolver = new resolvemethods();
		// mangleParms gives the suffix that names one overload, so areaLong and areaDouble differ
		// only in it.
		String areaLong = "$area" + resolver.mangleParms("(long)");
		String areaDouble = "$area" + resolver.mangleParms("(double)");

		Vector names = new Vector();
		for( Object m : new listmethods().listAllMethods1(Shape.class) )
			names.add(((Object[]) m)[0]);
		assertTrue(names.toString(), names.containsAll(Arrays.asList("$area", areaLong, areaDouble, "$$construct")));
		// writeObject throws NotSerializableException unless the first listed constructor entry
		// can be serialized.
		new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(new listmethods().listAllConstructors(Shape.class, new TreeSet()).first());

		String[] methods = {areaLong, areaDouble, "$toString"};
		// An int argument resolves to the long overload, a float to the double one, and a char to
		// none.
		assertEquals(areaLong, new resolvemethods().resolve(methods, "int", "$area"));
		assertEquals(areaDouble, new resolvemethods().resolve(methods, "float", "$area"));
		assertNull(new resolvemethods().resolve(methods, "char", "$area"));
	}
}
