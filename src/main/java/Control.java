/**
 * Focus and readiness come only from the handler. With a null handler the control is disabled,
 * never focusable, and select does nothing.
 */
public abstract class Control extends Widget
{
	// Controls maintain widget state and are backed by a handler
	public GameContext handler = null;

	// Temporary marker used while scanning the hierarchy for the next control
	public boolean marked = false;

	public Control(GameContext handler)
	{
		this.handler = handler;
	}

    public abstract int getHeight();
    public abstract int getWidth();
    public abstract int getX();
    public abstract int getY();

	public abstract void setX(int x);
	public abstract void setY(int y);

	public void select()
	{
		if(handler != null)
			handler.run();
	}

	/**
	 * The mark is cleared after the children are entered, so a focus search can return this
	 * control again.
	 */
	public void enter(Callback action)
	{
		super.enter(action);

		// Clear mark used for scanning for the next control to focus upon
		marked = false;
	}

	public boolean isEnabled()
	{
		if(handler != null)
			return(handler.isEnabled());
		else
			return(false);
	}

	public boolean isReady()
	{
		if(handler != null)
			return(handler.isEnabled());
		else
			return(false);
	}

	public final void mark()
	{
		this.marked = true;
	}

	public final void clearMark()
	{
		this.marked = false;
	}

}
