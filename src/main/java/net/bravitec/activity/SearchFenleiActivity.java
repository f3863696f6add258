/*
 * Shows a SearchFenleiFragment inside body_layout of this activity's layout.
 */
package net.bravitec.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import net.bravitec.fragment.SearchFenleiFragment;

public class SearchFenleiActivity extends BaseFragmentActivity {

	private SearchFenleiFragment sff;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_fenlei);
		// A recreated activity gets its fragment back from the fragment manager.
		if (savedInstanceState != null) {
			return;
		}

		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

		// sff is assigned only on a first creation; after a recreate it stays null even though the
		// restored fragment is shown.
		sff = new SearchFenleiFragment();
		fragmentTransaction.add(R.id.body_layout,sff);
		fragmentTransaction.commit();
	}
}
