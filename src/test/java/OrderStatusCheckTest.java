/*
 * Tests OrderStatusCheck end to end against the local stub server on port 8000, which is started
 * once for the class and stopped after it. Each test either sets OrderStatusCheck's static fields
 * directly or passes the same four values through main. It then checks return values, or the text
 * the check prints, which printed captures.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.openqa.selenium.WebDriverException;

import com.sun.net.httpserver.HttpServer;

public class OrderStatusCheckTest
{
	private static HttpServer ebs;

	@BeforeClass
	public static void startEbs() throws Exception
	{
		ebs = EbsServer.start();
	}

	@AfterClass
	public static void stopEbs()
	{
		// A delay of 0 stops the server at once, freeing port 8000 without waiting for open
		// exchanges.
		ebs.stop(0);
	}

	@Before
	public void sampleArguments()
	{
		// Static fields keep their values across tests, and databaseWithBackslashIsAFullPath
		// changes dbPath, so all three are reset before each test.
		OrderStatusCheck.automation_Path = "stubs/automation/";
		OrderStatusCheck.prjName = "Demo";
		OrderStatusCheck.dbPath = "TestData";
	}

	/** What the job prints to standard output and standard error. */
	private static String printed(ThrowingRunnable job) throws Throwable
	{
		PrintStream out = System.out, err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		// This runs after setOut, so System.out is already the buffer stream and both streams land
		// in the same bytes, in the order they were printed.
		System.setErr(System.out);
		try
		{
			job.run();
		}
		finally
		{
			// Restoring in finally means a failing job does not leave later tests printing into
			// this buffer.
			System.setOut(out);
			System.setErr(err);
		}
		return printed.toString();
	}

	private static String check(String instance) throws Throwable
	{
		return printed(() -> OrderStatusCheck.main(new String[] {"stubs/automation/", "Demo", instance, "TestData"}));
	}

	@Test
	public void orderNumberIsTheInstancesSmokeOrder()
	{
		OrderStatusCheck check = new OrderStatusCheck();
		OrderStatusCheck.instanceName = "dev1";
		assertEquals("50001", check.getOrderNumber());
		// An instance name containing an apostrophe must still find its order.
		OrderStatusCheck.instanceName = "o'neil";
		assertEquals("50004", check.getOrderNumber());
		OrderStatusCheck.instanceName = "nowhere";
		assertNull(check.getOrderNumber());
	}

	@Test
	public void databaseWithBackslashIsAFullPath()
	{
		OrderStatusCheck.instanceName = "dev1";
		OrderStatusCheck.dbPath = "stubs\\automation\\Data\\Demo\\TestData";
		assertEquals("50001", new OrderStatusCheck().getOrderNumber());
	}

	@Test
	public void closedOrderPrintsContract() throws Throwable
	{
		OrderStatusCheck check = new OrderStatusCheck();
		OrderStatusCheck.instanceName = "dev1";
		String out = printed(check::orderStatusCheck);
		assertTrue(out, out.contains("contract numberK-90001"));
		assertEquals("K-90001", check.locator("xpath", "//td[@class='tableDataCell']/a").getText());
		check.stopSelenium();
		try
		{
			// Any driver call after stopSelenium must throw WebDriverException; reaching fail
			// means the session still answers.
			check.driver.getCurrentUrl();
			fail("browser still open");
		}
		catch (WebDriverException expected)
		{
		}
	}

	@Test
	public void orderWithoutContractIsNotClosed() throws Throwable
	{
		String out = check("dev2");
		assertTrue(out, out.contains("Order not closed"));
		assertFalse(out.contains("contract number"));
	}

	@Test
	public void orderWithoutItemInstanceIsNotClosed() throws Throwable
	{
		String out = check("dev3");
		assertTrue(out, out.contains("Order not closed"));
	}

	@Test
	public void fewerArgumentsArePrinted() throws Throwable
	{
		// printed rethrows whatever main throws, so this passes only if main catches the index
		// error caused by its missing arguments and prints it.
		assertTrue(printed(() -> OrderStatusCheck.main(new String[] {"stubs/automation/"})).contains("ArrayIndexOutOfBoundsException"));
	}

	@Test(expected = IllegalArgumentException.class)
	public void unknownLocatorTypeIsRejected()
	{
		new OrderStatusCheck().locator("className", "tableDataCell");
	}
}
