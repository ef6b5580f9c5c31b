/*
 * Robolectric tests of the Bluetooth web plug-in, driven the way a page calls it, with a recording
 * webview. Each test starts from a bonded, enabled shadow device, then steps through open, list,
 * select, connect, scan and close. Card data is fed into the socket's input stream, and the test
 * checks the scripts the plug-in sends to the page. Private fields are read by reflection to reach
 * the reader thread and its socket.
 */
package cn.torvorio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import cn.torvorio.common.MesageThread;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BluetoothFeatureTest {
	private static final String ADDRESS = "00:11:22:33:44:55";
	private RecordingWebview page;
	private Bluetooth_Feature feature;
	private BluetoothDevice reader;

	@Before
	public void setUp() {
		page = RecordingWebview.start();
		feature = new Bluetooth_Feature();
		feature.onStart(page.getActivity(), null, new String[0]);
		reader = ShadowBluetoothDevice.newInstance(ADDRESS);
		shadowOf(reader).setName("SR6301-A");
		// The shadow adapter lists this one device as bonded, which is what getEnableDevices is
		// expected to return.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(reader));
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
	}

	@Test
	public void readsACardIntoThePageElement() throws Exception {
		// Reports "false" although the adapter is enabled, so the plug-in tracks its own opened
		// state until openBlueTooth is called.
		assertEquals("false", feature.isBlueToothOpened(page, new JSONArray()));
		assertEquals("\"ok\"", feature.openBlueTooth(page, new JSONArray()));
		assertEquals("true", feature.isBlueToothOpened(page, new JSONArray()));

		JSONArray devices = new JSONArray(feature.getEnableDevices(page, new JSONArray()));
		assertEquals(1, devices.length());
		assertEquals(ADDRESS, devices.getJSONObject(0).getString("address"));
		assertEquals("SR6301-A", devices.getJSONObject(0).getString("name"));

		feature.setCurrentDevice(page, new JSONArray().put(ADDRESS));
		assertEquals("true", feature.connectDevice(page, new JSONArray()));
		assertEquals("\"ok\"", feature.startScan(page, new JSONArray().put("card")));

		// Bytes written to this feeder show up on the connected socket's input stream, where the
		// reader thread reads them.
		OutputStream card = shadowOf(socket()).getInputStreamFeeder();
		// The frame below is expected to end up as the card value asserted after the wait.
		card.write(new byte[] { (byte) 170, 83, 0, 0, 0, 0, 0, 4, 0x01, 0x11, 0x11, 0x12, 0x00, 0x00, 0x22, 0x24 });
		card.flush();
		// The thread reads in the background, so the test polls for up to 100 × 20 ms = 2 s;
		// scripts is a copy-on-write list, so this read is safe against the thread's writes.
		for (int i = 0; i < 100 && page.scripts.size() < 2; i++) {
			Thread.sleep(20);
		}
		assertEquals("document.getElementById('card').value=\"0000000100000002\"", page.scripts.get(0));
		assertTrue(page.scripts.get(1).contains("getElementById('card').focus()"));

		// Taken before disconnecting, because disconnectDevice is expected to clear the field, as
		// the next assert checks.
		MesageThread thread = thread();
		// Closing the feeder ends the input stream so the reader thread can leave its read loop.
		card.close();
		feature.disconnectDevice(page, new JSONArray());
		assertNull(thread());
		// Waits up to 2 s for the thread to end before checking that it is no longer alive.
		thread.join(2000);
		assertFalse(thread.isAlive());
		assertEquals("\"ok\"", feature.closeBlueTooth(page, new JSONArray()));
		assertEquals("false", feature.isBlueToothOpened(page, new JSONArray()));
	}

	@Test
	public void asksToEnableBluetoothWhenItIsOff() {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		assertEquals("\"ok\"", feature.openBlueTooth(page, new JSONArray()));
		// With the adapter off, openBlueTooth still returns "ok" but starts the system request to
		// turn Bluetooth on.
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, page.shadowActivity().getNextStartedActivity().getAction());
	}

	@Test
	public void withoutAdapterNothingIsOpened() throws Exception {
		// Makes getDefaultAdapter report no adapter; the calls below must then fail without
		// throwing.
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		assertEquals("", feature.openBlueTooth(page, new JSONArray()));
		assertEquals("本机没有找到蓝牙硬件或驱动！", ShadowToast.getTextOfLatestToast());
		assertEquals("[]", feature.getEnableDevices(page, new JSONArray()));
	}

	@Test
	public void scanWithoutConnectionAsksToConnect() {
		assertEquals("\"ok\"", feature.startScan(page, new JSONArray().put("card")));
		assertEquals("请连接设备", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unknownAddressKeepsNoDeviceAndFailedConnectGivesFalse() throws Exception {
		feature.openBlueTooth(page, new JSONArray());
		// An address that is not bonded leaves no device selected; the real reader is then
		// selected, but it throws security exceptions, so connect returns "false".
		feature.setCurrentDevice(page, new JSONArray().put(ADDRESS.toLowerCase().replace('0', 'f')));
		shadowOf(reader).setShouldThrowSecurityExceptions(true);
		feature.setCurrentDevice(page, new JSONArray().put(ADDRESS));
		assertEquals("false", feature.connectDevice(page, new JSONArray()));
	}

	/**
	 * Reads the private field by name; renaming it in Bluetooth_Feature breaks this test at run
	 * time, not at compile time.
	 */
	private MesageThread thread() throws Exception {
		Field field = Bluetooth_Feature.class.getDeclaredField("mesageThread");
		field.setAccessible(true);
		return (MesageThread) field.get(feature);
	}

	private BluetoothSocket socket() throws Exception {
		Field field = MesageThread.class.getDeclaredField("socket");
		field.setAccessible(true);
		// Also read by field name; assertNotNull fails early when the connection made no socket.
		BluetoothSocket socket = (BluetoothSocket) field.get(thread());
		assertNotNull(socket);
		return socket;
	}
}
