package com.dalledor.qpos.sdk.utils;

import static org.junit.Assert.assertEquals;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import cn.com.fmsh.util.FM_Bytes;

import com.cyvidor.host.AppHost;
import com.cyvidor.reader.QposReaderStandIn;
import com.dalledor.qpos.hdsy.api.Instruct;
import com.dalledor.qpos.hdsy.api.QPosListener;
import com.dalledor.qpos.hdsy.api.QPosManager;
import com.dalledor.qpos.sdk.BluetoothController;
import com.dalledor.qpos.sdk.QPosError;

import java.io.IOException;
import java.io.PipedOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

/** How the QPOS reader link builds request frames, converts hex, and reads the reader's replies. */
@RunWith(RobolectricTestRunner.class)
public class FrameRulesTest
{
	/**
	 * The command takes two bytes, 02 0D for GET_DEVICEID. With no data n is 0, so L is 0006, and
	 * the check byte is 00^06^41^02^0D^00^00 = 48.
	 */
	@Test
	public void requestFrameLayoutAndCheckByte()
	{
		// 4D, L = 6 + n, 41, command, 00, n, data, XOR of everything after 4D.
		assertEquals("4D000641020D00000048",
				FM_Bytes.bytesToHexString(PacketsUtils.encapsulatePackets(Instruct.GET_DEVICEID, null)));
		// Two data bytes make L 0008 and n 02; the XOR of 00 08 41 02 0A 00 02 31 32 gives the
		// check byte 40.
		assertEquals("4D000841020A000002313240",
				FM_Bytes.bytesToHexString(PacketsUtils.encapsulatePackets(Instruct.GET_MAC, new byte[] {0x31, 0x32})));
	}

	@Test
	public void hexAndAsciiConversions()
	{
		// The amount of doTrade goes as ASCII hex; the batch number comes back the same way.
		assertEquals("313030", Utils.asciiToHex("100"));
		// Each character maps to its two-digit ASCII code, so '1' gives 31 and '0' gives 30.
		assertEquals("100", Utils.hexToAscii("313030"));
		// The value comes out as uppercase hex left-padded with zeros to the given width: 12 is C,
		// so "0C", and 300 is 12C, so "012C".
		assertEquals("0C", Utils.getHexStringLength(12, 2, false));
		assertEquals("012C", Utils.getHexStringLength(300, 4, false));
	}

	@Test
	public void managerReadsAReplyAndReportsTheDeviceErrorCode()
	{
		QposReaderStandIn reader = new QposReaderStandIn("1234AB", "BN2015").start();
		final List<String> heard = new ArrayList<String>();
		final QPosError[] error = new QPosError[1];
		QPosManager manager = QPosManager.getInstance(RuntimeEnvironment.getApplication());
		manager.setQPosListener(new Recorder(heard, error));
		try
		{
			manager.connect(reader.getAddress());
			// Connecting is asynchronous, so the test waits for the listener to report
			// STATE_CONNECTED before it sends any request.
			waitUntil(heard, "state " + BluetoothController.STATE_CONNECTED);

			manager.getDeviceInfo();
			waitUntil(heard, "device 001234AB BN2015");

			// A trade before activation: the reader answers result byte 05.
			manager.doTrade("100", "150620120000", 0);
			// The error arrives through onError on the manager's own path, so the test polls the
			// shared slot instead of reading it at once.
			AppHost.waitFor(5000, new Callable<Boolean>()
			{
				public Boolean call()
				{
					return error[0] != null;
				}
			});
			assertEquals(5, error[0].getErrorCode());
			// The message puts the reader's result byte in brackets, as decimal 5 here.
			assertEquals("设备返回错误(5)", error[0].getErrorMessage());
		}
		finally
		{
			manager.destroy();
			reader.stop();
		}
	}

	@Test
	public void repliesThatArriveInOneReadAreDeliveredOneByOne() throws Exception
	{
		final List<String> heard = new ArrayList<String>();
		QPosManager manager = QPosManager.getInstance(RuntimeEnvironment.getApplication());
		manager.setQPosListener(new Recorder(heard, new QPosError[1]));
		try
		{
			PipedOutputStream reader = connectToFedSocket(manager, heard);
			// Two device-info replies written together: one read returns both.
			reader.write(FM_Bytes.hexStringToBytes("4D000D41020D00000703001234024E4E00" + "4D000D41020D00000703005678024E4E00"));
			reader.flush();
			// waitUntil only checks that the list contains the entry, so these two waits do not
			// check the order of the replies.
			waitUntil(heard, "device 001234 NN");
			waitUntil(heard, "device 005678 NN");
		}
		finally
		{
			manager.destroy();
		}
	}

