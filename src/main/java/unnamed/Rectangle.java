/*
 * Four integer edges of a box, each -1 until set.
 */
package unnamed;

public class Rectangle {
	public int left=-1;
	public int top=-1;
	public int right=-1;
	public int bottom=-1;
}
