/*
 * Paints the tactical map: a map image centred on a dark grey background, with filled dots for the
 * own submarine, other submarines and torpedoes read from Benel's static state. A 500 ms timer
 * alternates the dot colours between their category colours and white, repainting each time, so
 * contacts blink on a one-second cycle. Each paint also stores the panel centre as Benel's drawing
 * origin, which makeCircle uses to turn world coordinates into screen positions.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.net.URL;

import javax.swing.JPanel;
import javax.swing.Timer;

class ScopePanel extends JPanel implements ActionListener
{
  private Timer timer;

  public Image mapPic;
  private Color ownColor, friendlyColor, adversaryColor;
  private int compWidth, compHeight, picWidth, picHeight, xPic, yPic;
  private int n = 0;

  ScopePanel()
  {
    URL url = ScopePanel.class.getResource("htFld.jpg");
    // Toolkit loads the image asynchronously; drawImage with this panel as observer repaints as
    // more of it arrives.
    mapPic = Toolkit.getDefaultToolkit().getImage(url);
    timer = new Timer(500, this);
    timer.start();
  }

  int getMapWidth()
  {return picWidth;}

  int getMapHeight()
  {return picHeight;}

  public void actionPerformed(ActionEvent ae)
  {
    // n holds the phase: 0 means this tick shows category colours, 1 means it shows white.
    if(n == 0)
    {
      ownColor = Color.darkGray;
      friendlyColor = Color.gray;
      adversaryColor = Color.red;
      repaint();
      n = 1;
    }
    else if(n != 0)
    {
      ownColor = Color.white;
      friendlyColor = Color.white;
      adversaryColor = Color.white;
      repaint();
      n = 0;
    }
  }

  public void paintComponent(Graphics g)
  {
    // Get panel and map sizes
    compWidth = this.getSize().width;
    compHeight = this.getSize().height;
    // Image.getWidth and getHeight return -1 while the image size is still unknown.
    picWidth = mapPic.getWidth(this);
    picHeight = mapPic.getHeight(this);
    // A 600 x 400 panel with a 320 x 240 image gives xPic 140 and yPic 80; an image larger than
    // the panel gets offsets clamped to 0, pinning it top-left and clipping it.
    xPic = (compWidth - picWidth)/2;
    yPic = (compHeight - picHeight)/2;
    Benel.setOrigin(compWidth/2, compHeight/2);

    // Adjust position of mapPic if clipping
    if(xPic < 0) xPic = 0;
    if(yPic < 0) yPic = 0;

    Graphics2D g2 = (Graphics2D)g;
    
    // Background
g2.setColor(Color.darkGray);
g2.fillRect(0,0,compWidth,compHeight);
    g2.drawImage(mapPic, xPic, yPic, this);

    Ellipse2D.Double circle = new Ellipse2D.Double();
    g2.setPaint(ownColor);
    Point2D.Double origin = Benel.getOrigin();

    // Draw own
    if(Benel.ownExists())
    {
		circle = makeCircle(origin, Benel.getOwnCoord(), 3);
	    g2.fill(circle);
	}

    // Draw others
    for(int i = 0; i < Benel.getNumOthers(); i++)
    {
      circle = makeCircle(origin, Benel.getOthersCoord(i), 3);
      // Others marked "friendly" use the friendly colour; any other ownership gets the adversary
      // colour.
      if(Benel.getOthersOwnership(i).equals("friendly"))
      g2.setPaint(friendlyColor);
      else g2.setPaint(adversaryColor);
      g2.fill(circle);
    }

    // Draw torpedoes
    for(int i = 0; i < Benel.getNumTorpedoes(); i++)
    {
      circle = makeCircle(origin, Benel.getTorpedoCoord(i), 1);
      // Torpedoes are checked against "own" first, then "friendly", with anything else drawn as
      // adversary, and at size 1 instead of 3.
      if(Benel.getTorpedoesOwnership(i).equals("own"))
      g2.setPaint(ownColor);
      else if(Benel.getTorpedoesOwnership(i).equals("friendly"))
      g2.setPaint(friendlyColor);
      else g2.setPaint(adversaryColor);
      g2.fill(circle);
    }
  } // end PaintComponent()

  /**
   * World x is added to the origin and world y subtracted, so positive y points up: with origin
   * (300, 200), coord (10, 20) gives (310, 180). That point is the top-left of a bounding box
   * whose width and height both equal the radius argument.
   */
  Ellipse2D.Double makeCircle(Point2D.Double origin,
                              Point2D.Double coord,
                              double radius)
  {return new Ellipse2D.Double(origin.x + coord.x, origin.y - coord.y, radius, radius);}
} // end class ScopePanel
