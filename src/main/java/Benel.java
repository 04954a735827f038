/*
 * Builds the main game window: a tabbed frame whose first tab shows a map scope plus depth, speed
 * and bearing controls for the player's submarine, and whose second tab holds the fire-control
 * panel. Each control has a slider and an editable field, kept in step through stateChanged and
 * focusLost. Read-only fields show the submarine's actual state, refreshed by a 100 ms timer
 * through actionPerformed and updateDisps. The Declare Move button copies the slider values into
 * the submarine's intended course. Static fields hold the shared world state (own submarine, other
 * submarines, torpedoes, drawing origin, height field) that ScopePanel reads while painting.
 */
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.geom.Point2D;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.NumberFormat;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Acts as its own listener for the move button and the timer (ActionListener), the three sliders
 * (ChangeListener) and the three editable fields (FocusListener).
 */
public class Benel extends JFrame implements ActionListener, ChangeListener, FocusListener
{
  private Timer timer;

  /**
   * Scope for the command tab; the fire-control tab builds a separate ScopePanel, and both draw
   * from the same static state below.
   */
  private ScopePanel scope = new ScopePanel();
  private FireControlPanel fireControl;
  private JLabel positionLbl = new JLabel("Position (mi):"),
	speedLbl = new JLabel("Speed (knots):"),
	depthLbl = new JLabel("Depth (feet):"),
	bearingLbl = new JLabel("Bearing (deg):"),
	seaDepthLbl = new JLabel("Sea Depth (feet):"),
	testLbl = new JLabel("Test");
  private JTextField positionDisp = new JTextField(12),
	position2Disp = new JTextField(12),
	speedDisp = new JTextField(6),
	speed2Disp = new JTextField(6),
	depthDisp = new JTextField(6),
	depth2Disp = new JTextField(6),
	bearingDisp = new JTextField(6),
	bearing2Disp = new JTextField(6),
	seaDepthDisp = new JTextField(6),
	testDisp = new JTextField(6);
  private JSlider speed = new JSlider(JSlider.VERTICAL, 0, 30, 0),
       depth = new JSlider(JSlider.VERTICAL, 0, 2000, 0),
       bearing = new JSlider(JSlider.VERTICAL, 0, 360, 0);
  private JButton move = new JButton("Declare Move");

  /**
   * The player's submarine, null until setOwn runs; most uses are guarded by ownExists, but
   * getOwnCoord is not, so its callers must check first.
   */
  private static Sub own;
  /**
   * Raw lists whose elements the accessors below cast to Sub and Torpedo respectively, so any
   * other element type fails with ClassCastException when read.
   */
  private static ArrayList others = new ArrayList();
  private static ArrayList torpedoes = new ArrayList();

  public final static double DT = 0.01; // time resolution
  public final static double DP = 0.005; // position resolution (mi)
  private static Point2D.Double origin = new Point2D.Double(0, 0); // reference for drawing graphics

  // Map components
  private String htFldName = "htFld.bmp";
  /**
   * Holds r, g and b of each pixel in three consecutive ints, 320 * 240 * 3 = 230400 entries,
   * filled alongside htFld by loadHtFld.
   */
  private int[] htFldRGB = new int[230400];
  private static int[] htFld = new int[320*240]; // one value per map pixel, filled by loadHtFld

