/*
 * A scene2d group that keeps its children in its own doubly linked list (extra/spare links) and
 * its actions in another (next/prev). It also fills a grid of gran-sized cells with references to
 * WallpaperActor children, so neighbour lookups and hit tests are array reads rather than a walk
 * over every child. Each act runs a pending exclusive operation alone, or else runs the group's
 * actions and the children's actions, treating only children within the visible horizontal range
 * at real speed. It then asks for the next frame either at once or through a delayed message on
 * its own handler thread. initGrid must size the grid before addActor writes into it, and dispose
 * ends that handler thread.
 */
package com.badlogic.gdx.scenes.scene2d;

import android.os.Handler;
import android.os.Message;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.ObjectSet;
import com.badlogic.gdx.utils.Pools;

import fennevio.apps.ditalix.effect.decorator.HitCollector;
import fennevio.apps.ditalix.effect.decorator.HitMode;
import fennevio.apps.ditalix.shape.RectBounds;
import fennevio.apps.ditalix.shape.RectShape;
import fennevio.apps.ditalix.shapes.DitalixWallpaper2;
import fennevio.apps.ditalix.shapes.ShapesStage;
import fennevio.apps.ditalix.shapes.WallpaperActor;
import fennevio.apps.ditalix.shapes.actions.Interpolator;
import fennevio.apps.ditalix.shapes.actions.ShapeActions;
import fennevio.apps.ditalix.tree.TreeActor;
import fennevio.apps.ditalix.b.data.ThemeSettingsData;
import fennevio.apps.ditalix.b.data.model.DitalixTheme;

import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;

import tiny.lib.log.Logger;
import tiny.lib.misc.thread.HandlerThreads;

public class ShapesGroup extends Group {

	public ShapesGroup(final ShapesStage stage) {
		// The field must be set before initGrid, which reads the stage's viewport through it.
		this.stage = stage;
		initGrid(stage.getTheme(), stage.getSettingsProvider());
		// Messages on this handler come only from act, which posts them when the next frame is not
		// needed for a while; each one just requests rendering if the stage allows it.
		postHandler = HandlerThreads.createHandler("aafpsQueue" + hashCode(), new Handler.Callback() {
			@Override
			public boolean handleMessage(Message message) {
				if (stage.getActionsRequestRendering()) {
					Gdx.graphics.requestRendering();
				}
				return true;
			}
		});
	}

	@Override
	public void act(float delta) {
		if (currentExclusiveOperation != null) {
			// an exclusive operation suspends all other actions until it is done
			if (currentExclusiveOperation.act(delta)) {
				currentExclusiveOperation = null;
			}
			if (stage != null && stage.getActionsRequestRendering()) {
				Gdx.graphics.requestRendering();
			}
			return;
		}

		// delay in ms until the next frame is needed; 0 as soon as an action needs every frame
		long delay = 10000L;
		boolean hasActions = false;
		Action action = firstAction;
		while (action != null) {
			if (delay != 0L) {
				if (action instanceof Interpolator) {
					// interpolate is taken as seconds and rounded to ms, e.g. 0.25 gives 250; any
					// other kind of action forces 0, and once 0 is reached it stays for this
					// frame.
					delay = Math.max(0L, Math.min(delay, Math.round(((Interpolator) action).interpolate(delta) * 1000.0F)));
				} else {
					delay = 0L;
				}
				hasActions = true;
			}
			// The next link is read first because removeAction clears it.
			if (action.act(delta)) {
				Action next = action.next;
				removeAction(action);
				action = next;
			} else {
				action = action.next;
			}
		}

		// only actors within the visible horizontal range act in real time
		stage.screenToStageCoordinates(coords.set(0.0F, 0.0F));
		float visibleLeft = coords.x;
		stage.screenToStageCoordinates(coords.set(Gdx.graphics.getWidth(), 0.0F));
		float visibleRight = coords.x;
		childrenActed = 0;
		childrenCulledActed = 0;
		TreeActor child = first;
		while (child != null) {
			boolean childHasActions = child.hasActions();
			TreeActor next = child.extra;
			// culled ends up true when the child overlaps the visible range, e.g. x=90, width=20
			// and visibleLeft=100 gives 110 > 100, so true; draw only draws children whose flag is
			// true.
			child.culled = child.x + child.width > visibleLeft && child.x < visibleRight;
			if (childHasActions) {
				childrenActed++;
				if (child.culled) {
					childrenCulledActed++;
					child.act(delta);
				} else {
					// off-screen actors finish their actions at once
					child.act(5000.0F);
				}
			}
			child = next;
		}

		// With an Interpolator that returns 0.5, delay is 500 ms, so a message asks for a frame
		// 500 ms later; under 30 ms, a frame is requested directly.
		if (hasActions) {
			if (delay < 30L) {
				if (stage != null && stage.getActionsRequestRendering()) {
					Gdx.graphics.requestRendering();
				}
			} else {
				postHandler.sendEmptyMessageDelayed(0, delay);
			}
		}
		// A pending operation is promoted only here, at the end of a normal act, so it starts
		// running on the next frame and then blocks everything else until its act returns true.
		if (pendingExclusiveOperation != null && currentExclusiveOperation == null) {
			currentExclusiveOperation = pendingExclusiveOperation;
			pendingExclusiveOperation = null;
		}
	}

