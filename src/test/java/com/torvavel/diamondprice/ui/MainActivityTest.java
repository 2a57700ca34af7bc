/*
 * Builds MainActivity with Robolectric and checks its opening state. The application is a
 * MyApplication, the R.id.content container holds a SearchDiamonFragment, and the search tab's
 * name label is drawn in #3aa7d9.
 */
package com.torvavel.diamondprice.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.widget.TextView;

import com.torvavel.diamondprice.AppTest;
import com.torvavel.diamondprice.R;
import com.torvavel.diamondprice.base.MyApplication;
import com.torvavel.diamondprice.fragment.SearchDiamonFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppTest {

	@Test
	public void startsOnTheSearchTab() {
		// setup() carries the activity through create, start and resume before any check reads its
		// views.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(main.getApplication() instanceof MyApplication);
		assertTrue(main.getFragmentManager().findFragmentById(R.id.content) instanceof SearchDiamonFragment);
		assertEquals(Color.parseColor("#3aa7d9"), ((TextView) main.findViewById(R.id.search_diamon_name)).getCurrentTextColor());
	}
}
