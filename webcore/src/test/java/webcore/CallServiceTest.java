/*
 * Runs real calls through a generated Axis stub and checks the host's serialised byte format in
 * both directions. One server and one client jar are built once for the whole class and shared by
 * every test. `element` and `concat` assemble request and override bytes. `addAnswer` uses
 * `serialise` to build the exact reply bytes expected back. Small bean classes let `Deserialiser`
 * be tested on nested arrays and dates without generated code.
 */
package webcore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.SequenceInputStream;
import java.util.Calendar;

import javax.activation.DataHandler;
import javax.activation.DataSource;

import net.alrato.webcore.webservices.Deserialiser;
import net.alrato.webcore.webservices.SerialisedData;
import net.alrato.webcore.webservices.callservice;
import net.alrato.webcore.webservices.serialise;

import org.apache.axiom.attachments.ByteArrayDataSource;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

import stubs.CalculatorService;

public class CallServiceTest
{
	@ClassRule
	public static TemporaryFolder smTemp = new TemporaryFolder();
	static HttpServer smServer;
	static File smJar;

	@BeforeClass
	public static void buildClient() throws Exception
	{
		// Static and set up in `@BeforeClass`, so the jar is built only once. Every test reuses
		// the same server credentials.
		smServer = CalculatorService.start(0, "omnis", "secret");
		smJar = AxisClientJarTest.buildClientJar(smTemp.newFolder("web"), CalculatorService.endpoint(smServer) + "?wsdl", "omnis", "secret");
	}

	@AfterClass
	public static void stopService()
	{
		smServer.stop(0);
	}