	/**
	 * Children are drawn in list order, each told the pass first; a parentAlpha of zero or less
	 * draws nothing.
	 */
	public void draw(Batch batch, float parentAlpha, int pass) {
		TreeActor child = first;
		if (parentAlpha > 0.0F) {
			for (; child != null; child = child.extra) {
				if (child.culled && child.isVisible()) {
					child.pass = pass;
					child.draw(batch, color.a * parentAlpha);
				}
			}
		}
	}

	/**
	 * The action is stored through the stage's postRunnable2 rather than directly, and a newer
	 * call replaces a pending operation that act has not yet promoted.
	 */
	public void addExclusiveOp(final Action actionToAdd) {
		((ShapesStage) getStage()).postRunnable2(new Runnable() {
			@Override
			public void run() {
				actionToAdd.setActor(ShapesGroup.this);
				actionToAdd.setTarget(ShapesGroup.this);
				ShapesGroup.this.pendingExclusiveOperation = actionToAdd;
				Gdx.graphics.requestRendering();
			}
		});

	}

	/**
	 * Appends to the tail of the child list without checking membership; the actor must be a
	 * TreeActor. A WallpaperActor also claims its grid cells, e.g. gran 16, x=32, y=48, size 32x16
	 * gives cells [2][3] and [3][3].
	 */
	@Override
	public void addActor(Actor actor) {
		TreeActor ta = (TreeActor) actor;
		if (first == null) {
			first = ta;
			if (last == null) {
				last = ta;
			}
		} else {
			last.extra = ta;
			ta.spare = (TreeActor) last;
			last = ta;
		}
		actor.setParent(this);
		actor.setStage(this.getStage());

		if (actor instanceof WallpaperActor) {
			int gx = (int) actor.getX() / gran;
			int gy = (int) actor.getY() / gran;
			final int width = (int) actor.getWidth() / gran;
			final int height = (int) actor.getHeight() / gran;
			for (int i = gx, n = gx + width; i < n; i++) {
				Arrays.fill(grid[i], gy, gy + height, actor);
			}
		}
		childrenSize++;
	}

