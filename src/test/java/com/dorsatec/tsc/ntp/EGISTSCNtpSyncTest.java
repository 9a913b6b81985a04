package com.dorsatec.tsc.ntp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorsatec.Sdk;
import com.dorsatec.tsc.EGISTSCSDK;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EGISTSCNtpSyncTest {

	/** The SDK takes the clock difference from the NTP server its default setting points at; an unreachable server fails with 101. */
	@Test
	public void syncTime() throws Exception {
		Sdk.ntp().offsetMs = 5000;
		try {
			final EGISTSCSDK sdk = Sdk.login("106", "u6001"); // init syncs with the default server
			Sdk.until(() -> Math.abs(sdk.getDifferTime() - 5000) < 500);
			long now = System.currentTimeMillis() / 1000 + 5;
			assertTrue(Math.abs(Long.parseLong(sdk.getCurrentTimeByOffset()) - now) <= 1);

			EGISTSCNtpConfigModel nowhere = new EGISTSCNtpConfigModel();
			nowhere.setEGISTSCTimeSynchronizeHostURL("ntp.invalid");
			Sdk.Result r = new Sdk.Result();
			sdk.syncTime(Collections.singletonList(nowhere), r);
			assertEquals(101, r.await().message.getStatus());
		} finally {
			Sdk.ntp().offsetMs = 0;
		}
	}
}
