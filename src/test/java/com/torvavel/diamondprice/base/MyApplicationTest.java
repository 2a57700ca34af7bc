package com.torvavel.diamondprice.base;

import static org.junit.Assert.assertEquals;

import com.torvavel.diamondprice.AppTest;
import com.torvavel.diamondprice.util.OnLowMemoryListener;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MyApplicationTest extends AppTest {

	@Test
	public void onlyRegisteredListenersHearLowMemory() {
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		final int[] heard = new int[2];
		OnLowMemoryListener kept = () -> heard[0]++, dropped = () -> heard[1]++;
		app.registerOnLowMemoryListener(kept);
		app.registerOnLowMemoryListener(dropped);
		app.unregisterOnLowMemoryListener(dropped);
		app.onLowMemory();
		assertEquals(1, heard[0]);
		assertEquals(0, heard[1]);
	}
}
