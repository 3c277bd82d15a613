/*
 * Runs the game's main loop on a full-screen canvas: run ticks about every 60 ms, and paint draws
 * each frame into a shared off-screen buffer before copying it to the screen. Key events arrive on
 * the system thread and are parked in single slots that tick drains, so each tick handles at most
 * the latest press and the latest release. screenState picks what tick, paint and the key handlers
 * do: splash image (1), border (2), game controller (4), the controller's dialog (5) or a Screen
 * object (7). repaintState holds -1 while a requested frame is unpainted, so run waits for paint
 * before its next pass. Assigning another value to thread ends the loop, and finished then becomes
 * true.
 */
import com.nokia.mid.ui.DeviceControl;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public class GameLoopCanvas extends GameCanvas implements Runnable {
  /**
   * True once run's loop has ended.
   */
  public volatile boolean finished;
  /**
   * The thread running run; changing it makes the loop exit after its current pass.
   */
  public volatile Thread thread = null;
  /**
   * -1 from the repaint request until paint completes, 1 otherwise.
   */
  private volatile byte repaintState = 1;
  public Image splashImage = null;
  /**
   * -1 until setScreen is called; states that no switch handles draw nothing and ignore keys.
   */
  private int screenState = -1;
  /**
   * Time at which setScreen entered a state up to 2; key presses in states 1 and 2 move it 5
   * seconds earlier.
   */
  private long stateTime = -1;
  public Screen currentScreen;
  /**
   * Static screen-sized image, created on the first paint after the screen size is known and
   * shared by every instance.
   */
  private static Image buffer = null;
  /**
   * Latest key pressed since the previous tick; a newer press overwrites it.
   */
  private volatile Integer pendingKey = null;

  private volatile Integer pendingKeyRelease = null;

  public GameLoopCanvas() {
    super(false);
    this.setFullScreenMode(true);
  }

  private void tick() {
    try {
      // Takes and clears both slots; a press is handled before a release within the same tick.
      Integer key = this.swapPendingKey(null);
      if(key != null) {
        this.handleKeyPress(key.intValue());
      }

      key = this.swapPendingRelease(null);
      if(key != null) {
        this.handleKeyRelease(key.intValue());
      }

      switch(this.screenState) {
        case 4: {
          if(Main.instance.controller != null) {
            Main.instance.controller.update();
          }
          break;
        }
        case 7: {
          // Repeat a key that has been held for more than a second.
          if(this.currentScreen != null && this.currentScreen.keyPressTime != -1 && this.currentScreen.keyPressTime + 1000 < System.currentTimeMillis()) {
            this.currentScreen.keyPressed(this.currentScreen.lastKey);
          }
          break;
        }
        default: {
          break;
        }
      }
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  public final void paint(Graphics g) {
    if(GameLoopCanvas.buffer == null) {
      // Until the screen size is set, this paint is skipped, since the buffer's size depends on
      // it.
      if(Main.screenWidth == 0) {
        return;
      }

      GameLoopCanvas.buffer = Image.createImage(Main.screenWidth, Main.screenHeight);
    }

    Graphics bufferGraphics = GameLoopCanvas.buffer.getGraphics();
    bufferGraphics.setClip(0, 0, Main.screenWidth, Main.screenHeight);
    try {
      switch(this.screenState) {
        case 1: {
          // Anchor 3 is HCENTER | VCENTER, which centres the splash on the screen.
          bufferGraphics.drawImage(this.splashImage, Main.screenWidth / 2, Main.screenHeight / 2, 3);
          break;
        }
        case 2: {
          BorderPainter.drawBorder(0, 0, Main.screenWidth, Main.screenHeight, bufferGraphics, true, (byte) 0, false, false);
          break;
        }
        case 4: {
          try {
            if(Main.instance.controller != null) {
              Main.instance.controller.paint(bufferGraphics);
            }

            break;
          }
          catch(Exception e) {
            e.printStackTrace();
            break;
          }
        }
        case 5: {
          if(Main.instance.controller != null) {
            Main.instance.controller.dlg.paint(bufferGraphics);
          }

          break;
        }
        case 7: {
          if(this.currentScreen != null) {
            this.currentScreen.paint(bufferGraphics);
          }

          break;
        }
      }
    }
    catch(Exception e) {
      e.printStackTrace();
    }

    // Anchor 20 is TOP | LEFT; the whole frame is copied in one draw, and setting repaintState to
    // 1 then releases run.
    g.drawImage(GameLoopCanvas.buffer, 0, 0, 20);
    this.repaintState = 1;
  }

  /**
   * States below 2 load /s<state>.png as splashImage (state 1 loads /s1.png), and states up to 2
   * also reset stateTime; every other state leaves splashImage null.
   */
  public void setScreen(byte state) {
    this.splashImage = null;
    if(state <= 2) {
      try {
        if(state < 2) {
          StringBuffer path = new StringBuffer();
          path.append("/s").append(state).append(".png");
          this.splashImage = Image.createImage(path.toString());
        }
      }
      catch(Exception e) {
        e.printStackTrace();
      }

      this.stateTime = System.currentTimeMillis();
    }

    this.screenState = state;
  }

  public void run() {
    // Claiming thread for this call lets a later run call take over, which ends this loop.
    Thread current = Thread.currentThread();
    this.thread = current;
    this.finished = false;
    while(current == this.thread) {
      try {
        long elapsed = System.currentTimeMillis();
        GameLoopCanvas.setBacklight();
        // A hidden canvas gets no tick, and repaintState is set to 1 so that nothing waits for a
        // paint.
        if(this.isShown()) {
          this.tick();
          this.repaintState = -1;
          this.repaint(0, 0, Main.screenWidth, Main.screenHeight);
          // serviceRepaints blocks until the requested paint has run, which keeps each frame in
          // step with the loop.
          this.serviceRepaints();
        }
        else {
          this.repaintState = 1;
        }

        elapsed = System.currentTimeMillis() - elapsed;
        if(current == this.thread) {
          // Pads each pass to 60 ms: a 15 ms pass sleeps 45 ms, while a pass of 60 ms or more only
          // yields and sleeps 5 ms.
          if(elapsed < 60) {
            synchronized(this) {
              Thread.sleep(60 - elapsed);
            }
          }
          else {
            Thread.yield();
            Thread.sleep(5);
          }
        }

        // Wait until paint has finished the frame.
        while(this.repaintState == -1 && current == this.thread) {
          Thread.yield();
          Thread.sleep(5);
        }
      }
      catch(Exception e) {
        e.printStackTrace();
      }
    }

    this.finished = true;
  }

  /**
   * Runs on the event thread and only stores the key; the loop handles it in tick.
   */
  public void keyPressed(int key) {
    this.swapPendingKey(new Integer(key));
  }

  /**
   * With null, returns the stored key and clears the slot; with a key, stores it and returns null.
   * Being synchronized, a store and a take cannot interleave.
   */
  private synchronized Integer swapPendingKey(Integer key) {
    Integer previous = null;
    if(key == null) {
      previous = this.pendingKey;
      this.pendingKey = null;
    }
    else {
      this.pendingKey = key;
    }

    return previous;
  }

  public void keyReleased(int key) {
    this.swapPendingRelease(new Integer(key));
  }

  /**
   * Same exchange as swapPendingKey, for the release slot.
   */
  private synchronized Integer swapPendingRelease(Integer key) {
    Integer previous = null;
    if(key == null) {
      previous = this.pendingKeyRelease;
      this.pendingKeyRelease = null;
    }
    else {
      this.pendingKeyRelease = key;
    }

    return previous;
  }

  private int mapKey(int key) {
    return key;
  }

  public void handleKeyPress(int key) {
    key = this.mapKey(key);
         switch(this.screenState)
         {
             case 1:
             case 2:
                // Any key in the splash or border state moves stateTime 5000 ms earlier.
                this.stateTime -= 5000L;
                break;

             case 4:
                if(Main.instance.controller != null)
                	Main.instance.controller.handleKey(key, this);
                break;

             case 5:
                if(Main.instance.controller != null)
                	Main.instance.controller.dlg.handleKey(key);
                break;

             case 7:
                if(currentScreen != null)
                	currentScreen.keyPressed(key);
                break;

             default:
                break;
         }
  }

  public void handleKeyRelease(int key) {
    key = this.mapKey(key);
         switch(this.screenState)
         {
             case 4:
                if(Main.instance.controller != null)
                	Main.instance.controller.forwardKey(key, this);
                break;

             case 7:
                if(currentScreen != null)
                	currentScreen.keyReleased(key);
                break;

             default:
                break;
         }
  }

  /**
   * Turns light 0 to level 100 through DeviceControl; run calls this on every pass.
   */
  public static void setBacklight() {
    DeviceControl.setLights(0, 100);
  }

  /**
   * When the canvas becomes visible in game state 4, the controller is updated at once.
   */
  public void showNotify() {
  	switch(screenState) {
        case 4:
            if(Main.instance.controller != null)
                Main.instance.controller.update();
            break;
        default:
            break;
    }
  }

}
