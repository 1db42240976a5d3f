/*
 * Checks SimInfoUtils against Robolectric's telephony shadow. setUp grants READ_PHONE_STATE and
 * fills in the IMEIs of two slots, a default device id, one IMSI and the operator fields. Each
 * test then reads these back, sometimes after overriding some of them first.
 */
package com.jh.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class SimInfoUtilsTest {

	private Application context;
	private ShadowTelephonyManager phone;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// Granted first so that reading device and subscriber ids isn't refused for lack of the
		// permission.
		shadowOf(context).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		phone = shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
		phone.setDeviceId(0, "860000000000011");
		phone.setDeviceId(1, "860000000000029");
		// The default id repeats slot 0's, so a correct list still holds it only once.
		phone.setDeviceId("860000000000011");
		phone.setSubscriberId("460001234567890");
		phone.setSimOperator("46000");
		phone.setNetworkOperatorName("中国移动");
	}

	@Test
	public void imeiListHoldsEachImeiOnce() {
		List<String> imeis = SimInfoUtils.getImeiList(context);
		assertEquals(new HashSet<>(Arrays.asList("860000000000011", "860000000000029")), new HashSet<>(imeis));
		// The size check catches duplicates that the set comparison would hide.
		assertEquals(2, imeis.size());
	}

	@Test
	public void imsiListHoldsTheImsi() {
		assertEquals(Arrays.asList("460001234567890"), SimInfoUtils.getImsiList(context));
	}

	@Test
	public void invalidNumbersAreDropped() {
		// A ten-digit id and fifteen identical digits are both expected to be rejected, as is a
		// thirteen-digit IMSI.
		phone.setDeviceId(0, "8600000000");
		phone.setDeviceId(1, "111111111111111");
		phone.setDeviceId("8600000000");
		phone.setSubscriberId("4444444444444");
		assertTrue(SimInfoUtils.getImeiList(context).isEmpty());
		assertTrue(SimInfoUtils.getImsiList(context).isEmpty());
	}

	@Test
	public void anEmptySlotKeepsTheOtherSlotsNumber() {
		// Both the default id and slot 0 are cleared, which leaves slot 1 as the only source.
		phone.setDeviceId(null);
		phone.setDeviceId(0, null);
		assertEquals(Arrays.asList("860000000000029"), SimInfoUtils.getImeiList(context));
	}

	@Test
	public void operatorComesFromTheSimAndNetwork() {
		assertEquals("46000", SimInfoUtils.getSimOperater(context));
		assertEquals("中国移动", SimInfoUtils.getNetworkOperatorName(context));
	}

	@Test
	public void noContextGivesNothing() {
		// A null context must give empty lists and empty strings, not null and not an exception.
		assertTrue(SimInfoUtils.getImeiList(null).isEmpty());
		assertTrue(SimInfoUtils.getImsiList(null).isEmpty());
		assertEquals("", SimInfoUtils.getSimOperater(null));
		assertEquals("", SimInfoUtils.getNetworkOperatorName(null));
	}
}
