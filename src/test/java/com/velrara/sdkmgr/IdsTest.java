/*
 * Compares the service id, the service code and the interface switches sent to Unity through
 * EnableInterfaceCallback with fixed values.
 */
package com.velrara.sdkmgr;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import brasaria.start.ProgramTest;

public class IdsTest extends ProgramTest {

	@Test
	public void idsComeFromBrasariaCfgAndTheChannel() throws Exception {
		assertEquals("10250001", program.call("GetServiceId"));
		assertEquals("10250001010110086", program.call("GetServiceCode"));
		program.call("GetEnableInterface");
		// The JSON is compared as exact text, so key order and spacing count.
		assertEquals("{\"UserCenter\":\"Disabled\",\"SwitchAccount\":\"Disabled\",\"Logout\":\"Enabled\"}",
				unity("EnableInterfaceCallback"));
	}
}
