/*
 * A grass plant drawn either as separate swaying tufts that wrap around their row while the view
 * pans, or, when grassRowCount is zero, as one filled strip at a fixed offset. While the engine
 * travels it drifts and recycles like a flower, but it does not call travellingStopped.
 */
package com.fenrovo.flowers;

import javax.microedition.khronos.opengles.GL10;

public class Grass extends Plant {
    public FlowerEngine e;

    public void registerEngine(FlowerEngine engine) {
        super.registerEngine(engine);
        e = engine;
    }

    /**
     * The copy shares this plane object and sits xoff widths away, so with width 3, xoff -2 places
     * it 6 to the left; returns null if instantiation fails.
     */
    public Grass copyAndOffsetX(int xoff) {
        try {
            Grass f = e.grassClass.newInstance();
            f.registerEngine(e);

            f.x = x;
            f.y = y;
            f.z = z;

            f.plane = plane;

            f.x += xoff * plane.width;

            return f;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void init() {
        generateRandomPlane();

        if (plane.image instanceof FlowerImage) {
            swayLevelX = ((FlowerImage) plane.image).swayLevelX;
            swayLevelZ = ((FlowerImage) plane.image).swayLevelZ;
            swaySpeed = ((FlowerImage) plane.image).swaySpeed;

            // Same ±10% speed jitter as flowers.
            swaySpeed += (engine.rand.nextDouble() - 0.5) * (swaySpeed * 0.2);
        } else {
            // Grass with a plain image stays still.
            swayLevelX = 0;
            swayLevelZ = 0;
            swaySpeed = 0;
        }
    }

    public void tick() {
        super.tick();

        swayZ = Math.sin(e.millis * swaySpeed + swayOffset) * swayLevelZ;
        swayX = Math.sin(e.millis * swaySpeed + swayOffset) * swayLevelX;

        if (e.travelling) {
            z += 0.1f;

            // Any grass marked frontPlant can also end travel and clear close flowers.
            if (frontPlant && Math.abs(z) <= Math.abs(e.startZ)) {
                z = -Math.abs(e.startZ);

                e.travelling = false;
                e.travellingStopping = false;

                e.removeCloseFlowers();

                frontPlant = false;
            } else if (Math.abs(z) < Math.abs(e.startZ) || !e.isVisible(this)) {
                // Recycled grass restarts at the far edge with x spread ±|z|·aspect·0.415 around
                // the view and fades in from 0.
                z = -(Math.abs(e.startZ) + Math.abs(e.plantMaxDistance));
                x = e.realOffsetX + (e.rand.nextFloat() - 0.5f) * z * e.aspect * 0.415f * 2f;

                fade = 0;
                fadeStep = 0.1f;
            }
        }
    }

    public void draw(GL10 gl) {
        if (!e.s.showGrass || !active)
            return;

        if (e.s.grassRowCount > 0) {
            if (e.isVisible(x, y, z, plane.width, plane.height)) {
                gl.glPushMatrix();

                gl.glTranslatef(x - e.realOffsetX, e.getPlantY(this) - plane.height * 0.5f, z);

                // Landscape screens halve the tilt; swayLevel scales it as a percentage, so a
                // setting of 50 halves it again.
                if (e.width > e.height) {
                    gl.glRotatef((float) (swayX * 0.5 * (e.s.swayLevel / 100.0)), 1, 0, 0);
                    gl.glRotatef((float) (swayZ * 0.5 * (e.s.swayLevel / 100.0)), 0, 0, 1);
                } else {
                    gl.glRotatef((float) (swayX * (e.s.swayLevel / 100.0)), 1, 0, 0);
                    gl.glRotatef((float) (swayZ * (e.s.swayLevel / 100.0)), 0, 0, 1);
                }

                gl.glTranslatef(0, plane.height * 0.5f, 0);

                visible = true;

                plane.setColor(e.flowerColor);
                plane.alpha = fade;
                plane.draw(gl);

                gl.glPopMatrix();
            } else {
                // Tufts left behind by the pan jump grassXDistance widths past the far end of
                // their row, keeping the row continuous.
                if (e.realOffsetX < e.offsetX) {
                    if (x - e.realOffsetX < 0) {
                        Grass mr = (Grass) e.getMostRight(Grass.class, row);

                        if (mr != this)
                            x = mr.x + plane.width * e.grassXDistance;
                    }
                } else if (e.realOffsetX > e.offsetX) {
                    if (x - e.realOffsetX > 0) {
                        Grass ml = (Grass) e.getMostLeft(Grass.class, row);

                        if (ml != this)
                            x = ml.x - plane.width * e.grassXDistance;
                    }
                }
            }
        } else {
            // With no rows, y comes from getY at level 0 plus singleGrassRowOffset, and fillDraw
            // paints the strip.
            y = engine.getY(0, z, plane) + e.singleGrassRowOffset;

            plane.setColor(e.flowerColor);

            e.fillDraw(gl, this);
        }
    }
}
