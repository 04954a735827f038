import java.awt.geom.Point2D;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

class Vehicle implements Runnable {

  /**Thread associated with trig operation sequence that is separate from a
  thread of mouse and painting operations (via main thread). The trig
  operation sequence is used to update the position, etc. of the sub or
  torpedo.*/


  private volatile Thread runner;


  /**Sub or torpedo ownership identification string*/


  private String ownership;


  /**Vertical depth of the sub or torpedo in ft.*/


  private double depth;


  /**Speed of the sub or torpedo in knots*/


  private double speed;


  /**Bearing or heading of the sub or torpedo in deg*/


  private double bearing;


  /**Horizontal displacement of the sub or torpedo in miles as related to the
  origin of the display grid*/


  private Point2D.Double coord = new Point2D.Double();


  /**Depth of the sea floor in ft that is located directly below the sub or
  torpedo*/


  private double seaDepth = 0.0;


  /**Intended depth of the sub or torpedo in ft*/


  private double intendedDepth = 0.0;


  /**Intended speed of the sub or torpedo in knots*/


  private double intendedSpeed = 0.0;


  /**Intended bearing or heading of the sub or torpedo in deg*/


  private double intendedBearing = 0.0;


  /**
  * Constructor associates the private data members of this object with
  * parameters specified in the creation of a sub or torpedo object, and
  * (if previously inactive) starts a thread to be used for trig operation
  * sequences.
  * @param ownership a string specifying to whom the sub or torpedo belongs
  * @param depth the depth of the sub or torpedo in feet.
  * @param speed the speed of the sub or torpedo in knots
  * @param bearing the course (heading) of the sub or torpedo in degrees
  * @param coord the horizontal position of the sub or torpedo in display
  * (floating point) coordinates
  */


  Vehicle(String ownership, double depth, double speed, double bearing,
    Point2D.Double coord) {

    this.ownership = ownership;
    this.depth = depth;
    this.speed = speed;
    this.bearing = bearing;
    // The caller's point is kept, not copied, so adjustPosition() moves that same object.
    this.coord = coord;

    /*Thread started for trig sequence.*/

    if (runner == null) {
      // Fields are assigned before the start so the first movement() step sees them. A new object
      // always has a null runner, so each vehicle gets its own thread.
      runner = new Thread(this);
      runner.start();
    }
  }


  /**The movement() method performs the required trigonometric operations at
  short time intervals to give the illusion of continuous vehicle motion with
  respect to the perspective of an observer situated over the display panel.*/


  public void run() {
    Thread thread = Thread.currentThread();

    // The loop exits after the current step once setRunner() replaces this thread, for example
    // with null.
    while (runner == thread) {
      movement();
      try {
        // An interrupt only cuts this pause short; the loop keeps running while runner is
        // unchanged.
        Thread.sleep(100);
      }
      catch (InterruptedException ie) {
      }
    }
  }


  void movement() {
    // Speed is updated before bearing because the turn rate uses it. The sea depth is read at the
    // new position before the collision test.
    adjustDepth();
    adjustSpeed();
    adjustBearing();
    adjustPosition();
    setSeaDepth();
    checkCollision();
  }


  /**The getCoord(), etc. methods return private data members associated with
  this object.
  @return a clone of coord (so as to protect the original)*/


  Point2D.Double getCoord() {
    return (Point2D.Double) coord.clone();
  }


  String getOwnership() {
    return ownership;
  }


  double getDepth() {
    return depth;
  }


  double getSpeed() {
    return speed;
  }


  double getBearing() {
    return bearing;
  }


  double getSeaDepth() {
    return seaDepth;
  }


  /**The setIntendedDepth(), etc. allow the destination depth, speed, etc. for
  this vehicle to be set.*/


  void setIntendedDepth(double intendedDepth) {
    this.intendedDepth = intendedDepth;
  }


  void setIntendedSpeed(double intendedSpeed) {
    this.intendedSpeed = intendedSpeed;
  }


  void setIntendedBearing(double intendedBearing) {
    this.intendedBearing = intendedBearing;
  }


