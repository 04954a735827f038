/*
 * Exercises the Benel frame, Sub, Torpedo and ScopePanel through their Swing components and the
 * static state kept on Benel: the own sub, the origin and the height field. Tests that change the
 * origin or height field restore them in finally blocks, and tearDown clears the own sub and
 * disposes every window after each test, so no test depends on another's run order. The helpers
 * freeze a sub's thread so the test can step it by hand, wait for collision dialogs, and find
 * controls by their position after a label.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;

/**
 * One short test for each job of the game, then the bearing rules. Runs on a real display (Xvfb).
 */
public class BenelTest
{
  @After
  public void tearDown()
  {
    // Dialogs raised by collisions are windows too, so this loop also closes any left open.
    Benel.setOwn(null);
    for(Window w : Window.getWindows())
    {w.dispose();}
  }

  @Test
  public void mainOpensFrameLoadsHeightFieldAndSetsOwn()
  {
    Benel.main(new String[0]);
    Benel frame = null;
    for(Frame f : Frame.getFrames())
    {if(f instanceof Benel && f.isVisible()) frame = (Benel)f;}
    assertNotNull(frame);
    assertEquals("Beneath Enemy Lines", frame.getTitle());
    JTabbedPane pane = (JTabbedPane)frame.getContentPane().getComponent(0);
    assertEquals("Command Workstation", pane.getTitleAt(0));
    assertEquals("Fire Control", pane.getTitleAt(1));
    // Every height cell starts at 155 once main has loaded the field.
    for(int h : Benel.getHtFld())
    {assertEquals(155, h);}
    assertTrue(Benel.ownExists());
    assertEquals(new Point2D.Double(0, 0), Benel.getOwnCoord());
  }

  @Test
  public void slidersAndTextFieldsMirrorEachOther()
  {
    Benel b = new Benel();
    ((JSlider)near(b, "Depth (feet):", 2)).setValue(500);
    assertEquals("500", ((JTextField)near(b, "Depth (feet):", 3)).getText());
    assertEquals("0", ((JTextField)near(b, "Speed (knots):", 3)).getText());

    JTextField speed2Disp = (JTextField)near(b, "Speed (knots):", 3);
    speed2Disp.setText("45");
    // A programmatic setText raises no focus event, so the listeners are called directly; the
    // entry of 45 comes back as 30.
    for(FocusListener l : speed2Disp.getFocusListeners())
    {l.focusLost(new FocusEvent(speed2Disp, FocusEvent.FOCUS_LOST));}
    assertEquals(30, b.getSpeed());
    assertEquals(500, b.getDepth());
    assertEquals("30", speed2Disp.getText());

    JTextField depth2Disp = (JTextField)near(b, "Depth (feet):", 3);
    depth2Disp.setText("abc");
    // Benel is itself a focus listener; text that is not a number is dropped and the field shows
    // the last depth, 500, again.
    b.focusLost(new FocusEvent(depth2Disp, FocusEvent.FOCUS_LOST));
    assertEquals(500, b.getDepth());
    assertEquals("500", depth2Disp.getText());
  }

  @Test
  public void declareMoveSteersOwnSub() throws Exception
  {
    Benel b = new Benel();
    Sub sub = stoppedSub(90, 0);
    Benel.setOwn(sub);
    b.setDepth(100);
    b.setSpeed(20);
    b.setBearing(90);
    JButton move = null;
    for(Component c : tab(b, 0).getComponents())
    {if(c instanceof JButton && ((JButton)c).getText().equals("Declare Move")) move = (JButton)c;}
    // The sub's own thread has ended, so after the click the test calls movement ten times; depth
    // and speed are then partway to 100 and 20, and a bearing of 90 moves it along +x only.
    move.doClick();
    for(int i = 0; i < 10; i++)
    {sub.movement();}
    assertTrue(sub.getDepth() > 0 && sub.getDepth() < 100);
    assertTrue(sub.getSpeed() > 0 && sub.getSpeed() < 20);
    assertEquals(90, sub.getBearing(), 1e-9);
    assertTrue(sub.getCoord().x > 0);
    assertEquals(0, sub.getCoord().y, 1e-9);

    Benel.setOwn(null); // as after a collision
    // With no own sub the click must simply return without an exception.
    move.doClick();
  }