  public Benel()
  {
    super("Beneath Enemy Lines");
    setSize(900, 500);
	setDefaultCloseOperation(EXIT_ON_CLOSE);

	JTabbedPane pane = new JTabbedPane(JTabbedPane.TOP);

	// Main panel
	GridBagLayout gridbag = new GridBagLayout();
	// A single GridBagConstraints object is reused for every component, so each block below sets
	// fill and anchor again after buildConstraints, which touches only position, span and weights.
	GridBagConstraints c = new GridBagConstraints();
	Container mp = new JPanel();
	mp.setLayout(gridbag);

	// Map display
	buildConstraints(c, 0, 0, 2, 4, 100, 100);
	// The scope spans columns 0-1 and rows 0-3 with weight 100 both ways, so it absorbs most of
	// the extra space when the window grows.
	c.fill = GridBagConstraints.BOTH;
	c.anchor = GridBagConstraints.CENTER;
	gridbag.setConstraints(scope, c);
	mp.add(scope);

	// Depth column
	buildConstraints(c, 2, 0, 1, 1, 50, 100);
	c.fill = GridBagConstraints.NONE;
	c.anchor = GridBagConstraints.EAST;
	gridbag.setConstraints(depthLbl, c);
	mp.add(depthLbl);

	// Through main the frame is built before setOwn runs, so ownExists is false here and these
	// fields start at "0".
	depthDisp.setText(ownExists()?own.getDepth()+"":"0");
	depthDisp.setEditable(false);
	// Rows 0-3 of each control column hold the label, the actual-value readout, the slider and the
	// editable target field.
	buildConstraints(c, 2, 1, 1, 1, 0, 100);
	c.fill = GridBagConstraints.HORIZONTAL;
	gridbag.setConstraints(depthDisp, c);
	mp.add(depthDisp);

	buildConstraints(c, 2, 2, 1, 1, 0, 100);
	c.fill = GridBagConstraints.HORIZONTAL;
	gridbag.setConstraints(depth, c);
	// Ticks every 100 ft, with labels every 500 ft across the 0-2000 ft range.
	depth.setMajorTickSpacing(500);
	depth.setMinorTickSpacing(100);
	depth.setPaintTicks(true);
	depth.setPaintLabels(true);
	depth.addChangeListener(this);
	mp.add(depth);

	depth2Disp.setText(ownExists()?own.getBearing()+"":"0");
	depth2Disp.setEditable(true);
  // Losing focus on any of the three editable fields runs focusLost, which pushes all three fields
  // into the sliders.
  depth2Disp.addFocusListener(this);
	buildConstraints(c, 2, 3, 1, 1, 0, 100);
	c.fill = GridBagConstraints.HORIZONTAL;
	gridbag.setConstraints(depth2Disp, c);
	mp.add(depth2Disp);

	// Speed column
	buildConstraints(c, 3, 0, 1, 1, 50, 100);
	c.fill = GridBagConstraints.NONE;
	c.anchor = GridBagConstraints.EAST;
	gridbag.setConstraints(speedLbl, c);
	mp.add(speedLbl);

	speedDisp.setText(ownExists()?own.getSpeed()+"":"0");
	speedDisp.setEditable(false);
	buildConstraints(c, 3, 1, 1, 1, 0, 100);
	c.fill = GridBagConstraints.HORIZONTAL;
	gridbag.setConstraints(speedDisp, c);
	mp.add(speedDisp);

	buildConstraints(c, 3, 2, 1, 1, 0, 100);
	c.fill = GridBagConstraints.HORIZONTAL;
	gridbag.setConstraints(speed, c);
	// Speed runs 0-30 knots, labelled every 5 with a tick per knot.
	speed.setMajorTickSpacing(5);
	speed.setMinorTickSpacing(1);
	speed.setPaintTicks(true);
	speed.setPaintLabels(true);
	speed.addChangeListener(this);
	mp.add(speed);

	speed2Disp.setText(ownExists()?own.getBearing()+"":"0");
	speed2Disp.setEditable(true);
  speed2Disp.addFocusListener(this);
	buildConstraints(c, 3, 3, 1, 1, 0, 100);
	c.fill = GridBagConstraints.HORIZONTAL;
	gridbag.setConstraints(speed2Disp, c);
	mp.add(speed2Disp);

	// Bearing column
	buildConstraints(c, 4, 0, 1, 1, 50, 100);
	c.fill = GridBagConstraints.NONE;
	c.anchor = GridBagConstraints.EAST;
	gridbag.setConstraints(bearingLbl, c);
	mp.add(bearingLbl);

	bearingDisp.setText(ownExists()?own.getBearing()+"":"0");
	bearingDisp.setEditable(false);
	buildConstraints(c, 4, 1, 1, 1, 0, 100);
	c.fill = GridBagConstraints.HORIZONTAL;
	gridbag.setConstraints(bearingDisp, c);
	mp.add(bearingDisp);

	buildConstraints(c, 4, 2, 1, 1, 0, 100);
	c.fill = GridBagConstraints.HORIZONTAL;
	gridbag.setConstraints(bearing, c);
	// Bearing runs 0-360 degrees, labelled every 60 with a tick every 10.
	bearing.setMajorTickSpacing(60);
	bearing.setMinorTickSpacing(10);
	bearing.setPaintTicks(true);
	bearing.setPaintLabels(true);
	bearing.addChangeListener(this);
	mp.add(bearing);

	bearing2Disp.setText(ownExists()?own.getBearing()+"":"0");
	bearing2Disp.setEditable(true);
  bearing2Disp.addFocusListener(this);
	buildConstraints(c, 4, 3, 1, 1, 0, 100);
	c.fill = GridBagConstraints.HORIZONTAL;
	gridbag.setConstraints(bearing2Disp, c);
	mp.add(bearing2Disp);

	buildConstraints(c, 0, 4, 1, 1, 100, 0);
	c.fill = GridBagConstraints.NONE;
	c.anchor = GridBagConstraints.EAST;
	gridbag.setConstraints(positionLbl, c);
	mp.add(positionLbl);

	positionDisp.setText(ownExists()?"( "+own.getCoord().x+", "+own.getCoord().y+")":"(0, 0)");
	positionDisp.setEditable(false);
	buildConstraints(c, 1, 4, 1, 1, 0, 0);
	c.fill = GridBagConstraints.HORIZONTAL;
	gridbag.setConstraints(positionDisp, c);
	mp.add(positionDisp);

	move.addActionListener(this);
	move.setActionCommand("Move");
	// Spans the three control columns 2-4 in the row under the editable fields.
	buildConstraints(c, 2, 4, 3, 1, 0, 100);
	c.fill = GridBagConstraints.HORIZONTAL;
	c.anchor = GridBagConstraints.CENTER;
	gridbag.setConstraints(move, c);
	mp.add(move);

	// Sea depth readout
	buildConstraints(c, 0, 5, 1, 1, 100, 0);
	c.fill = GridBagConstraints.NONE;
	c.anchor = GridBagConstraints.EAST;
	gridbag.setConstraints(seaDepthLbl, c);
	mp.add(seaDepthLbl);
	// Stays blank until a timer tick with an own submarine fills it through updateDisps.
	seaDepthDisp.setText("");
	seaDepthDisp.setEditable(false);
	buildConstraints(c, 1, 5, 1, 1, 0, 0);
	c.fill = GridBagConstraints.HORIZONTAL;
	gridbag.setConstraints(seaDepthDisp, c);
	mp.add(seaDepthDisp);

	// Miscellaneous
	buildConstraints(c, 2, 5, 1, 1, 0, 100);
	c.fill = GridBagConstraints.NONE;
	c.anchor = GridBagConstraints.EAST;
	gridbag.setConstraints(testLbl, c);
	mp.add(testLbl);
	testDisp.setText("");
	testDisp.setEditable(false);
	buildConstraints(c, 3, 5, 1, 1, 0, 100);
	c.fill = GridBagConstraints.HORIZONTAL;
	gridbag.setConstraints(testDisp, c);
	mp.add(testDisp);

  pane.addTab("Command Workstation", null, mp, "Captian's orders");
  pane.setSelectedIndex(0);

  // Fire Control tab
  fireControl = new FireControlPanel();
  pane.addTab("Fire Control", null, fireControl, "Weapons delivery");

  Container contentPane = getContentPane();
  // A 1 x 1 GridLayout makes the tabbed pane fill the whole content pane.
  getContentPane().setLayout(new GridLayout(1,1));
  contentPane.add(pane);

  // The height field is read after the GUI is built; an IOException only prints a message, leaving
  // htFld unfilled or partly filled while the window still opens.
  try
  {loadHtFld(htFldName);}
  catch(IOException e)
  {System.out.println("Error: File not found.");}

  // Start timer
  timer = new Timer(100, this);
  timer.start();
  } // end constructor Benel