	/**
	 * Moves an actor already in the list to the tail, so it acts and draws after every other
	 * child; parent, stage and childrenSize are left unchanged.
	 */
	public void pushBack(Actor actor) {
		TreeActor ta = (TreeActor) actor;
		if (ta.spare != null) {
			((TreeActor) ta.spare).extra = ta.extra;
		}
		if (ta.extra != null) {
			((TreeActor) ta.extra).spare = ta.spare;
		}

		if (first == ta) {
			first = ta.extra;
		}

		if (last == ta) {
			last = ta.spare;
		}
		ta.extra = null;
		ta.spare = null;

		if (first == null) {
			first = ta;
			if (last == null) {
				last = ta;
			}
		} else {
			last.extra = ta;
			ta.spare = (TreeActor) last;
			last = ta;
		}
	}

	@Override
	public boolean removeActor(Actor actor) {
		return removeActor(actor, true);
	}

	/**
	 * Unlinks the actor from the child list and detaches it from parent and stage; the actor must
	 * be a WallpaperActor, its grid cells keep pointing at it, unfocus has no effect and the
	 * result is always true.
	 */
	@Override
	public boolean removeActor(Actor actor, boolean unfocus) {
		WallpaperActor wa = (WallpaperActor) actor;
		if (wa.spare != null) {
			((WallpaperActor) wa.spare).extra = wa.extra;
		}
		if (wa.extra != null) {
			((WallpaperActor) wa.extra).spare = wa.spare;
		}

		if (first == wa) {
			first = (TreeActor) wa.extra;
		}

		if (last == wa) {
			last = (TreeActor) wa.spare;
		}
		wa.extra = null;
		wa.spare = null;
		wa.setParent(null);
		wa.setStage(null);
		childrenSize--;
		return true;
	}

	/**
	 * Appends to the tail of the action list and sets the actor, but not the target.
	 */
	@Override
	public void addAction(Action action) {
		action.setActor(this);
		if (firstAction == null) {
			firstAction = action;
			if (lastAction == null) {
				lastAction = action;
			}
		} else {
			lastAction.next = action;
			action.prev = lastAction;
			lastAction = action;
		}
		actionsSize++;
		if (stage != null && stage.getActionsRequestRendering()) {
			Gdx.graphics.requestRendering();
		}
	}

	@Override
	public Stage getStage() {
		return stage;
	}

	@Override
	protected void setStage(Stage stage) {
		this.stage = stage;
	}

	@Override
	public void removeAction(Action action) {
		// An action that is not in this group's list is ignored, so actionsSize and its links stay
		// as they are.
		Action found = this.firstAction;
		while (found != null && found != action) found = found.next;
		if (found == null) return;
		if (action.prev != null) {
			action.prev.next = action.next;
		}
		if (action.next != null) {
			action.next.prev = action.prev;
		}
		if (firstAction == action) {
			firstAction = action.next;
		}
		if (lastAction == action) {
			lastAction = action.prev;
		}
		action.next = null;
		action.prev = null;
		actionsSize--;
		action.setActor(null);
	}

	/**
	 * Starts from the first child's last child (or the first child itself), steps to getLeft, and
	 * gathers that node's children and, recursively, their siblings; the set keeps each actor
	 * once.
	 */
	private void collectShapes(ObjectSet<TreeActor<?>> colls) {
		if (first == null) {
			return;
		}
		TreeActor<?> relation = first.getLastChild();
		if (relation == null) {
			relation = first;
		}
		relation = relation.getLeft();
		Iterable<? extends TreeActor<?>> children = relation.getChildren();
		for (TreeActor<?> r : children) {
			colls.add(r);
			collectChildren(r, colls);
		}
	}

	private void collectChildren(TreeActor<?> parent, ObjectSet<TreeActor<?>> colls) {
		// Recursion stops at a node whose getParentLeft is null.
		if (parent.getParentLeft() == null) {
			return;
		}
		for (TreeActor<?> r : parent.getSiblings()) {
			colls.add(r);
			collectChildren(r, colls);
		}
	}

	@Override
	public void clear() {
		super.clear();
	}

