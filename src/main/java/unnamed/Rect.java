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

    /**
     * Right and bottom are left+width and top+height; centres use half sizes rounded down, so
     * l=10, w=5 gives centerX 12 and right 15.
     */
    public final void setBounds(int l, int t, int w, int h)
    {
        int yHWidth = t + (h >> 1);
        int xHHight = l + (w >> 1);
        int r1 = l + w;
        int l1 = t + h;
        left = l;
        top = t;
        centerX = xHHight;
        centerY = yHWidth;
        right = r1;
        bottom = l1;
        width = w;
        height = h;
    }

    /**
     * Both edges are inclusive, so the hit area is one pixel wider and taller than width by
     * height.
     */
    public final boolean contains(int i, int j)
    {
        int k;
        int l;
        if(i >= left && i <= right && j >= top && j <= bottom)
        {
            k = 1;
        } else
        {
            k = 0;
        }
        l = k;
        return l == 0 ? false : true;
    }
}
