// Stand-in for the EBS application server, which can't be had here: serves on port 8000 the
// /OA_HTML/ pages the check walks, looking up sales orders, item instances and contracts in stubs/ebs-data.txt.
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class EbsServer
{
	private final List<String[]> instances = new ArrayList<String[]>();

	public static void main(String[] args) throws IOException
	{
		start();
	}

	public static HttpServer start() throws IOException
	{
		EbsServer ebs = new EbsServer();
		// Instances are read once from ebs-data.txt at start, so edits to that file show only
		// after a restart, unlike EBS, which queries its database on each search.
		for (String line : Files.readAllLines(Paths.get("stubs", "ebs-data.txt")))
		{
			if (!line.startsWith("#"))
			{
				ebs.instances.add(line.split(",", -1));
			}
		}
		HttpServer server = HttpServer.create(new InetSocketAddress(8000), 0);
		server.createContext("/OA_HTML/", ebs::handle);
		server.start();
		return server;
	}

	private void handle(HttpExchange exchange) throws IOException
	{
		String page = exchange.getRequestURI().getPath().substring("/OA_HTML/".length());
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&"))
		{
			String[] kv = pair.split("=", 2);
			query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		byte[] body = ("<html><body>" + body(page, query) + "</body></html>").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	private String body(String page, Map<String, String> query)
	{
		switch (page)
		{
			case "AppsLocalLogin.jsp":
				// The form posts to home, and home never reads the username or password, so any
				// pair gets in here, unlike a real EBS login, which checks them.
				return "<form action=\"home\" method=\"post\"><input name=\"username\"><input type=\"password\" name=\"password\">"
						+ "<img alt=\"Login\" src=\"login.gif\" onclick=\"document.forms[0].submit()\"></form>";
			case "home":
				return "<a href=\"responsibility\">VM Installed Base User - US</a>";
			case "responsibility":
				return "<a href=\"search\">Oracle Installed Base</a>";
			case "search":
				return "<form action=\"results\"><select id=\"category\" name=\"category\"><option>Item Instance Number</option>"
						+ "<option>Sales Order Number</option></select><input id=\"query\" name=\"query\"><input type=\"submit\" value=\"Go\"></form>";
			case "results":
				int column = "Sales Order Number".equals(query.get("category")) ? 0 : 1;
				StringBuilder rows = new StringBuilder();
				int found = 0;
				for (String[] instance : instances)
				{
					if (instance[column].equals(query.get("query")))
					{
						String select = "ResultTable_" + found++ + "_";
						rows.append("<tr><td class=\"tableDataCell\">" + instance[1] + "</td><td class=\"tableDataCell\"><select id=\"" + select
								+ "\"><option>Configuration</option><option>Contracts</option></select></td><td class=\"tableDataCell\">"
								+ "<input type=\"button\" value=\"Go\" onclick=\"location.href='view?instance=" + instance[1]
								+ "&amp;name=' + encodeURIComponent(document.getElementById('" + select + "').value)\"></td></tr>");
					}
				}
				return "<table>" + (found > 0 ? rows : "<tr><td class=\"tableDataCell\">"
						+ "No item instances found. Please adjust your search criteria and try again.</td></tr>") + "</table>";
			case "view":
				for (String[] instance : instances)
				{
					if ("Contracts".equals(query.get("name")) && instance[1].equals(query.get("instance")) && !instance[2].isEmpty())
					{
						return "<table><tr><td class=\"tableDataCell\"><a href=\"#\">" + instance[2] + "</a></td></tr></table>";
					}
				}
				return "<table><tr><td class=\"tableDataCell\">No records were found&nbsp;&nbsp;</td></tr></table>";
			default:
				return "Not found";
		}
	}
}