  public static int getNumOthers()
  {return others.size();}

  public static int getNumTorpedoes()
  {return torpedoes.size();}

  /**
   * Returns a copy so callers cannot move the shared origin; setOrigin is its writer.
   */
  public static Point2D.Double getOrigin()
  {return (Point2D.Double)origin.clone();}

  /**
   * Requires own to be set; ScopePanel checks ownExists before calling this.
   */
  public static Point2D.Double getOwnCoord()
  {return own.getCoord();}

  /**
   * i must lie in 0 to getNumOthers() - 1; the same index rule holds for the other indexed
   * accessors.
   */
  public static Point2D.Double getOthersCoord(int i)
  {return ((Sub)others.get(i)).getCoord();}

  public static Point2D.Double getTorpedoCoord(int i)
  {return ((Torpedo)torpedoes.get(i)).getCoord();}

  public static String getOthersOwnership(int i)
  {return ((Sub)others.get(i)).getOwnership();}

  public static String getTorpedoesOwnership(int i)
  {return ((Torpedo)torpedoes.get(i)).getOwnership();}

  /**
   * Returns the shared array itself, indexed as 320 * row + column with row 0 at the top of the
   * image.
   */
  public static int[] getHtFld()
  {return htFld;}

  /**
   * Each ScopePanel calls this on every paint with its own centre, so the value follows whichever
   * panel painted last.
   */
  public static void setOrigin(double x, double y)
  {origin.x = x; origin.y = y;}

