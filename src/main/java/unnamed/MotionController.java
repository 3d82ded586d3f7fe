/*
 * Drives one Actor through numbered states, moving it along quadratic Bezier paths kept in
 * actor.path. States 0 and 3 hold it at the left and right ground positions, 1 and 4 travel
 * between them, and jumpTo starts the arcs 2 and 5, which lead to 9, 10 and 11, the first step
 * also ending the round in a live non-demo game. startAction swaps in one of nine action sprite
 * sets for states 6 to 8, and finishPhase repeatedly builds paths until a time limit, then returns
 * to an edge state and reloads the default sheet. update and paint serve the ordinary states;
 * tickAnim and paintAnim serve states 6 to 8.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameMIDlet;

/*
 * Actor state and sprite-navigation handler.
 * Controls the lifecycle and movement paths of a playable state.
 */
public class MotionController extends Actor
{
	
	/**
	 * Replaced on every action start and end; initAnim loads the default sheet only when this is
	 * null.
	 */
	SpriteSheet anim;
	int reserved = 0;
	/**
	 * Remembers the state before an action, which picks its direction and the edge state it
	 * returns to, and the last facing drawn by paint.
	 */
	int lastState ;
	int  subState;
	/**
	 * Segment count of the current path, set by buildPath and used as the divisor in bezier, so it
	 * must be nonzero before bezier runs.
	 */
	int steps;
	int timer;	
	static int counter;
	boolean stepDone;
	boolean transitioning;
	Actor actor;
	/**
	 * Ticks spent in an action, compared with Config time limits in finishPhase and cleared when
	 * the action ends.
	 */
	int elapsed;
	/**
	 * Chooses which sprite width finishPhase uses to size and centre action paths.
	 */
	int mode;
	/**
	 * Endpoint of the last built path; states 9 and 10 are positioned from it.
	 */
	int lastY;
	int lastX;
	GameCore owner;

	

	/* Initialize the controller and its actor.
	 */
	MotionController(GameCore owner)
	{
		this.owner = owner;
		actor = new Actor();
		actor.phase = 0;
		stepDone = false;
		// Must follow the creation of actor, since reset writes into it.
		reset();
		counter=Config.counterStart;
		energy = Config.startEnergy;
	}

		    /* Create the animation container for character states.
	 */
	public void initAnim()
	{
		// Loads the default sheet only once, so repeated calls are harmless.
		if(anim == null)
		{
			anim = new SpriteSheet();
			anim.loadImage(8193);
			anim.loadAnimation(8192);
			System.out.println("a "+anim.animations);
			
		}
	}
    /* Compute a trajectory between three points to guide the actor movement.
	 * Uses a quadratic bezier curve to create smooth arcing jumps.
	 * @param p Start point x
	 * @param j Control point x
	 * @param q End point x
	 */
	void buildPath(int p, int j, int q)
	{
		int pathX = 0; //Bezier calculation for x-coord
		int pathY = 0; // Bezier calculation for y-coord
		int ground=0;
		    int offset = Screen.height - Config.groundOffset;	
		    int end=0;	
		    int jump=0;
		    // Nodes are indexed from 1 to steps; index 0 is created but not filled, which update
		    // and tickAnim allow by incrementing pathStep before they read.
		    clearPath();
		    
		// end lifts the curve's control point above ground. Jump states 2 and 5 also land abs(end)
		// below the start, and states 6 and 7 use a higher lift over three or four times as many
		// steps.
		switch(actor.state)
		{
			default: 
				 end = -50;
				steps = Config.pathSteps;
			break;
			case 2: 
			case 5: 
				 jump = 1; 
				 end = -50;
				steps = Config.pathSteps;
			break;
			case 6: 
				steps = 3 * Config.pathSteps; 
				 end = -100;
			break;
			case 7: 
				steps = 4 * Config.pathSteps;
				 end = -100;
			break;
			
		}	
		actor.path = new PathNode[Config.pathCount][steps + 1]; 
		for(int i = 0; i < Config.pathCount; i++)
		{
			for(int kk = 0; kk < steps + 1; kk++)
				actor.path[i][kk] = new PathNode();
		}
		
		for(int i = 0; i < Config.pathCount; i++)
		{
			for(int kk = steps - 1; kk >= 0; kk--)
			{
				pathX = bezier(p,j,q, kk);
				 ground = 0;
					if(jump != 0)
					{
						ground = Math.abs(end);
					}
				// Only the last row gets a curved y; earlier rows take pathY's current value,
				// which is 0 on the first row.
				if (i == Config.pathCount - 1)
				{
					// Without a jump the ends are at offset with control offset-50, so the
					// midpoint is near offset-25; a jump lands at offset+50.
					pathY = bezier(offset, offset + end, offset + ground, kk);
				}
				actor.path [i][steps - kk].x = pathX; 
				actor.path [i][steps - kk].y = pathY; 
			}
			actor.path [i][steps].x = pathX;
			actor.path [i][steps].y = pathY; 
			// Saved endpoint: x is q, and y is the landing height.
			lastY = pathY;
			lastX = pathX;
		}
	}


