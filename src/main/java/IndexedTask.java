/**
 * Always enabled; when run, it marks its index as pending on the target Orientation and then hides
 * that target's current item, and does nothing if the target is null.
 */
public final class IndexedTask implements GameContext 
{
    private Orientation target;

    private int index;

    public IndexedTask(Orientation target, int index) 
    {
        this.target = target;
        this.index = index;
    }

    public final boolean isEnabled() 
    {
        return true;
    }

    public final void run() 
    {
        if (this.target != null) 
        {
            this.target.setPending(this.index);
            this.target.hideCurrent();
        }
    }
}
