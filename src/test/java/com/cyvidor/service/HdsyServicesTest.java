package com.cyvidor.service;

import static org.junit.Assert.assertEquals;

import com.cyvidor.entity.BulletinPage;
import com.cyvidor.entity.GetOrderNumber;
import com.cyvidor.host.AppHost;
import com.cyvidor.utils.HdsyUtils;
import com.cyvidor.utils.Task;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/** How HdsyServices turns a back-end reply into what a screen reads. */
@RunWith(RobolectricTestRunner.class)
public class HdsyServicesTest
{
	/**
	 * JUnit makes a new test instance for each test method, so each test gets its own
	 * HdsyServices.
	 */
	private final HdsyServices services = new HdsyServices();

	@Before
	public void backendUp()
	{
		// Runs before every test; the login test calls backend() again and uses the returned
		// object to register a merchant.
		AppHost.backend();
	}

	@Test
	public void noReplyGivesMinusOne() throws Exception
	{
		// Port 0 lets the system pick a free loopback port; closing the socket straight away
		// leaves a port where connections are refused.
		ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		int closedPort = socket.getLocalPort();
		socket.close();
		String server = System.getProperty(HdsyUtils.SERVER_PROPERTY);
		System.setProperty(HdsyUtils.SERVER_PROPERTY, "http://127.0.0.1:" + closedPort);
		try
		{
			// getCode returns the code as a bare String, while the other calls return objects that
			// carry it in getResultCode.
			assertEquals("-1", services.getCode("13900070001", ""));
			assertEquals("-1", services.getBulletin("1").getResultCode());
			assertEquals("-1", services.getSendorder(new GetOrderNumber()).getResultCode());
		}
		finally
		{
			System.setProperty(HdsyUtils.SERVER_PROPERTY, server);
		}
	}

	@Test
	public void unreadableReplyGivesFiveAndAnErrorStatusMinusOne() throws Exception
	{
		HttpServer other = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		other.createContext("/", new HttpHandler()
		{
			public void handle(HttpExchange ex) throws IOException
			{
				byte[] body = "<html>服务器维护中</html>".getBytes("UTF-8");
				// Only paths ending in /getCode get a 503; the other calls get a 200 whose HTML
				// body does not parse. That is why getCode gives "-1" here while bulletins and
				// login give "5".
				ex.sendResponseHeaders(ex.getRequestURI().getPath().endsWith("/getCode") ? 503 : 200, body.length);
				ex.getResponseBody().write(body);
				ex.close();
			}
		});
		other.start();
		String server = System.getProperty(HdsyUtils.SERVER_PROPERTY);
		System.setProperty(HdsyUtils.SERVER_PROPERTY, "http://127.0.0.1:" + other.getAddress().getPort());
		try
		{
			assertEquals("5", services.getBulletin("1").getResultCode());
			assertEquals("5", services.getLogin("13900070002", "123456", "1.0", HdsyUtils.getNewDate(), "").getResultCode());
			assertEquals("-1", services.getCode("13900070002", ""));
		}
		finally
		{
			System.setProperty(HdsyUtils.SERVER_PROPERTY, server);
			other.stop(0);
		}
	}

	@Test
	public void aTaskThatFailsLeavesTheQueueToTheNextOne()
	{
		// create() runs the service's onCreate, which is what starts the worker reading
		// DoServices.tasks.
		ServiceController<DoServices> worker = Robolectric.buildService(DoServices.class).create();
		try
		{
			HashMap<String, String> noMark = new HashMap<String, String>();
			noMark.put("phone", "13900090004");
			// The first task carries only a phone and is expected to fail. The wait below passes
			// only if the second task is still taken off the queue, and it fails the test if the
			// queue is not empty within 10000 ms.
			DoServices.tasks.add(new Task(2, noMark));
			DoServices.tasks.add(new Task(21, new HashMap<String, String>()));
			AppHost.waitFor(10000, new Callable<Boolean>()
			{
				public Boolean call()
				{
					return DoServices.tasks.isEmpty();
				}
			});
		}
		finally
		{
			worker.destroy();
			// tasks and runstates are static, so they outlive this test; clearing them keeps
			// leftovers away from the next one.
			DoServices.tasks.clear();
			DoServices.runstates = false;
		}
	}

	@Test
	public void bulletinsComePageByPage()
	{
		BulletinPage first = services.getBulletin("1");
		assertEquals("0", first.getResultCode());
		assertEquals("1", first.getPageView().getCurrentPage());
		assertEquals("2", first.getPageView().getTotalPage());
		assertEquals(10, first.getListBulletin().size());
		assertEquals("系统升级通知", first.getListBulletin().get(0).getTitle());

		BulletinPage second = services.getBulletin("2");
		assertEquals("2", second.getPageView().getCurrentPage());
		assertEquals(2, second.getListBulletin().size());
	}

	@Test
	public void loginWithAWrongPasswordGivesOne()
	{
		AppHost.backend().addMerchant("13900090003", "123456");
		// Checking the wrong password first shows that the "1" comes from the password and not
		// from an unknown phone.
		assertEquals("1", services.getLogin("13900090003", "654321", "1.0", HdsyUtils.getNewDate(), "").getResultCode());
		assertEquals("0", services.getLogin("13900090003", "123456", "1.0", HdsyUtils.getNewDate(), "").getResultCode());
	}
}
