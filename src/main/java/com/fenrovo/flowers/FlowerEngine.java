package com.fenrovo.flowers;

import com.fenrovo.opengl.Fader;
import com.fenrovo.opengl.Image;
import com.fenrovo.opengl.OpenGLEngine;
import com.fenrovo.opengl.Plane;
import com.fenrovo.opengl.Sprite;

import java.util.ArrayList;
import java.util.Collections;

import javax.microedition.khronos.opengles.GL10;

/**
 * Plants flowers in rows from startZ back to startZ + getMaxDistance(), with grass, a backdrop, a
 * sun and birds; scrolls on swipes and travels through the rows on double taps.
 */
public class FlowerEngine extends OpenGLEngine {
	public FlowerSettings s;
	public FlowerHelper helper;
	public ArrayList<Plant> plants = new ArrayList<>();
	public ArrayList<Bird> birds = new ArrayList<>();
	public Image[] flowerImages, grassImages;
	public Image birdImage;
	public Background background;
	public Sprite sun;
	public Plant farthestPlant;
	public Class<? extends Grass> grassClass = Grass.class;

	/** Depth of the nearest row. */
	public float startZ = 6;
	public int rowCount = 12;
	public float rowDistance = 8;
	/**
	 * Initialised after rowCount and rowDistance, so it is 12 × 8 = 96. It is not recomputed when
	 * either changes.
	 */
	public float plantMaxDistance = getMaxDistance();
	/** flowerSize setting last applied; -1 for none. */
	public int flowerSize = -1;
	/** Screen level of the horizon (0 bottom, 1 top), where the backdrop stands. */
	public float horizonLevel = 0.5f;
	/** How engines place the horizon. */
	public int horizonLevelType;
	public Fader flowerColor = new Fader(1, 1, 1);
	/** Scroll target and the scroll drawn, which eases toward it. */
	public float offsetX, realOffsetX;
	/** Space between flowers in a row: times depth, or times plane width when flowerFillScreen. */
	public float plantXDistance = 0.15f;
	/** Space between grass in a row, in plane widths. */
	public float grassXDistance = 1;
	public boolean flowerFillScreen;
	/** Height a sliding flower moves toward. */
	public float flowerSlideFactor;
	public float singleGrassRowOffset;
	public boolean travelling, travellingStopping;
	public float birdsNearZ = 12, birdsFarZ = 80, birdsMinY = 0.6f, birdsMaxY = 0.9f;
	public boolean enableLandscapeDraw = true, enableFlowerDraw = true;

	public void registerSettings(FlowerSettings settings) {
		s = settings;
	}

	public void registerHelper(FlowerHelper helper) {
		this.helper = helper;
	}

	public float getMaxDistance() {
		return rowCount * rowDistance;
	}

	@Override
	public void init(GL10 gl) {
		// onSurfaceCreated calls this for every new surface. Sprites and images are built once;
		// only the textures are loaded again.
		if (initialized)
			return;
		flowerImages = helper.getFlowerImages(0);
		grassImages = new Image[] { new FlowerImage(R.drawable.grass, 4, 1.5f, null, 10, 5, 0.001f) };
		birdImage = new Image(R.drawable.bird, 1.5f, 0.75f, null);
		background = new Background();
		background.image = new Image(com.fenrovo.opengl.R.drawable.px);
		background.plane = new Plane(background.image);
		background.registerEngine(this);
		sun = new Sprite();
		sun.image = new Image(R.drawable.sun);
		sun.plane = new Plane(sun.image);
		Collections.addAll(images, flowerImages);
		Collections.addAll(images, grassImages);
		Collections.addAll(images, birdImage, background.image, sun.image);
		plantFlowers();
		background.init();
		setBirdCount();
		initialized = true;
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		super.onSurfaceChanged(gl, width, height);
		// Rows are as wide as the view, so they are planted again for its new size.
		plantFlowers();
		// New plants get their images' size, so flower size is applied again after planting.
		setFlowerSize();
	}

