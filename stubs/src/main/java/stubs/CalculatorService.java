/*
 * Stand-in for the web services that the host's WSDLs describe, which run on other machines:
 * a document/literal SOAP 1.1 calculator served by the JDK's HTTP server on 127.0.0.1. It serves
 * its WSDL at ?wsdl and computes each answer from the request; started with a user and password,
 * both are behind HTTP Basic auth.
 */
package stubs;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class CalculatorService
{
	static final String NS = "http://calculator.stubs/";
	static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";

	/** Starts the service on the given port (0 picks a free one); user may be null for no auth. */
	public static HttpServer start(int port, final String user, final String password) throws Exception
	{
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		HttpContext context = server.createContext("/calculator", CalculatorService::handle);
		if( user != null )
		{
			context.setAuthenticator(new BasicAuthenticator("calculator") {
				public boolean checkCredentials(String u, String p)
				{
					return user.equals(u) && password.equals(p);
				}
			});
		}
		server.start();
		return server;
	}

	public static String endpoint(HttpServer server)
	{
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/calculator";
	}

	static void handle(HttpExchange exchange) throws java.io.IOException
	{
		int status = 200;
		String body;
		try
		{
			if( "wsdl".equalsIgnoreCase(exchange.getRequestURI().getQuery()) )
			{
				String self = "http://127.0.0.1:" + exchange.getLocalAddress().getPort() + "/calculator";
				try( InputStream in = CalculatorService.class.getResourceAsStream("Calculator.wsdl") )
				{
					body = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("ENDPOINT", self);
				}
				exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
			}
			else
			{
				body = envelope(answer(exchange.getRequestBody()));
				exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
			}
		}
		catch( Exception e )
		{
			status = 500;
			body = envelope("<soapenv:Fault><faultcode>soapenv:Client</faultcode><faultstring>" + escape(String.valueOf(e.getMessage())) + "</faultstring></soapenv:Fault>");
			exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length);
		try( OutputStream out = exchange.getResponseBody() )
		{
			out.write(bytes);
		}
	}

	/* Computes the answer to the operation in the request's SOAP body */
	static String answer(InputStream request) throws Exception
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		NodeList operations = factory.newDocumentBuilder().parse(request).getElementsByTagNameNS(NS, "add");
		if( operations.getLength() == 0 )
			throw new IllegalArgumentException("unknown operation: the calculator answers add");
		Element add = (Element) operations.item(0);
		int a = Integer.parseInt(child(add, "a").trim());
		int b = Integer.parseInt(child(add, "b").trim());
		int sum = a + b;
		String text = child(add, "label") + ": " + a + " + " + b + " = " + sum;
		return "<tns:addResponse xmlns:tns=\"" + NS + "\"><tns:result><tns:sum>" + sum + "</tns:sum><tns:text>"
			+ escape(text) + "</tns:text></tns:result></tns:addResponse>";
	}

	static String child(Element parent, String name)
	{
		NodeList nodes = parent.getElementsByTagNameNS("*", name);
		if( nodes.getLength() == 0 )
			throw new IllegalArgumentException("add needs " + name);
		return nodes.item(0).getTextContent();
	}

	static String envelope(String content)
	{
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soapenv:Envelope xmlns:soapenv=\"" + SOAP_NS + "\"><soapenv:Body>"
			+ content + "</soapenv:Body></soapenv:Envelope>";
	}

	static String escape(String text)
	{
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** java stubs.CalculatorService [port [user password]] */
	public static void main(String[] args) throws Exception
	{
		HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0,
			args.length > 2 ? args[1] : null, args.length > 2 ? args[2] : null);
		System.out.println(endpoint(server) + "?wsdl");
	}
}
