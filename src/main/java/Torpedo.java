import java.awt.geom.Point2D;

class Torpedo extends Vehicle {

  /**
  * The constructor assigns values to the various private data members of
  * the super class (see the super class for their identities & meanings).
  * @param ownership a string specifying to whom the torpedo belongs
  * @param depth the depth of the torpedo in feet.
  * @param speed the speed of the torpedo in knots
  * @param bearing the course (heading) of the torpedo in degrees
  * @param coord the horizontal position of the torpedo in display
  * (floating point) coordinates
  */

  Torpedo(String ownership, double depth, double speed, double bearing,
    Point2D.Double coord) {
    // Building the torpedo starts its update thread inside this call, so it begins moving as soon
    // as it is constructed.
    super(ownership, depth, speed, bearing, coord);
  }
}
