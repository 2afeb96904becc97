/*
 * Gives the flower engine the tree images for the forest scene. The effectsLevel argument is never
 * read, so every level gets the same 21-entry array. The first entry uses tree1 with 20.0f as its
 * second argument and 1.0f as its sixth. Every other entry uses 10.0f and 0.0f in those places.
 * tree2, tree3 and tree4 repeat in that order six times, and tree5 appears twice at the end. A new
 * array is built on each call.
 */
package com.fenrovo.forestmist;

import android.content.Context;

import com.fenrovo.flowers.FlowerHelper;
import com.fenrovo.flowers.FlowerImage;
import com.fenrovo.opengl.Image;

public class FinalHelper extends FlowerHelper {
	
	public FinalHelper(Context c) {
		super(c);
	}

	@Override
	public Image[] getFlowerImages(int effectsLevel) {

		return new FlowerImage[] {
				new FlowerImage(R.drawable.tree1, 20.0f, 20.0f, null, 15.0f, 1.0f, 0.0002f),
				new FlowerImage(R.drawable.tree2, 10.0f, 20.0f, null, 15.0f, 0.0f, 0.0002f),
				new FlowerImage(R.drawable.tree3, 10.0f, 20.0f, null, 15.0f, 0.0f, 0.0002f),
				new FlowerImage(R.drawable.tree4, 10.0f, 20.0f, null, 15.0f, 0.0f, 0.0002f),
				new FlowerImage(R.drawable.tree2, 10.0f, 20.0f, null, 15.0f, 0.0f, 0.0002f),
				new FlowerImage(R.drawable.tree3, 10.0f, 20.0f, null, 15.0f, 0.0f, 0.0002f),
				new FlowerImage(R.drawable.tree4, 10.0f, 20.0f, null, 15.0f, 0.0f, 0.0002f),
				new FlowerImage(R.drawable.tree2, 10.0f, 20.0f, null, 15.0f, 0.0f, 0.0002f),
				new FlowerImage(R.drawable.tree3, 10.0f, 20.0f, null, 15.0f, 0.0f, 0.0002f),
				new FlowerImage(R.drawable.tree4, 10.0f, 20.0f, null, 15.0f, 0.0f, 0.0002f),
				new FlowerImage(R.drawable.tree2, 10.0f, 20.0f, null, 15.0f, 0.0f, 0.0002f),
				new FlowerImage(R.drawable.tree3, 10.0f, 20.0f, null, 15.0f, 0.0f, 0.0002f),
				new FlowerImage(R.drawable.tree4, 10.0f, 20.0f, null, 15.0f, 0.0f, 0.0002f),
				new FlowerImage(R.drawable.tree2, 10.0f, 20.0f, null, 15.0f, 0.0f, 0.0002f),
				new FlowerImage(R.drawable.tree3, 10.0f, 20.0f, null, 15.0f, 0.0f, 0.0002f),
				new FlowerImage(R.drawable.tree4, 10.0f, 20.0f, null, 15.0f, 0.0f, 0.0002f),
				new FlowerImage(R.drawable.tree2, 10.0f, 20.0f, null, 15.0f, 0.0f, 0.0002f),
				new FlowerImage(R.drawable.tree3, 10.0f, 20.0f, null, 15.0f, 0.0f, 0.0002f),
				new FlowerImage(R.drawable.tree4, 10.0f, 20.0f, null, 15.0f, 0.0f, 0.0002f),
				new FlowerImage(R.drawable.tree5, 10.0f, 20.0f, null, 15.0f, 0.0f, 0.0002f),
				new FlowerImage(R.drawable.tree5, 10.0f, 20.0f, null, 15.0f, 0.0f, 0.0002f) };
	}
	

}
