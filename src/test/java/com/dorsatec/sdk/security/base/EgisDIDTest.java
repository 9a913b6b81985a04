package com.dorsatec.sdk.security.base;

import static com.dorsatec.Sdk.ctx;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorsatec.Sdk;
import com.dorsatec.sdk.security.deviceid.InfoCollecter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class EgisDIDTest {

	/** No stored id: the device-id server gives one, which is stored and read back on the next init. */
	@Test
	public void deviceIdFromServerThenFromStore() throws Exception {
		SdkServer s = Sdk.server();
		EGISContext c = Sdk.context(Sdk.PARTNER, Sdk.APP_KEY);
		assertEquals(0, Sdk.initDid(c).message.getStatus());
		String id = new EGISDevice().requestDeviceId();
		assertTrue(s.devices.containsValue(id));
		assertEquals(id, InfoCollecter.getStoredValue(ctx(), InfoCollecter.KEY_DEVICE_ID));

		s.devices.values().remove(id); // a request now would get a new id
		EgisDID.getInstance(ctx()).destorySDK();
		assertEquals(0, Sdk.initDid(c).message.getStatus());
		assertEquals(id, new EGISDevice().requestDeviceId());
	}

	/** Debug mode gives the simulated id without asking; a request the server refuses fails with 101. */
	@Test
	public void debugModeAndRefusal() throws Exception {
		EGISContext c = Sdk.context(Sdk.PARTNER, "");
		assertEquals(101, Sdk.initDid(c).message.getStatus());
		assertEquals(null, InfoCollecter.getStoredValue(ctx(), InfoCollecter.KEY_DEVICE_ID));

		c.setDebugMode(true);
		Sdk.Result r = Sdk.initDid(c);
		assertTrue(r.ok);
		assertEquals(EGISSimulateDeviceId.getSimulateDeviceId(), new EGISDevice().requestDeviceId());
		assertFalse(Sdk.server().devices.containsValue(new EGISDevice().requestDeviceId()));
	}
}
