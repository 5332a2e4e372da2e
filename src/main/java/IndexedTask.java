public final class IndexedTask implements GameContext 
{
    private Orientation target;

    private int index;

    public IndexedTask(Orientation target, int index) 
    {
        this.target = target;
        this.index = index;
    }

    public final boolean isReady() 
    {
        return true;
    }

    public final void dispatch() 
    {
        if (this.target != null) 
        {
            this.target.apply(this.index);
        }
    }
}
