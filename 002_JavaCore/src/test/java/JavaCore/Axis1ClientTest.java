package JavaCore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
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
	@Rule
	public TemporaryFolder mTemp = new TemporaryFolder();
	HttpServer mServer;
	String mWSDL;
	codegen mGen;
	File mBuild;

	@Before
	public void generate() throws Exception
	{
		mServer = CalculatorService.start(0, null, null);
		mWSDL = CalculatorService.endpoint(mServer) + "?wsdl";
		mGen = new codegen();
		mBuild = mTemp.newFolder("build");
		mGen.setBuildFolder(mBuild.getPath());
		mGen.setDeployFolder(mTemp.newFolder("deploy").getPath());
		mGen.setOmnisGenFolder(mTemp.newFolder("omnis").getPath());
		assertTrue(mGen.getLastError(), mGen.generateAndCompileAxisCode(mWSDL, "", "", true));
	}

	@After
	public void stopService()
	{
		mServer.stop(0);
	}

	@Test
	public void buildsDeployedClientWithScriptsThatCallsTheService() throws Exception
	{
		assertTrue(mGen.getLastError(), mGen.buildServices(mWSDL, "calculator", true));

		File jar = new File(mTemp.getRoot(), "deploy/calculator.jar");
		try( JarFile deployed = new JarFile(jar) )
		{
			assertNotNull(deployed.getEntry("stubs/calculator/CalculatorServiceOmClient.class"));
			assertNotNull(deployed.getEntry("stubs/calculator/CalculatorSoapBindingStub.class"));
		}
		File service = new File(mGen.getServiceFolderList()[0]);
		assertEquals("CalculatorService", service.getName());
		String script = Files.readString(new File(service, "service.txt").toPath());
		assertTrue(script, script.contains("Do $cinst.$addservicemethod(\"$add\",\"addVars.txt\",\"addBody.txt\")"));
		assertTrue(new File(service, "addVars.txt").exists());
		assertTrue(Files.readString(new File(service, "addBody.txt").toPath()).contains("Do mObj.$add(a,b,llabel) Returns lresult"));

		String session = JavaAPI.ECOcreateJavaSession("none");
		String classID = JavaAPI.ECOcreateJavaClass(session, "stubs.calculator.CalculatorServiceOmClient", jar.getPath());
		String client = JavaAPI.ECOconstructJavaObject(session, classID, new Class[] {String.class, String.class, String.class, String.class, int.class},
			new Object[] {CalculatorService.endpoint(mServer), "", "", "urn:add", 0});
		JavaAPI.ECOsetObjectReturn(session, "");
		String result = (String) JavaAPI.ECOcallJavaMethod(session, client, "add", new Class[] {int.class, int.class, String.class}, new Object[] {3, 4, "total"});
		assertEquals(7, JavaAPI.ECOcallJavaMethod(session, result, "getSum"));
		assertEquals("total: 3 + 4 = 7", JavaAPI.ECOcallJavaMethod(session, result, "getText"));
		JavaAPI.ECOdisposeJavaSession(session);
	}

	@Test
	public void clientThatDoesNotCompileGivesFalseAndItsLog() throws Exception
	{
		File types = new File(mBuild, "stubs/calculator");
		new File(types, "AddResult.java").delete();
		new File(types, "AddResult.class").delete();

		assertFalse(mGen.buildServices(mWSDL, "calculator", true));
		File log = new File(mGen.getErrorList()[0]);
		assertEquals(new File(types, "CalculatorServiceOmClient.log"), log);
		assertTrue(Files.readString(log.toPath()).contains("AddResult"));
	}
}