	public void plantFlowers() {
		// Plant.registerEngine puts each plant in both lists, so old plants leave sprites too or
		// they would still be drawn.
		sprites.removeAll(plants);
		plants.clear();
		for (int r = 0; r < rowCount; r++) {
			// With startZ 6 and rowDistance 8, rows stand at depths 6, 14 … 94. Each spans 1.5
			// half widths either side, so there is room to scroll.
			float z = -(Math.abs(startZ) + r * rowDistance), hw = halfWidth(z) * 1.5f;
			for (float x = realOffsetX - hw; x < realOffsetX + hw;) {
				Flower f = new Flower();
				f.registerEngine(this);
				f.images = flowerImages;
				f.row = r;
				f.z = z;
				// Random order spreads the flowers over the same span; the row's count still comes
				// from the loop step.
				f.x = s.randomFlowerOrder ? realOffsetX + (rand.nextFloat() * 2 - 1) * hw : x;
				f.init();
				// Planting ends with the last row, so this is a flower in the farthest row.
				farthestPlant = f;
				// Spacing grows with depth, so flowers keep the same spacing on screen in every
				// row. For example, 0.15 × 6 = 0.9 at depth 6.
				x += flowerFillScreen ? f.plane.width * plantXDistance : plantXDistance * -z;
			}
		}
		// With grassRowCount 0, one grass row of a single plant is still made, as the copy loop
		// below needs a count above 0.
		for (int r = 0; r < Math.max(1, s.grassRowCount); r++) {
			Grass g = newGrass();
			g.images = grassImages;
			g.row = r;
			// Grass stands halfway between two flower rows.
			g.z = -(Math.abs(startZ) + (r + 0.5f) * rowDistance);
			g.x = realOffsetX - halfWidth(g.z) * 1.5f;
			g.init();
			// Copies run until they cover three half widths, the same span as the flower rows.
			for (int k = 1; s.grassRowCount > 0 && k * g.plane.width < halfWidth(g.z) * 3; k++)
				g.copyAndOffsetX(k).row = r;
		}
	}

