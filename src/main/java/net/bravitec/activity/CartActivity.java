/*
 * Hosts a CartFragment in the content container, setting its needBack flag before the fragment is
 * added and the transaction committed.
 */
package net.bravitec.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import net.bravitec.fragment.CartFragment;

public class CartActivity extends BaseFragmentActivity{
	
	private CartFragment cf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cart);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		cf = new CartFragment();
		cf.needBack = true;
		ft.add(R.id.content, cf);
		ft.commit();
	}
}
