/*
 * Wallpaper service whose init makes FinalEngine the engine it runs.
 */
package com.fenrovo.forestmistfree;

import com.fenrovo.forestmist.FinalEngine;
import com.fenrovo.glwallpaper.GLLWPService;

public class LWPService extends GLLWPService {
 
	@Override
	public void init() {
		engineClass = FinalEngine.class;
	}
}
