/*
 * Timer task whose run method does nothing each time it fires.
 */
package app.player;

import java.util.TimerTask;

public class IdleTimerTask extends TimerTask
{
  @Override
  public void run()
  {
  }
}
