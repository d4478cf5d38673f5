package com.ralnoro.editor;

import java.io.Serializable;
import java.util.AbstractList;

/**
 * GapList implements a List. A GapList acts much like a java.util.ArrayList,
 * but keeps a gap in its backing array so that repeated inserts and removals
 * at the same position are cheap.
 *
 * @see java.util.List
 */
public class GapList
    extends AbstractList
    implements Cloneable, Serializable
{
    static final long serialVersionUID = 836832229016709409L;

    /**
     * Elements live in data[0, gapPosition) and data[gapPosition + gapSize(), data.length). The
     * slots between them form the gap and always hold EMPTY_VALUE. data.length always equals count
     * plus the gap size.
     */
    private Object[] data;
    private int count;
    /**
     * Where the gap starts in data
     */
    private int gapPosition;
    private int increment;

    /**
     * Vacated slots are set to null so the array keeps no reference to removed elements.
     */
    private static final Object EMPTY_VALUE = null;

    private void fillData(int fill_from, int fill_to, Object value)
    {
        for (int i = fill_from; i < fill_to; i++) {
            data[i] = value;
        }
    }

    /**
     * Get an element value; index is the "virtual" index, not necessarily the
     * index in data.
     *
     * @param index the "virtual" index (what the user would use)
     * @return the elements value
     */
    private Object internalGet(int index) {
        // Virtual indexes at or past the gap skip over it. Example: length 8, count 5 and
        // gapPosition 2 give a gap of 3, so index 2 is read from data[5].
        if (index >= gapPosition) {
            return data[index + gapSize()];
        } else {
            return data[index];
        }
    }

    /**
     * Set an element value; index is the "virtual" index, not necessarily the
     * index in data.
     *
     * @param index the "virtual" index (what the user uses)
     * @param value the value to set the element to
     */
    private final void internalSet(int index, Object value) {
        if (index >= gapPosition) {
            data[index + gapSize()] = value;
        } else {
            data[index] = value;
        }
    }

    /**
     * Returns the gap size in the data list
     *
     * @return the gap size
     */
    private final int gapSize() {
        // This is derived from count, so changing count before a gap move alters the gap the move
        // sees.
        return data.length - size();
    }

    /**
     * Compute the amount the array should grow.
     *
     * The algorithm used is: if increment is non-zero, then it is added to the
     * current size of the array. Otherwise the array currently doubles its size.
     *
     * @return the new capacity of the current array
     */
    private int computeNewCapacity()
    {
        int newCapacity;
        // Example: a length of 8 grows to 16 when doubling, or to 12 with an increment of 4. A
        // length of 0 doubles to 0, and the caller raises that to the required capacity.
        if (increment == 0) {
            // double size
            newCapacity = data.length * 2;
        } else {
            // add the increment
            newCapacity = data.length + increment;
        }
        return newCapacity;
    }

    /**
     * Move the gap before element at offset.
     *
     * @param offset new position of the gap
     */
    private final void moveGap(int offset) {
        // if we are moving the gap to where it currently is, nothing to do
        if (offset == gapPosition) {
            return;
        }
        // remember the gapsize
        int gapsize = gapSize();

        // With no gap there is nothing to shift, and only gapPosition changes.
        if (gapsize > 0) {
            if (offset < gapPosition) {
                // we are moving earlier in the array
                int copyWindow = gapPosition - offset;
                // Copies back to front so the overlapping ranges do not overwrite unread elements.
                // Example: a gap at 5 of size 3 moved to offset 2 moves data[4], data[3] and
                // data[2] into data[7], data[6] and data[5].
                int destination = gapPosition + gapsize - 1;
                int from = gapPosition - 1;
                while (copyWindow > 0) {
                    // new position for the data withing the gap
                    data[destination] = data[from];
                    // set old position to EMPTY.
                    data[from] = EMPTY_VALUE;
                    --destination;
                    --from;
                    --copyWindow;
                }
            } else {
                // we are moving later in the array
                int copyWindow = offset - gapPosition;
                // Copies front to back. Example: a gap at 2 of size 3 moved to offset 4 moves
                // data[5] and data[6] into data[2] and data[3].
                int destination = gapPosition;
                int from = gapPosition + gapsize;
                while (copyWindow > 0) {
                    // new position for the data withing the gap
                    data[destination] = data[from];
                    // set old position to EMPTY.
                    data[from] = EMPTY_VALUE;
                    ++destination;
                    ++from;
                    --copyWindow;
                }
            }
        }
        // finished, set new gap postion
        gapPosition = offset;
    }

    /**
     * Ensure that there is a gap at newGapPos of at least requiredCapacity
     * elements.
     *
     * @param newGapPos the new gap position
     * @param requiredCapacity the capacity required at the new position
     */
    private final void moveGapEnsureCapacity(int newGapPos,
                                             int requiredCapacity)
    {
        // if the newgap position is the same as the current and there is
        // currently enough capacity for the required capacity, there is
        // nothing to do.
        if ((gapPosition == newGapPos) && (data.length >= requiredCapacity)) {
            return;
        }
        // We want to minimalize the times we recopy the data array, so
        // rather than moving the gap, then, regardless of the result, also
        // increase the capacity (incurring another copy), do the move gap as
        // last part of increasing the capacity.

        // here we have the common case, that is, the gap needs to move
        // but no capacity increase is needed.
        if (data.length >= requiredCapacity) {
            moveGap(newGapPos);
            // gap is now at new position and has the correct size
        }
        else // need to increase capacity
        {
            // A negative position is rejected before a new array is allocated.
            if (newGapPos < 0) {
                throw new IndexOutOfBoundsException(newGapPos + "<" + 0);
            }
            // increase the capacity, and move the gapPosition there.
            int newCapacity = computeNewCapacity();
            // Covers a zero-length array and an increment too small for the request.
            if (newCapacity < requiredCapacity) {
                newCapacity = requiredCapacity;
            }

            // copy data from current container to new larger one,
            // moving gap to requested position when copying.

            Object[] newData = new Object[newCapacity];

            // remember length of tail portion
            int tailLength = newCapacity - count;

            // A gap sitting at count is at the end of the array, so all elements are contiguous
            // and a plain copy keeps the layout.
            if (gapPosition == newGapPos && gapPosition == count) {
                // common case, data is appended. simply copy.
                System.arraycopy(data, 0, newData, 0, count);

                data = newData;
                // fill up new space in array
                fillData(count, newCapacity, EMPTY_VALUE);
            } else {
                // now for the hard general case
                // since we don't know if the offset is before or after the gap
                // we need to copy the preceeding element, then skip the gap
                // and finish.

                // newgap position is the current index in newData.
                int oldPos = 0;
                // tailLength is the new gap size. For example, capacity 16 with count 8 leaves 8
                // empty slots between the two copied runs.
                int newPos = 0;
                while (oldPos < newGapPos) {
                    // internalGet reads the old array, so data must not be replaced until both
                    // copy loops finish.
                    newData[newPos] = internalGet(oldPos);
                    ++oldPos;
                    ++newPos;
                }
                // now, skip the gap in internalData
                newPos += tailLength;
                // finish the copy.
                while (oldPos < count) {
                    newData[newPos] = internalGet(oldPos);
                    ++oldPos;
                    ++newPos;
                }
                // now finally, new Data contains the data we want it to
                // have.
                data = newData;
                // the gap should be changed to reflect the new location and
                // size
                gapPosition = newGapPos;
                // we set the values in the gap area to EMPTY_VALUES
                fillData(gapPosition, gapPosition + gapSize(), EMPTY_VALUE);
            }
        }
    }

    /**
     * insert element at index
     */
    private void insertElementAt(Object element, int index)
    {
        int oldCount = this.size();
        // An index equal to size appends.
        if (index > oldCount) {
            throw new IndexOutOfBoundsException(index + ">" + oldCount);
        }
        // Checked before the gap moves, so a bad index leaves the list as it was.
        if (index < 0) {
            throw new IndexOutOfBoundsException(index + "<" + 0);
        }
        // ensure we have one more slot for the gap.
        // then, set the value, and adjust the gap.
        moveGapEnsureCapacity(index, oldCount + 1);

        // Claims the first gap slot, so index now falls before the gap and internalSet writes
        // data[index] directly.
        gapPosition++;

        internalSet(index, element);
        // count grows after the slot is claimed, which shrinks gapSize() by one to match.
        count++;
    }

    /**
     * Construct and empty GapList with a capacity of 8 increment of 0. The
     * default implementation is such that the capacity of the container will
     * double when it needs to grow.
     */
    public GapList()
    {
        this(8, 0);
    }

    /**
     * Construct an empty GapList with a specific capacity and an increment of
     * 0. The default implementation is such that the capacity of the container
     * will double when it needs to grow.
     *
     * @param capacity The initial capacity of the container
     */
    public GapList(int capacity)
    {
        this(capacity, 0);
    }

    /**
     * Construct an empty GapList with a specific capacity and an increment. If
     * the increment is not 0, then when the container needs to grow, it will do
     * so by adding the increment to the current capacity. If the increment is
     * 0, then the default implementation is such that the capacity of the
     * container will double when it needs to grow.
     *
     * @param capacity the initial capacity of the container
     * @param increment the amount to add to the current capacity to determine
     * the new capacity of the container when it needs to grow
     */
    public GapList(int capacity, int increment)
    {
        // A capacity of 0 is allowed, since growth raises the capacity to at least what an insert
        // needs.
        data = new Object[capacity];
        this.increment = increment;
    }

    public Object get(int index)
    {
        return internalGet(index);
    }

    public Object set(int index, Object value)
    {
        Object oldValue = internalGet(index);
        internalSet(index, value);
        return oldValue;
    }

    public void add(int index, Object element)
    {
        try {
            // An array index failure is rethrown as a plain IndexOutOfBoundsException, as List
            // callers expect.
            insertElementAt(element, index);
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new IndexOutOfBoundsException(e.getMessage());
        }
    }

    public Object remove(int index)
    {
        // The gap is moved while count is unchanged, because gapSize() depends on count.
        // Afterwards the element sits at data[index], just before the gap.
        Object old = internalGet(index);
        // place the gap directly after the element to delete.
        moveGap(index + 1);
        // set old value entry to EMPTY_VALUE
        internalSet(index, EMPTY_VALUE);
        // Lowering count grows the gap by one, and lowering gapPosition then makes the cleared
        // slot the first gap slot.
        count--;
        // now reflect the removal of data from
        // gap by moving gap as well.
        gapPosition--;
        return old;
    }

    public int size()
    {
        return count;
    }

    public boolean equals(GapList aList)
    {
        if ((aList == null) || (aList.size() != this.size())) {
            return false;
        }

        for (int i = 0; i < this.size(); i++) {
            Object thisO = this.internalGet(i);
            Object thatO = aList.internalGet(i);
            if (thisO != thatO) {
                // Elements compare by equals, and two nulls count as equal.
                if ((thisO == null) || (thatO == null) || !thisO.equals(thatO))
                {
                    return false;
                }
            }
        }
        return true;
    }

    public boolean equals(Object aList)
    {
        // Other List implementations compare element by element, as the List contract asks.
        return (aList instanceof GapList) ? this.equals((GapList) aList) : super.equals(aList);
    }

    public Object clone()
        throws CloneNotSupportedException
    {
        // super.clone copies count, gapPosition and increment. The backing array is then copied so
        // the two lists change independently, while the elements themselves are shared.
        GapList gl = (GapList) super.clone();
        gl.data = new Object[this.data.length];
        System.arraycopy(this.data, 0, gl.data, 0, this.data.length);
        return gl;
    }
}
