/**
 * A per-bone constraint that reports through constrain and can be moved in the x and z plane by
 * shift; TileGrid shifts each set to a cell origin.
 */
public interface Constraint
{
	public  abstract boolean constrain(Bone b, int index); 
	public  abstract void shift(int offsetX, int offsetZ);
}