	/* Clean up existing path data
	 */	
	void clearPath()
	{
		if(actor.path != null)
		{
			for(int kk = 0; kk < Config.pathCount; kk++)
				actor.path[kk] = null;
			actor.path = null;
		}
	}

	/*Calculate a point on the quadratic Bezier curve
	 */
	int bezier(int p, int j, int q, int x)
	{
		// At x = 0 this gives q, and at x = steps it gives p. Each term is truncated on its own,
		// so with steps 4, x 2 and p, j, q = 0, 40, 80 the result is 0 + 20 + 20 = 40.
		return ((x * x * p) / (steps * steps)) + ((2 * x * (steps - x) * j) / (steps * steps)) + ((steps - x) * (steps - x) * q) / (steps * steps);
	}
	

	void reset()
	{
		// pathRow and pathStep come from Actor; clearing them restarts path traversal.
		pathRow = 0; 
		pathStep = 0;
		elapsed= 0;
		timer = 0;
		lastY = 0; 
		lastX = 0;
		lastState = -1;
		actor.state = 0;

		actor.frame = 0;
		actor.width = Config.actorWidth;
		actor.height = Config.actorHeight;
		transitioning = false;
		setStateAt(actor.state, Config.marginX, Screen.height - Config.groundOffset);
	}


	/* Position the actor at a specific node in the current path
	 */
	void placeAtNode(int node, int index)
	{
			// While on a path the hitbox is a fixed 15 by 25.
			actor.hitbox.set(actor.path[node][index].x, actor.path[node][index].y, 15, 25);
	}
	

	/* Change the state and position directly
	 */
	void setStateAt(byte state, int x, int y) 
	{
		actor.state = state;

			actor.hitbox.set(x, y, Config.actorWidth, Config.actorHeight);
	}	

	/* Update collision bounds based on state type
	 */
	void updateHitbox(byte state )
	{
		// The cases for states 6 to 8 read sizes from anim.animations[0], so an action sheet must
		// be loaded before they run.
		actor.state = state;
 
		switch(actor.state)
		{
			default:
				actor.hurtbox.set(actor.hitbox.x, actor.hitbox.y, 15, 15);
			break;				
			case 6:
				actor.hurtbox.set(actor.hitbox.x + 5, actor.hitbox.y, anim.animations[0].spriteWidth, anim.animations[0].spriteHeight / 2);
			break;
			case 8:	

					actor.hurtbox.set(actor.hitbox.x + 5, actor.hitbox.y + 25, anim.animations[0].spriteWidth, anim.animations[0].spriteHeight);
			break;
			case 0: case 3: 
				actor.hurtbox.set(actor.hitbox.x, actor.hitbox.y, Config.actorWidth, Config.actorHeight);
			break;
			case 1: case 4: 					
			case 2: case 5: 
				actor.hurtbox.set(actor.hitbox.x + 10 , actor.hitbox.y + 5, Config.actorWidth - 15, Config.actorHeight);	
				
			break;
			case 7: 
				actor.hurtbox.set(actor.hitbox.x + 30, actor.hitbox.y + 10, (anim.animations[0].spriteWidth / 2), anim.animations[0].spriteHeight / 2);
			break;
		}
	}

	
	void paint(Graphics g)
	{
		int aniId =  0;
		boolean flip = true;
			
		// States 0 to 2 draw rows 0 to 2 unflipped, and 3 to 5 draw the same rows flipped. Other
		// states keep the facing saved in lastState, so a fall after 2 is drawn unflipped and one
		// after 5 flipped.
		switch(actor.state)
		{
			default:
			
				if(lastState == 2)
				{
					flip = false;
				}
				else if(lastState == 5)
				{
					flip = true;
				}
				aniId  = 2;
			
			    
			break;
			case 0: 
			case 1: 
			case 2:

				flip = false;
				aniId = actor.state;
				lastState = actor.state;
			break;			
			case 3: 
			case 4: 
			case 5: 
				lastState = actor.state;
				aniId = actor.state - 3;
				flip = true;
			break;
			case 6: 
				aniId = 0;
			break;
			case 7: 
				if(lastState == 1)
				{
					flip = false;
				}
				aniId = 0;
			break;
		}
		anim.draw(g, Screen.drawTarget, flip, aniId, actor.frame, actor.hitbox.x, actor.hitbox.y, 0);
	}

