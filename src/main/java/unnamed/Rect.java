/*
 * Keeps a rectangle's edges, size and center, all derived together in setBounds, and tests whether
 * a point lies inside it.
 */
package unnamed;

public class Rect 
{
    protected int left;
    protected int top;
    protected int centerX;
    protected int centerY;
    private int right;
    private int bottom;
    protected int width;
    protected int height;

    public Rect()
    {
    }

    public final void setBounds(int l, int t, int w, int h)
    {
        left = l;
        top = t;
        centerX = l + (w >> 1);
        centerY = t + (h >> 1);
        right = l + w;
        bottom = t + h;
        width = w;
        height = h;
    }

    public final boolean contains(int x, int y)
    {
        // Edges are inclusive, so a rectangle 10 wide at left 0 accepts x from 0 through 10.
        return x >= left && x <= right && y >= top && y <= bottom;
    }
}