	@Override
	public void clearChildren() {
		// Shapes are gathered before the list is taken apart, because gathering starts from first.
		ObjectSet<TreeActor<?>> colls = new ObjectSet<TreeActor<?>>();
		collectShapes(colls);

		TreeActor<?> act = first;
		while (act != null) {
			// next is read before removeActor clears the extra link; removeActor casts, so every
			// child here must be a WallpaperActor.
			TreeActor<?> next = (TreeActor<?>) act.extra;
			removeActor(act);
			act.parent = null;
			act.child = null;
			act.right = null;
			act = next;
		}
		for (int i = 0; i < granWidth; i++) {
			for (int j = 0; j < granHeight; j++) {
				if (grid[i][j] != null)
					grid[i][j] = null;
			}
		}
		Logger.log(TAG, "Clearing %s actors", colls.size);
		// Only actors reached by collectShapes go back to their pools; the unlinked list itself is
		// not freed.
		for (TreeActor<?> conn : colls) {
			Pools.free(conn);
		}
		colls.clear();

		first = null;
		last = null;
	}

	@Override
	public void clearActions() {
		Action current;
		Action action = firstAction;
		while (action != null) {
			// current is kept because removeAction clears the next link.
			current = action;
			action = action.next;
			removeAction(current);
		}
		firstAction = null;
		lastAction = null;
	}

	/**
	 * Looks up the cell just above the shape's top edge in its left column, e.g. y=48, height 32,
	 * gran 16 gives row 3+2=5; null past the top row.
	 */
	public WallpaperActor getUpperShape(WallpaperActor shape) {
		int x = (int) shape.getX() / gran;
		int y = (int) shape.getY() / gran + (int) shape.getHeight() / gran;
		if (y >= granHeight)
			return null;
		else
			return grid[x][y];
	}

	/**
	 * Row just below the shape's bottom edge, in its left column; null below row 0.
	 */
	public WallpaperActor getLowerShape(WallpaperActor shape) {
		int x = (int) shape.getX() / gran;
		int y = (int) shape.getY() / gran - 1;
		if (y < 0)
			return null;
		else
			return grid[x][y];
	}

	/**
	 * Column just left of the shape, at its bottom row; null left of column 0.
	 */
	public WallpaperActor getLeftShape(WallpaperActor shape) {
		int x = (int) shape.getX() / gran;
		int y = (int) shape.getY() / gran;
		x--;
		return (x < 0) ? null : grid[x][y];
	}

	/**
	 * Column just past the shape's right edge, e.g. x=32, width 32, gran 16 gives column 4, at its
	 * bottom row.
	 */
	public WallpaperActor getRightShape(WallpaperActor shape) {
		int x = (int) shape.getX() / gran;
		int y = (int) shape.getY() / gran;
		x += (int) shape.getWidth() / gran;
		return (x >= granWidth) ? null : grid[x][y];
	}

	/**
	 * Starts the effect picked by setTouchEffect on the shape in cell (i, j) by adding a
	 * ShapeActions action to its stage root; None, an empty cell or a shape without stage or root
	 * does nothing.
	 */
	private void touchEffect(int i, int j) {
		if (touchEffect == ThemeSettingsData.TouchEffect.None || grid == null || grid[i][j] == null
				|| grid[i][j].getStage() == null || grid[i][j].getStage().getRoot() == null)
			return;
		switch (touchEffect) {
		case AllLineAnnihilation:
			grid[i][j].getStage().getRoot().addAction(ShapeActions.createExplode(grid[i][j]));
			break;
		case AllLineWave:
			grid[i][j].getStage().getRoot().addAction(ShapeActions.createImplode(grid[i][j]));
			break;
		case Worms:
			grid[i][j].getStage().getRoot().addAction(ShapeActions.createFade(grid[i][j]));
			break;
		case Sight:
			grid[i][j].getStage().getRoot().addAction(ShapeActions.createFlash(grid[i][j]));
			break;
		default:
			break;
		}
	}

	public void hit(final RectShape rect, final HitCollector collector, boolean touchableOnly, HitMode hitMode) {
		hit(rect, collector, touchableOnly, hitMode, 5);
	}

