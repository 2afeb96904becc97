/*
 * A swaying flower plant whose image is picked to suit its depth. It drifts toward the camera
 * while the engine travels, and it is recycled to the far distance once it passes the camera or
 * leaves view. tick advances slide, sway and travel. draw positions and tilts the flower and draws
 * it when visible; otherwise it moves the flower to the other end of its row, or just past the
 * screen edge, so flowers keep covering the view as the offset pans.
 */
package com.fenrovo.flowers;

import javax.microedition.khronos.opengles.GL10;

public class Flower extends Plant {
    public FlowerEngine e;

    public float yOffset;
    public float slide;
    public float slideDir;

    public void registerEngine(FlowerEngine engine) {
        super.registerEngine(engine);
        e = engine;
    }

    public void init() {
        generateRandomPlane();

        if (plane != null) {
            // Pick again until the image's depth range covers this flower's distance
            while (plane.image instanceof FlowerImage && z < 0 && ((FlowerImage)plane.image).endZ > ((FlowerImage)plane.image).startZ && (((FlowerImage) plane.image).startZ * e.getMaxDistance() > -z - e.startZ || ((FlowerImage) plane.image).endZ * e.getMaxDistance() < -z - e.startZ)) {
                // startZ and endZ are fractions of getMaxDistance, compared with the depth beyond
                // e.startZ; with a maximum of 100 and fractions 0.2 to 0.5, only depths 20 to 50
                // pass.
                generateRandomPlane();
            }

            if (plane.image instanceof FlowerImage) {
                swayLevelX = ((FlowerImage) plane.image).swayLevelX;
                swayLevelZ = ((FlowerImage) plane.image).swayLevelZ;
                swaySpeed = ((FlowerImage) plane.image).swaySpeed;

                // Jitter is up to ±10%, so a base speed of 0.002 becomes 0.0018 to 0.0022 and
                // neighbouring flowers fall out of step.
                swaySpeed += (e.rand.nextDouble() - 0.5) * (swaySpeed * 0.2);
            } else {
                swayLevelX = 30;
                swayLevelZ = 10;
                swaySpeed = 0.002;
            }
        }
    }

    public void tick() {
        super.tick();

        if (slideDir != 0) {
            // slide moves between 0 and 1 by tf per tick and is clamped there, and zeroing
            // slideDir ends the animation.
            slide = slide + slideDir * e.tf;

            if (slideDir > 0 && slide >= 1) {
                slide = 1;
                slideDir = 0;
            } else if (slideDir < 0 && slide <= 0) {
                slide = 0;
                slideDir = 0;
            }
        }

        swayZ = Math.sin(e.millis * swaySpeed + swayOffset) * swayLevelZ;
        swayX = Math.sin(e.millis * swaySpeed + swayOffset) * swayLevelX;

        if (e.travelling) {
            z += 0.1f;

            // The front plant reaching startZ ends travel for the whole engine, then close flowers
            // are removed and travellingStopped is called.
            if (frontPlant && Math.abs(z) <= Math.abs(e.startZ)) {
                z = -Math.abs(e.startZ);

                e.travelling = false;
                e.travellingStopping = false;

                e.removeCloseFlowers();

                frontPlant = false;

                e.travellingStopped();
            } else if (Math.abs(z) < Math.abs(e.startZ) || !e.isVisible(this)) {
                z = -(Math.abs(e.startZ) + Math.abs(e.plantMaxDistance));
                // z is negative here, so x spans realOffsetX ± |z|·aspect·0.415; at z = -50 and
                // aspect 1.5 that is about ±31.
                x = e.realOffsetX + (e.rand.nextFloat() - 0.5f) * z * e.aspect * 0.415f * 2f;

                fade = 0;
                fadeStep = 0.1f;
            }
        }
    }

    public void draw(GL10 gl) {
        if (!active)
            return;

        gl.glPushMatrix();

        // Lowering by half the height, rotating, then raising it again puts the sway pivot half a
        // height below the plane's center; slide 1 adds flowerSlideFactor minus half a height.
        gl.glTranslatef(x - e.realOffsetX, e.getFlowerY(this) + (slide * (e.flowerSlideFactor - plane.height * 0.5f)) + yOffset * plane.height - plane.height * 0.5f, z);

        if (e.width > e.height) {
            gl.glRotatef((float) (swayX * 0.5 * (e.s.swayLevel / 100.0)), 1, 0, 0);
            gl.glRotatef((float) (swayZ * 0.5 * (e.s.swayLevel / 100.0)), 0, 0, 1);
        } else {
            gl.glRotatef((float) (swayX * (e.s.swayLevel / 100.0)), 1, 0, 0);
            gl.glRotatef((float) (swayZ * (e.s.swayLevel / 100.0)), 0, 0, 1);
        }

        gl.glTranslatef(0, plane.height * 0.5f, 0);

        if (!e.s.randomFlowerOrder) {
            if (e.isVisible(x, y, z, plane.width * 1.5f, plane.height)) {
                visible = true;
                plane.setColor(e.flowerColor);
                plane.alpha = fade;
                plane.draw(gl);
            } else if (e.flowerFillScreen) {
                // Flowers left behind by the pan jump past the far end of their row, spaced by
                // plane width when filling the screen and by depth otherwise.
                if (e.realOffsetX < e.offsetX) {
                    if (x - e.realOffsetX < 0) {
                        Flower mr = e.getMostRight(row);

                        if (mr != this)
                            x = mr.x + plane.width * e.plantXDistance;
                    }
                } else if (e.realOffsetX > e.offsetX) {
                    if (x - e.realOffsetX > 0) {
                        Flower ml = e.getMostLeft(row);

                        if (ml != this)
                            x = ml.x - plane.width * e.plantXDistance;
                    }
                }
            } else {
                // Spacing here grows with depth, at plantXDistance per unit of -z.
                if (e.realOffsetX < e.offsetX) {
                    if (x - e.realOffsetX < 0) {
                        Flower mr = e.getMostRight(row);

                        if (mr != this)
                            x = mr.x + e.plantXDistance * -z;
                    }
                } else if (e.realOffsetX > e.offsetX) {
                    if (x - e.realOffsetX > 0) {
                        Flower ml = e.getMostLeft(row);

                        if (ml != this)
                            x = ml.x - e.plantXDistance * -z;
                    }
                }
            }
        } else {
            if (e.isVisible(x, y, z, plane.width * 2, plane.height)) {
                visible = true;
                plane.setColor(e.flowerColor);
                plane.alpha = fade;
                plane.draw(gl);
            } else if (!e.travelling) {
                // With random order, an unseen flower jumps one width past the screen edge on the
                // side the pan is heading, but only while not travelling.
                if (e.realOffsetX < e.offsetX) {
                    x = e.realOffsetX + (Math.abs(z) * e.aspect * 0.415f) + plane.width;
                } else {
                    x = e.realOffsetX - (Math.abs(z) * e.aspect * 0.415f) - plane.width;
                }
            }
        }

        gl.glPopMatrix();
    }
}