	void update()
	{
		stepDone = false;
		int spriteIndex  = actor.state;
		switch(actor.state)
		{
			default:
			break;
			
			case 0: 
				setStateAt((byte)0, Config.marginX, Screen.height - Config.groundOffset); 
				updateHitbox((byte)0);
			break;
			
			case 1: 
			case 2: 
			case 4: 
			// Each call moves one node. With steps S, S calls reach the end and call S+1 sets
			// stepDone and advances. stepDone is cleared at the top of each call, so it is true
			// only during that call.
			case 5: if(pathStep < steps)
					{
						pathStep ++;
						updateHitbox(actor.state);
						placeAtNode(pathRow, pathStep);
					}
					else
					{
						pathStep = 0;
						stepDone = true;
						advanceState();
					}
			break;
			
			case 3: 
				setStateAt((byte)3, (Screen.width - Config.marginX) - actor.width + 17, Screen.height - Config.groundOffset);
				updateHitbox((byte)3);
			break;
			
			case 9: 
				setStateAt((byte)9, lastX, lastY - 10);
				// Holds the actor 10 above the path end for hangTime/2 ticks, then moves to state
				// 10.
				if (timer < Config.hangTime / 2)
				{
					timer++;
				}

				else if(timer >= Config.hangTime / 2 && timer <= Config.hangTime)
				{
					advanceState();
					timer = 0;
				}
			break;
			case 10: 
				// Drops the actor 7 more pixels per tick (7, 14, 21...) until its bottom passes
				// the screen bottom, then sets state 11.
				timer =timer + 7;
				 setStateAt((byte)10, lastX ,(lastY - 10) + timer);
				if (actor.hitbox.y +  actor.hitbox.height> Screen.height)
				{
					timer = 0;
					actor.state = 11;
				
				}
			break;
		}

		// Maps the post-update state to its animation row for frame wrapping; states 1 and 2 keep
		// their own number.
		switch(actor.state)
		{
			
			case 0:  
				spriteIndex = 0;
			break;
			
			case 3: 
			case 4: 
			case 5: 
				spriteIndex = actor.state-3;
			break;
			
			case 6: 
			case 7: 
				spriteIndex = 0;
			break;
			
			case 9: 
			case 10: 
			case 11: 
				spriteIndex = 2;
			break;
		}
		// Wrapping happens before the increment, so after each update the frame is between 1 and
		// frameCount-1.
		if(actor.frame >= anim.animations[spriteIndex].frameCount - 1)
			actor.frame = 0;
		
		actor.frame++;
		
	}
	/**
	 * Moves from 0 to 1 and from 3 to 4, each time building the path to the other edge. Moves from
	 * 1 to 3 and from 4 to 0 only at a path end, from 2 or 5 to 9, and from 9 to 10.
	 */
	void advanceState()
	{
		switch(actor.state)
		{
			default:
			break;

			case 0: 
				actor.state = 1;
				buildPath(Config.marginX, Screen.width /2, Screen.width - Config.marginX - Config.actorWidth);
			break;
			case 1:
				if(stepDone)
					actor.state = 3;	
			break;
			case 2: 						
			case 5: 
				actor.state = 9;
				// In demo mode, or when no game is active, the actor still hangs and falls but the
				// round goes on.
				if(!GameMIDlet.demoMode&& GameCore.gameActive)
				{
					owner.stopRound();
					owner.changeState((byte) 2);
				}
			break;
			case 3:
				actor.state = 4;
				buildPath(Screen.width - Config.marginX - Config.actorWidth, Screen.width / 2, Config.marginX);	
			break;
			case 4:
				if(stepDone)
					actor.state = 0;
			break;
			case 9:
				actor.state = 10;
			break;
		}
		actor.frame = 0;
	}