	Grass newGrass() {
		try {
			// grassClass needs an accessible no-argument constructor; any failure is rethrown
			// unchecked.
			Grass g = grassClass.newInstance();
			g.registerEngine(this);
			return g;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Draws the sprite's plane again and again across the view at the sprite's depth. */
	public void fillDraw(GL10 gl, Sprite sp) {
		// The span is widened by one plane width so planes cut by the edge are drawn. For example,
		// w 2, hw 5, dx 1: ceil(6 / 2) = 3, so drawing starts at -5 and steps by 2 up to 3.
		float w = sp.plane.width, hw = halfWidth(sp.z) + w, dx = sp.x - realOffsetX;
		for (float x = dx - (float) Math.ceil((dx + hw) / w) * w; x < hw; x += w) {
			gl.glPushMatrix();
			gl.glTranslatef(x, sp.y, sp.z);
			sp.plane.draw(gl);
			gl.glPopMatrix();
		}
	}

	public boolean isVisible(float x, float y, float z, float w, float h) {
		// z must be in front of the camera. The vertical half height has no aspect factor, as the
		// 45° field of view is vertical.
		return z < 0 && Math.abs(x - realOffsetX) - w / 2 < halfWidth(z)
				&& Math.abs(y) - h / 2 < Math.abs(z) * 0.415f;
	}

	public boolean isVisible(Sprite sp) {
		return isVisible(sp.x, sp.y, sp.z, sp.plane.width, sp.plane.height);
	}

	/** The plant of class c in row with the smallest x times dir, e.g. dir -1 for the most right. */
	Plant getMost(Class<? extends Plant> c, int row, int dir) {
		// Stays null when no plant of class c is in the row.
		Plant m = null;
		for (Plant p : plants)
			if (p.row == row && c.isInstance(p) && (m == null || p.x * dir < m.x * dir))
				m = p;
		return m;
	}

	public Plant getMostLeft(Class<? extends Plant> c, int row) {
		return getMost(c, row, 1);
	}

	public Plant getMostRight(Class<? extends Plant> c, int row) {
		return getMost(c, row, -1);
	}

	public Flower getMostLeft(int row) {
		return (Flower) getMost(Flower.class, row, 1);
	}

	public Flower getMostRight(int row) {
		return (Flower) getMost(Flower.class, row, -1);
	}

	/** y of a plant's centre with its base on the ground, which meets the nearest row at the bottom. */
	public float getPlantY(Plant p) {
		// -|startZ| × 0.415 is the bottom of the view at the nearest row, -2.49 for startZ 6.
		return -Math.abs(startZ) * 0.415f + p.plane.height / 2;
	}

	public float getFlowerY(Flower f) {
		return getPlantY(f);
	}

	public void removeCloseFlowers() {
		// Plants live in both lists, so both are filtered the same way.
		plants.removeIf(p -> Math.abs(p.z) < Math.abs(startZ));
		sprites.removeIf(sp -> sp instanceof Plant && Math.abs(sp.z) < Math.abs(startZ));
	}

	/** Called when a travel has stopped; the plants' depths have changed. */
	public void travellingStopped() {
		// The smallest z is the farthest. This throws NoSuchElementException if no plants are
		// left.
		farthestPlant = Collections.min(plants, FARTHEST_FIRST);
	}

	@Override
	public void doubleTap() {
		// The first tap starts travel and the second asks it to stop. While travellingStopping is
		// set, taps do nothing.
		if (!travelling) {
			travelling = true;
		} else if (!travellingStopping) {
			// Travel stops when the nearest flower beyond startZ reaches it; one that would leave the
			// view before would be sent to the back instead.
			Plant front = null;
			for (Plant p : plants)
				if (p instanceof Flower && Math.abs(p.z) > Math.abs(startZ) && (front == null || p.z > front.z)
						&& isVisible(p.x, p.y, -Math.abs(startZ), p.plane.width, p.plane.height))
					front = p;
			if (front != null) {
				front.frontPlant = true;
				travellingStopping = true;
			}
		}
	}

	@Override
	public void tick() {
		super.tick();
		// Moves 10% of the remaining way per 60 fps frame. The min keeps a frame longer than 10 tf
		// from overshooting the target.
		realOffsetX += (offsetX - realOffsetX) * Math.min(1, 0.1f * tf);
	}

	@Override
	public void draw(GL10 gl) {
		super.draw(gl);
		// Depth testing is off, so painting far to near decides what covers what. Flowers come
		// after all landscape sprites, so they cover them whatever their depth.
		sprites.sort(FARTHEST_FIRST);
		if (enableLandscapeDraw) {
			drawSun(gl);
			for (Sprite sp : sprites)
				if (!(sp instanceof Flower))
					sp.draw(gl);
		}
		if (enableFlowerDraw)
			for (Sprite sp : sprites)
				if (sp instanceof Flower)
					sp.draw(gl);
	}

	/** The sun, high in the sky behind the farthest row. */
	public void drawSun(GL10 gl) {
		sun.z = -(Math.abs(startZ) + getMaxDistance());
		// The size grows with depth, so the sun keeps one screen size: 0.15 / 0.83 is about 18% of
		// the view height.
		sun.plane.setSize(-sun.z * 0.15f, -sun.z * 0.15f);
		sun.y = getY(0.7f, sun.z, sun.plane);
		sun.draw(gl);
	}

	public void setBirdCount() {
		sprites.removeAll(birds);
		birds.clear();
		// birdCount 0 leaves no birds.
		for (int i = 0; i < s.birdCount; i++) {
			Bird b = new Bird();
			b.image = birdImage;
			b.plane = new Plane(birdImage);
			b.registerEngine(this);
			b.init();
			birds.add(b);
		}
	}

	@Override
	public void checkChangedSettings(GL10 gl) {
		if (!s.changed)
			return;
		s.changed = false;
		// The old values are kept to tell after load what changed; only those changes plant again.
		int grass = s.grassRowCount, birdCount = s.birdCount;
		boolean random = s.randomFlowerOrder;
		s.load();
		if (grass != s.grassRowCount || random != s.randomFlowerOrder)
			plantFlowers();
		if (birdCount != s.birdCount)
			setBirdCount();
		setFlowerSize();
	}

	/** Scales every plant by flower size; 50 keeps the images' size. */
	public void setFlowerSize() {
		flowerSize = s.flowerSize;
		// 0 gives 0.5, 50 gives 1 and 100 gives 1.5 times the image size.
		float f = 0.5f + flowerSize / 100f;
		for (Plant p : plants)
			p.plane.setSize(p.plane.image.width * f, p.plane.image.height * f);
	}

	@Override
	public void swipe(float dx, float dy) {
		// A drag across the whole screen moves the nearest row by one view width.
		offsetX += dx * halfWidth(startZ) * 2;
	}

	@Override
	public void setOffset(float x, float y) {
		// A page offset of 0 to 1 moves up to two view widths at the nearest row.
		offsetX = x * halfWidth(startZ) * 2;
	}
}
