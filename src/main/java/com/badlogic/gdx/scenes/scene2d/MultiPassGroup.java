/*
 * Draws a group's children once per render pass, wrapping each pass in onBeginPass and onEndPass
 * hooks that subclasses can override. drawChildren picks one of six paths from two choices,
 * culling area present or not and transform mode Fast, None or other, and inside each it draws
 * either once or in numPasses passes. Each child's pass field is set before its draw so the child
 * knows which pass it is in. In the Fast and None modes children are moved into the group's frame
 * for the first pass, kept there through the middle passes and restored after the last, with the
 * child's tX, tY, tRotation, tScaleX and tScaleY fields holding the saved state.
 */
package com.badlogic.gdx.scenes.scene2d;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.SnapshotArray;

public class MultiPassGroup extends Group
{
@Override
protected void drawChildren(final Batch batch, final float parentAlpha) 
{
	// Children are drawn with the parent alpha times this group's own color alpha; for example 0.5
	// and 0.8 give 0.4.
	float alpha = parentAlpha * color.a;

	final SnapshotArray<Actor> children = this.children;

	// begin returns a snapshot of the child array, so children added or removed while drawing do
	// not disturb these loops; the end call at the bottom releases it and follows every path.
	final Actor[] actors = children.begin();
	final Rectangle cullingArea = this.cullingArea;
	final int numPasses = this.numPasses;
	// When the parent itself draws in several passes, this group draws each child once per call
	// and hands down its own pass, so the full set of passes is not repeated inside each of the
	// parent's passes.
	final boolean nested = hasParent() && getParent().numPasses>1;
	
	// A child is drawn only if its local box, x to x+width and y to y+height, touches the culling
	// area, edges included; scale and rotation are not counted. For a culling area at x 0 with
	// width 100, a child at x -30 with width 40 spans -30 to 10 and is drawn.
	if (cullingArea != null) {
		final float cullLeft = cullingArea.x;
		final float cullRight = cullLeft + cullingArea.width;
		final float cullBottom = cullingArea.y;
		final float cullTop = cullBottom + cullingArea.height;
		if (transformMode == Transform.Fast) {
			// Sine is computed only for a non-zero rotation, and cosine is forced to zero when
			// sine is exactly 1 or -1. At 90 degrees a child at (10, 0) in a group at (100, 50) is
			// placed at x = 0 - 0 + 100 = 100 and y = 0 + 10 + 50 = 60.
			final float rotSin   = (this.rotation == 0) ? 0 : MathUtils.sinDeg(this.rotation);
			final float rotCos   = (rotSin   == 1 || rotSin   == -1) ? 0 : MathUtils.cosDeg(this.rotation);
			float oldTransformX = this.x;
			float oldTransformY = this.y;
			// The group's position is zeroed while children draw, because it is already added into
			// each child's position below; it is put back when this branch ends.
			this.x = 0;
			this.y = 0;
			
			// Single-pass path: each child takes on the group's rotation, scale and offset, is
			// drawn, and has its own values put back at once.
			if (numPasses==1 || nested) {
				// Fast iteration for most draws
				for (int i = 0, n = children.size; i < n; i++) {
					final Actor childActor = actors[i];
					if (!childActor.isVisible()) continue;
					final float cx = childActor.x;
					final float cy = childActor.y;
					final float oldRotation = childActor.rotation;
					final float oldScaleX = childActor.scaleX;
					final float oldScaleY = childActor.scaleY;
					if (cx <= cullRight && cy <= cullTop && //bottom left
						cx + childActor.width >= cullLeft && cy + childActor.height >= cullBottom)
					{
						// Here the offset is the group's position as is, not scaled: x 100 with
						// scaleX 2 adds 100.
						childActor.x = cx*rotCos+cy*-rotSin + oldTransformX;
						childActor.y = cy*rotCos+cx*rotSin  + oldTransformY;
						childActor.scaleX *= scaleX;
						childActor.scaleY *= scaleY;
						childActor.rotation += this.rotation;
						// The child's pass is copied from this group's pass, which a multi-pass
						// parent assigns before calling draw.
						childActor.pass = pass;
						childActor.draw(batch, alpha);
						childActor.rotation = oldRotation;
						childActor.x = cx;
						childActor.y = cy;
						childActor.scaleX = oldScaleX;
						childActor.scaleY = oldScaleY;
					}
				}
			} else {
				onBeginPass(0, batch, alpha);
				for (int i = 0, n = children.size; i < n; i++) {
					final Actor childActor = actors[i];
					if (!childActor.isVisible()) continue;
					final float cx = childActor.x;
					final float cy = childActor.y;
					// Position, rotation and scale are saved for every visible child before the
					// cull test, so later passes can cull on the same local position and the last
					// pass can restore them.
					childActor.tX = childActor.x;
					childActor.tY = childActor.y;
					childActor.tRotation = childActor.rotation;
					childActor.tScaleX = childActor.scaleX;
					childActor.tScaleY = childActor.scaleY;
					if (cx <= cullRight && cy <= cullTop && //bottom left
						cx + childActor.width >= cullLeft && cy + childActor.height >= cullBottom)
					{
						childActor.x = cx*rotCos+cy*-rotSin + oldTransformX;
						childActor.y = cy*rotCos+cx*rotSin  + oldTransformY;
						childActor.scaleX *= scaleX;
						childActor.scaleY *= scaleY;
						childActor.rotation += this.rotation;
						childActor.pass=0;
						childActor.draw(batch, alpha);
					}
				}
				onEndPass(0, batch, alpha);
				// Middle passes draw the children still in their transformed state; with two
				// passes this loop is skipped and pass 0 is followed straight by the last pass.
				for (int p = 1; p < numPasses-1; p++) {
					onBeginPass(p, batch, alpha);
					for (int i = 0, n = children.size; i < n; i++) {
						final Actor childActor = actors[i];
						if (!childActor.isVisible()) continue;
						// tX and tY hold the position from before the transform, so the culling
						// test matches pass 0 even though x and y now hold transformed values.
						final float cx = childActor.tX;
						final float cy = childActor.tY;
						if (cx <= cullRight && cy <= cullTop && //bottom left
							cx + childActor.width >= cullLeft && cy + childActor.height >= cullBottom)
						{
							childActor.pass = p;
							childActor.draw(batch, alpha);
						}
					}
					onEndPass(p, batch, alpha);
				}
				onBeginPass(numPasses-1, batch, alpha);
				for (int i = 0, n = children.size; i < n; i++) {
					final Actor childActor = actors[i];
					if (!childActor.isVisible()) continue;
					final float cx = childActor.tX;
					final float cy = childActor.tY;
					if (cx <= cullRight && cy <= cullTop && //bottom left
						cx + childActor.width >= cullLeft && cy + childActor.height >= cullBottom)
					{
						childActor.pass=numPasses-1;
						childActor.draw(batch, alpha);
						// Restoring uses the same culling test as pass 0, so the children put back
						// here are the ones moved there.
						childActor.rotation = childActor.tRotation;
						childActor.scaleX = childActor.tScaleX;
						childActor.scaleY = childActor.tScaleY;

						childActor.x = cx;
						childActor.y = cy;
					}
				}
				onEndPass(numPasses-1, batch, alpha);
			}
			
			this.x = oldTransformX;
			this.y = oldTransformY;
		} else if (transformMode == Transform.None) {
			float oldTransformX = this.x;
			float oldTransformY = this.y;
			this.x = 0;
			this.y = 0;
			if (numPasses==1 || nested) {
				// Fast iteration for most draws
				for (int i = 0, n = children.size; i < n; i++) {
					final Actor childActor = actors[i];
					if (!childActor.isVisible()) continue;
					final float cx = childActor.x;
					final float cy = childActor.y;
					if (cx <= cullRight && cy <= cullTop && //bottom left
						cx + childActor.width >= cullLeft && cy + childActor.height >= cullBottom)
					{
						// None mode only translates: the group's position is added to the child's
						// position and taken off after drawing, with no rotation or scale.
						childActor.x = cx+oldTransformX;
						childActor.y = cy+oldTransformY;
						childActor.pass=pass;
						childActor.draw(batch, alpha);
						childActor.x = cx;
						childActor.y = cy;
					}
				}
			} else {
				onBeginPass(0, batch, alpha);
				for (int i = 0, n = children.size; i < n; i++) {
					final Actor childActor = actors[i];
					if (!childActor.isVisible()) continue;
					// Only position is saved in None mode, since only position is changed.
					final float cx = childActor.tX = childActor.x;
					final float cy = childActor.tY = childActor.y;
					if (cx <= cullRight && cy <= cullTop && //bottom left
						cx + childActor.width >= cullLeft && cy + childActor.height >= cullBottom)
					{
						childActor.x = cx+oldTransformX;
						childActor.y = cy+oldTransformY;
						childActor.pass=0;
						childActor.draw(batch, alpha);
					}
				}
				onEndPass(0, batch, alpha);
				for (int p = 1; p < numPasses-1; p++) {
					onBeginPass(p, batch, alpha);
					for (int i = 0, n = children.size; i < n; i++) {
						final Actor childActor = actors[i];
						if (!childActor.isVisible()) continue;
						final float cx = childActor.tX;
						final float cy = childActor.tY;
						if (cx <= cullRight && cy <= cullTop && //bottom left
							cx + childActor.width >= cullLeft && cy + childActor.height >= cullBottom)
						{
							childActor.pass=p;
							childActor.draw(batch, alpha);
						}
					}
					onEndPass(p, batch, alpha);
				}
				onBeginPass(numPasses-1, batch, alpha);
				for (int i = 0, n = children.size; i < n; i++) {
					final Actor childActor = actors[i];
					if (!childActor.isVisible()) continue;
					final float cx = childActor.tX;
					final float cy = childActor.tY;
					if (cx <= cullRight && cy <= cullTop && //bottom left
						cx + childActor.width >= cullLeft && cy + childActor.height >= cullBottom)
					{
						childActor.pass=numPasses-1;
						childActor.draw(batch, alpha);
						childActor.x = cx;
						childActor.y = cy;
					}
				}
				onEndPass(numPasses-1, batch, alpha);
			}
			this.x = oldTransformX;
			this.y = oldTransformY;
		} else {
			// In any other transform mode children are drawn at their own local coordinates with
			// nothing changed.
			if (numPasses==1 || nested) {
				// Fast iteration for most draws
				for (int i = 0, n = children.size; i < n; i++) {
					final Actor childActor = actors[i];
					if (!childActor.isVisible()) continue;
					final float cx = childActor.x;
					final float cy = childActor.y;
					if (cx <= cullRight && cy <= cullTop && //bottom left
						cx + childActor.width >= cullLeft && cy + childActor.height >= cullBottom)
					{
						childActor.pass=pass;
						childActor.draw(batch, alpha);
					}
				}
			} else {
				for(int p=0; p<numPasses; ++p) {
					onBeginPass(p, batch, alpha);
					for (int i = 0, n = children.size; i < n; i++) {
						final Actor childActor = actors[i];
						if (!childActor.isVisible()) continue;
						final float cx = childActor.x;
						final float cy = childActor.y;
						if (cx <= cullRight && cy <= cullTop && //bottom left
							cx + childActor.width >= cullLeft && cy + childActor.height >= cullBottom)
						{
							childActor.pass=p;
							childActor.draw(batch, alpha);
						}
					}
					onEndPass(p, batch, alpha);
				}
			}
			// The batch is flushed after this mode's draws so every queued child is submitted
			// before drawChildren returns.
			batch.flush();
		}
	} else {
		// Without a culling area the same three modes are handled, and every visible child is
		// drawn.
		if (transformMode == Transform.Fast) {
			final float rotSin   = (this.rotation == 0) ? 0 : MathUtils.sinDeg(this.rotation);
			final float rotCos   = (rotSin   == 1 || rotSin   == -1) ? 0 : MathUtils.cosDeg(this.rotation);
			float oldTransformX = this.x;
			float oldTransformY = this.y;
			this.x = 0;
			this.y = 0;
			if (numPasses==1 || nested) {
				for (int i = 0, n = children.size; i < n; i++) {
					final Actor childActor = actors[i];
					if (!childActor.isVisible()) continue;
					final float cx = childActor.x;
					final float cy = childActor.y;
					final float oldRotation = childActor.rotation;
					final float oldScaleX = childActor.scaleX;
					final float oldScaleY = childActor.scaleY;
					childActor.x = cx*rotCos+cy*-rotSin + oldTransformX;
					childActor.y = cy*rotCos+cx*rotSin  + oldTransformY;
					childActor.scaleX *= scaleX;
					childActor.scaleY *= scaleY;
					childActor.rotation += this.rotation;
					childActor.pass=pass;
					childActor.draw(batch, alpha);
					childActor.rotation = oldRotation;
					childActor.x = cx;
					childActor.y = cy;
					childActor.scaleX = oldScaleX;
					childActor.scaleY = oldScaleY;
				}
			} else {
				onBeginPass(0, batch, alpha);
				for (int i = 0, n = children.size; i < n; i++) {
					final Actor childActor = actors[i];
					if (!childActor.isVisible()) continue;
					final float cx = childActor.x;
					final float cy = childActor.y;
					// Saving state here lets the middle passes draw the children without touching
					// them and the last pass put everything back.
					childActor.tX = childActor.x;
					childActor.tY = childActor.y;
					childActor.tRotation = childActor.rotation;
					childActor.tScaleX = childActor.scaleX;
					childActor.tScaleY = childActor.scaleY;
					childActor.x = cx*rotCos+cy*-rotSin + oldTransformX;
					childActor.y = cy*rotCos+cx*rotSin  + oldTransformY;
					childActor.scaleX *= scaleX;
					childActor.scaleY *= scaleY;
					childActor.rotation += this.rotation;
					childActor.pass=0;
					childActor.draw(batch, alpha);
				}
				onEndPass(0, batch, alpha);
				for (int p = 1; p < numPasses-1; p++) {
					onBeginPass(p, batch, alpha);
					for (int i = 0, n = children.size; i < n; i++) {
						final Actor childActor = actors[i];
						if (!childActor.isVisible()) continue;
						childActor.pass = p;
						childActor.draw(batch, alpha);
					}
					onEndPass(p, batch, alpha);
				}
				onBeginPass(numPasses-1, batch, alpha);
				for (int i = 0, n = children.size; i < n; i++) {
					final Actor childActor = actors[i];
					if (!childActor.isVisible()) continue;

					childActor.pass=numPasses-1;
					childActor.draw(batch, alpha);

					// After the final pass each visible child gets back the position, rotation and
					// scale saved in pass 0.
					childActor.rotation = childActor.tRotation;
					childActor.x = childActor.tX;
					childActor.y = childActor.tY;
					childActor.rotation = childActor.tRotation;
					childActor.scaleX = childActor.tScaleX;
					childActor.scaleY = childActor.tScaleY;
				}
				onEndPass(numPasses-1, batch, alpha);
			}
			this.x = oldTransformX;
			this.y = oldTransformY;
		} else if (transformMode == Transform.None) {
			float oldTransformX = this.x;
			float oldTransformY = this.y;
			this.x = 0;
			this.y = 0;
			if (numPasses==1 || nested) {
				// Fast iteration for most draws
				for (int i = 0, n = children.size; i < n; i++) {
					final Actor childActor = actors[i];
					if (!childActor.isVisible()) continue;
					final float cx = childActor.x;
					final float cy = childActor.y;
					childActor.x = cx+oldTransformX;
					childActor.y = cy+oldTransformY;
					childActor.pass=pass;
					childActor.draw(batch, alpha);
					childActor.x = cx;
					childActor.y = cy;
				}
			} else {
				onBeginPass(0, batch, alpha);
				for (int i = 0, n = children.size; i < n; i++) {
					final Actor childActor = actors[i];
					if (!childActor.isVisible()) continue;
					// tX and tY keep the local position so the last pass can undo the added group
					// offset.
					final float cx = childActor.tX = childActor.x;
					final float cy = childActor.tY = childActor.y;
					childActor.x = cx+oldTransformX;
					childActor.y = cy+oldTransformY;
					childActor.pass=0;
					childActor.draw(batch, alpha);
				}
				onEndPass(0, batch, alpha);
				for (int p = 1; p < numPasses-1; p++) {
					onBeginPass(p, batch, alpha);
					for (int i = 0, n = children.size; i < n; i++) {
						final Actor childActor = actors[i];
						if (!childActor.isVisible()) continue;
						childActor.pass=p;
						childActor.draw(batch, alpha);
					}
					onEndPass(p, batch, alpha);
				}
				onBeginPass(numPasses-1, batch, alpha);
				for (int i = 0, n = children.size; i < n; i++) {
					final Actor childActor = actors[i];
					if (!childActor.isVisible()) continue;
					childActor.pass=numPasses-1;
					childActor.draw(batch, alpha);
					childActor.x = childActor.tX;
					childActor.y = childActor.tY;
				}
				onEndPass(numPasses-1, batch, alpha);
			}
			this.x = oldTransformX;
			this.y = oldTransformY;
		} else {
			if (numPasses==1 || nested) {
				// Fast iteration for most draws
				for (int i = 0, n = children.size; i < n; i++) {
					final Actor childActor = actors[i];
					if (!childActor.isVisible()) continue;
					childActor.pass=pass;
					childActor.draw(batch, alpha);
				}
			} else {
				// Each pass from 0 to numPasses-1 is wrapped in its own begin and end hook calls.
				for(int p=0; p<numPasses; ++p) {
					onBeginPass(p, batch, alpha);
					for (int i = 0, n = children.size; i < n; i++) {
						final Actor childActor = actors[i];
						if (!childActor.isVisible()) continue;
						childActor.pass=p;
						childActor.draw(batch, alpha);
					}
					onEndPass(p, batch, alpha);
				}
			}
			batch.flush();
		}
	}
	children.end();
}

/**
 * Called before the children are drawn for the given pass.
 * 
 * @param pass
 * @param batch
 * @param parentAlpha
 */
protected void onBeginPass(int pass, Batch batch, float parentAlpha) {}

/**
 * Called after the children were drawn for the given pass.
 * 
 * @param pass
 * @param batch
 * @param parentAlpha
 */
protected void onEndPass(int pass, Batch batch, float parentAlpha) {}

}