	/**
	 * Cells covered by the rectangle are clamped into the grid, e.g. x=40, y=10, w=50, h=20, gran
	 * 16 gives columns 2..5 and rows 0..1. left is tested before it drops, so with maxResults 5
	 * the search stops after the sixth added shape.
	 */
	public void hit(final RectShape rect, final HitCollector collector, boolean touchableOnly, HitMode hitMode,
			int maxResults) {
		if (touchEffect == ThemeSettingsData.TouchEffect.Off || grid == null || gran == 0 || granWidth == 0
				|| granHeight == 0)
			return;
		
		int sx, sy, ex, ey;
		// Bounds rectangles go to the overload below, which does not look at the Off setting.
		if (rect instanceof RectBounds) {
			hit((RectBounds) rect, collector, touchableOnly, hitMode, maxResults);
			return;
		}
		rect.copyTo(tempRectangle);
		sx = MathUtils.clamp((int) tempRectangle.x / gran, 0, granWidth - 1);
		sy = MathUtils.clamp((int) tempRectangle.y / gran, 0, granHeight - 1);
		ex = MathUtils.clamp((int) (tempRectangle.width + tempRectangle.x) / gran, 0, granWidth - 1);
		ey = MathUtils.clamp((int) (tempRectangle.height + tempRectangle.y) / gran, 0, granHeight - 1);

		if (collector.wantsEffect()) {
			// The effect starts at the rectangle's lower-left cell.
			touchEffect(sx, sy);
		}

		int left = maxResults;
		WallpaperActor shape, shape2, shape3, shape4;

		// Each column is walked upward one shape at a time, and an empty cell ends that column;
		// every shape found must also pass its own hit test.
		if (HitMode.All == hitMode) {
			for (int i = sx; i <= ex; i++) {
				for (int j = sy; j <= ey;) {
					shape = grid[i][j];
					if (shape == null) {
						break;
					}
					// Steps past the shape by its size in cells; assumes every shape is at least
					// gran tall, as a step of 0 would revisit the same cell.
					j += shape.getHeight() / gran;
					if (touchableOnly && !shape.isTouchable()) {
						continue;
					}
					if (shape.hit(rect, false, hitMode) != null) {
						collector.add(shape);
						if (left-- <= 0)
							return;
					}
				}
			}
		} else if (HitMode.Intersect == hitMode) {
			// Only the border is searched: bottom and top rows stepping by the bottom-row shape's
			// width, then left and right columns stepping by the left-column shape's height.
			for (int i = sx; i <= ex;) {
				shape = grid[i][sy];
				if (shape == null) {
					break;
				}
				shape2 = grid[i][ey];
				i += shape.getWidth() / gran;
				if ((!touchableOnly || shape.isTouchable()) && shape.hit(rect, false, hitMode) != null) {
					collector.add(shape);
					if (left-- <= 0)
						return;
				}
				if (shape2 == null || touchableOnly && !shape2.isTouchable()) {
					continue;
				}
				if (shape2.hit(rect, false, hitMode) != null) {
					collector.add(shape2);
					if (left-- <= 0)
						return;
				}
			}
			for (int j = sy; j <= ey;) {
				shape3 = grid[sx][j];
				if (shape3 == null) {
					break;
				}
				shape4 = grid[ex][j];
				j += shape3.getHeight() / gran;
				if ((!touchableOnly || shape3.isTouchable()) && shape3.hit(rect, false, hitMode) != null) {
					collector.add(shape3);
					if (left-- <= 0)
						return;
				}
				if (shape4 == null || touchableOnly && !shape4.isTouchable()) {
					continue;
				}
				if (shape4.hit(rect, false, hitMode) != null) {
					collector.add(shape4);
					if (left-- <= 0)
						return;
				}
			}
		} else if (hitMode == HitMode.Inside) {
			// Same walk as All, but touchability is tested before the shape's own hit test.
			for (int i = sx; i <= ex; i++) {
				for (int j = sy; j <= ey;) {
					shape = grid[i][j];
					if (shape == null) {
						break;
					}
					j += shape.getHeight() / gran;
					if ((!touchableOnly || shape.isTouchable()) && shape.hit(rect, false, hitMode) != null) {
						collector.add(shape);
						if (left-- <= 0)
							return;
					}
				}
			}
		}
	}

