/*
 * Checks that the client jar for the calculator service can be generated and built from a WSDL
 * fetched behind basic auth, and that a missing WSDL is reported. `buildClientJar` lays out the
 * folders, runs `codegen` and returns the expected jar path. `CallServiceTest` also calls it to
 * build its shared jar.
 */
package webcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

import stubs.CalculatorService;

public class AxisClientJarTest
{
	@Rule
	public TemporaryFolder mTemp = new TemporaryFolder();

	/** Lays out the host's java/axis folder under webBuildDir and generates and builds the client jar */
	static File buildClientJar(File webBuildDir, String wsdl, String user, String password) throws Exception
	{
		// The shell script gets the web build folder and the folder of Axis2 jars. A non-zero exit
		// stops the test before any code is generated.
		Process layout = new ProcessBuilder("sh", "../stubs/axis-home.sh", webBuildDir.getPath(), "target/axis2-jars").inheritIO().start();
		assertEquals(0, layout.waitFor());
		// The `java/build` folder is created first so that code generation has somewhere to write.
		new File(webBuildDir, "java/build").mkdirs();
		codegen gen = new codegen();
		// `getLastError` is the assertion message, so a failed build shows the generator's own
		// error.
		assertTrue(gen.getLastError(), gen.generateAndCompileAxisCode(wsdl, user, password, webBuildDir.getPath(),
			System.getProperty("java.home"), "calc.client", ""));
		return new File(webBuildDir, "java/build/build/lib/CalculatorService-test-client.jar");
	}

	@Test
	public void generatesAndBuildsClientJarFromWSDLBehindBasicAuthNamingItsStub() throws Exception
	{
		HttpServer server = CalculatorService.start(0, "omnis", "secret");
		try
		{
			File jar = buildClientJar(mTemp.newFolder("web"), CalculatorService.endpoint(server) + "?wsdl", "omnis", "secret");
			assertTrue(jar.getPath(), jar.exists());
			// The stub name is expected with backslashes between the package parts, not dots.
			assertEquals("calc\\client\\CalculatorServiceStub", new codegen().getStubClassName(jar.getPath()));
		}
		finally
		{
			// The server is stopped in `finally` so that a failed assertion does not leave it
			// running.
			server.stop(0);
		}
	}

	@Test
	public void missingWSDLAnswersFalseWithAnError() throws Exception
	{
		// Only `java/build` is created here, with no script layout, because the run is expected to
		// fail on the WSDL first.
		File web = mTemp.newFolder("web");
		new File(web, "java/build").mkdirs();
		codegen gen = new codegen();
		assertFalse(gen.generateAndCompileAxisCode(new File(web, "missing.wsdl").getPath(), "", "", web.getPath(),
			System.getProperty("java.home"), "calc.client", ""));
		assertNotNull(gen.getLastError());
	}
}
