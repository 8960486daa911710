/*
 * A growable array list: add appends, growing the array by five slots when it is full; removeAt
 * shifts later items left; remove deletes the first equal item; and get, size and clear read or
 * reset the contents.
 */
package unnamed;

public final class ObjectList
{
    private Object items[];
    private int count;

    public ObjectList()
    {
        this(20);
    }

    private ObjectList(int capacity)
    {
        items = new Object[20];
    }

    public final Object get(int i)
    {
        if(i < 0 || i >= items.length)
        {
            return null;
        } else
        {
            return items[i];
        }
    }

    public final void add(Object obj)
    {
        if(count == items.length)
        {

            Object grown[];
            System.arraycopy(items, 0, grown = new Object[items.length + 5], 0, count);
            items = grown;
        }

        items[count++] = obj;
    }

    public final void removeAt(int i)
    {
        int j = i + 1;
        // Copies count - i - 1 items left by one; e.g. with count 5 and i 1, items 2..4 move to
        // 1..3 and slot 4 is cleared.
        System.arraycopy(items, j, items, i, count - j);
        items[--count] = null;
    }

    public final void remove(Object obj)
    {
        int i = -1;
        for(int j = 0; j < count;)
        {
            // Matching uses equals and starts from the oldest item, so only the first match is
            // removed.
            if(items[j].equals(obj))
            {
                i = j;
                break;
            }
            j++;
        }

        if(i != -1)
        {
            removeAt(i);
            return;
        } else
        {
            System.out.println("Wrong in removeElement! do not find the fix Object");
            return;
        }
    }

    public final int size()
    {
        return count;
    }

    public final void clear()
    {
        count = 0;
    }
}
