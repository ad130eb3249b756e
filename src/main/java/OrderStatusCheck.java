/*
 * Reads an order number from a Microsoft Access table through the JDBC-ODBC bridge. It then drives
 * a headless HtmlUnit browser through an Oracle E-Business Suite login and Installed Base search
 * for that order, and prints any contract number it finds. main stores the four command-line
 * arguments in static fields that the database helpers read, runs orderStatusCheck, and quits the
 * driver afterwards. orderStatusCheck creates the driver, so locator and stopSelenium only work
 * after it has started. When the search finds no instances or no contract records, a dialog
 * reports that the order is not closed.
 */
import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;

import javax.swing.JOptionPane;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.htmlunit.HtmlUnitDriver;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

public class OrderStatusCheck
{
	/**
	 * Scratch value that each locator call overwrites; it carries no state between calls.
	 */
	private locTypes enumCommand;
	public HtmlUnitDriver driver;
	public static String automation_Path, prjName, instanceName, dbPath;
	
	public static void main(String[] args) 
	{
		try{
			// Fewer than four arguments throw ArrayIndexOutOfBoundsException here, which the outer
			// catch prints before any driver exists.
			automation_Path = args[0];
			prjName = args[1];
			instanceName = args[2];
			dbPath = args[3];
			OrderStatusCheck obj = new OrderStatusCheck();
			try
			{
				obj.orderStatusCheck();
			}
			finally
			{
				// the contract path and failures leave the browser open
				obj.driver.quit();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * locType must exactly match a locTypes constant name, or valueOf throws
	 * IllegalArgumentException; for example, locator("linkText", "Contracts") searches with
	 * By.linkText.
	 */
	public WebElement locator(String locType, String loc)
	{
		WebElement element = null;
		enumCommand = locTypes.valueOf(locType);
		switch(enumCommand)
		{
			case name:
				element = driver.findElement(By.name(loc));
				break;
			case id:
				element = driver.findElement(By.id(loc));
				break;
			case cssSelector:
				element = driver.findElement(By.cssSelector(loc));
				break;
			case linkText:
				element = driver.findElement(By.linkText(loc));
				break;
			case xpath:
				element = driver.findElement(By.xpath(loc));
				break;
				
			default:
				System.out.println("Entered into default location");
				break;
		}
		
		return element;
	}
	
	public void orderStatusCheck() throws InterruptedException
	{
		driver = new HtmlUnitDriver();
		driver.setJavascriptEnabled(true);
		// The numeric argument is a timeout in seconds, and it applies only where wait.until is
		// called explicitly.
		WebDriverWait wait = new WebDriverWait(driver,250);
		
		driver.get("http://ora-" + this.instanceName +"-ebs-app-1.corp.example:8000/OA_HTML/AppsLocalLogin.jsp");
		WebElement element = locator("name", "username");
		element.sendKeys("<USERNAME>");
		element = locator("name","password");
		element.sendKeys("<PASSWORD>");
		element = locator("cssSelector","img[alt=\"Login\"]");
		element.click();
		
		// The login response has to load before the responsibility link can be found, so the code
		// waits for that link to be present.
		wait.until(ExpectedConditions.presenceOfElementLocated(By.linkText("VM Installed Base User - US")));
		element = locator("linkText","VM Installed Base User - US");
		element.click();
		
		wait.until(ExpectedConditions.presenceOfElementLocated(By.linkText("Oracle Installed Base")));
		element = locator("linkText","Oracle Installed Base");
		element.click();
		
		// Picks the search category by its visible text; if no option matches, the page's default
		// selection stays.
		element = locator("id","category");
		List<WebElement> options = element.findElements(By.tagName("option"));
		  for (WebElement option : options) 
		  {
			  if(option.getText().equals("Sales Order Number")) 
			  {
				option.click();
		        break;
		      }
		   }
		
		
		element = locator("id","query");
		String orderNumber = getOrderNumber();
		System.out.println(orderNumber);
		// getOrderNumber returns null when the connection fails, no row matches, or there is no
		// OrderID column.
		if(orderNumber == null)
			throw new IllegalStateException("No order number for " + instanceName + " in " + dbPath);
		
	    element.sendKeys(orderNumber);
	    
	    element = locator("cssSelector","input[type=\"submit\"]");
	    element.click();
	    element = locator("cssSelector","td.tableDataCell");
	    String text = element.getText();
	    // The first data cell decides the branch: the "no instances" message means the order is
	    // reported as not closed, and anything else leads to the contract lookup.
	    if(!(text.contains("No item instances found. Please adjust ")))
	    {
	    	// Chooses Contracts in the action list of the first result row, then presses the
	    	// button inside the data cell.
	    	element = locator("id","ResultTable_0_");
			List<WebElement> options1 = element.findElements(By.tagName("option"));
			  for (WebElement option : options1) 
			  {
				  if(option.getText().equals("Contracts")) 
				  {
					option.click();
			        break;
			      }
			   }
			  
			  element = locator("cssSelector","td.tableDataCell > input[type=\"button\"]");
			  element.click();
			  
			  element = locator("cssSelector","td.tableDataCell");
			  String text1 = element.getText();
			  // The literal ends in two spaces, and the cell text must contain them exactly for
			  // this branch to run.
			  if(text1.contains("No records were found  "))
			  {
				  System.out.println("Order not closed");
				  showOrderMsg();
				  driver.close();
				  driver.quit();
				  return;
			  }
			  
			  
			  
			  // The contract link is waited for before its text is read.
			  wait.until(ExpectedConditions.presenceOfElementLocated(By.cssSelector("td.tableDataCell > a")));
			  element = locator("cssSelector","td.tableDataCell > a");
			  String con = element.getText();
			  System.out.println("contract number"+ con);
	    }
	    else
	    {
	    	System.out.println("Order not closed");
	    	showOrderMsg();
			driver.close();
			driver.quit();
	    }
		
		
	}
	
	public void showOrderMsg()
	{
		try
		{
			JOptionPane dialog = new JOptionPane();
			// The static call shows a modal message and blocks until the user dismisses it.
			JOptionPane.showMessageDialog(null, "Order Not get Closed");
			dialog.setVisible(true);
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	//to connect Access DB
		public Connection getConnectionObj(String dbPath) {
			// Any failure, including a missing driver class, is printed and leaves conn null for
			// the caller.
			Connection conn = null;
			try {
				Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
				String dbName1 = "";
				// A name containing a backslash is treated as a full path without its extension.
				// Otherwise it resolves under automation_Path, which is concatenated directly; for
				// example, "C:\auto\", project "P" and name "orders" give
				// C:\auto\Data\P\orders.accdb.
				if (dbPath.contains("\\")) {
					dbName1 = dbPath + ".accdb";
				} else {
					dbName1 = automation_Path + "Data" + File.separator
							+ prjName + File.separator + dbPath + ".accdb";
				}
				System.out.println("dbName1dbName1" + dbName1);
				String database = "jdbc:odbc:Driver={Microsoft Access Driver (*.mdb, *.accdb)};"
						+ "Dbq=" + dbName1 + ";";

				conn = DriverManager.getConnection(database, "", "");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return conn;
		}
		
		/**
		 * Only the first row is copied, as column name to value. If there is no row or no
		 * connection, the exception is printed and an empty map is returned.
		 */
		public HashMap readDataFromAccessDB(String dbPath, String sSQL) {
			Connection conn = getConnectionObj(dbPath);
			HashMap namelist = new HashMap();
			Statement smt = null;
			try {
				smt = conn.createStatement();
				smt.execute(sSQL);
				ResultSet rs = smt.getResultSet();
				ResultSetMetaData rsmd = rs.getMetaData();

				rs.next();
				for (int i = 1; i <= rsmd.getColumnCount(); i++) {
					String sColName = rsmd.getColumnName(i);
					String sColVal = rs.getString(i);
					namelist.put(sColName, sColVal);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					// Closes the statement first, which also closes its result set, and then the
					// connection.
					if (smt != null)
						smt.close();
					if (conn != null)
						conn.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			return namelist;
		}
		
		public void stopSelenium()
		{
			driver.close();
			driver.quit();
		}
		
		public String getOrderNumber()
		{
			// quotes in the instance name are doubled so they stay inside the SQL literal
			String safeInstance = String.valueOf(instanceName).replace("'", "''");
			// TOP 1 limits the query to one row, which matches the single-row read in
			// readDataFromAccessDB.
			String sql="select TOP 1 * from OutputData where TestcaseName='EC_SMOKEDATA_01' and Environment='"+safeInstance+"' order by TestcaseName desc";
			System.out.println(sql);
			HashMap<String,String> Mp = readDataFromAccessDB(dbPath, sql); 
			// The key must match the column name exactly as reported by the result metadata.
			return Mp.get("OrderID");

		}
		
	/**
	 * The constant names are the exact strings that callers pass to locator.
	 */
	public static enum locTypes 
	{
		name,
		id,
		cssSelector,
		linkText,
		xpath;
	}
}
