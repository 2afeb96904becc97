/*
 * Draws the background sprite, when the showBackground setting is on, behind the farthest plants
 * in the flower color, recomputing its depth, size and height on every draw.
 */
package com.fenrovo.flowers;

import com.fenrovo.opengl.OpenGLEngine;
import com.fenrovo.opengl.Sprite;

import javax.microedition.khronos.opengles.GL10;

public class Background extends Sprite {
    public FlowerEngine e;
    public float offset = 0f;

    public void registerEngine(OpenGLEngine engine) {
        super.registerEngine(engine);
        e = (FlowerEngine) engine;
    }

    public void draw(GL10 gl) {
        if (e.s.showBackground) {
            init();

            plane.setColor(e.flowerColor);

            e.fillDraw(gl, this);
        }
    }

    public void init() {
        z = -e.startZ - Math.abs(e.plantMaxDistance) - Math.abs(e.s.backgroundDistance);

        float dist = -e.startZ - Math.abs(e.plantMaxDistance) - 100f;

        // Size follows a fixed depth 100 past the plant range rather than z, so backgroundDistance
        // pushes it back without changing its scale.
        plane.setSize(Math.abs(dist) * 0.415f * image.width, Math.abs(dist) * 0.415f * image.height);

        y = e.getY(e.horizonLevel, z, plane);

        if (e.farthestPlant != null)
            y += offset * e.farthestPlant.plane.height;
    }
}
