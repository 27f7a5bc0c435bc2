/*
 * Checks that a WSDL is fetched from a file or over HTTP with basic auth, and that
 * `WSDLContentHandler` parses it. A fresh calculator server is started before each test and
 * stopped after it. The fetched text is saved to a file and read back the same way. Parsing is
 * checked for services, ports, bindings and documentation, including a file declared as
 * ISO-8859-1.
 */
package webcore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

import stubs.CalculatorService;

public class WSDLReadTest
{
	@Rule
	public TemporaryFolder mTemp = new TemporaryFolder();
	HttpServer mServer;

	@Before
	public void startService() throws Exception
	{
		mServer = CalculatorService.start(0, "omnis", "secret");
	}

	@After
	public void stopService()
	{
		mServer.stop(0);
	}

	@Test
	public void readsWSDLFromFileAndOverHttpWithBasicAuth() throws Exception
	{
		codegen gen = new codegen();
		String wsdl = new String(gen.getWSDLSource(CalculatorService.endpoint(mServer) + "?wsdl", "omnis", "secret"));
		assertTrue(wsdl, wsdl.contains("<wsdl:service name=\"CalculatorService\">"));
		// The served WSDL must contain the server's own endpoint address.
		assertTrue(wsdl, wsdl.contains(CalculatorService.endpoint(mServer)));

		File file = mTemp.newFile("calc.wsdl");
		Files.writeString(file.toPath(), wsdl);
		// A file path with empty credentials must give back exactly the text fetched over HTTP.
		assertEquals(wsdl, new String(gen.getWSDLSource(file.getPath(), "", "")));

		// A wrong password gives an empty array, not `null`. The HTTP 401 status is kept in the
		// last error.
		assertEquals(0, gen.getWSDLSource(CalculatorService.endpoint(mServer) + "?wsdl", "omnis", "wrong").length);
		assertTrue(gen.getLastError(), gen.getLastError().contains("401"));
	}

	@Test
	public void parsesServicesPortTypesBindingsAndDocumentation() throws Exception
	{
		WSDLContentHandler handler = new WSDLContentHandler();
		File file = mTemp.newFile("calc.wsdl");
		Files.write(file.toPath(), CalculatorService.class.getResourceAsStream("Calculator.wsdl").readAllBytes());
		assertTrue(handler.parseWSDL(file.getPath()));

		Vector services = handler.getServiceList();
		assertEquals(1, services.size());
		// Each service entry is its name followed by a list of "port,binding" strings.
		assertEquals(Arrays.asList("CalculatorService", Arrays.asList("CalculatorPort,CalculatorSoapBinding")), services.get(0));
		assertEquals("Calculator", handler.getPortType("CalculatorSoapBinding"));
		assertEquals(Arrays.asList("CalculatorSoapBinding"), handler.getPortBindings());

		Object[] docs = handler.getDocumentation();
		// The first documentation entry holds the documented names. The third holds their texts in
		// the same order.
		assertArrayEquals(new Object[] {"add", "CalculatorService"}, (Object[]) docs[0]);
		assertArrayEquals(new Object[] {"Adds a & b and labels the sum.", "A calculator on this machine."}, (Object[]) docs[2]);

		assertTrue(!new WSDLContentHandler().parseWSDL(new File(mTemp.getRoot(), "missing.wsdl").getPath()));

		// The encoding declaration is changed to ISO-8859-1 and a non-ASCII character is added.
		// The file is written in that encoding, so it is read correctly only if the parser honours
		// the declaration.
		String latin = new String(Files.readAllBytes(file.toPath()), "UTF-8").replace("encoding=\"UTF-8\"", "encoding=\"ISO-8859-1\"").replace("this machine.", "this machine, café.");
		Files.write(file.toPath(), latin.getBytes("ISO-8859-1"));
		handler = new WSDLContentHandler();
		assertTrue(handler.parseWSDL(file.getPath()));
		assertEquals("A calculator on this machine, café.", ((Object[]) handler.getDocumentation()[2])[1]);
	}
}
