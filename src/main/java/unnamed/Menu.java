/*
 * Holds up to six menu items in a fixed 230x240 panel, painting each in its own 40-pixel row and
 * answering hit tests for a given item index.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Menu extends Rect
{
    private MenuItem items[];
    private int count;

    public Menu(int i, int j)
    {
        items = new MenuItem[6];
        setBounds(25, 10, 230, 240);
    }

    public final void setItemValues(int index, int value1, int value2)
    {
        items[index].setValues(value1, value2);
    }

    /**
     * An index outside 0..5 gives false; otherwise the test uses the bounds the item set during
     * its last paint, so hits match where that row was drawn.
     */
    public final boolean isItemHit(int i, int j, int k)
    {
        if(i < 0 || i >= items.length)
        {
            return false;
        } else
        {
            return items[i].contains(j, k);
        }
    }

    public final void paint(Graphics g, int focusIndex)
    {
        for(int i = 0; i < items.length; i++)
        {
            MenuItem item;
            if((item = items[i]) != null)
            {
                item.paint(g, left, top + i * 40, i, focusIndex == i);
            }
        }
    }

    public final void addItem(MenuItem menuItem)
    {
        // A seventh or later add is silently ignored.
        if(count > items.length - 1)
        {
            return;
        } else
        {
            items[count] = menuItem;
            count++;
            return;
        }
    }

}
