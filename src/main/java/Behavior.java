/**
 * Abstract hook with attach(Collider) and update(), chainable through the next field.
 */
public abstract class Behavior 
{ 
    public Collider target;

    public Behavior next = null;

    public Bone buffer;

    public abstract void attach(Collider value);

    public abstract void update();
}