	/**
	 * Jumps from 0 or 4 start at the left margin, and those from 1 or 3 start at the right edge;
	 * all aim at centre minus actor width, with control at a quarter of the width. Other states
	 * only reset the frame.
	 */
	void jumpTo()
	{
		switch(actor.state)
		{
			case 0: 
				actor.state = 2;
				buildPath(Config.marginX, Screen.width/4, (Screen.width / 2) - Config.actorWidth);
			break;

			case 1: 
				actor.state = 5;
				buildPath(Screen.width - Config.marginX, Screen.width/4, (Screen.width / 2) - Config.actorWidth);
				
			break;

			case 3: 
				actor.state = 5;
				buildPath(Screen.width - Config.marginX, Screen.width/4, (Screen.width / 2) - Config.actorWidth);
			break;

			case 4: 
				actor.state = 2;
				buildPath(Config.marginX, Screen.width/4,(Screen.width / 2) - Config.actorWidth);
			break;
		}
		actor.frame = 0;
	}

	void releaseAnim()
	{
		if(anim != null)
		{
			anim.release();
			anim = null;
		}
	}


	void startAction(int action, int stage)
	{
		// The previous sheet is always released, so an action outside 0 to 3, or a stage outside 0
		// to 2, leaves an empty sheet.
		releaseAnim(); 
		
		if(anim == null)
			anim = new SpriteSheet();
		
		// Saved before the state changes so finishPhase knows which way to go and where to return.
		lastState = actor.state;
		transitioning = true;
		switch(action)
		{
			default:
			break;
			case 0: 
				if(stage == 0)
				{
					anim.loadImage(5126);
					anim.loadAnimation(5122);
				}
				if(stage == 1)
				{
					anim.loadImage(11268);
					anim.loadAnimation(11265);
				}
				if(stage == 2)
				{
					anim.loadImage(12291);
					anim.loadAnimation(12288);
				}
		
					
				actor.state = 7;
				subState = 0;
			break;
			case 1: 
			case 2: 
				if(stage == 0)
				{
					anim.loadImage(6146);
					anim.loadAnimation(6144);
				}
				if(stage == 1)
				{
					anim.loadImage(11267);
					anim.loadAnimation(11264);
				}
				if(stage == 2)
				{
					anim.loadImage(12293);
					anim.loadAnimation(12290);
				}
					
				actor.state = 8;
				subState = 0;
			break;
			case 3: 
				if(stage == 0)
				{
					anim.loadImage(6147);
					anim.loadAnimation(6145);
				}
				if(stage == 1)
				{
					anim.loadImage(11269);
					anim.loadAnimation(11266);
				}
				if(stage == 2)	
				{
					anim.loadImage(12292);
					anim.loadAnimation(12289);
				}
					
				actor.state = 6;
				subState = 0;
			break;
		}
		actor.frame = 0;
		// Builds the first path at once, so tickAnim has nodes to follow from the first tick.
		finishPhase();
	}	

