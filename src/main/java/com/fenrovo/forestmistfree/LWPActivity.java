/*
 * Launcher activity that sets serviceClass before the base onCreate reads it.
 */
package com.fenrovo.forestmistfree;

import android.os.Bundle;

import com.fenrovo.forestmist.GLActivity;

public class LWPActivity extends GLActivity  {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		serviceClass = LWPService.class;
		super.onCreate(savedInstanceState);
	}
}
