package unnamed;

import javax.microedition.lcdui.Graphics;

import com.bratelio.game.adenangertd.PointerState;

public final class Projectile extends Sprite
{
    public boolean active;
    public int lifeTicks;
    private int span;
    private int halfSpan;
    public int stepSize;
    private int coefA;
    private int coefB;
    private int coefC;
    private int mirrorX;

    public Projectile()
    {
        frameCount = 0;
        active = false;
        span = 0;
        halfSpan = 0;
        stepSize = 4;
        mirrorX = 0;
    }

    // fits a parabola through the start point, the apex and the end point; coefficients are scaled by 10000
    public final void launch(int x, int y, int spanValue)
    {
  
        span = spanValue;
        halfSpan = span / 2;
        this.x = x;
        this.y = y;
        
        int x0 = x;
        int y0 = y;
        int x1 = x + halfSpan;
        int y1 = y - halfSpan;
        int x2 = x + span;
        
        int y2 = y;
        // The denominator is zero when span is 0 or 1, since x0 and x1 are then equal; that throws
        // ArithmeticException.
        // Both are scaled before the division, so their fractions survive; the long keeps the
        // scaled numerator from overflowing.
        coefB = (int) ((long) ((y0 - y2) * (x0 * x0 - x1 * x1) - (y0 - y1) * (x0 * x0 - x2 * x2)) * 10000 / ((x0 - x2) * (x0 * x0 - x1 * x1) - (x0 - x1) * (x0 * x0 - x2 * x2)));
        coefA = ((y0 - y1) * 10000 - coefB * (x0 - x1)) / (x0 * x0 - x1 * x1);
        coefC = ((y0 - (coefA * x0 * x0) / 10000) - (coefB * x0) / 10000) * 10000;
    }

    public final void draw(Graphics g, int centreX)
    {
            
        if(active)
        {
            
            // y is evaluated at the current x before the step, so the first frame sits on the
            // start point.
            y = (coefA * x * x) / 10000 + (coefB * x) / 10000 + coefC / 10000;
            
            // reflect the x position around the given centre
            mirrorX = x;
            // Gives 2*centre - x; with centre 120 and x 100 it gives 140.
            mirrorX -= (mirrorX - centreX) << 1;
            
            if (data != null)
            { 
                data.draw(g, 0, frameId, mirrorX - PointerState.scrollX, y, flipY, flipX);
            }
            nextFrame();
            
            x += stepSize;
            
        }
        
    }

}
