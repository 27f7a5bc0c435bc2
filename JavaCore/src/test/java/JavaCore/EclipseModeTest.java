/*
 * Checks that handing JavaAPI a plugin class path makes a new session pass its context class
 * loader to callservice and return a callservice object. It also checks that the path's lib folder
 * becomes the Axis lib folder. The handed-over loader is read from callservice's private static
 * field by reflection.
 */
package JavaCore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;

import net.alrato.webcore.webservices.callservice;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EclipseModeTest
{
	@Rule
	public TemporaryFolder mTemp = new TemporaryFolder();

	@Test
	public void pluginClassPathHandsLoaderToCallserviceAndNamesTheLibFolder() throws Exception
	{
		// Before the path is set, both lookups give null.
		assertNull(listclass.getEclipseAxisLibFolder());
		assertNull(JavaAPI.ECOgetCallServiceObject());

		File lib = mTemp.newFolder("plugin", "lib");
		JavaAPI.ECOsetOmnisEclipseClassPath(mTemp.getRoot() + File.pathSeparator + new File(lib, "webcore.jar"));
		String session = JavaAPI.ECOcreateJavaSession("none");
		String id = JavaAPI.ECOcreateJavaObject(session, "java.lang.StringBuffer");
		assertTrue(id, id.indexOf("objJavaCore") >= 0);

		Field handedOver = callservice.class.getDeclaredField("smEclipseContextClassLoader");
		handedOver.setAccessible(true);
		assertSame(ThreadObject.getEclipseContextClassLoader(), handedOver.get(null));
		assertTrue(JavaAPI.ECOgetCallServiceObject() instanceof callservice);

		// Backslashes are turned to / because the folder is reported with forward slashes.
		String libFolder = lib.getPath().replace('\\', '/');
		assertEquals(libFolder, listclass.getEclipseAxisLibFolder());
		// A browser entry naming webcore.jar resolves to that jar inside the lib folder.
		assertEquals(libFolder + "/webcore.jar", listclass.findClassPath("JavaObjs\\webcore.jar\\webcore::codegen"));
		JavaAPI.ECOdisposeJavaSession(session);
	}
}
