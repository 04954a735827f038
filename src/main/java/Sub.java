import java.awt.geom.Point2D;

class Sub extends Vehicle {

  /**
  * The constructor assigns values to the various private data members of
  * the super class (see the super class for their identities & meanings).
  * @param ownership a string specifying to whom the sub belongs
  * @param depth the depth of the sub in feet.
  * @param speed the speed of the sub in knots
  * @param bearing the course (heading) of the sub in degrees
  * @param coord the horizontal position of the sub in display
  * (floating point) coordinates
  */

  Sub(String ownership, double depth, double speed, double bearing,
    Point2D.Double coord) {

    // Building the sub starts its update thread inside this call, so it begins moving as soon as
    // it is constructed.
    super(ownership, depth, speed, bearing, coord);
  }
}
