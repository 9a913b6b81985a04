package com.mz.businesstreasure.more;

import static org.junit.Assert.assertEquals;

import com.mz.businesstreasure.Backend;
import com.mz.businesstreasure.utils.ShareUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginSmokeTest {
	@Test
	public void logsIn() throws Exception {
		Backend.get().seedUser("13800000001", "abc123", "2", "");
		Backend.login("13800000001", "abc123");
		assertEquals("13800000001", ShareUtils.getUserName(RuntimeEnvironment.getApplication()));
	}
}
