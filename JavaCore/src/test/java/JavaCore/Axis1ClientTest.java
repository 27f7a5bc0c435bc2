/*
 * Builds a client from the WSDL served by a local CalculatorService, then proves the deployed jar
 * works by loading its client class through JavaAPI and adding 3 and 4 on the live service. setUp
 * gives each test its own server on a free port and its own temporary build, deploy and generation
 * folders. generate must run before buildServices, which works on what generation left in the
 * build folder. Other tests add a second port to the WSDL, or delete a generated type so that the
 * client cannot compile.
 */
package JavaCore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.jar.JarFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

import stubs.CalculatorService;
import webcore.codegen;

public class Axis1ClientTest
{
	/**
	 * The rule deletes the folder after each test, so one test's build output never reaches the
	 * next.
	 */
	@Rule
	public TemporaryFolder mTemp = new TemporaryFolder();
	HttpServer mServer;
	String mWSDL;
	codegen mGen;
	File mBuild;

	@Before
	public void startService() throws Exception
	{
		// Port 0 lets the server pick a free port, and a null user turns off authentication.
		mServer = CalculatorService.start(0, null, null);
		// The ?wsdl query makes the service return its WSDL with the live endpoint filled in.
		mWSDL = CalculatorService.endpoint(mServer) + "?wsdl";
		mGen = new codegen();
		mBuild = mTemp.newFolder("build");
		mGen.setBuildFolder(mBuild.getPath());
		mGen.setDeployFolder(mTemp.newFolder("deploy").getPath());
		mGen.setOmnisGenFolder(mTemp.newFolder("omnis").getPath());
	}

	void generate()
	{
		// The last error text is the failure message, so a failed generation shows its cause.
		assertTrue(mGen.getLastError(), mGen.generateAndCompileAxisCode(mWSDL, "", "", true));
	}

	/** Loads the OmClient from the deployed jar through JavaAPI, as the host does, and adds 3 and 4 */
	void assertClientCallsTheService(File jar, String className)
	{
		String session = JavaAPI.ECOcreateJavaSession("none");
		String classID = JavaAPI.ECOcreateJavaClass(session, className, jar.getPath());
		String client = JavaAPI.ECOconstructJavaObject(session, classID, new Class[] {String.class, String.class, String.class, String.class, int.class},
			new Object[] {CalculatorService.endpoint(mServer), "", "", "urn:add", 0});
		// From here on, a call whose result is an object gives back that object's ID in the
		// session, which is why result is a String that the next two calls take.
		JavaAPI.ECOsetObjectReturn(session, "");
		String result = (String) JavaAPI.ECOcallJavaMethod(session, client, "add", new Class[] {int.class, int.class, String.class}, new Object[] {3, 4, "total"});
		// The service adds a and b and builds the text from the label, so 3, 4 and "total" give 7
		// and "total: 3 + 4 = 7".
		assertEquals(7, JavaAPI.ECOcallJavaMethod(session, result, "getSum"));
		assertEquals("total: 3 + 4 = 7", JavaAPI.ECOcallJavaMethod(session, result, "getText"));
		JavaAPI.ECOdisposeJavaSession(session);
	}

	@After
	public void stopService()
	{
		mServer.stop(0);
	}

	@Test
	public void buildsDeployedClientWithScriptsThatCallsTheService() throws Exception
	{
		generate();
		assertTrue(mGen.getLastError(), mGen.buildServices(mWSDL, "calculator", true));

		// buildServices with the name calculator writes calculator.jar to the deploy folder, with
		// classes in package stubs.calculator.
		File jar = new File(mTemp.getRoot(), "deploy/calculator.jar");
		try( JarFile deployed = new JarFile(jar) )
		{
			assertNotNull(deployed.getEntry("stubs/calculator/CalculatorServiceOmClient.class"));
			assertNotNull(deployed.getEntry("stubs/calculator/CalculatorSoapBindingStub.class"));
		}
		// The first service folder is named after the WSDL's service, and it holds one script plus
		// a vars file and a body file for each operation.
		File service = new File(mGen.getServiceFolderList()[0]);
		assertEquals("CalculatorService", service.getName());
		String script = Files.readString(new File(service, "service.txt").toPath());
		assertTrue(script, script.contains("Do $cinst.$addservicemethod(\"$add\",\"addVars.txt\",\"addBody.txt\")"));
		assertTrue(new File(service, "addVars.txt").exists());
		assertTrue(Files.readString(new File(service, "addBody.txt").toPath()).contains("Do mObj.$add(a,b,llabel) Returns lresult"));

		assertClientCallsTheService(jar, "stubs.calculator.CalculatorServiceOmClient");
	}

	@Test
	public void portsSharingOneBindingEachGetAClientThatCallsTheService() throws Exception
	{
		// The WSDL is copied with a second port on the same binding added before the closing
		// service tag, and mWSDL then points at the file instead of the URL.
		String wsdl;
		try( InputStream in = new URL(mWSDL).openStream() )
		{
			wsdl = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		File copy = mTemp.newFile("backup.wsdl");
		Files.writeString(copy.toPath(), wsdl.replace("</wsdl:service>", "<wsdl:port name=\"CalculatorBackupPort\" binding=\"tns:CalculatorSoapBinding\">"
			+ "<soap:address location=\"" + CalculatorService.endpoint(mServer) + "\"/></wsdl:port></wsdl:service>"));
		mWSDL = copy.getPath();
		generate();
		assertTrue(mGen.getLastError(), mGen.buildServices(mWSDL, "calculator", true));

		File jar = new File(mTemp.getRoot(), "deploy/calculator.jar");
		try( JarFile deployed = new JarFile(jar) )
		{
			// With two ports, each client class name carries the service and port name.
			assertNotNull(deployed.getEntry("stubs/calculator/CalculatorService_CalculatorPortOmClient.class"));
			assertNotNull(deployed.getEntry("stubs/calculator/CalculatorService_CalculatorBackupPortOmClient.class"));
		}
		assertClientCallsTheService(jar, "stubs.calculator.CalculatorService_CalculatorBackupPortOmClient");
	}

	@Test
	public void clientThatDoesNotCompileGivesFalseAndItsLog() throws Exception
	{
		generate();
		// Removing the generated AddResult source and class makes the client fail to compile,
		// which buildServices reports as false.
		File types = new File(mBuild, "stubs/calculator");
		new File(types, "AddResult.java").delete();
		new File(types, "AddResult.class").delete();

		assertFalse(mGen.buildServices(mWSDL, "calculator", true));
		File log = new File(mGen.getErrorList()[0]);
		// The first error entry is the compile log, written beside the client sources.
		assertEquals(new File(types, "CalculatorServiceOmClient.log"), log);
		assertTrue(Files.readString(log.toPath()).contains("AddResult"));
	}
}
