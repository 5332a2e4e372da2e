/**
 * A node in a tree of sibling-linked children. The focus search visits a widget before its
 * children.
 */
public abstract class Widget
{
	// Widget hierarchy
	public Widget parent = null;
	public Widget next = null;
	public Widget prev = null;
	public Widget firstChild = null;
	public Widget lastChild = null;

	/**
	 * These are shared by every widget, so only one focus search can run at a time.
	 */
	private static boolean forward = true;
	private static Widget focusOrigin = null;

	public abstract boolean isEnabled();
    public abstract int getWidth();
    public abstract int getHeight();
    public abstract int getX();
    public abstract int getY();

	public abstract void setX(int x);
	public abstract void setY(int y);

	/**
	 * action runs for this widget and recursively for each enabled descendant, and a disabled
	 * child's whole subtree is skipped. Whether this widget itself is enabled is the caller's
	 * check.
	 */
	public void enter(Callback action)
	{
		forward = true;

		if(action != null)
		{
			action.onEnter();
		}

		for(Widget c = firstChild; c != null; c = c.next)
		{
			if(c.isEnabled() == true)
				c.enter(action);
		}
	}

	public void exit(Callback action)
	{
		if(action != null)
		{
			action.onExit();
		}

		for(Widget c = firstChild; c != null; c = c.next)
		{
			if(c.isEnabled() == true)
				c.exit(action);
		}
	}

	/**
	 * A disabled child's whole subtree is skipped.
	 */
	public void update()
	{
		// For each child update
		for(Widget c = firstChild; c != null; c = c.next)
		{
			// Check if child is enabled
			if(c.isEnabled() == true)
				c.update();
		}
	}

	/**
	 * Prepends, so children iterate newest first and lastChild stays the first one added. w must
	 * not already be in a sibling list, because its old neighbors are not relinked.
	 */
	public final void addChild(Widget w)
	{
		if(firstChild == null)
		{
			w.parent = this;
			w.prev = null;
			w.next = null;

			firstChild = w;
			lastChild = w;
		}
		else
		{
			w.parent = this;
			w.prev = null;
			w.next = firstChild;

			firstChild.prev = w;

			firstChild = w;
		}
	}

	/**
	 * Returns the next ready, unmarked control, or null once the search returns to this widget.
	 * From a container the search stays inside its subtree, because climbing back reaches the
	 * origin. From a leaf it leaves through siblings and wraps at the root. The returned control
	 * is marked, so a later search skips it once and clears the mark.
	 */
	public final Control focusNext()
	{
		// Mark current widget as focus origin for recursive iteration
		focusOrigin = this;
		forward = true;

		return(findNext(true));
	}

	/**
	 * Every step is a recursive call, so stack depth grows with the number of widgets visited.
	 */
	public final Control findNext(boolean skip)
	{
		// Check if the focus origin has been passed
		if(focusOrigin == this && !skip)
			return(null);

		// Check if the search is traversing from an parent to child
		if(forward)
		{
			// Check if this is a control, traversing from a parent to a child does not change state
			if(this instanceof Control)
			{
				// Check if this widget is not marked (for cyclic purposes) and is ready (can be focused upon)
				if(((Control)this).marked == false && ((Control)this).isReady())
				{
					// Mark widget, avoiding cycles
					((Control)this).mark();

					// Return current widget
					return((Control)this);
				}
				else
				{
					// Keep searching, clear mark pointer if widget was not ready
					((Control)this).clearMark();
				}

			}

			// Check if child list is not empty, if children are found recursively search for sibling
			if(firstChild != null)
			{
				// Search first child
				return(firstChild.findNext(false));
			}
			else
			{
				// Check if sibling exists
				if(next != null)
				{
					// Check sibling of this widget
					return(next.findNext(false));
				}
				else
				{
					// Pass search to parent (if any)
					if(parent != null)
					{
						// Switch traversal mode to parent
						forward = false;

						// With forward false, the parent is not examined again; only its next
						// sibling is sought.
						return(parent.findNext(false));
					}
					else
						return(null);
				}

			}

		}
		else
		{
			// Traversing up towards parent, check if parent is NULL
			if(parent == null)
			{
				// Switch search mode to child
				forward = true;

				// Search child (if any, if not the search will continue looking for siblings)
				return(findNext(false));
			}
			else
			{
				// Check for any sibling to the current widget; if the end of the sibling
				// list has been reached, traverse to parent.
				if(next == null)
				{
					// Check next sibling of parent
					return(parent.findNext(false));
				}
				else
				{
					// Switch search mode to child
					forward = true;

					// Check sibling with search mode toggle
					return(next.findNext(false));
				}

			}

		}

	}

	/**
	 * Mirrors focusNext, but a widget is still checked before its children, which are then walked
	 * from last to first.
	 */
	public final Control focusPrevious()
	{
		// Mark current widget as focus origin for recursive iteration
		focusOrigin = this;
		forward = true;

		// Pass to widget searched
		return(findPrevious(true));
	}

	public final Control findPrevious(boolean skip)
	{
		// Check if the focus origin has been passed
		if(focusOrigin == this && !skip)
			return(null);

		// Check if the search is traversing from an parent to child
		if(forward)
		{
			// Check if this is a control, traversing from a parent to a child does not change state
			if(this instanceof Control)
			{
				// Check if this widget is not marked (for cyclic purposes) and is ready (can be focused upon)
				if(((Control)this).marked == false && ((Control)this).isReady())
				{
					// Mark widget, avoiding cycles
					((Control)this).mark();

					// Return current widget
					return((Control)this);
				}
				else
				{
					// Keep searching, clear mark pointer if widget was not ready
					((Control)this).clearMark();
				}

			}

			// Check if child list is not empty, if children are found recursively search for sibling
			if(lastChild != null)
			{
				// Search last child
				return(lastChild.findPrevious(false));
			}
			else
			{
				// Check if sibling exists
				if(prev != null)
				{
					// Check sibling of this widget
					return(prev.findPrevious(false));
				}
				else
				{
					// Pass search to parent (if any)
					if(parent != null)
					{
						// Switch traversal mode to parent
						forward = false;

						return(parent.findPrevious(false));
					}
					else
						return(null);
				}

			}

		}
		else
		{
			// Traversing up towards parent, check if parent is NULL
			if(parent == null)
			{
				// Switch search mode to child
				forward = true;

				// Search child (if any, if not the search will continue looking for siblings)
				return(findPrevious(false));
			}
			else
			{
				// Check for any sibling to the current widget; if the end of the sibling
				// list has been reached, traverse to parent.
				if(prev == null)
				{
					// Check previous sibling of parent
					return(parent.findPrevious(false));
				}
				else
				{
					// Switch search mode to child
					forward = true;

					// Check sibling with search mode toggle
					return(prev.findPrevious(false));
				}

			}

		}

	}

}