	/**
	 * Runs when an action starts and again at each path end. For states 6 and 7 it toggles
	 * lastState between 1 and 4 and builds a path toward the matching side, so successive paths
	 * alternate direction. Once elapsed passes the state's limit, subState 2 ends the action
	 * below.
	 */
	void finishPhase()
	{
		switch(actor.state)
		{
			default:
			break;
			
			case 6: 
				int startX = actor.hitbox.x;
				if(lastState == 1)
				{
					lastState = 4;
					buildPath(startX, Screen.width / 2, Screen.width - anim.frameRect(0,actor.frame).width - (Config.marginX));
				}
				else if(lastState == 4)
				{
					lastState = 1;
					buildPath(startX, Screen.width / 2, Config.marginX);
				}
				if(elapsed > Config.sideActionTime)
				{
					subState = 2;
				}
			break;
			case 7: 

				if(lastState == 1)
				{
					lastState = 4;
					if (getMode() == 1)
					{
						buildPath(actor.hitbox.x - actor.hitbox.width, Screen.width / 2, Screen.width - (Config.marginX) - anim.partRect(0, 2, 0).width);
					}
					else
					{
						buildPath(actor.hitbox.x - actor.hitbox.width, Screen.width / 2, Screen.width - ((Config.marginX)*2) - anim.partRect(0, actor.frame, 0).width);
					}
				}
				else if(lastState == 4)
				{
					lastState = 1;
					buildPath(actor.hitbox.x - actor.hitbox.width, Screen.width / 2, ((Config.marginX)*2));
				}
				if(elapsed > Config.arcActionTime)
				{
					subState = 2;
				}
			break;
			case 8: 
			{
				switch(subState)
				{
					default:
					break;
					case 0:
					case 1:int part,j,q;
					
					
						part = 0;
						j= 0;
						q = 0;
						switch(getMode())
						{
							case 0: 
								
								q = Config.modeZeroPart;  	
								j = anim.animations[0].spriteWidth;						
							break;
							case 1: 
										q = Config.modeOnePart;			
										j =	anim.partRect(0, actor.frame, q).width;
							break;
							case 2: 
								j =	anim.partRect(0, actor.frame, part).width;
							break;
						}
						
						// Subtraction binds before the shift, so this is (width - j) / 2; with
						// width 240 and j 60, x is 90.
						setStateAt((byte)8, Screen.width - j >> 1, Screen.height - Config.groundOffset);

						updateHitbox((byte)8);
						if(elapsed > Config.centerActionTime)
						{
							subState = 2;
						}
					break;
				}
			}
			break;
		}
			switch(actor.state)
			{
				default: 
				break;
				case 6: 
				case 7: 
				case 8:
				// Ending the action returns to 3 from lastState 1 and to 0 from lastState 4. Any
				// other lastState leaves the action state in place with transitioning cleared. The
				// same default sheet as initAnim is then reloaded.
				if(subState == 2 || subState == 2 || subState == 2)
				{			
					elapsed = 0;
					transitioning = false;
					switch(lastState)
					{
						default:
						break;
						case 1: 
							actor.state = 3;
						break;
						case 4: 
							actor.state = 0;
						break;
					}
					releaseAnim();
					if(anim == null)
						anim = new SpriteSheet();
				
					anim.loadImage(8193);
					anim.loadAnimation(8192);
							actor.frame = 0;
							
							counter=Config.counterStart;
				}
				break;
			}

		

	}







	/**
	 * Follows the action path one node per tick, except state 8, which stays where finishPhase put
	 * it. At the path end it calls onAnimDone, and elapsed counts every tick.
	 */
	void tickAnim()
	{
		int spriteIndex =  actor.state;
		switch(actor.state)
		{
		
			default:
			break;
			case 6: 
			case 7: 
			case 8: 
				if(pathStep < steps)
				{
					pathStep ++;
					if(actor.state != 8)
					{
						placeAtNode(pathRow, pathStep);
						updateHitbox(actor.state);
					}
				}
				else
				{
					pathStep = 0;
					onAnimDone();
				}	
				elapsed++;
				spriteIndex = 8 - Config.actionAnimOffset;
				
			break;
			
		}
		// Incrementing before wrapping keeps the frame between 0 and frameCount-2 here.
		actor.frame++;
		if(actor.frame >= anim.animations[spriteIndex].frameCount - 1)
			actor.frame = 0;
	}
	
	
	
	
	void paintAnim(Graphics g)
	{
			boolean flip = true;
			int aniId = 0 ;
			switch(actor.state)
			{
				default:
				break;
				
				
				
				case 6: 
				case 7: 
				case 8: 
					// Uses the same row tickAnim counts frames against, so the drawn frame always
					// exists.
					aniId = 8 - Config.actionAnimOffset;
					flip = true;
				break;			
				
			
			}
			anim.draw(g, Screen.drawTarget, flip, aniId , actor.frame, actor.hitbox.x, actor.hitbox.y, 0);		
	}	
	



	/**
	 * For state 8 the first path end moves subState from 0 to 1. Later ends keep it at 1 and only
	 * re-centre, until the time limit sets subState 2.
	 */
	void onAnimDone()
	{
			switch(actor.state)
			{
				case 8:	 
					switch(subState)
					{
					default:
						finishPhase();	
					break;
					case 0:
						subState = 1;
						finishPhase();	
					break;
					}
				break;
				default:
					finishPhase();	
				break;
			}
	}

	int getMode()
	{
		return mode;
	}
	
}