	/** The host's format: type code, 4-byte little-endian size, data */
	static byte[] element(int type, byte[] data) throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(type);
		out.write(serialise.serialiseInteger(data.length));
		out.write(data);
		return out.toByteArray();
	}

	static byte[] addRequest(int a, int b, String label) throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Each integer is serialised before it is wrapped, so the wrapped data is the integer's
		// serialised bytes. The label is wrapped as raw UTF-8.
		out.write(element(26, serialise.serialiseInteger(a)));
		out.write(element(26, serialise.serialiseInteger(b)));
		out.write(element(21, label.getBytes("UTF-8")));
		return out.toByteArray();
	}

	static Object newStub() throws Exception
	{
		// A new loader is made on each call, so every test gets a freshly loaded stub class from
		// the built jar. The stub is found by its dotted name.
		Class stubClass = new JarClassLoader(smJar.getPath(), null).loadClass("calc.client.CalculatorServiceStub");
		// The stub is built through its `String` constructor, pointed at the running server's
		// endpoint.
		return stubClass.getConstructor(String.class).newInstance(CalculatorService.endpoint(smServer));
	}

	static byte[] addAnswer(int sum, String text) throws Exception
	{
		// Builds the reply bytes the call should return. The two named fields are serialised
		// first, so that the complex header can carry their total length. The data follows, then
		// the "Result" trailer.
		serialise ser = new serialise();
		SerialisedData fields = new SerialisedData();
		fields.addData(ser.serialiseElement(sum, "Sum"));
		fields.addData(ser.serialiseElement(text, "Text"));
		SerialisedData answer = new SerialisedData();
		answer.addHeader(serialise.DataTypes.typeComplex, fields.length());
		answer.addData(fields.toByteArray());
		answer.addTrailer("Result");
		return answer.toByteArray();
	}

	@Test
	public void callsOperationThroughGeneratedStubWithBasicAuth() throws Exception
	{
		callservice cs = new callservice();
		// The overrides are eight values. The second and third are the user and password the
		// server was started with.
		byte[] answer = cs.callService(newStub(), "add", addRequest(3, 4, "total"), new Object[] {30, "omnis", "secret", "", 0, "", "", 0});
		// On a mismatch, the assertion message is the call's last error text.
		assertArrayEquals(cs.getLastErrorText(), addAnswer(7, "total: 3 + 4 = 7"), answer);
	}

	@Test
	public void serialisedOverridesWrongPasswordAndUnknownOperation() throws Exception
	{
		byte[] user = element(21, "omnis".getBytes("UTF-8"));
		byte[] none = element(21, new byte[0]);
		byte[] zero = element(26, serialise.serialiseInteger(0));
		// The same eight overrides as in the `Object[]` form, in the same order, but given as one
		// serialised buffer.
		byte[] overrides = concat(element(26, serialise.serialiseInteger(30)), user, element(21, "secret".getBytes("UTF-8")), none, zero, none, none, zero);
		callservice cs = new callservice();
		// Worked case: 2 + -3 gives a sum of -1. The expected text is built with the label "t".
		assertArrayEquals(cs.getLastErrorText(), addAnswer(-1, "t: 2 + -3 = -1"), cs.callService(newStub(), "add", addRequest(2, -3, "t"), overrides));

		// A string element followed by an element of type 20 with no data deserialises to
		// `"omnis"` followed by `null`.
		assertArrayEquals(new Object[] {"omnis", null}, serialise.deserialiseThis(concat(user, element(20, new byte[0]))));

		// A wrong password makes the call return `null`. The HTTP 401 status appears in the error
		// text.
		assertNull(cs.callService(newStub(), "add", addRequest(1, 1, "t"), new Object[] {30, "omnis", "wrong", "", 0, "", "", 0}));
		assertEquals(true, cs.getLastErrorText().contains("401"));

		// An operation the stub does not have also returns `null`, with a fixed error text.
		assertNull(cs.callService(newStub(), "subtract", addRequest(1, 1, "t"), new Object[] {30, "", "", "", 0, "", "", 0}));
		assertEquals("Unable to find service Name", cs.getLastErrorText());
	}

	/**
	 * Minimal beans for `Deserialiser`. The test reads the protected `local` fields directly,
	 * which works because the nested classes are in the same package.
	 */
	public static class Words
	{
		protected String[] localWord;
		public void setWord(String[] word) { localWord = word; }
	}

	public static class Stamp
	{
		protected Calendar localWhen;
		public void setWhen(Calendar when) { localWhen = when; }
	}

	public static class Request
	{
		protected Words localWords;
		public void setWords(Words words) { localWords = words; }
	}

	@Test
	public void listOfStringsAndRowOfOneDateAreRead() throws Exception
	{
		byte[] list = concat(element(21, "ab".getBytes("UTF-8")), element(21, "cd".getBytes("UTF-8")));
		// Two string elements inside one outer element should fill the nested `Words` bean's
		// `String[]` in order.
		Request request = (Request) Deserialiser.InitInputObject(Request.class, element(29, list), false);
		assertArrayEquals(new String[] {"ab", "cd"}, request.localWords.localWord);

		byte[] date = {(byte) 0xE8, 0x07, Calendar.MARCH, 5, 0, 0, 0, 0, 1};
		// The test expects these date bytes to be read as year 2024, day 5.
		Stamp stamp = (Stamp) Deserialiser.InitInputObject(Stamp.class, element(23, date), false);
		assertEquals(2024, stamp.localWhen.get(Calendar.YEAR));
		assertEquals(5, stamp.localWhen.get(Calendar.DAY_OF_MONTH));
	}

	@Test
	public void longsAndBinaryInPiecesAreSerialisedWhole() throws Exception
	{
		serialise ser = new serialise();
		// A `long` of 7 must serialise to exactly the same bytes as the `int` 7.
		assertArrayEquals(ser.serialiseElement(7, "Count"), ser.serialiseElement(7L, "Count"));

		// The stream returns its three bytes from two joined streams, so a single read can stop
		// after the first two. The serialised result must still match the one-piece source.
		DataHandler pieces = new DataHandler(new DataSource()
		{
			public InputStream getInputStream() { return new SequenceInputStream(new ByteArrayInputStream(new byte[] {1, 2}), new ByteArrayInputStream(new byte[] {3})); }
			public OutputStream getOutputStream() { return null; }
			public String getContentType() { return "application/octet-stream"; }
			public String getName() { return "pieces"; }
		});
		assertArrayEquals(ser.serialiseElement(new DataHandler(new ByteArrayDataSource(new byte[] {1, 2, 3})), "Data"), ser.serialiseElement(pieces, "Data"));
	}

	static byte[] concat(byte[]... parts) throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for( byte[] part : parts )
			out.write(part);
		return out.toByteArray();
	}
}
