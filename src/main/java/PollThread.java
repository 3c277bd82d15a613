/**
 * Endless loop that polls DisplayHolder.current and calls refreshIfChanged. After a refresh it
 * polls again at 100 ms; after more than ten polls with no change it backs off to 500 ms, and it
 * also waits 500 ms while no display is current. Exceptions are printed, and the loop continues.
 */
public class PollThread extends java.lang.Thread {
  public void run() {
    
    int idcount = 0;
    long sleeptime = 100;
    while (true) {
      try {
        Thread.sleep(sleeptime);
        if (DisplayHolder.current != null) {
          if (DisplayHolder.current.refreshIfChanged()) {
            idcount = 0;
            sleeptime = 100;
            continue;
          } else {
            idcount++;
            if (idcount > 10) {
              sleeptime = 500;
              idcount = 0;
            }
          }
        } else {
          sleeptime = 500;
        }
      } catch (InterruptedException ie) {
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  
}