  @Test
  public void readoutsShowAtMostTwoDecimals()
  {
    Locale locale = Locale.getDefault();
    // A fixed locale pins the decimal point and the grouping comma: 1.236 shows as 1.24, -2 as -2,
    // and 1000 as 1,000.
    Locale.setDefault(Locale.US);
    try
    {
      Benel b = new Benel();
      b.updateDisps(new Point2D.Double(1.236, -2), 100.5, 3, 90.126, 1000);
      assertEquals("(1.24, -2)", ((JTextField)near(b, "Position (mi):", 1)).getText());
      assertEquals("100.5", ((JTextField)near(b, "Depth (feet):", 1)).getText());
      assertEquals("3", ((JTextField)near(b, "Speed (knots):", 1)).getText());
      assertEquals("90.13", ((JTextField)near(b, "Bearing (deg):", 1)).getText());
      assertEquals("1,000", ((JTextField)near(b, "Sea Depth (feet):", 1)).getText());
    }
    finally
    {Locale.setDefault(locale);}
  }

  @Test
  public void seaDepthIsReadUnderTheSubWithinTheArray() throws Exception
  {
    int[] htFld = Benel.getHtFld();
    int[] saved = htFld.clone();
    Point2D.Double origin = Benel.getOrigin();
    try
    {
      Sub sub = stoppedSub(0, 0);
      // With the sub at (0, 0) and this origin, the cell read is index 650; the three cases below
      // fit sea depth = 2550 − 10 × height (200 gives 550, 250 gives 50, 5 gives 2500).
      Benel.setOrigin(10, 2);
      htFld[650] = 200;
      sub.setSeaDepth();
      assertEquals(550, sub.getSeaDepth(), 0);

      htFld[htFld.length - 1] = 250;
      // A far positive offset is clamped to the last cell instead of running past the array.
      Benel.setOrigin(1e6, 0);
      sub.setSeaDepth();
      assertEquals(50, sub.getSeaDepth(), 0);

      htFld[0] = 5;
      // A far negative offset is clamped to the first cell.
      Benel.setOrigin(-1e6, 0);
      sub.setSeaDepth();
      assertEquals(2500, sub.getSeaDepth(), 0);
    }
    finally
    {
      // The height field is shared and static, so it is written back in place for later tests.
      System.arraycopy(saved, 0, htFld, 0, saved.length);
      Benel.setOrigin(origin.x, origin.y);
    }
  }

  @Test
  public void hittingTheSeaFloorStopsTheVehicleAndOnlyOwnSubIsRemoved() throws Exception
  {
    Sub own = stoppedSub(0, 0);
    Benel.setOwn(own);
    // A torpedo created at depth 3000 is below the floor at once; it raises the dialog but leaves
    // the own sub in place.
    Torpedo torpedo = new Torpedo("own", 3000, 0, 0, new Point2D.Double(0, 0));
    JDialog dialog = visibleDialog();
    assertTrue(Benel.ownExists());
    JOptionPane option = (JOptionPane)dialog.getContentPane().getComponent(0);
    assertEquals("Collision with the sea floor!", option.getMessage());
    dialog.dispose();
    double depth = torpedo.getDepth();
    Thread.sleep(300);
    // Its depth is unchanged after 300 ms, so the torpedo stopped on impact.
    assertEquals(depth, torpedo.getDepth(), 0);

    own.setIntendedDepth(3000);
    // The loop is bounded so a sub that never reaches the floor fails the test instead of hanging
    // it.
    for(int i = 0; Benel.ownExists() && i < 1000; i++)
    {own.movement();}
    assertFalse(Benel.ownExists());
    visibleDialog().dispose();
  }

  @Test
  public void scopeCentresOriginAndDrawsOwnSub() throws Exception
  {
    Point2D.Double origin = Benel.getOrigin();
    try
    {
      Benel.setOwn(stoppedSub(0, 0));
      ScopePanel scope = new ScopePanel();
      scope.setSize(400, 300);
      // Each call toggles the blink, so the second call leaves the own sub drawn in white.
      scope.actionPerformed(null);
      scope.actionPerformed(null); // second blink: white
      BufferedImage img = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
      scope.paintComponent(img.getGraphics());
      // Painting moves the origin to the panel centre, 400/2 by 300/2, and the sub at (0, 0) is
      // drawn just beside it, while the corner keeps the dark grey background.
      assertEquals(new Point2D.Double(200, 150), Benel.getOrigin());
      assertEquals(Color.white.getRGB(), img.getRGB(201, 151));
      assertEquals(Color.darkGray.getRGB(), img.getRGB(5, 5));
    }
    finally
    {Benel.setOrigin(origin.x, origin.y);}
  }

