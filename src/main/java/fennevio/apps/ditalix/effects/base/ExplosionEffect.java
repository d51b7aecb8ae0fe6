/*
 * Splits a tile into a square grid of pieces and plays an explosion. Pieces are taken from a
 * linked chain or created, placed over the tile and given the decorator's fly-out action, while
 * the tile itself runs the decorator's own action. After both finish, the tile slides, the pieces
 * run their return slides and the tile is removed from its parent. canApply decides whether apply
 * may run.
 */
package fennevio.apps.ditalix.effects.base;

import static fennevio.apps.ditalix.shapes.actions.ShapeActions.attach;
import static fennevio.apps.ditalix.shapes.actions.ShapeActions.createEmptyParallel;
import static fennevio.apps.ditalix.shapes.actions.ShapeActions.createParallel;
import static fennevio.apps.ditalix.shapes.actions.ShapeActions.createSequence;
import static fennevio.apps.ditalix.shapes.actions.ShapeActions.createSlide;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ExParallelAction;

import fennevio.apps.ditalix.shapes.WallpaperActor;
import fennevio.apps.ditalix.effect.decorator.Decorator;
import fennevio.apps.ditalix.effect.decorator.ShapeEffect;
import fennevio.apps.ditalix.effect.decorator.TileEffect;
import fennevio.apps.ditalix.core.shapes.effect.animation.EffectType;

public class ExplosionEffect extends TileEffect
{
	/**
	 * Pieces per side; 2 gives 4 pieces.
	 */
	private int gridSize = 2;
	
	public ExplosionEffect(Decorator decorator) 
	{
		super(decorator);
	}

	// reuses the next piece of the chain if there is one, otherwise creates a new one
	public WallpaperActor spawnPiece(WallpaperActor actor,
									   WallpaperActor returnPiece,
									   float x, 
									   float y, 
									   int newIndex, 
									   int gridSize)
	{
		// The first piece comes from the tile's getParentLeft and each later one from the previous
		// piece's getRight. A chain left from an earlier explosion is therefore reused before new
		// shapes are created.
		WallpaperActor newPiece = returnPiece == null ? actor.getParentLeft() : returnPiece.getRight(); 		
		
		if(newPiece == null)
		{
			newPiece = actor.getOwnerStage().createShape(x, y, newIndex, gridSize);
		}
		else
		{
			actor.getOwnerStage().placeShape(newPiece, x, y, newIndex, gridSize);
		}
		if(returnPiece != null) returnPiece.setRight(newPiece);
		if(actor.getParentNode() == null)	actor.setParentNode(newPiece);	
		
		// setup neighbors and parents
		newPiece.setLeft(returnPiece != null ? (WallpaperActor)returnPiece.getLeft() : newPiece);
		
		newPiece.refreshLayers();		
		newPiece.setGroup(actor.getGroup());
		
		return newPiece;
	}
	
	@Override
	public boolean apply(WallpaperActor actor) {

		// Both axes step by this width-based size. Example: width 200 gives 100, with pieces at
		// offsets (0,0), (0,100), (100,0), (100,100) in that order. The size passed on is cast to
		// int, so a width of 201 gives 100.5 spacing but a piece size of 100.
		float gridPieceSize = actor.getWidth()/gridSize;
		float newX = actor.getX();
		float newY = actor.getY();

		Group parent = actor.getParent();
		int newIndex= actor.getIndex()+1;
	
		actor.setMode(EffectType.Explode);
		WallpaperActor explodePart = null;
	
		ExParallelAction explodeGroup = createEmptyParallel();
		ExParallelAction returnGroup = createEmptyParallel();
		// create horizontal pieces
		for(int x=0; x < gridSize; x++)
		{
			// create vertical pieces
			for(int y=0; y < gridSize; y++)
			{									
				
				float newTempX = newX+gridPieceSize*x;
				float newTempY = newY+gridPieceSize*y;
				explodePart = spawnPiece(actor, 
										 explodePart,
										 newTempX,
										 newTempY,
										 newIndex,
										 (int)gridPieceSize);

				explodePart.setState(ShapeEffect.ExplosionPart);
				explodePart.setMode(EffectType.None);
				explodePart.setVisible(true);
				explodePart.setChild(actor);
				
				parent.addActor(explodePart);
				
				explodeGroup.addAction(decorator.createAction(explodePart, actor));
				returnGroup.addAction(attach(explodePart, createSlide(ShapeEffect.ExplosionPart)));
				
				decorator.link(explodePart, actor);
			}
		}
		
	
		actor.setState(ShapeEffect.Exploding);
		// Raises the tile above the pieces just added to the same parent.
		actor.setZIndex(1000);
		
		actor.addAction(createSequence(	
							createParallel(
								explodeGroup,
								decorator.createAction(actor)
							),
							createParallel(
										createSlide(ShapeEffect.Exploding),
										returnGroup,
										Actions.removeActor()
							)										
					));
		decorator.decorate(actor);				
		return true;
	}

	@Override
	public boolean canApply(WallpaperActor actor) {
		// Refuses when any of these hold: the tile is imploding with a child, it cannot enter
		// Explode, its index is at or beyond its group (for example index 2 with group 2), its
		// child is still visible, or the stage is paused and the tile is not culled.
		WallpaperActor child = actor.getChild();
		return !(((EffectType.Implode.equals(actor.getMode()) && actor.getChild() != null)) ||
			(!actor.canEnter(EffectType.Explode) ||
			 actor.getIndex() >= actor.getGroup()) ||
			(child != null && child.isVisible()) ||
		    (actor.getOwnerStage().paused && !actor.culled));
	}
}
