/*
 * Drains a FIFO queue of positions on a worker thread, calling the subclass's loadimage for each.
 * When the queue empties, the thread sleeps up to a minute. stardload enqueues a position and
 * interrupts that sleep so the loop picks it up at once. The queue and the load flag are guarded
 * by this thread object's lock.
 */
package mineRio.Android.Camera360Olympics.sharelook.Sandbox;

import java.util.LinkedList;

import mineRio.Android.GPhoto.MyLog;

public abstract class GalleryThread extends Thread
{

    protected int mFirst;
    protected int mCount;
    private boolean isStop = false;
    private LinkedList<Integer> positions = new LinkedList<Integer>();

    private volatile boolean isLoad = false;

    @Override
    public void run()
    {
        begin();
        while (isStop == false)
        {
              if (isLoad)
            {
                int first;
                synchronized (this)
                {
                    // The position is only peeked, so the queue stays non-empty while it loads; it
                    // is removed after loadimage returns.
                    first = positions.getFirst();
                }

                  loadimage(first);

                synchronized (this)
                {
                    positions.remove();
                }
            }

            boolean empty;
            // Checks for an empty queue and clears the load flag under the same lock stardload
            // uses. A position queued in between therefore always leaves the flag set.
            synchronized (this)
            {
                empty = positions.size() == 0;
                if (empty)
                {
                    isLoad = false;
                }
            }

            if (empty)
            {

                try
                {
                    // Expected to end early through the interrupt in stardload. The exception is
                    // logged and the loop goes on.
                    Thread.sleep(1000 * 60);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();

                    MyLog.err(e);
                }
            }


        }
    }

    public abstract void begin();

    public abstract void loadimage(int i);

    public synchronized void stardload(int f)
    {
        isLoad = true;
        positions.add(f);
        this.interrupt();

    }

    /**
     * The loop reads this only between iterations, so a thread asleep may not stop until the sleep
     * ends or is interrupted.
     */
    public void setStop(boolean isStop)
    {
        this.isStop = isStop;
    }
}
