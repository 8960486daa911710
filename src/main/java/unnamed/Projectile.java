package unnamed;

import javax.microedition.lcdui.Graphics;

import com.bratelio.game.adenangertd.PointerState;

public final class Projectile extends GameObject
{
    public int frameCount;
    public boolean active;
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
        posX = x;
        posY = y;
        
        int x0 = posX;
        int y0 = posY;
        int x1 = posX + halfSpan;
        int y1 = posY - halfSpan;
        int x2 = posX + span;
        
        int y2 = posY;
        // The denominator is zero when span is 0 or 1, since x0 and x1 are then equal; that throws
        // ArithmeticException.
        coefB = ((y0 - y2) * (x0 * x0 - x1 * x1) - (y0 - y1) * (x0 * x0 - x2 * x2)) / ((x0 - x2) * (x0 * x0 - x1 * x1) - (x0 - x1) * (x0 * x0 - x2 * x2)) * 10000;
        coefA = ((y0 - y1) - (coefB / 10000 * (x0 - x1))) * 10000 / (x0 * x0 - x1 * x1);
        coefC = ((y0 - (coefA * x0 * x0) / 10000) - (coefB * x0) / 10000) * 10000;
    }

    public final void draw(Graphics g, int nanonCentreX)
    {
            
        if(active)
        {
            
            // y is evaluated at the current x before the step, so the first frame sits on the
            // start point.
            posY = (coefA * posX * posX) / 10000 + (coefB * posX) / 10000 + coefC / 10000;
            
            // reflect the x position around the given centre
            mirrorX = posX;
            // Gives 2*centre - x; with centre 120 and x 100 it gives 140.
            mirrorX -= (mirrorX - nanonCentreX) << 1;
            
            if (animation != null)
            { 
                animation.draw(g, 0, actionIndex, mirrorX - PointerState.dragY, posY, transform, frameIndex);
            }
            nextFrame();
            
            posX += stepSize;
            
        }
        
    }

}