  public static Sub getOwn()
  {return own;}

  public static void setOwn(Sub own)
  {Benel.own = own;}

  public static void main(String [] args)
  {
    Window window = new Benel();
	window.addWindowListener(new ExitWindow());
	window.show();
	// Own is created only after the window is shown; until then the timer and both scopes skip it
	// because ownExists is false.
	setOwn(new Sub("own", 0, 0, 0, new Point2D.Double(0, 0)));
  }

	public static boolean ownExists()
	{return (own != null);}

	/**
	 * Reads the height-field resource as an uncompressed 24-bit BMP of exactly 320 x 240 pixels,
	 * filling htFldRGB with RGB triples and htFld with one height per pixel.
	 */
	void loadHtFld(String fileName) throws IOException
	{
		int r, g, b, q;
		int nx = 320; // Pixel dims of bmp file!
		int ny = 240;

		// Looked up on the classpath relative to Benel's class.
		InputStream in = Benel.class.getResourceAsStream(fileName);
		BufferedInputStream bs = new BufferedInputStream(in);
		DataInputStream ds = new DataInputStream(bs);
		System.out.println("File successfully loaded.");

		// Skip over 54 byte Windows header
		ds.skipBytes(54);

		// BMP rows run bottom to top, so q1 counts down from 239: the first row read lands at q =
		// 320 * 239 = 76480 in htFld and p1 = 229440 onward in htFldRGB, making index 0 the
		// top-left pixel. A 320-pixel row is 960 bytes, a multiple of four, so there is no row
		// padding to skip.
		for(int q1 = ny - 1; q1 >= 0; q1--)
		{
			q = nx*q1; // pixel array counter
			for(int p1 = 3*nx*q1; p1 < 3*nx*(q1+1); p1+=3) // start p at 3*nx*q
			{
				// Note pixels stored in B,G,R order
				b = ds.read();
				g = ds.read();
				r = ds.read();
				htFldRGB[p1] = r;
				htFldRGB[p1 + 1] = g;
				htFldRGB[p1 + 2] = b;
				htFld[q++] = b; // height taken from the first (blue) byte
			}
		}
		ds.close();
		System.out.println("File successfully read.");
	}

 	/**
 	 * Sets only grid position, span and weights; fill and anchor keep whatever the previous caller
 	 * left, so callers set them afterwards.
 	 */
 	void buildConstraints(GridBagConstraints gbc, int x, int y, int w, int h, int wx, int wy)
  	{
    	gbc.gridx = x;
    	gbc.gridy = y;
    	gbc.gridwidth = w;
    	gbc.gridheight = h;
    	gbc.weightx = wx;
    	gbc.weighty = wy;
  	}

