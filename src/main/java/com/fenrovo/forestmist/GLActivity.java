/*
 * Settings screen for the forest scene. Settings, the helper and the full-version link are all
 * assigned before super.onCreate, so the base activity starts with them already in place.
 */
package com.fenrovo.forestmist;

import android.os.Bundle;

import com.fenrovo.flowers.FlowerActivity;
import com.fenrovo.flowers.FlowerSettings;

public class GLActivity extends FlowerActivity  {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		s = new FlowerSettings(this);
		registerSettings(s);
		registerHelper(new FinalHelper(this));
		fullVersionURL = "https://play.google.com/store/apps/details?id=" + "com.fenrovo.forestmistfull"
				+ "&referrer=utm_source%3Dwallpaper%26utm_medium%3Dfull_version_button%26utm_campaign%3Dfull_version_click";
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void initControls(){
		// setValues runs after the base has built its controls.
		super.initControls();
		setValues();
	}
}
