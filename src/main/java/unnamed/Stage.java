/*
 * Runs one scrolling obstacle at a time for a stage whose layout depends on mode. spawnSprite
 * picks a random type and side and places the single Actor above the screen. moveSprites carries
 * it down, and type 3 follows a phased fall, pause and sideways arc. drawSprites draws it, slides
 * an icon toward the player when a type 2 sprite gets close, retires it, respawns through
 * spawnFirst when activeCount drops to zero, and finally runs drawEffects. setPlayer and
 * loadImages must run, with mode already set, before the per-frame methods, because those read
 * player, spriteSheet, effectSheet and the image arrays.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class Stage {
    
    int spawnTimer;
    
    int slotCount;
    /**
     * The loops in moveSprites, scrollSprites, drawSprites and drawEffects run up to this value.
     * When it is zero, drawSprites calls spawnFirst, which sets it back to 1.
     */
    int activeCount; //This is how many sprites are currently in use.
    
    /**
     * Grows in advanceDistance and shrinks in reduceDistance, never dropping below 0.
     */
    int distance; //This is how far the stage has scrolled.
    /**
     * Selects the branch in every mode switch and the row of levelParams. The shown switches
     * handle the values 0, 1 and 2.
     */
    byte mode; //Current stage.
    /**
     * Incremented in slideIn each time the sliding icon overlaps the player's hurtbox.
     */
    int hitCount; //This is total number of hits.
    int segment;
    
    /**
     * Indexed by Actor.type, 0 to 4. slideIn compares each entry with StageConfig.bonusThreshold
     * and zeroes it when it starts the player's action.
     */
    Counter[] counters; //hit counters per sprite type
    
    /**
     * Drawn by updateHitSprite under each type 0 sprite; loadImages loads it for the current mode.
     */
    Image groundImage;
    /**
     * Only slot 4 is filled, by loadImages. A type 4 sprite on the right side is drawn straight
     * from it.
     */
    Image[] spriteImages; //array of sprite images
    /**
     * Slot 4 holds the same Image object as spriteImages[4]; the mirroring is applied at draw time
     * with Sprite.TRANS_MIRROR.
     */
    Image[] altImages; //array of sprite images drawn mirrored
     
    Screen stageData;
    
    SpriteSheet spriteSheet; //This is an object that will store the sprites for each frame of animation.
    /**
     * Null until setupSheet creates it. releaseEffects sets it back to null so the next loadImages
     * reloads it for the current mode.
     */
    SpriteSheet effectSheet; //This is an object that will store the sprites for each frame of animation.
    
    /**
     * Holds exactly one Actor, which is why most methods address index 0 directly.
     */
    Actor [] sprites; //This is your array of sprite objects.
    /**
     * Supplied by setPlayer. Its transitioning flag doubles or boosts movement in several methods,
     * so it must be set before any per-frame call.
     */
    MotionController player;
    int lastEvent;
    
    /**
     * Scratch rectangle that layoutSprite fills with a collision box.
     */
    Hitbox tempRect;
    public static Random random = new Random();
    /**
     * All instances share this generator through randomInt.
     */
    public static Random randomSource = new Random();

    // Per-level parameters; index 5 is the vertical spacing of new spawns.
    int[][] levelParams = {
        new int[]{1,0,8000,1,4,400},
        new int[]{1,8000,16000,2,4,400},
        new int[]{1,16000,24000,2,4,300},
        new int[]{1,24000,32000,3,4,300},
        new int[]{1,400,8000,1,4,400},
        new int[]{1,8000,16000,2,4,400},
        new int[]{1,16000,24000,2,4,300},
        new int[]{1,24000,32000,3,4,300},
        new int[]{1,400,8000,1,4,400},
        new int[]{1,8000,16000,2,4,400},
        new int[]{1,16000,24000,2,4,300},
        new int[]{1,24000,32000,3,4,300}
    };
    
  
    /**
     * Call counter for the phase 2 animation of type 3 sprites; it wraps to 0 once it passes 90.
     */
    int count = 0;
    /**
     * Call counter for the phase 3 animation of type 3 sprites; it wraps to 0 once it passes 100.
     */
    int frameTick = 0;
    /**
     * A single effect frame index shared by every sprite. drawEffects advances it and resets it to
     * 0 when an effect ends.
     */
    int animFrame = 0;
    /**
     * Sets up five counters and image slots, one for each type 0 to 4, and one Actor. It also
     * writes the static StageConfig.arcEnd (screen height minus 40) and rightEdge (screen width).
     * Those values are shared with everything else that reads StageConfig, so Screen's dimensions
     * must be known before a Stage is built.
     */
    Stage()
    {
        pauseTimer = StageConfig.pauseFrames;
        stageData = new Screen();
      
        distance = 0;
        hitCount = 0;
        spawnTimer = 0;
        
        counters = new Counter[5];
        for(int i=0;i<5;i++)
        {
            counters[i] = new Counter();
        }
        resetCounters();
        
        
        spriteImages = new Image[5];
        
        altImages=new Image[5];
        
        sprites = new Actor[1];
        //Create and store the sprite objects.
        for(int i=0;i<1;i++)
        {
            sprites[i] = new Actor();
        }      
        tempRect = new Hitbox();
        
        StageConfig.arcEnd = Screen.height - 40;
        
        
        StageConfig.rightEdge = Screen.width;
      
    }
    
    /**
     * Zeroes the hit count for every type. The constructor calls it once the counters exist.
     */
    void resetCounters()
    {
        for(int i=0;i<5;i++)
        {
            counters[i].count = 0;
        }
    }
    
    /**
     * Advances by scrollSpeed per call, or by twice that while the player is transitioning. For
     * example, with scrollSpeed 10 the step is 10, or 20 during a transition.
     */
    void advanceDistance()
    {
        if(player.transitioning == false)
        {
            distance = distance + StageConfig.scrollSpeed;
        }
        else
        {
            distance = distance + (2 * StageConfig.scrollSpeed);
        }
    }
    
    /**
     * activeCount is set to 1 first so the loops in the per-frame methods include the new sprite.
     * Index 0 places it one spacing row above the top edge.
     */
    void spawnFirst()
    {
        activeCount = 1;
        spawnSprite(sprites, 0);
    }
    
    /**
     * Returns a value in the inclusive range min to max. The remainder of nextInt by n = max - min
     * + 1 lies between -(n-1) and n-1, abs folds it into 0 to n-1, and min shifts it. For example,
     * randomInt(0, 6) gives 0 to 6.
     */
    public static int randomInt(int min, int max) {

        return (Math.abs(randomSource.nextInt() % (max+1 - min)) + min);
        }
    
    /**
     * The type and side are drawn by picking a random index into a list where type 4 appears once
     * and types 2, 3 and 0 appear twice each. The first frame's size then sets the hitbox, and the
     * sprite is reset to phase 0, active and unarmed. If mode is not 0, 1 or 2, the switch does
     * nothing and the previous type and side are kept.
     */
    void spawnSprite(Actor[] sprites, int index)
    {
        if(this.sprites == null)
        {
            return;
        }
        
        //Each type appears in the array as often as it should be picked.
        switch(mode)
        {
            
            case 0:
                int[] minerals = new int[]{4,2,2,3,3,0,0};
                boolean []Sides = new boolean[]{true, false,true, false,false, true, false,true};
                
                
                sprites[0].type=minerals[randomInt(0,minerals.length-1)];
                sprites[0].fromLeft=Sides[randomInt(0,Sides.length-1)];
                sprites[0].frame=0;
                
                break;
                
            case 1:
                int[] minerals1 = new int[]{4,2,2,3,3,0,0};
                boolean []Sides1 = new boolean[]{true, false,true, false,false, true, false,true};
                
                
                sprites[0].type=minerals1[randomInt(0,minerals1.length-1)];
                sprites[0].fromLeft=Sides1[randomInt(0,Sides1.length-1)];
                sprites[0].frame=0;
                      
                break;
            case 2:
                int[] minerals2 = new int[]{4,2,2,3,3,0,0};
                boolean []Sides2 = new boolean[]{true, false,true, false,false, true};

                sprites[0].type=minerals2[randomInt(0,minerals2.length-1)];
                sprites[0].fromLeft=Sides2[randomInt(0,Sides2.length-1)];
                sprites[0].frame=0;
                break;
            
                
        }
        
        // A type 4 sprite flagged fromLeft is placed against the right screen edge, and the other
        // side's type 4 sits at x 0. Its hitbox is the full image size.
        if(sprites[0].type == 4)
        {
            sprites[0].hitbox.x =  (sprites[0].fromLeft == true) ? (Screen.width - spriteImages[sprites[0].type].getWidth()) : 0;
            sprites[0].hitbox.width = spriteImages[sprites[0].type].getWidth();
            sprites[0].hitbox.height = spriteImages[sprites[0].type].getHeight();
        }
        else if(sprites[0].type == 3 && mode == 1)
        {
            
            // For type 3 in mode 1, the hitbox is 10 pixels smaller than the frame and centred on
            // the margin. For example, with a 60 pixel frame the hitbox is 50 wide and starts at
            // margin - 25 on the left side.
            sprites[0].hitbox.width = spriteSheet.animations[sprites[0].type].frames[0].width - 10;
            sprites[0].hitbox.height = spriteSheet.animations[sprites[0].type].frames[0].height - 10;
            sprites[0].hitbox.x =  (sprites[0].fromLeft == true) ? (StageConfig.margin - sprites[0].hitbox.width/2) : (Screen.width - StageConfig.margin - spriteSheet.animations[sprites[0].type].frames[0].width/2);
        }
        else
        {
            // Other types are placed inside the margin on their side, with a hitbox 10 pixels
            // smaller than the first frame.
            sprites[0].hitbox.x =  (sprites[0].fromLeft == true) ? StageConfig.margin : (Screen.width - StageConfig.margin - spriteSheet.animations[sprites[0].type].frames[0].width);
            sprites[0].hitbox.width = spriteSheet.animations[sprites[0].type].frames[0].width - 10;
            sprites[0].hitbox.height = spriteSheet.animations[sprites[0].type].frames[0].height - 10;
            
        }
            
        // A negative y places the sprite above the visible area. For example, mode 2 with index 0
        // gives y = -300.
        sprites[0].hitbox.y = - ((index + 1) * levelParams[mode][5]);
        sprites[0].phase = 0;
        sprites[0].active = true;
        // The sprite starts unarmed. drawSprites arms it when isInDangerZone first reports true.
        sprites[0].armed = false;
    }
    
    /**
     * Fills the given rectangle with a collision box for sprites[0], chosen by mode and type. Each
     * case offsets the hitbox or the first frame's size by fixed pixel amounts. Fields that a case
     * does not write, and every field for type 4, keep whatever the rectangle held before.
     */
    void layoutSprite(Actor[] sprites, Hitbox tempRect)
    {
        switch(mode)
        {
            case 0:
            switch(sprites[0].type)
            {
                case 0:
                    if(sprites[0].fromLeft)
                    {
                        tempRect.x = sprites[0].hitbox.x + 5;
                    }
                    else
                    {
                        tempRect.x = sprites[0].hitbox.x + 14;
                    }
                    // For example, a 60 pixel wide frame gives a 40 pixel wide box.
                    tempRect.width = spriteSheet.animations[sprites[0].type].frames[0].width - 20;
                    tempRect.height = spriteSheet.animations[sprites[0].type].frames[0].height;
                    break;
                    
                case 2:
                    // On the right side, the box starts 40 pixels further right than the frame's
                    // left edge. For example, with screen width 240, margin 20 and frame width
                    // 100, x is 160 and the width is 55.
                    tempRect.x = (sprites[0].fromLeft == true) ? StageConfig.margin : (Screen.width - StageConfig.margin - spriteSheet.animations[sprites[0].type].frames[0].width +40);
                    tempRect.width = spriteSheet.animations[sprites[0].type].frames[0].width -45;
                    tempRect.height = spriteSheet.animations[sprites[0].type].frames[0].height -15;
                    break;
                    
                case 3:
                    
                    tempRect.width = spriteSheet.animations[sprites[0].type].frames[0].width;
                    break;
                    
            }break;
            
            case 1:
            switch(sprites[0].type)
            {
                case 0:
                    if(sprites[0].fromLeft)
                    {
                        tempRect.x = sprites[0].hitbox.x;
                    }
                    else
                    {
                        tempRect.x = sprites[0].hitbox.x;
                    }
                    tempRect.width = spriteSheet.animations[sprites[0].type].frames[0].width ;
                    tempRect.height = spriteSheet.animations[sprites[0].type].frames[0].height;
                    break;
                    
                case 2:
                    tempRect.x = (sprites[0].fromLeft == true) ? StageConfig.margin : (Screen.width - StageConfig.margin - spriteSheet.animations[sprites[0].type].frames[0].width +40);
                    tempRect.width = spriteSheet.animations[sprites[0].type].frames[0].width -45;
                    tempRect.height = spriteSheet.animations[sprites[0].type].frames[0].height -15;
                    break;
                    
                case 3:
                    if(sprites[0].fromLeft)
                    {
                        tempRect.x = sprites[0].hitbox.x+20;
                        tempRect.y = sprites[0].hitbox.y +10;
                    }
                    else
                    {
                        tempRect.x = sprites[0].hitbox.x+5;
                        tempRect.y = sprites[0].hitbox.y +5;
                    }
                    tempRect.width = spriteSheet.animations[sprites[0].type].frames[0].width-30;
                    tempRect.height = spriteSheet.animations[sprites[0].type].frames[0].height-30;
                    break;
            }break;
            
            case 2:
            switch(sprites[0].type)
            {
                case 0:
                    if(sprites[0].fromLeft)
                    {
                        tempRect.x = sprites[0].hitbox.x + 8;
                    }
                    else
                    {
                        tempRect.x = sprites[0].hitbox.x - 5;
                    }
                    tempRect.width = spriteSheet.animations[sprites[0].type].frames[0].width ;
                    tempRect.height = spriteSheet.animations[sprites[0].type].frames[0].height;
                    break;
                    
                case 2:
                    // In mode 2, the right side box starts at a fixed 50 pixels inside the margin
                    // instead of depending on the frame width.
                    tempRect.x = (sprites[0].fromLeft == true) ? StageConfig.margin : (Screen.width - StageConfig.margin -50);
                    tempRect.width = spriteSheet.animations[sprites[0].type].frames[0].width/2 -60;
                    tempRect.height = spriteSheet.animations[sprites[0].type].frames[0].height ;
                    break;
                    
                case 3:
                    tempRect.x = sprites[0].hitbox.x-2;
                    tempRect.y = sprites[0].hitbox.y-2;
                    tempRect.width = spriteSheet.animations[sprites[0].type].frames[0].width+4;
                    tempRect.height = spriteSheet.animations[sprites[0].type].frames[0].height+4;
                    
                    if(mode == 2)
                    {
                    tempRect.x = sprites[0].hitbox.x-10;
                    tempRect.y = sprites[0].hitbox.y-10;
                    tempRect.width = spriteSheet.animations[sprites[0].type].frames[0].width+20;
                    tempRect.height = spriteSheet.animations[sprites[0].type].frames[0].height+20;   
                    }
                    
                    tempRect.x = sprites[0].hitbox.x -2;
                    tempRect.y = sprites[0].hitbox.y -2;
                    tempRect.width = spriteSheet.animations[sprites[0].type].frames[0].width - 4;
                    tempRect.height =  spriteSheet.animations[sprites[0].type].frames[0].height - 4;
                    
                    break; 
            }break;
        }
        
    }
    
    /**
     * Moves the icon by 7 pixels per call, or 10 when scrollSpeed is at least 15, toward the side
     * opposite its start. It keeps the icon one icon height below the sprite's top and drawing it.
     * Once the icon reaches the bound, hitting ends and the icon is dropped. The icon box is then
     * tested against the player's hurtbox. drawSprites calls this only in modes 0 and 2, for a
     * type 2 sprite whose icon setupIcon has just loaded.
     */
    void slideIn(Actor[] sprites, Graphics graphics)
    {
        int currentSpeed = 7;
        if(StageConfig.scrollSpeed >= 15)
        {
            currentSpeed = 10;
        }
        
        
        if(mode == 0 || mode == 2)
        {
        }

        // rightEdge is the screen width set in the constructor, so a left-side icon travels until
        // its x reaches the right edge of the screen.
        if(sprites[0].iconBox.x <  StageConfig.rightEdge && sprites[0].fromLeft) 
        {
            
            sprites[0].iconBox.x += currentSpeed;
            sprites[0].iconBox.y = sprites[0].hitbox.y + sprites[0].icon.getHeight();
            graphics.drawImage(sprites[0].icon, sprites[0].iconBox.x, sprites[0].iconBox.y, Graphics.TOP|Graphics.LEFT);
        }
        else if(sprites[0].iconBox.x > 0 && !sprites[0].fromLeft)
        {
            
            
            sprites[0].iconBox.x -= currentSpeed;
            sprites[0].iconBox.y = sprites[0].hitbox.y + sprites[0].icon.getHeight();
            graphics.drawImage(sprites[0].icon, sprites[0].iconBox.x, sprites[0].iconBox.y, Graphics.TOP|Graphics.LEFT);
        }
        else
        {
            sprites[0].hitting = false;
            clearImage(sprites);
        }
        // The hurtbox is refreshed for the player's current state before the overlap test, so the
        // test uses this frame's pose.
        player.updateHitbox(player.actor.state);
        
        if(collides(graphics, sprites[0].iconBox, player.actor.hurtbox)) 
        {   
            
            sprites[0].hitting = false;
            sprites[0].effectPlaying = true;
            sprites[0].frame=0;
            hitCount++;
                    
            clearImage(sprites);
          
            // In player state 0 or 3 a hit makes the player jump instead of counting toward the
            // bonus. A hit during a transition is not counted either.
            if(player.actor.state == 0 || player.actor.state == 3)
            {
                player.jumpTo();
            }
            else if(player.transitioning == false)
            {
                counters[sprites[0].type].count++;
                       
            }
      
            // This check runs after either branch. For example, with a bonusThreshold of 3, the
            // third counted hit of one type resets that type's counter and starts the player's
            // action for that type and mode.
            if(counters[sprites[0].type].count >= StageConfig.bonusThreshold)
            {
              
                counters[sprites[0].type].count = 0;
                player.startAction(sprites[0].type, mode);
            }
        }
        
    }
    
    /**
     * Once icon is null, setupIcon must load it again before slideIn can draw it.
     */
    void clearImage(Actor[] sprites)
    {
        if(sprites[0].icon != null)
        {
            sprites[0].icon = null;
        }
    }
    
    /**
     * Creates the effect sheet if needed and loads the image and animation for the current mode.
     * Mode 2 loads nothing here, and drawEffects uses spriteSheet animations 4 to 6 in that mode
     * instead.
     */
    void setupSheet(Actor[] sprites)
    {   
        if(effectSheet == null)
        {
            effectSheet = new SpriteSheet();
        }
        switch(mode)
        {
            case 0:
                
                effectSheet.loadImage(5125); 
                effectSheet.loadAnimation(5121);

                break;
            case 1:
                effectSheet.loadImage(9217);
                effectSheet.loadAnimation(9216);
               
                break;
                  
        }
        
    }
    
    /**
     * Type 0 loops through its frames on every call. Type 2 advances only while hitting and armed;
     * at its last frame it returns to frame 0 and is disarmed, and in mode 1 hitting also ends.
     * Type 3 animates only in phases 2 and 3, and type 4 has no animation.
     */
    void advanceAnimation(Actor[] sprites)
    {
        switch(sprites[0].type)
        {
            case 0:
                if(sprites[0].frame < spriteSheet.animations[sprites[0].type].frameCount-1)
            {
                sprites[0].frame++;
            }
            else
            {
                sprites[0].frame = 0;
            }
                
                break;
                
            case 2:
                if(sprites[0].hitting == true)
                {
                    if(sprites[0].frame < spriteSheet.animations[sprites[0].type].frameCount-1 && sprites[0].armed == true)
                    {
                        sprites[0].frame++;
                    }
                    else
                    {
                        if(mode == 1 && sprites[0].hitting)
                        {
                            sprites[0].hitting = false;
                        }
                        sprites[0].frame = 0;
                        sprites[0].armed = false;
                    }
                }
                
                break;
                
            case 3:
                switch(sprites[0].phase)
                {
                  
                    case 2:
                        
                        // The frame stops this many frames short of the end: 8 in mode 0 and 12 in
                        // mode 1. In mode 2 it stays 0, so the frame can reach frameCount itself,
                        // and drawSprites skips drawing at that value.
                        int currentFrameSpeed=0;
                            
                        
                        count++;
                        if(mode == 0)
                         {
                             currentFrameSpeed=8;
                         }else if(mode == 1)
                         {
                            currentFrameSpeed=12;   
                         }
                        // Advances one frame every third call. For example, a 20 frame animation
                        // in mode 0 stops at frame 12.
                        if(sprites[0].frame < spriteSheet.animations[sprites[0].type].frameCount-currentFrameSpeed && count % 3 == 0)
                        {
                            sprites[0].frame++;
                        }
                    
                        if(count>90){
                        count=0;
                        }
                        break;     
                     case 3:
                        frameTick++;
                        // Mode 0 advances every fifth tick and mode 1 on every call, both stopping
                        // at the last frame. Mode 2 does not advance here.
                        switch(mode)
                        {
                            case 0:
                                 if(sprites[0].frame < spriteSheet.animations[sprites[0].type].frameCount-1 && frameTick%5 ==0)
                                {
                                    sprites[0].frame++;
                                }
                                 break;
                            case 1:
                                 if(sprites[0].frame < spriteSheet.animations[sprites[0].type].frameCount-1)
                                {
                                    sprites[0].frame++;
                                 }
                            
                                   break;        
                        }
                       
                         if(frameTick>100){
                            frameTick=0;
                        }
                        break;
                
                }
              
                break;
            
        }
     
    }
    
    /**
     * Reports true only for a type 2 sprite while the player is not in state 9, and only inside
     * one of three 20 pixel windows. In mode 0 during a transition, the sprite's y must be in 90
     * to 109. In modes 0 and 2, the gap (player y minus sprite y) must be in 120 to 140. In mode
     * 1, the gap must be in 40 to 59. For example, player y 300 and sprite y 170 give a gap of
     * 130, which is true in modes 0 and 2.
     */
    boolean isInDangerZone(Actor[] sprites)
    {   
        int farDistance = 120;
        int triggerY = 90;
        int nearDistance = 40;

        if(sprites[0].type == 2 && player.actor.state != 9)
        {
            if(sprites[0].hitbox.y >= triggerY && sprites[0].hitbox.y < (triggerY + 20) && mode == 0 && player.transitioning == true)
            {
                
                return true;
            }
            else if((player.actor.hitbox.y - sprites[0].hitbox.y) >= farDistance && (player.actor.hitbox.y - sprites[0].hitbox.y) <= (farDistance + 20) && (mode == 0 || mode == 2))
            {
                
                return true;
            }
            else if((player.actor.hitbox.y - sprites[0].hitbox.y) >= nearDistance & (player.actor.hitbox.y - sprites[0].hitbox.y) < (nearDistance + 20) && mode == 1)
            {
                
                return true;
            }

        }
        
        return false;
    }
    
    /**
     * The icon is sized from its image and given its start x by mode and side. Mode 1 leaves x as
     * it was. This relies on loadSpriteImage setting an icon, which it does for type 2, the only
     * type isInDangerZone accepts.
     */
    void setupIcon(Actor[] sprites)
    {
        loadSpriteImage(sprites);
        
        sprites[0].iconBox.width = sprites[0].icon.getWidth();
        sprites[0].iconBox.height = sprites[0].icon.getHeight();
        
        switch(mode)
        {   
            case 0:
                if(sprites[0].fromLeft)
                {
                    // For example, in mode 0 a left-side hitbox at x 20 with width 50 puts the
                    // icon at 65, and slideIn then moves it to the right.
                    sprites[0].iconBox.x = sprites[0].hitbox.x + sprites[0].hitbox.width - 5;
                }
                else
                {
                    sprites[0].iconBox.x = sprites[0].hitbox.x + 20;
                }
                break;
            case 2:
                if(sprites[0].fromLeft)
                {
                    sprites[0].iconBox.x = sprites[0].hitbox.x + 40;
                }
                else
                {
                    sprites[0].iconBox.x = Screen.width - StageConfig.margin -60;
                }
                break;
            
        }
        
    }
    
    /**
     * Mode 0 falls through to the mode 1 case, so both use the same type 2 icon. Mode 2 picks one
     * of two images by side. For other types the icon is left as it was.
     */
    void loadSpriteImage(Actor[] sprites)
    {
        switch(mode)
        {
            case 0:
                
            case 1:
                switch(sprites[0].type)
                {
                    
                    case 2:
                        sprites[0].icon = ImageLoader.getImage(5123);

                        break;
                }
                break;
            case 2:
                switch(sprites[0].type)
                {                 
                    case 2:
                    
                        if(sprites[0].fromLeft)
                        {
                            sprites[0].icon = ImageLoader.getImage(10241);
                            
                           
                        }
                        else
                        {
                            sprites[0].icon = ImageLoader.getImage(10240);
                        }
                        break;
                }
                break;
        }
    }
    
    /**
     * Sets a slide step, a ground offset and a trigger distance per mode. It draws the ground
     * image under the sprite; a negative groundLift, as in mode 2, draws it lower. While the
     * sprite is active and the player is less than bottomEdge pixels below it, the sprite slides
     * toward the far margin by slideStep per call. When it gets there it becomes inactive.
     * drawSprites calls this for type 0 sprites only.
     */
    void updateHitSprite(Graphics graphics, Actor[] sprites)
    {
        
        int slideStep =0;
        int bottomEdge =0;
        int groundLift=0;
        
        if(mode == 0)
        {
            slideStep = 6;
            groundLift = 0;
            bottomEdge = 250;
            
        }else if(mode == 1)
        {
            slideStep = 7;
            groundLift = 10;
            bottomEdge = 200;
        }else{
            slideStep = 5;
            groundLift = -8;
            bottomEdge = 200;
        }
        graphics.drawImage(groundImage, StageConfig.margin, (sprites[0].hitbox.y + sprites[0].hitbox.height - groundLift), Graphics.TOP|Graphics.LEFT);

        // For example, in mode 1 a sprite 150 pixels above the player slides 7 pixels per call,
        // while one 200 or more above stays put.
        if(sprites[0].active && (player.actor.hitbox.y - sprites[0].hitbox.y) < bottomEdge)
        {
            if(sprites[0].fromLeft)
            {
                if(sprites[0].hitbox.x < (Screen.width - StageConfig.margin - sprites[0].hitbox.width))
                {
                    sprites[0].hitbox.x += slideStep;
                }
                else
                {
                    sprites[0].active = false;
                }
            }
            else
            {
                if(sprites[0].hitbox.x > StageConfig.margin)
                {
                    sprites[0].hitbox.x -= slideStep;
                }
                else
                {
                    sprites[0].active = false;
                }
            }
        }
    
    }
    
    /**
     * Moves sprites[0] toward its far side by scrollSpeed, plus 10 more while the player is
     * transitioning. It returns false once x passes the screen edge, and the callers then
     * deactivate the sprite and zero activeCount. For example, with scrollSpeed 8 during a
     * transition, a left-side sprite moves 18 pixels right.
     */
    boolean moveHorizontal(Actor[] sprites, boolean isleft)
    {
        if(this.sprites[0].fromLeft)
        {
            if(player.transitioning)
            {
                this.sprites[0].hitbox.x = this.sprites[0].hitbox.x + StageConfig.scrollSpeed + 10;
            }
            else
            {
                this.sprites[0].hitbox.x = this.sprites[0].hitbox.x + StageConfig.scrollSpeed;
            }
            if(this.sprites[0].hitbox.x > Screen.width)
            {
                return false;
            }
        }
        else
        {
            if(player.transitioning)
            {
                this.sprites[0].hitbox.x = this.sprites[0].hitbox.x - StageConfig.scrollSpeed - 10;
            }
            else
            {
                this.sprites[0].hitbox.x = this.sprites[0].hitbox.x - StageConfig.scrollSpeed;
            }
            if(this.sprites[0].hitbox.x < 0)
            {
                return false;
            }
        }
        return true;
    }
        
    /**
     * For each active sprite, this draws it by side and type, arms and slides the icon when danger
     * is detected, deactivates it below the screen and advances its animation. It then retires the
     * last slot and respawns if activeCount reached zero, and finally draws effects. A type 3
     * sprite in phase 3 moves horizontally here as well as in moveSprites.
     */
    void drawSprites(Graphics graphics)
    {

        for (int i=0; i < activeCount; i++)
        {
            if (sprites[i].active)
            {
                if(sprites[i].fromLeft)
                {
                    if(sprites[i].type != 4)
                    {
                        if(sprites[i].type == 0)
                        {
                            updateHitSprite(graphics, sprites);
                        }
                    
                        if(sprites[i].frame < spriteSheet.animations[sprites[i].type].frameCount)
                        {
                            spriteSheet.draw(graphics, Screen.drawTarget, sprites[i].fromLeft, sprites[i].type, sprites[i].frame, sprites[i].hitbox.x, sprites[i].hitbox.y, 0);
                        }
                    }
                    else
                    {
                        // A left-side type 4 sprite is drawn mirrored from altImages, and a
                        // right-side one is drawn plainly from spriteImages.
                        Screen.drawTarget.drawRegion(graphics, altImages[sprites[i].type], sprites[i].hitbox.x, sprites[i].hitbox.y, 0, 0, altImages[sprites[i].type].getWidth(), altImages[sprites[i].type].getHeight(), Sprite.TRANS_MIRROR, Graphics.TOP|Graphics.LEFT);
                    
                    }
                    
                }
                else
                {
                    if(sprites[i].type != 4)
                    {
                        if(sprites[i].type == 0)
                        {
                            updateHitSprite(graphics, sprites);
                        }
                        if(sprites[i].frame < spriteSheet.animations[sprites[i].type].frameCount)
                        {
                            spriteSheet.draw(graphics, Screen.drawTarget, sprites[i].fromLeft, sprites[i].type, sprites[i].frame, sprites[i].hitbox.x, sprites[i].hitbox.y, 0);
                        }
                    
                    }
                    else
                    {
                    
                        graphics.drawImage(spriteImages[sprites[i].type], sprites[i].hitbox.x, sprites[i].hitbox.y, Graphics.TOP|Graphics.LEFT);
                    }
                }
                   
                // The hitting guard keeps the icon from being set up again on each frame while it
                // is already sliding.
                if(isInDangerZone(sprites) && !sprites[i].hitting){
                    clearImage(sprites);
                    sprites[i].hitting = true;
                    sprites[i].armed = true;
                    setupIcon(sprites);
                }
                // In mode 1 the icon never slides; there, hitting for a type 2 sprite is cleared
                // by advanceAnimation at the end of its animation.
                if(sprites[i].hitting && (mode == 0 || mode == 2))
               {
                    slideIn(sprites, graphics);
               }
                
                 if(sprites[i].hitbox.y > Screen.height) //If a sprite has moved past the bottom of the screen, it must be reset.
                {   
                    sprites[i].active=false;
                    sprites[i].frame=0;
                   
                }
                advanceAnimation(sprites);
            }
        }
       
        // With one Actor, the last slot is sprites[0]. Setting activeCount to 0 here makes the
        // block below spawn a replacement in the same call.
        if(activeCount != 0)
        {
            
            switch(sprites[activeCount-1].type)
            {
            
                case 0:
                case 2:
                case 4:
                    if(sprites[activeCount-1].hitbox.y > Screen.height) //If a sprite has moved past the bottom of the screen, it must be reset.
                    {   
                        sprites[activeCount-1].active = false;
                        activeCount = 0;
                    }
                    break;
                case 3:
                    if(sprites[activeCount-1].phase == 3)
                    {   
                        if(!moveHorizontal(sprites,sprites[activeCount-1].fromLeft))
                        {
                            sprites[activeCount-1].active = false;
                            activeCount = 0;
                        }
                    }
                    break;
            
            }
        }
        
         if(activeCount == 0)
        {
            spawnFirst();
        }
        
        //Draws any hit effects that are playing.
        drawEffects(graphics);
    }
    
    /**
     * Releasing and nulling the sheet makes the next loadImages rebuild it for the current mode.
     */
    void releaseEffects()
    {
        if(effectSheet != null)
        {
            effectSheet.release();
            effectSheet = null;
        }
    
    }
    
    /**
     * Drops all stage images and sheets and leaves empty five-slot arrays in place. loadImages
     * loads a slot only when it is null, so this must run before a mode change, or the previous
     * mode's images stay in use.
     */
    void releaseResources()
    {
        releaseEffects();
        
        if(groundImage != null)
        {
            groundImage = null;
        }
        if(spriteSheet != null)
        {
            spriteSheet.release();
            spriteSheet = null;
        }
        for(int i=0;i<5;i++)
        {
            if(altImages[i] != null)
            {
                altImages[i] = null;
            }
        }
        altImages = null;
        altImages = new Image[5];
        
        for(int i=0;i<5;i++)
        {
            if(spriteImages[i] != null)
            {
                spriteImages[i] = null;
            }
        }
        spriteImages = null;
        spriteImages = new Image[5];
        
    }
    
    /**
     * Plays the hit effect of a sprite whose effect flag is set and which is either inactive or no
     * longer hitting. The effect is drawn at the sprite's hitbox if it is inactive, otherwise at
     * the icon box. Modes 0 and 1 use effectSheet animation 0, and mode 2 uses spriteSheet
     * animations 4, 5 and 6 chosen by type. Type 4 keeps animID 0.
     */
    void drawEffects(Graphics graphics)
    {
        for(int i=0;i<activeCount;i++)
        {
            if(sprites[i].effectPlaying && !sprites[i].active || sprites[i].effectPlaying && !sprites[i].hitting)
            {
          
                int skip = 0;
                switch(mode)
                {

                    case 0:
                    case 1:
                        skip = 0;
                        if(player.transitioning)
                        {
                            skip = 2;
                        }
                        if(animFrame < effectSheet.animations[0].frameCount-skip && !sprites[i].active)
                        {
                            effectSheet.draw(graphics, Screen.drawTarget, sprites[i].fromLeft, 0, animFrame, sprites[i].hitbox.x, sprites[i].hitbox.y, 0);
   
                            
                        }
                        else if(animFrame < effectSheet.animations[0].frameCount-skip && !sprites[i].hitting)
                        {
                            effectSheet.draw(graphics, Screen.drawTarget, sprites[i].fromLeft, 0, animFrame, sprites[i].iconBox.x, sprites[i].iconBox.y, 0);
   
                            
                        }

                    
                        // skip trims the tail of the effect. For example, with 10 frames and skip
                        // 2, frames 0 to 7 are drawn, and at frame 7 the index resets to 0 and the
                        // effect ends.
                        if(animFrame < effectSheet.animations[0].frameCount-1-skip)
                        {
                            animFrame++;
                        }
                        else if(animFrame >= effectSheet.animations[0].frameCount-1-skip)
                        {
                            animFrame = 0;
                            sprites[i].effectPlaying = false;
                        }
                       
                        break;
                       
                     case 2:
                        
                        int animID = 0;
                        skip = 0;
                        if(player.transitioning)
                        {
                            skip = 3;
                        }
                        switch(sprites[i].type)
                        {                              
                            case 0:
                                animID = 4;
                                break;
                            case 2:
                                animID = 5;
                                break;
                            case 3:
                                animID = 6;
                                // Type 3 in mode 2 drops 4 frames, or 5 during a transition,
                                // instead of 0 or 3.
                                skip = 4;
                                if(player.transitioning)
                                {
                                    skip = 5;
                                }
                               
                                break; 
                        }
                         
                        if(animFrame < spriteSheet.animations[animID].frameCount-skip && !sprites[i].active)
                        {
                            spriteSheet.draw(graphics, Screen.drawTarget, sprites[i].fromLeft, animID, animFrame, sprites[i].hitbox.x, sprites[i].hitbox.y, 0);
                
                        }
                        else if(animFrame < spriteSheet.animations[animID].frameCount-skip && !sprites[i].hitting)
                        {
                            spriteSheet.draw(graphics, Screen.drawTarget, sprites[i].fromLeft, animID, animFrame, sprites[i].iconBox.x, sprites[i].iconBox.y, 0);
                
                        }
                        if(animFrame < spriteSheet.animations[animID].frameCount-1-skip)
                        {
                            animFrame++;
                        }
                        else if(animFrame >= spriteSheet.animations[animID].frameCount-1-skip)
                        {
                            animFrame = 0;
                            sprites[i].effectPlaying = false;
                        }
                       
                        break;
                    
                }
                
                
            }
        
        }
    }
    /**
     * Scratch bounds that dropSprite computes and passes to interpolate.
     */
    int minX;
    int maxX;
    
    /**
     * Shared countdown for phase 2 of type 3. It starts at StageConfig.pauseFrames and is reset
     * there when it drops below 0, so a pause lasts pauseFrames + 1 calls. For example, a value of
     * 30 gives 31 calls.
     */
    int pauseTimer;
    /**
     * Types 0, 2 and 4 fall by scrollSpeed, or by twice that during a transition. Type 3 goes
     * through phases: 0 falls at frame 0 until it is on screen, 1 keeps falling until it passes
     * arcStart, 2 pauses, and 3 follows the arc sideways. Sprites are moved whether or not they
     * are active.
     */
    void moveSprites(Graphics g)
    {
            
        
        for(int i=0;i<activeCount;i++)//move sprites down the screen
        {
            switch(sprites[i].type)
            {
            
                case 0:
                    if(player.transitioning == false)
                    {
                        sprites[i].hitbox.y = sprites[i].hitbox.y + StageConfig.scrollSpeed;
                    }
                    else
                    {
                        sprites[i].hitbox.y = sprites[i].hitbox.y + (2 * StageConfig.scrollSpeed);
                    }
                    break;
                
                case 2:
                case 4:
                
                    if(player.transitioning == false)
                    {
                        sprites[i].hitbox.y = sprites[i].hitbox.y + StageConfig.scrollSpeed;
                    }
                    else
                    {
                        sprites[i].hitbox.y = sprites[i].hitbox.y + (2 * StageConfig.scrollSpeed);
                    }
                    break;
                    
                case 3:
                
                    switch( sprites[i].phase)
                    {
                        case 0: //initial sprite phase
                            sprites[i].frame = 0;
                            if(player.transitioning == false)
                            {
                                sprites[i].hitbox.y = sprites[i].hitbox.y + StageConfig.scrollSpeed;
                            }
                            else
                            {
                                sprites[i].hitbox.y = sprites[i].hitbox.y + (2 * StageConfig.scrollSpeed);
                            }
                            if(sprites[i].hitbox.y > 0)
                            {
                                sprites[i].phase = 1;
                            }
                            break;
                        case 1: //second sprite phase
                           
                            // The phase check below runs after this line, so in mode 2 a sprite
                            // already below arcStart, with no transition, goes to phase 2 in the
                            // same call.
                            if(mode == 2)
                            {
                                sprites[i].phase = 3;
                            }
                            else
                            {
                                
                                if(player.transitioning == false)
                                {
                                    sprites[i].hitbox.y = sprites[i].hitbox.y + StageConfig.scrollSpeed;
                                }
                                else
                                {
                                    sprites[i].hitbox.y = sprites[i].hitbox.y + (2 * StageConfig.scrollSpeed);
                                }
                            }
                            if(sprites[i].hitbox.y > StageConfig.arcStart && player.transitioning == false)
                            {
                                sprites[i].phase = 2;
                            }
                            else if(player.transitioning)
                            {
                                sprites[i].phase = 3;
                            }
                            break;
                        case 2: //pause sprite phase
                            
                            pauseTimer--;
                            if(pauseTimer < 0)
                            {
                                pauseTimer = StageConfig.pauseFrames;
                                sprites[i].phase = 3;
                            }
                            break;
                        case 3: //third sprite phase
                            // y is derived from the current x before moveHorizontal shifts it, so
                            // the height follows the previous step's position.
                            dropSprite(i);
                            if(!moveHorizontal(sprites, sprites[i].fromLeft))
                            {
                                sprites[i].active = false;
                                activeCount = 0;
                            }
                            break;
                    }
                    break;
                
            }
            
            
        }
    }
    
    /**
     * Shifts every counted sprite up by scrollSpeed, with no doubling during a transition.
     */
    void scrollSprites(Graphics g)
    {
        for(int i=0;i<activeCount;i++)//move sprites up the screen
        {
                    sprites[i].hitbox.y = sprites[i].hitbox.y - StageConfig.scrollSpeed;
        }
    }
    
    
    /**
     * Maps the sprite's x onto a drop from arcStart to arcEnd. A left-side sprite covers x from
     * margin to width minus twice the margin; a right-side one covers x from width minus margin
     * down to margin. interpolate divides by maxX - minX, so these bounds must differ. For
     * example, with width 240, margin 20, arcStart 100 and arcEnd 200, x = 120 on the left gives y
     * = 155.
     */
    void dropSprite(int i)
    {
        if(sprites[i].fromLeft)
        {
            minX = StageConfig.margin;
            maxX = Screen.width - (2 * StageConfig.margin);
        }
        else
        {
            minX = Screen.width - StageConfig.margin;
            maxX = StageConfig.margin;
        }
        
        sprites[i].hitbox.y = interpolate(sprites[i].hitbox.x, minX, StageConfig.arcStart, maxX, StageConfig.arcEnd);
    }
    
    /**
     * Loads each missing image or sheet for the current mode and leaves slots that are already
     * filled alone. The effect sheet comes from setupSheet. altImages[4] is the same Image as
     * spriteImages[4], mirrored only when drawn.
     */
    void loadImages()
    {    
        if (spriteImages[4] == null)
        {
            if(mode == 0)
            {
                spriteImages[4] = ImageLoader.getImage(21504);
            }
            else if(mode == 1)
            {
                spriteImages[4] = ImageLoader.getImage(13312);
            }
            else if(mode == 2)
            {
                spriteImages[4] = ImageLoader.getImage(14336);
                           
            }
        }
        if(spriteSheet == null)
        {
            spriteSheet = new SpriteSheet();
           
            if(mode == 0)
            {
                spriteSheet.loadImage(15361);
                spriteSheet.loadAnimation(15360);
            }
            else if(mode == 1)
            {
                spriteSheet.loadImage(16385);
                spriteSheet.loadAnimation(16384);
            }
            else if(mode == 2)
            {
                spriteSheet.loadImage(17409);
                spriteSheet.loadAnimation(17408);

            }
        }
        if(effectSheet == null)
        {
            setupSheet(sprites);
        }
        if (altImages[4] == null)
        {
            if(mode == 0)
            {
                altImages[4] = spriteImages[4];
               
            }
            else if(mode == 1)
            {
                 altImages[4] = spriteImages[4];
               
            }
            else if(mode == 2)
            {
                altImages[4] = spriteImages[4];
               
            }
        }
        if (groundImage == null)
        {
            if(mode == 0)
            {
                groundImage = ImageLoader.getImage(22528);
            }
            else if(mode == 1)
            {
                groundImage = ImageLoader.getImage(13313);
            }
            else if(mode == 2)
            {
                groundImage = ImageLoader.getImage(14337);
            }
        }
    }
    
    /**
     * Uses integer arithmetic and truncates each division separately. For example, x = 120 from
     * 20..200 onto 100..200 gives 12000/180 = 66, minus 2000/180 = 11, plus 100, which is 155
     * instead of the exact 155.6.
     */
    int interpolate(int x, int sourceBottom, int targetBottom, int sourceTop, int targetTop) //Linearly maps x from the source range onto the target range.
    {
        int j = sourceTop - sourceBottom;
        int k = targetTop - targetBottom;
        return (k* x/j - k * sourceBottom/j + targetBottom);
    }
    
    void setPlayer(MotionController player)
    {
        this.player = player;
    }
    /**
     * Always reports no overlap while MenuScreen.healthCheat is set. Horizontal overlap needs
     * strict inequalities, but the vertical test counts A's bottom edge touching B's top. For
     * example, A at y 0 with height 10 against B at y 10 collides.
     */
    boolean collides(Graphics graphics, Hitbox hitboxA, Hitbox hitboxB)
    {           
           
        if (MenuScreen.healthCheat)
        {
            return false;
        }
        
        if((hitboxA.x + hitboxA.width) > hitboxB.x &&
                hitboxA.x < (hitboxB.x + hitboxB.width)  &&
                (hitboxA.y + hitboxA.height) >= hitboxB.y &&
                hitboxA.y < (hitboxB.y + hitboxB.height))
        {
            
            return true;
        }
        
        return false;
    }
    
    /**
     * Moves back 10 per call and stops at 0. For example, a distance of 6 becomes 0.
     */
    void reduceDistance()
    {
        distance = distance - 10;
        if(distance <= 0)
        {
            distance = 0;
        }
    }
}
