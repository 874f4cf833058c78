/*
 * Rectangle that derives width and height at construction; contains tests a point against the
 * rectangle shifted by an offset.
 */
package unnamed;

public class Rect {

    public int left = 0;
    public int right = 0;
    public int top = 0;
    public int bottom = 0;

    public int width = 0;
    public int height = 0;

    public Rect( int _left, int _top, int _right, int _bottom ) {
        this.left = _left;
        this.top = _top;
        this.right = _right;
        this.bottom = _bottom;

        // Computed only here, e.g. left 10 and right 30 give width 20.
        this.width = _right - _left;
        this.height = _bottom - _top;
    }

    public boolean contains( int _x, int _y, int _off_x, int _off_y ) {

        // Edges are inclusive: with left 10, right 30 and offset 5, x from 15 to 35 passes.
        if ( ( _x >= this.left + _off_x ) && ( _x <= this.right + _off_x ) ) {
            if ( ( _y >= this.top + _off_y ) && ( _y <= this.bottom + _off_y ) ) {

                return true;
            }
        }
        return false;
    }
}