  /**The setRunner (Thread runner) method allows the thread defining the trig
  sequence of this sub or torpedo to be stopped via a null argument.
  @param runner the trig sequence thread currently associated with this
  sub or torpedo.*/


  void setRunner(Thread runner) {
    this.runner = runner;
  }


  /**Depth adjustment is about 1% closer towards the intended each time run() is
  applied.*/


  void adjustDepth() {
    // The gap shrinks by 1% per step, so the target is approached but never reached exactly. A
    // target 100 ft deeper gives a 1 ft first step.
    double depthChange = .01 * (intendedDepth - depth);
    depth += depthChange;
  }


  /**Speed adjustment is about 1% closer towards the intended each time run() is
  applied.*/


  void adjustSpeed() {
    double speedChange = .01 * (intendedSpeed - speed);
    speed += speedChange;
  }


  /**Bearing adjustment is about 1% closer towards the intended each time run()
  is applied.*/


  void adjustBearing() {
    double bearingChange;
    double bearingDifference;

    bearingDifference = intendedBearing - bearing;

    // This branch turns the short way across 0/360 and is not scaled by speed. From 350 toward 10,
    // the step is .01 * 20 = 0.2 deg, increasing.
    if (Math.abs(bearingDifference) > 180.) {
      if (intendedBearing < bearing) {
        bearingChange = .01 * (360. - bearing + intendedBearing);
      }
      else {
        bearingChange = -.01 * (360. - intendedBearing + bearing);
      }
    }
    else {

      /*Turn rate scales with speed.*/

      bearingChange = .01 * bearingDifference * speed / 20.;
    }
    bearing += bearingChange;

    if (bearing < 0.) {
      bearing += 360.;
    }
    else if (bearing > 360.) {
      bearing -= 360.;
    }
  }


  /**The calculation outlined below is used to modify the horizontal position
  of the sub relative to the origin, in miles.
  sin (bearing) is associated with the horizontal component of the
  vector pointing in the direction of heading.
  cos (bearing) is associated with the vertical component of the
  vector pointing in the direction of heading.
  Both components are multiplied by speed (knots or nautical miles/hr) and
  scaled down to give the distance moved per step.*/


  void adjustPosition() {
    final double RADIAN = Math.PI / 180.;

    // At 20 knots heading 0, y grows by 20 * .01 * .005 = 0.001 per step.
    coord.x += speed * Math.sin(RADIAN * bearing) * Benel.DT * Benel.DP;
    coord.y += speed * Math.cos(RADIAN * bearing) * Benel.DT * Benel.DP;
  }


  /**Sea depth is obtained from the Benel height field array, indexed by the
  vehicle position offset from Benel's origin.*/


  void setSeaDepth() {
    final double MAP_WIDTH = 320.;
    Point2D.Double origin = Benel.getOrigin();
    int[] htFld = Benel.getHtFld();
    double u, v;
    int index;

    u = origin.x + coord.x; //x origin is localized for convenience of display
    v = origin.y - coord.y; //minus symbol creates a Cartesian grid
    // Row-major index with 320 values per row. For example, u = 10 and v = 2 give index 650.
    index = (int) (u + MAP_WIDTH * v);

    /*Index is adjusted to prevent any reference to array elements beyond
    array limits.*/

    if (index >= htFld.length) {
      index = htFld.length - 1;
    }
    else if (index < 0) {
      index = 0;
    }
    // A height value of 255 gives 0 ft and 200 gives 550 ft.
    seaDepth = 10 * (255 - htFld[index]);
  }


  void checkCollision() {
    if (depth >= seaDepth) {
      // Clearing the runner lets the loop end after this step. The dialog is shown on the event
      // thread.
      setRunner(null);  //stops trig sequence thread of sub or torpedo
      if (Benel.getOwn() == this) {
        Benel.setOwn(null);
      }

      SwingUtilities.invokeLater(() ->
        JOptionPane.showMessageDialog(null, "Collision with the sea floor!"));
    }
  }
}
