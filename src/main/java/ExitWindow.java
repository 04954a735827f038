/*
 * Exits the program when the window it listens to is closed.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ExitWindow extends WindowAdapter
{
  public void windowClosing(WindowEvent e)
  {System.exit(0);}
} // end ExitWindow