	// Handle slider inputs
	public void stateChanged(ChangeEvent e)
	{
		// A change on any of the three sliders rewrites all three editable fields from the current
		// slider values, not just the field that matches the slider that moved.
		if(e.getSource() instanceof JSlider)
		{
			setDepth2Disp(getDepth()+"");
			setSpeed2Disp(getSpeed()+"");
			setBearing2Disp(getBearing()+"");
		}
	}

	// Get slider settings
	public int getDepth()
	{return depth.getValue();}

	public int getSpeed()
	{return speed.getValue();}

	public int getBearing()
	{return bearing.getValue();}

	// Set second displays for slider settings
	public void setDepth2Disp(String temp)
	{depth2Disp.setText(temp);}

	public void setSpeed2Disp(String temp)
	{speed2Disp.setText(temp);}

	public void setBearing2Disp(String temp)
	{bearing2Disp.setText(temp);}

	// Handle text inputs
	// Focus gained
	public void focusGained(FocusEvent e)
	{

	}

	// Focus lost
	public void focusLost(FocusEvent e)
	{
		// setValue keeps the value within the slider's range. Changing a slider fires stateChanged,
		// which writes the slider values back into the fields. A field that holds no integer gets
		// the slider values back instead.
		try
		{
			// JSlider fires a change only when its value actually changes, so re-parsing an
			// untouched field triggers no rewrite; a changed value makes stateChanged refresh all
			// three fields before the next parse reads them. For example, typing 45 in the speed
			// field sets the slider to its maximum of 30, and 30 is written back. If an earlier
			// field fails to parse, the later ones are not applied in this call.
			setDepth(Integer.parseInt(getDepth2Disp()));
			setSpeed(Integer.parseInt(getSpeed2Disp()));
			setBearing(Integer.parseInt(getBearing2Disp()));
		}
		catch(NumberFormatException nfe)
		{
			setDepth2Disp(getDepth()+"");
			setSpeed2Disp(getSpeed()+"");
			setBearing2Disp(getBearing()+"");
		}
	}

	// Get second displays for text box inputs
	public String getDepth2Disp()
	{return depth2Disp.getText();}

	public String getSpeed2Disp()
	{return speed2Disp.getText();}

	public String getBearing2Disp()
	{return bearing2Disp.getText();}

	// Set sliders for text box inputs
	public void setDepth(int temp)
	{depth.setValue(temp);}

	public void setSpeed(int temp)
	{speed.setValue(temp);}

	public void setBearing(int temp)
	{bearing.setValue(temp);}

	// Handle all other events
    public void actionPerformed(ActionEvent ae)
    {
      Object source = ae.getSource();
      // A move is ignored until own exists; only the intended values are set, and the readouts
      // show whatever own reports on later timer ticks.
      if(source == move && ownExists())
      {
      	// Send new course to Sub object
      	own.setIntendedDepth(getDepth());
      	own.setIntendedSpeed(getSpeed());
      	own.setIntendedBearing(getBearing());
      }
      else if(source == timer)
      {if(ownExists())updateDisps(own.getCoord(), own.getDepth(), own.getSpeed(), own.getBearing(),own.getSeaDepth());}
    }

	public void setPositionDisp(String x, String y)
	{positionDisp.setText("("+x+", "+y+")");}

	public void setDepthDisp(String temp)
	{depthDisp.setText(temp);}

	public void setSpeedDisp(String temp)
	{speedDisp.setText(temp);}

	public void setBearingDisp(String temp)
	{bearingDisp.setText(temp);}

	public void setSeaDepthDisp(String temp)
	{seaDepthDisp.setText(temp);}

	// Update displays with formatted numbers
	public void updateDisps(Point2D.Double coord, double depth, double speed, double bearing, double seaDepth)
	{
		// Uses the default locale and rounds to at most two decimals, so 12.3456 shows as 12.35
		// and 1500.0 as 1,500 in a US English locale.
		NumberFormat format = NumberFormat.getNumberInstance();
		format.setMaximumFractionDigits(2);
		setPositionDisp(format.format(coord.x), format.format(coord.y));
		setDepthDisp(format.format(depth));
		setSpeedDisp(format.format(speed));
		setBearingDisp(format.format(bearing));
		setSeaDepthDisp(format.format(seaDepth));
	}
} // end class Benel