	@Test
	public void aLinkTheReaderEndsIsReportedDisconnected() throws Exception
	{
		QposReaderStandIn reader = new QposReaderStandIn("1234AB", "BN2015").start();
		final List<String> heard = new ArrayList<String>();
		QPosManager manager = QPosManager.getInstance(RuntimeEnvironment.getApplication());
		manager.setQPosListener(new Recorder(heard, new QPosError[1]));
		try
		{
			manager.connect(reader.getAddress());
			waitUntil(heard, "state " + BluetoothController.STATE_CONNECTED);
			manager.getDeviceInfo();
			waitUntil(heard, "device 001234AB BN2015");
			// The reader is switched off (or out of range): reading from the link fails.
			reader.stop();
			// Only a report of STATE_NONE shows that the failed read was taken as a dropped link.
			waitUntil(heard, "state " + BluetoothController.STATE_NONE);

			// A reader that closes its side: the stream ends.
			heard.clear();
			// The list was just cleared, so the earlier STATE_CONNECTED and STATE_NONE entries
			// cannot satisfy the waits in connectToFedSocket and below. Closing the feeding end
			// ends the socket's input stream.
			connectToFedSocket(manager, heard).close();
			waitUntil(heard, "state " + BluetoothController.STATE_NONE);
		}
		finally
		{
			manager.destroy();
			reader.stop();
		}
	}

	/** Connects the manager to a device whose socket the test feeds, and returns the feeding end. */
	private static PipedOutputStream connectToFedSocket(QPosManager manager, List<String> heard) throws IOException
	{
		// Robolectric hands every RFCOMM connection one shared socket; a fresh one for this link.
		ShadowBluetoothDevice.reset();
		// The address only needs to be well formed; nothing answers at it.
		BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:1B:00:00:00:01");
		// This socket is created before connect so that, after the reset, the socket the manager
		// gets is this same shared one.
		BluetoothSocket socket = device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
		manager.connect(device);
		waitUntil(heard, "state " + BluetoothController.STATE_CONNECTED);
		// Bytes written to this PipedOutputStream come out of the socket's input stream, which the
		// manager reads as the reader's replies.
		return ((ShadowBluetoothSocket) Shadow.extract(socket)).getInputStreamFeeder();
	}

	/**
	 * The list is never cleared here, so an entry left by an earlier step also counts. If the
	 * entry is missing after 5000 ms, AppHost.waitFor fails with an AssertionError.
	 */
	private static void waitUntil(final List<String> heard, final String what)
	{
		AppHost.waitFor(5000, new Callable<Boolean>()
		{
			public Boolean call()
			{
				return heard.contains(what);
			}
		});
	}

	/** Writes down the callbacks the tests look for. */
	private static final class Recorder implements QPosListener
	{
		private final List<String> heard;
		/**
		 * The error slot is a one-element array so that the test's Callable sees the same slot the
		 * listener writes; only the latest error is kept.
		 */
		private final QPosError[] error;

		Recorder(List<String> heard, QPosError[] error)
		{
			this.heard = heard;
			this.error = error;
		}

		/**
		 * The entry holds the raw state int, which the tests compare with BluetoothController
		 * constants.
		 */
		public void onConnectStateChanged(BluetoothDevice device, int state)
		{
			heard.add("state " + state);
		}

		public void onGetDeviceInfo(String deviceId, String batchNo)
		{
			heard.add("device " + deviceId + " " + batchNo);
		}

		public void onError(QPosError e)
		{
			error[0] = e;
		}

		/**
		 * The tests do not look for the remaining callbacks, so they are left empty.
		 */
		public void onStateChanged(int bluetoothState)
		{
		}

		public void onDeviceFound(BluetoothDevice device, short rssi)
		{
		}

		public void onDiscoveryStarted()
		{
		}

		public void onDiscoveryFinished()
		{
		}

		public void onBondStateChanged(BluetoothDevice device, int state)
		{
		}

		public void onSignIn()
		{
		}

		public void onActTerminal(String mac1)
		{
		}

		public void onActTerminalResultNotify()
		{
		}

		public void onMagneticTrade(String hexPin, String cardNo, String track2, String track3)
		{
		}

		public void onICCardTrade(String hexPin, String data55, String cardValidPeriod, String cardNo, String cardSeq,
				String track2)
		{
		}

		public void onGetMac(String mac)
		{
		}
	}
}
