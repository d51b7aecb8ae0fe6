/*
 * Static factories that obtain pooled scene2d actions through Actions.action, configure them for a
 * shape or a pair of bounds and return them for the caller to add to an actor. Every method is
 * synchronized on the class, so no two of these factories run at once. The sweep and turn
 * factories pair each action with the setters it reads (limit or length, interval or distance,
 * direction, start shape), and the parallel and sequence helpers group actions already built.
 */
package fennevio.apps.ditalix.shapes.actions;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ExParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.ExSequenceAction;

import fennevio.apps.ditalix.b.data.ThemeSettingsData;
import fennevio.apps.ditalix.shapes.WallpaperActor;
import fennevio.apps.ditalix.effect.decorator.ShapeEffect;
import fennevio.apps.ditalix.wallpaper.shapes.scene.actions.explode.ExplodeAction;
import fennevio.apps.ditalix.wallpaper.shapes.scene.actions.explode.LimitedExplodeAction;
import fennevio.apps.ditalix.wallpaper.shapes.scene.actions.explode.RandomWalkAction;
import fennevio.apps.ditalix.wallpaper.shapes.scene.actions.explode.StaggeredExplodeAction;

public class ShapeActions
{
   /**
    * Returns an unconfigured StageAction, which the sweep and target actions add directly to the
    * shape being burst.
    */
   public static synchronized StageAction createBurst()
   {
      return Actions.action( StageAction.class );
   }


   public static synchronized ShapeEffectAction createSlide(ShapeEffect effect)
   {
      ShapeEffectAction stageEffectAction = Actions.action( ShapeEffectAction.class );
      stageEffectAction.setEffect( effect );
      return stageEffectAction;
   }


   /**
    * Only sets the target; it neither adds the action to the actor nor sets its actor field, which
    * the begin methods of the sweep and target actions test.
    */
   public static synchronized <T extends Action> T attach(Actor actor, T action)
   {
      action.setTarget( actor );
      return action;
   }


   /**
    * Each of these four factories sets the origin before anything else, so the setup calls below
    * run with the origin already in place.
    */
   public static synchronized Action createExplode(WallpaperActor shape)
   {
      ExplodeAction action = Actions.action( ExplodeAction.class );
      action.setOrigin( shape );
      return action;
   }


   public static synchronized Action createImplode(WallpaperActor shape)
   {
      StaggeredExplodeAction action = Actions.action( StaggeredExplodeAction.class );
      action.setOrigin( shape );
      return action;
   }


   /**
    * setup is called after setOrigin, so it runs with this shape as origin.
    */
   public static synchronized Action createFlash(WallpaperActor shape)
   {
      LimitedExplodeAction action = Actions.action( LimitedExplodeAction.class );
      action.setOrigin( shape );
      action.setup();
      return action;
   }


   /**
    * initWalkers is called after setOrigin, so it runs with this shape as origin.
    */
   public static synchronized Action createFade(WallpaperActor shape)
   {
      RandomWalkAction action = Actions.action( RandomWalkAction.class );
      action.setOrigin( shape );
      action.initWalkers();
      return action;
   }


   /**
    * The overload is chosen by the enum type of direction: ZigZagAction.Direction gives a
    * RandomTurnTimedAction configured through length and distance, while
    * DirectionalSweepAction.Direction gives a RandomTurnAction configured through limit and
    * interval. A bare null direction makes the call ambiguous at compile time.
    */
   public static synchronized RandomTurnTimedAction createRandomTurn(WallpaperActor shape, float distance, int size,
         ZigZagAction.Direction direction)
   {
      RandomTurnTimedAction action = Actions.action( RandomTurnTimedAction.class );
      action.setLength( size );
      action.setDirection( direction );
      action.setStartShape( shape );
      action.setDistance( distance );
      return action;
   }


   /**
    * setStartShape also sets currentShape, so the sweep starts from shape on the first act.
    */
   public static synchronized RandomTurnAction createRandomTurn(WallpaperActor shape, float interval, int size,
         DirectionalSweepAction.Direction direction)
   {
      RandomTurnAction action = Actions.action( RandomTurnAction.class );
      action.setLimit( size );
      action.setDirection( direction );
      action.setStartShape( shape );
      action.setInterval( interval );
      return action;
   }


   public static synchronized EdgeSpawnAction createEdgeSpawn(WallpaperActor shape, float distance, int size,
         ZigZagAction.Direction direction)
   {
      EdgeSpawnAction action = Actions.action( EdgeSpawnAction.class );
      action.setLength( size );
      action.setDirection( direction );
      action.setStartShape( shape );
      action.setDistance( distance );
      return action;
   }


   /**
    * A non-null shape and the given direction drive the first sweep; once it walks off the grid
    * EdgeSweepAction picks random edges, and a null shape makes it pick one on the first act.
    */
   public static synchronized EdgeSweepAction createEdgeSweep(WallpaperActor shape, float interval, int size,
         DirectionalSweepAction.Direction direction)
   {
      EdgeSweepAction action = Actions.action( EdgeSweepAction.class );
      action.setLimit( size );
      action.setDirection( direction );
      action.setStartShape( shape );
      action.setInterval( interval );
      return action;
   }


   /**
    * The interval drawn here is used only when shape is non-null. With a null shape, or once a
    * sweep ends, RandomDelaySweepAction.begin draws a new interval and starts from a random cell
    * in the last row. With bounds 0.1 and 0.3, each step interval falls somewhere in that range.
    */
   public static synchronized RandomDelaySweepAction createRandomDelaySweep(WallpaperActor shape,
         float intervalLowerBound, float intervalUpperBound, int size, DirectionalSweepAction.Direction direction)
   {
      RandomDelaySweepAction action = Actions.action( RandomDelaySweepAction.class );
      action.setLimit( size );
      action.setMinInterval( intervalLowerBound );
      action.setMaxInterval( intervalUpperBound );
      action.setDirection( direction );
      action.setStartShape( shape );
      action.setInterval( MathUtils.random( intervalLowerBound, intervalUpperBound ) );
      return action;
   }