  @Test
  public void fireControlTubesShareOneGroup()
  {
    Benel b = new Benel();
    Container fc = tab(b, 1);
    int tubes = 0, torpedoLists = 0, vlsLists = 0, loaded = 0;
    JRadioButton tor1 = null, vls5 = null;
    for(Component c : fc.getComponents())
    {
      if(c instanceof JRadioButton)
      {
        tubes++;
        if(((JRadioButton)c).getText().equals("Tor 1")) tor1 = (JRadioButton)c;
        if(((JRadioButton)c).getText().equals("VLS 5")) vls5 = (JRadioButton)c;
      }
      if(c instanceof JComboBox && ((JComboBox)c).getItemAt(0).equals("ADCAP")) torpedoLists++;
      if(c instanceof JComboBox && ((JComboBox)c).getItemAt(0).equals("TLAM")) vlsLists++;
      if(c instanceof JTextField && ((JTextField)c).getText().equals("Loaded")) loaded++;
    }
    // The 16 tubes are 4 torpedo tubes offering ADCAP first and 12 VLS tubes offering TLAM first,
    // each with its own Loaded field.
    assertEquals(16, tubes);
    assertEquals(4, torpedoLists);
    assertEquals(12, vlsLists);
    assertEquals(16, loaded);
    assertTrue(tor1.isSelected());
    // All tubes share one button group, so selecting VLS 5 clears Tor 1.
    vls5.setSelected(true);
    assertFalse(tor1.isSelected());
  }

  @Test
  public void bearingTurnsTheShortWayAndWrapsIntoRange() throws Exception
  {
    // Speed 0: only the short way across 0/360 turns the sub at all.
    Sub sub = stoppedSub(0.1, 0);
    sub.setIntendedBearing(340);
    // 0.1 − 0.201 = −0.101, and adding 360 gives 359.899.
    sub.adjustBearing();
    assertEquals(359.899, sub.getBearing(), 1e-9);

    sub.setIntendedBearing(20);
    // 359.899 + 0.20101 = 360.10001, and taking off 360 gives 0.10001.
    sub.adjustBearing();
    assertEquals(0.10001, sub.getBearing(), 1e-9);
  }

  /**
   * A sub at rest at (0, 0) whose own thread has ended, so the test steps it by hand.
   */
  static Sub stoppedSub(double bearing, double speed) throws InterruptedException
  {
    // The sub starts at depth 0.
    Sub sub = new Sub("own", 0, speed, bearing, new Point2D.Double(0, 0));
    sub.setRunner(null);
    Thread.sleep(200); // lets a first step already under way end
    return sub;
  }

  /**
   * Waits up to five seconds for a dialog to show.
   */
  static JDialog visibleDialog() throws InterruptedException
  {
    // 100 polls 50 ms apart give the five seconds; the first visible JDialog found is returned, or
    // null if none shows.
    for(int i = 0; i < 100; i++)
    {
      for(Window w : Window.getWindows())
      {if(w instanceof JDialog && w.isVisible()) return (JDialog)w;}
      Thread.sleep(50);
    }
    return null;
  }

  static Container tab(Benel b, int i)
  {return (Container)((JTabbedPane)b.getContentPane().getComponent(0)).getComponentAt(i);}

  /**
   * The component k places after the label with this text on the Command Workstation tab.
   */
  static Component near(Benel b, String label, int k)
  {
    Container mp = tab(b, 0);
    for(int i = 0; i < mp.getComponentCount(); i++)
    {
      Component c = mp.getComponent(i);
      // This depends on the order in which controls were added to the tab; if the label is missing
      // the method returns null.
      if(c instanceof JLabel && ((JLabel)c).getText().equals(label)) return mp.getComponent(i + k);
    }
    return null;
  }
}