	public void hit(final RectBounds tempRect, final HitCollector collector, boolean touchableOnly, HitMode hitMode) {
		hit(tempRect, collector, touchableOnly, hitMode, 5);
	}

	public void hit(final RectBounds tempRect, final HitCollector collector, boolean touchableOnly, HitMode hitMode,
			int maxResults) {
		// Unlike the overload above, All and Intersect add every shape on the covered cells
		// without calling shape.hit; only Inside asks the shape.
		if (grid == null || gran == 0 || granWidth == 0 || granHeight == 0)
			return;

		int sx = MathUtils.clamp((int) tempRect.x / gran, 0, granWidth - 1);
		int sy = MathUtils.clamp((int) tempRect.y / gran, 0, granHeight - 1);
		int ex = MathUtils.clamp((int) (tempRect.width + tempRect.x) / gran, 0, granWidth - 1);
		int ey = MathUtils.clamp((int) (tempRect.height + tempRect.y) / gran, 0, granHeight - 1);

		if (collector.wantsEffect()) {
			// The effect starts at the centre cell, e.g. columns 2..5 give (2+5)/2 = 3 by integer
			// division.
			touchEffect(Math.round((sx + ex) / 2), Math.round((sy + ey) / 2));
		}
		int left = maxResults;
		WallpaperActor shape, shape2, shape3, shape4;
		if (grid.length <= sx || grid[sx].length <= sy) {
			return;
		}
		if (HitMode.All == hitMode) {
			for (int i = sx; i <= ex; i++) {
				for (int j = sy; j <= ey;) {
					shape = grid[i][j];
					if (shape == null) {
						break;
					}
					j += shape.getHeight() / gran;
					if (touchableOnly && !shape.isTouchable()) {
						continue;
					}
					collector.add(shape);
					if (left-- <= 0)
						return;
				}
			}
		} else if (HitMode.Intersect == hitMode) {
			for (int i = sx; i <= ex;) {
				shape = grid[i][sy];
				if (shape == null) {
					break;
				}
				shape2 = grid[i][ey];
				i += shape.getWidth() / gran;
				if (!touchableOnly || shape.isTouchable()) {
					collector.add(shape);
					if (left-- <= 0)
						return;
				}
				if (shape2 == null || touchableOnly && !shape2.isTouchable()) {
					continue;
				}
				collector.add(shape2);
				if (left-- <= 0)
					return;
			}
			for (int j = sy; j <= ey;) {
				shape3 = grid[sx][j];
				if (shape3 == null) {
					break;
				}
				shape4 = grid[ex][j];
				j += shape3.getHeight() / gran;
				if (!touchableOnly || shape3.isTouchable()) {
					collector.add(shape3);
					if (left-- <= 0)
						return;
				}
				if (shape4 == null || touchableOnly && !shape4.isTouchable()) {
					continue;
				}
				collector.add(shape4);
				if (left-- <= 0)
					return;
			}
		} else if (hitMode == HitMode.Inside) {
			for (int i = sx; i <= ex; i++) {
				for (int j = sy; j <= ey;) {
					shape = grid[i][j];
					if (shape == null) {
						break;
					}
					j += shape.getHeight() / gran;
					if (touchableOnly && !shape.isTouchable()) {
						continue;
					}
					if (shape.hit(tempRect, false, hitMode) != null) {
						collector.add(shape);
						if (left-- <= 0)
							return;
					}
				}
			}
		}
	}