   /**
    * The duration set here is overwritten on the first act: a pooled action starts with
    * currentShape null, so RandomTargetAction.begin draws a new duration from the same bounds.
    */
   public static synchronized RandomTargetAction createRandomTarget(float absMinDuration, float absMaxDuration)
   {
      RandomTargetAction action = Actions.action( RandomTargetAction.class );
      action.setMinDuration( absMinDuration );
      action.setMaxDuration( absMaxDuration );
      action.setDuration( MathUtils.random( absMinDuration, absMaxDuration ) );
      return action;
   }


   /**
    * Same pattern as createRandomTarget, and the effect must be set before the first pop because
    * TouchEffectAction switches on it.
    */
   public static synchronized TouchEffectAction createTouchEffect(float absMinDuration, float absMaxDuration,
         ThemeSettingsData.TouchEffect effect)
   {
      TouchEffectAction action = Actions.action( TouchEffectAction.class );
      action.setEffect( effect );
      action.setMinDuration( absMinDuration );
      action.setMaxDuration( absMaxDuration );
      action.setDuration( MathUtils.random( absMinDuration, absMaxDuration ) );
      return action;
   }


   /**
    * visible is a public field, so it is assigned directly; VisibilityAction.reset sets it back to
    * false.
    */
   public static synchronized Action createVisibility(boolean visible)
   {
      VisibilityAction action = Actions.action( VisibilityAction.class );
      action.visible = visible;
      return action;
   }


   /**
    * Actions are added in argument order; Java picks these fixed-arity overloads over the varargs
    * one for one to five arguments.
    */
   public static synchronized ExParallelAction createParallel(Action action0)
   {
      ExParallelAction action = Actions.action( ExParallelAction.class );
      action.addAction( action0 );
      return action;
   }


   public static synchronized ExParallelAction createParallel(Action action0, Action action1)
   {
      ExParallelAction action = Actions.action( ExParallelAction.class );
      action.addAction( action0 );
      action.addAction( action1 );
      return action;
   }


   public static synchronized ExParallelAction createParallel(Action action0, Action action1, Action action2)
   {
      ExParallelAction action = Actions.action( ExParallelAction.class );
      action.addAction( action0 );
      action.addAction( action1 );
      action.addAction( action2 );
      return action;
   }


   public static synchronized ExParallelAction createParallel(Action action0, Action action1, Action action2,
         Action action3)
   {
      ExParallelAction action = Actions.action( ExParallelAction.class );
      action.addAction( action0 );
      action.addAction( action1 );
      action.addAction( action2 );
      action.addAction( action3 );
      return action;
   }


   public static synchronized ExParallelAction createParallel(Action action0, Action action1, Action action2,
         Action action3, Action action4)
   {
      ExParallelAction action = Actions.action( ExParallelAction.class );
      action.addAction( action0 );
      action.addAction( action1 );
      action.addAction( action2 );
      action.addAction( action3 );
      action.addAction( action4 );
      return action;
   }


   /**
    * With no arguments this returns an empty parallel, like createEmptyParallel; a null array
    * makes the for-each throw NullPointerException.
    */
   public static synchronized ExParallelAction createParallel(Action... actions)
   {
      ExParallelAction action = Actions.action( ExParallelAction.class );
      for (Action a : actions)
         action.addAction( a );
      return action;
   }


   public static synchronized ExParallelAction createEmptyParallel()
   {
      return Actions.action( ExParallelAction.class );
   }


   /**
    * Actions are added in argument order, and the same holds for each sequence overload below.
    */
   public static synchronized ExSequenceAction createSequence(Action action0)
   {
      ExSequenceAction action = Actions.action( ExSequenceAction.class );
      action.addAction( action0 );
      return action;
   }


   public static synchronized ExSequenceAction createSequence(Action action0, Action action1)
   {
      ExSequenceAction action = Actions.action( ExSequenceAction.class );
      action.addAction( action0 );
      action.addAction( action1 );
      return action;
   }


   public static synchronized ExSequenceAction createSequence(Action action0, Action action1, Action action2)
   {
      ExSequenceAction action = Actions.action( ExSequenceAction.class );
      action.addAction( action0 );
      action.addAction( action1 );
      action.addAction( action2 );
      return action;
   }


   public static synchronized ExSequenceAction createSequence(Action action0, Action action1, Action action2,
         Action action3)
   {
      ExSequenceAction action = Actions.action( ExSequenceAction.class );
      action.addAction( action0 );
      action.addAction( action1 );
      action.addAction( action2 );
      action.addAction( action3 );
      return action;
   }


   public static synchronized ExSequenceAction createSequence(Action action0, Action action1, Action action2,
         Action action3, Action action4)
   {
      ExSequenceAction action = Actions.action( ExSequenceAction.class );
      action.addAction( action0 );
      action.addAction( action1 );
      action.addAction( action2 );
      action.addAction( action3 );
      action.addAction( action4 );
      return action;
   }


   /**
    * Zero arguments give an empty sequence, as createEmptySequence does, while a null array throws
    * NullPointerException in the loop.
    */
   public static synchronized ExSequenceAction createSequence(Action... actions)
   {
      ExSequenceAction action = Actions.action( ExSequenceAction.class );
      for (Action a : actions)
         action.addAction( a );
      return action;
   }


   public static synchronized ExSequenceAction createEmptySequence()
   {
      return Actions.action( ExSequenceAction.class );
   }
}