	/**
	 * Cell lookup that gives null for indexes outside the grid.
	 */
	public WallpaperActor getShape(int startX, int startY) {
		return (startX >= 0 && startX < granWidth && startY >= 0 && startY < granHeight) ? grid[startX][startY] : null;
	}

	@Override
	public Actor hit(final float x, final float y, final boolean touchableOnly) {
		if (grid == null || gran == 0 || granWidth == 0 || granHeight == 0)
			return null;

		// A point outside the grid or on an empty cell gives null.
		WallpaperActor shape = getShape((int) x / gran, (int) y / gran);
		if (shape != null && (!touchableOnly || shape.isTouchable()))
			return shape;
		else
			return null;
	}

	public int getChildrenSize() {
		return childrenSize;
	}

	public void setTouchEffect(ThemeSettingsData.TouchEffect effectsMode) {
		this.touchEffect = effectsMode;
	}

	/**
	 * Cell size is the theme's shape size halved endDepth-1 times, e.g. 64 and endDepth 3 give 16,
	 * so a 1080x1920 world gives 67x120 cells. The colour map halves at least three times, e.g. 64
	 * gives 8. Only when cell size or grid size changes is a new empty grid built and true
	 * returned, and children added earlier are then not in it.
	 */
	public boolean initGrid(final DitalixTheme theme, final DitalixWallpaper2.Quality quality) {
		if (theme == null)
			return false;

		int w = (int) stage.getViewport().getWorldWidth();
		int h = (int) stage.getViewport().getWorldHeight();
		int g = theme.settings.getShapeSize(quality.cellSize) / (1 << (theme.settings.endDepth - 1));

		this.colorMapArea = theme.settings.getShapeSize(quality.cellSize)
				/ (1 << (Math.max(3, theme.settings.endDepth - 1)));
		this.colorMapWidth = w / colorMapArea;
		this.colorMapHeight = h / colorMapArea;
		this.colorMapSize = colorMapHeight * colorMapWidth;

		final int width = w / g;
		final int height = h / g;
		maxDepth = theme.settings.endDepth;

		if (g != gran || height != granHeight || width != granWidth) {
			Logger.log(TAG, "initGrid(): initializing new grid %sx%sx%s", width, height, g);
			this.gran = g;
			this.granWidth = width;
			this.granHeight = height;
			grid = new WallpaperActor[granWidth][granHeight];
			return true;
		}
		return false;
	}

	public void dispose() {
		// Quitting the looper ends the handler thread, so delayed render requests from act are no
		// longer delivered.
		postHandler.getLooper().quit();
	}

	/**
	 * Scratch objects reused by hit and act to avoid allocating on each call.
	 */
	final Rectangle tempRectangle = new Rectangle();
	final Vector2 coords = new Vector2();

	// fields
	protected TreeActor<? extends TreeActor> first;
	protected TreeActor last;

	private final static String TAG = "ShapesGroup";
	private static final int MAX_TOUCH_ACTORS = 5;

	/**
	 * The pending operation waits in the first field until act moves it to the second; while the
	 * second is set, act runs only that operation.
	 */
	private Action pendingExclusiveOperation, currentExclusiveOperation;

	/**
	 * Grid cell size in world units and the grid's column and row counts, all set by initGrid; hit
	 * and the lookups return early or null while any of them is zero.
	 */
	public int gran, granWidth, granHeight, maxDepth, colorMapWidth, colorMapArea, colorMapHeight, colorMapSize;
	public WallpaperActor[][] grid;
	// just counters
	public int childrenCulledActed;
	/**
	 * Both counters are reset and recounted on each normal act.
	 */
	public int childrenActed = 0;

	private ThemeSettingsData.TouchEffect touchEffect;
	private Action firstAction, lastAction;
	private int childrenSize, actionsSize;

	private final LinkedBlockingQueue<Long> posterQueue = new LinkedBlockingQueue<Long>();
	private final Handler postHandler;

	Stage stage;

}
